/*
 * Checks the level-menu tables through BigPassDao, SmallPassDao and PropDao. levelMenu builds two
 * big passes of three small passes each from JSON and merges in a pass record with pass 4 and two
 * scores through BigPass.update. The tests save that data, read it back, save it again, update a
 * score and save a batch that holds null. The helpers give each small pass the same n as its id,
 * number and song, so an assertion can name a pass by one number.
 */
package com.gartelin.toqutech.dao;

import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.PassModelInfo;
import com.gartelin.toqutech.model.Prop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Big passes, small passes and their awards saved and read through DatabaseHelper, as the level menu does. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Example: small(2, 5) gives id 5 in big pass 2, with url audio/5.mp3, title 歌5 and award
     * PASS_5.
     */
    private static String small(int big, int n) {
        return "{\"id\":" + n + ",\"big_pass\":" + big + ",\"small_pass\":" + n + ",\"song_id\":" + n
                + ",\"url\":\"audio/" + n + ".mp3\",\"title\":\"歌" + n + "\",\"award\":\"PASS_" + n + "\"}";
    }

    /**
     * The icon path is built from the id: prop(100, ...) gives img/prop/100.png, which the first
     * test reads back.
     */
    private static String prop(int id, String name, String type, int number) {
        return "{\"id\":" + id + ",\"prop_name\":\"" + name + "\",\"prop_type\":\"" + type + "\",\"icon\":\"img/prop/"
                + id + ".png\",\"number\":" + number + "}";
    }

    /** The bigPass/list answer merged with the pass/mine answer (pass 4, two scores), as LevelMenuActivity does. */
    private static List<BigPass> levelMenu() {
        // Big pass 2 lists its small passes as 6, 5, 4, not ascending, so reading them back in
        // that order shows that list position is kept rather than ids sorted.
        String json = "[{\"big_pass\":1,\"name\":\"初出茅庐\",\"des\":\"第1大关\",\"award\":\"BIGPASS_3\",\"small_pass\":["
                + small(1, 1) + "," + small(1, 2) + "," + small(1, 3) + "],\"awardDetail\":["
                + prop(100, "金币", "GOLD", 50) + "," + prop(1, "重听卡", "PROP", 1) + "]},"
                + "{\"big_pass\":2,\"name\":\"小有名气\",\"des\":\"第2大关\",\"award\":\"BIGPASS_6\",\"small_pass\":["
                + small(2, 6) + "," + small(2, 5) + "," + small(2, 4) + "],\"awardDetail\":["
                + prop(100, "金币", "GOLD", 100) + "," + prop(2, "换歌卡", "PROP", 1) + "]}]";
        List<BigPass> list = new Gson().fromJson(json, new TypeToken<List<BigPass>>() { }.getType());
        // Pass 4 with scores of 80 for pass 1 and 75 for pass 2, and no award records.
        PassModelInfo info = PassModelInfo.parserjson(
                "{\"ret\":0,\"data\":{\"pass\":4,\"passRecord\":[{\"pass\":1,\"score\":80},{\"pass\":2,\"score\":75}],\"awardRecord\":[]}}");
        return BigPass.update(list, info);
    }

    private static int[] ids(List<BigPass.SmallPass> smalls) {
        int[] ids = new int[smalls.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = smalls.get(i).getId();
        return ids;
    }

    @Test
    public void bigPassesComeBackWithTheirSmallPassesInPositionOrderAndTheLastOnesAwards() {
        // Saved through one DAO and read back through new ones.
        new BigPassDao(App.getAppContext()).saveAll(levelMenu());

        List<BigPass> all = new BigPassDao(App.getAppContext()).findAll();
        assertEquals(2, all.size());
        assertEquals("初出茅庐", all.get(0).getName());
        assertEquals("BIGPASS_6", all.get(1).getAward());
        BigPass second = new BigPassDao(App.getAppContext()).findByBigPass(2);
        List<BigPass.SmallPass> smalls = second.getSmall_pass();
        assertTrue(Arrays.equals(new int[]{6, 5, 4}, ids(smalls)));
        // status against pass 4: 6 locked (0), 5 next (1), 4 cleared (2)
        assertEquals(0, smalls.get(0).getStatus());
        assertEquals(1, smalls.get(1).getStatus());
        assertEquals(2, smalls.get(2).getStatus());
        assertEquals("audio/6.mp3", smalls.get(0).getUrl());
        assertEquals("歌6", smalls.get(0).getTitle());
        // Only the last small pass in position order carries the big pass's awards; the others
        // come back with none.
        assertNull(smalls.get(0).getAwardDetail());
        List<Prop> awards = smalls.get(2).getAwardDetail();
        assertEquals(2, awards.size());
        for (Prop award : awards) {
            // Awards are stored under the small pass id, here 4, the last small pass of big pass
            // 2.
            assertEquals(4, award.getSmallId());
            if (award.getId() == 100) {
                assertEquals(100, award.getNumber());
                assertEquals("GOLD", award.getProp_type());
                assertEquals("img/prop/100.png", award.getIcon());
            } else {
                assertEquals("换歌卡", award.getProp_name());
            }
        }
        // the same gold award under the first big pass keeps its own number
        assertEquals(50, new PropDao(App.getAppContext()).findByIdAndSmallId(100, 3).getNumber());
        // Small pass 1's best score of 80 comes from the pass record merged in levelMenu.
        assertEquals(80, all.get(0).getSmall_pass().get(0).getMaxScore());
    }

    @Test
    public void savingAgainReplacesRowsAndTheBestScoreIsWrittenByPass() {
        BigPassDao bigPassDao = new BigPassDao(App.getAppContext());
        bigPassDao.saveAll(levelMenu());
        List<BigPass> again = levelMenu();
        again.get(0).setName("改名");
        // Saved twice, the second time with the first big pass renamed; the counts stay at 2, 6
        // and 2, so the second save replaced the rows instead of adding to them.
        bigPassDao.saveAll(again);

        List<BigPass> all = bigPassDao.findAll();
        assertEquals(2, all.size());
        assertEquals("改名", all.get(0).getName());
        assertEquals(6, new SmallPassDao(App.getAppContext()).findAll().size());
        assertEquals(2, new PropDao(App.getAppContext()).findBySmallId(3).size());

        SmallPassDao smallPassDao = new SmallPassDao(App.getAppContext());
        // Keyed by small pass number: pass 2 goes from 75 to 95 while pass 1 keeps 80.
        smallPassDao.updateMaxScore(2, 95);
        assertEquals(95, smallPassDao.findBySmallPass(2).getMaxScore());
        assertEquals(80, smallPassDao.findBySmallPass(1).getMaxScore());
        // Unknown numbers, and a small pass without awards, give null rather than an empty result.
        assertNull(smallPassDao.findBySmallPass(99));
        assertNull(bigPassDao.findByBigPass(9));
        assertNull(new PropDao(App.getAppContext()).findBySmallId(1));
    }

    @Test
    public void aFailingBatchLeavesNothingSaved() {
        BigPassDao bigPassDao = new BigPassDao(App.getAppContext());
        // The null second element makes the batch fail; the first big pass, which would save on
        // its own, leaves no rows either, so the whole batch is undone.
        bigPassDao.saveAll(Arrays.asList(levelMenu().get(0), null));
        assertEquals(0, bigPassDao.findAll().size());
        assertEquals(0, new SmallPassDao(App.getAppContext()).findAll().size());
        assertNull(new PropDao(App.getAppContext()).findBySmallId(3));
    }
}
