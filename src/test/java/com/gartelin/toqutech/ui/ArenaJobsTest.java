/*
 * Plays the arena mode end to end against the shared game server fixture: the arena menu with its
 * round clock and ranks, the start dialog that buys buffs with gold, the song import, and a timed
 * round with its score record. The round clock and answer delays run on Robolectric's main looper,
 * which the tests advance with idle() and tap(). The server's request log is read back with
 * count() and last(). play() answers every topic right and fast, which makes the expected scores
 * exact.
 */
package com.gartelin.toqutech.ui;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.encrypt.MD5;
import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.model.ArenaData;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.server.GameServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A phone's screen, tall enough for the four answer options. */
@Config(qualifiers = "w360dp-h760dp")
public class ArenaJobsTest extends GameTestSupport {

    @Test
    public void theArenaMenuShowsTheRoundTheRanksAndMyPlace() {
        // The server answers times in this format; the round is set to end two seconds from now.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        server.answers.put("arena/info", GameServer.o("now", format.format(new Date(now)),
                "end", format.format(new Date(now + 2000))));
        signIn("小明");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.model3).performClick();
        ArenaMenuActivity arena = follow(menu, ArenaMenuActivity.class);
        RecyclerView ranks = (RecyclerView) arena.findViewById(R.id.recyclerview);
        // The fixture answers five rank rows.
        waitUntil("the ranks", () -> ranks.getAdapter().getItemCount() == 5);
        waitForAnswers();
        assertEquals("排名：未上榜", text(arena, R.id.mine_top));
        assertEquals("今日最高分0分", text(arena, R.id.mine_scorce));
        // With two seconds left, the clock reads 00:00:0x.
        assertTrue((text(arena, R.id.hour) + ":" + text(arena, R.id.minute) + ":" + text(arena, R.id.second)).startsWith("00:00:0"));
        // At zero the menu asks for the next round.
        idle(4000);
        // Four virtual seconds run the clock past zero, which triggers a second arena/info
        // request.
        waitUntil("the next round", () -> count("arena/info") >= 2);

        View rules = arena.findViewById(R.id.text_layout_1);
        // The starting state is read first, because the test only asserts that each tap flips it.
        boolean open = rules.getVisibility() == View.VISIBLE;
        tap(arena.findViewById(R.id.text_layout_0));
        assertEquals(!open, rules.getVisibility() == View.VISIBLE);
        // Once the rules are collapsed, the text ends in "..."; once expanded, it ends in "；".
        assertTrue(text(arena, R.id.text_present).endsWith(open ? "..." : "；"));
        tap(arena.findViewById(R.id.text_layout_0));
        assertEquals(open, rules.getVisibility() == View.VISIBLE);
    }

    @Test
    public void startingPaysTheChosenBuffAndOpensTheImportWithTheArenaData() {
        Users user = signIn("小红");
        ArenaMenuActivity arena = openArena();
        Dialog dialog = startDialog(arena);
        assertEquals("我的金币：500", text(dialog, R.id.mine_coin));
        // Ring 0 is the score buff at 30 gold: 500 becomes 470.
        ring(dialog, 0).performClick();
        assertEquals("我的金币：470", text(dialog, R.id.mine_coin));
        dialogOk(dialog);

        ImportArenaSongActivity songs = follow(arena, ImportArenaSongActivity.class);
        JSONObject fight = last("arena/fight");
        assertEquals(user.getId(), fight.optString("user_id"));
        assertEquals("YES", fight.optString("score_buff"));
        assertEquals("NO", fight.optString("time_buff"));
        // The paid gold is also written to the stored user.
        assertEquals(470, FileUserStore.getInstance().loadUser().getMoney().getGold());
        ArenaData data = songs.getIntent().getParcelableExtra("arena_data");
        // The score buff is 0.5 and no time buff means time 0; the song type comes from the arena
        // info.
        assertEquals(0.5f, data.getScore(), 0);
        assertEquals(0, data.getTime());
        assertEquals("2", data.getInfo().getSong_type());
        assertEquals("2", songs.getIntent().getStringExtra("song_type"));
    }

    @Test
    public void aRoundPlaysWithTheBoughtTimeAndScoreAndReplayReloadsTheRanks() {
        signIn("小刚");
        ArenaMenuActivity arena = openArena();
        Dialog dialog = startDialog(arena);
        ring(dialog, 0).performClick();
        ring(dialog, 1).performClick();
        dialogOk(dialog);
        ImportArenaSongActivity songs = follow(arena, ImportArenaSongActivity.class);
        assertEquals("YES", last("arena/fight").optString("time_buff"));
        ModelAreanActivity game = follow(songs, ModelAreanActivity.class);
        assertTrue(songs.isFinishing());
        // Twelve song downloads, one for each topic of the round.
        assertEquals(12, count("audio/song/"));
        // 75000 is the base 60000 plus the 15000 of the time buff.
        assertEquals(75000, game.progress.getMax());

        // Each of the 12 quick right answers scores its time score (4545 + 500 x streak), the bonus
        // is not in it; the bought 50 % is added once, to the total.
        assertEquals(93540, play(game));
        JSONObject record = last("score/record");
        assertEquals(1, record.optInt("round"));
        assertEquals(3, record.optInt("game_mode"));
        // 93540 × 1.5 = 140310, with the bought half being +46770.
        assertEquals(140310, record.optInt("score"));
        assertEquals("140310\n(+46770)", text(game, R.id.text_pass_level));
        // The third cell under 今日最高 shows the day's best the record answered.
        assertEquals("140310", ((TextView) ((ViewGroup) game.findViewById(R.id.socre_number)).getChildAt(2)).getText().toString());

        ((TextView) arena.findViewById(R.id.mine_top)).setText("");
        server.answers.put("arena/rank", GameServer.o("mine", GameServer.o("score", 140310, "rank", "1")));
        // Replay finishes the game, and the arena menu beneath it reloads its ranks.
        game.findViewById(R.id.btn_replay).performClick();
        assertTrue(game.isFinishing());
        waitUntil("my rank", () -> text(arena, R.id.mine_top).equals("当前排名1名"));
    }

    @Test
    public void thePropsAreLimitedByTheGoldAndOnlyTheChosenBuffsAreBought() {
        // 40 gold pays for the 30-gold score buff but not for the time buff.
        server.startGold = 40;
        signIn("小丽");
        ArenaMenuActivity arena = openArena();
        Dialog dialog = startDialog(arena);
        ring(dialog, 1).performClick();
        assertEquals("金币不足，不能选择这个道具", ShadowToast.getTextOfLatestToast());
        ring(dialog, 0).performClick();
        // 40 − 30 leaves 10, still too little for the time buff.
        assertEquals("我的金币：10", text(dialog, R.id.mine_coin));
        ShadowToast.reset();
        ring(dialog, 1).performClick();
        assertEquals("金币不足，不能选择这个道具", ShadowToast.getTextOfLatestToast());
        // A chosen prop can always be given back.
        ring(dialog, 0).performClick();
        // Giving the score buff back refunds its 30 gold.
        assertEquals("我的金币：40", text(dialog, R.id.mine_coin));
        // Choosing it again leaves only the score buff bought.
        ring(dialog, 0).performClick();
        dialogOk(dialog);
        follow(arena, ImportArenaSongActivity.class);
        JSONObject fight = last("arena/fight");
        assertEquals("YES", fight.optString("score_buff"));
        assertEquals("NO", fight.optString("time_buff"));
    }

    @Test
    public void aCardWorksInTheArenaAndBackOnTheResultOfARoundOutOfTimeAlsoReloadsTheRanks() {
        signIn("小军");
        ArenaMenuActivity arena = openArena();
        dialogOk(startDialog(arena));
        ModelAreanActivity game = follow(follow(arena, ImportArenaSongActivity.class), ModelAreanActivity.class);
        // Without the time buff, the round is 60000.
        assertEquals(60000, game.progress.getMax());
        waitUntil("the cards", () -> game.cardViewLayout.getChildCount() == 4);
        // The same 700 ms that play() waits before answering.
        idle(700);
        View answerCard = game.cardViewLayout.getChildAt(2);
        assertEquals("answer", ((Prop) answerCard.getTag()).getEffect());
        answerCard.performClick();
        waitUntil("the revealed answer", () -> game.currentIndex == 1);
        assertEquals("USE_ANSWER_CARD_JS", last("game/action").optString("action"));
        // The answer card counts as a quick right answer: 4545 + 500 = 5045.
        assertEquals("5045", text(game, R.id.current_score_view));

        // 70000 ms exceeds the 60000 round, so the time runs out.
        idle(70000);
        waitUntil("the result", () -> game.completeEventLayout.isShown());
        assertEquals(5045, last("score/record").optInt("score"));
        assertEquals("5045", text(game, R.id.text_pass_level));
        ((TextView) arena.findViewById(R.id.mine_top)).setText("");
        server.answers.put("arena/rank", GameServer.o("mine", GameServer.o("score", 5045, "rank", "6")));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
        waitUntil("the ranks again", () -> text(arena, R.id.mine_top).equals("当前排名6名"));
    }

    // --- helpers ---

    private ArenaMenuActivity openArena() {
        ArenaMenuActivity arena = Robolectric.buildActivity(ArenaMenuActivity.class).setup().get();
        // Exactly one of each request shows that the menu finished loading once.
        waitUntil("the arena", () -> count("arena/info") == 1 && count("arena/rank") == 1);
        settle();
        return arena;
    }

    private Dialog startDialog(ArenaMenuActivity arena) {
        tap(arena.findViewById(R.id.start));
        return ShadowDialog.getLatestDialog();
    }

    private static void dialogOk(Dialog dialog) {
        dialog.findViewById(R.id.button_ok).performClick();
    }

    private static View ring(Dialog dialog, int i) {
        ViewGroup props = (ViewGroup) dialog.findViewById(R.id.dialog_body_layout);
        return props.getChildAt(i).findViewById(R.id.ring_layout);
    }

    /** Answers every topic right within a second; returns the running score shown at the end. */
    private int play(ModelAreanActivity game) {
        // Topics are read in the game's own order through currentIndex.
        List<Topic> topics = game.getIntent().getParcelableArrayListExtra("list");
        for (int round = 0; round < topics.size(); round++) {
            Topic topic = topics.get(game.currentIndex);
            int right = 0;
            while (!MD5.a(topic.getOpt().get(right)).equals(topic.getAnswer())) right++;
            idle(700);
            RecyclerView options = (RecyclerView) game.findViewById(R.id.recyclerview);
            options.findViewHolderForAdapterPosition(right).itemView.findViewById(R.id.btn_anwer).performClick();
            // 1100 ms lets the game move on to the next topic; after the last topic there is
            // nothing to wait for.
            if (round < topics.size() - 1) idle(1100);
        }
        // The score is read before the result appears, so it excludes the bought buff.
        int shown = Integer.parseInt(text(game, R.id.current_score_view));
        waitUntil("the result", () -> game.completeEventLayout.isShown());
        return shown;
    }

    /** A tap, and the main thread's work after it (ButterKnife's click guard lifts only then). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int count(String path) {
        int n = 0;
        // Prefix match, so count("audio/song/") counts every song path.
        for (GameServer.Request r : server.requests()) if (r.path.startsWith(path)) n++;
        return n;
    }

    private JSONObject last(String path) {
        JSONObject params = null;
        // The last request on the path wins; the result is null if there was none.
        for (GameServer.Request r : server.requests()) if (r.path.equals(path)) params = r.params;
        return params;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
