/*
 * Tests the level mode under Robolectric against the stub GameServer, from the main menu's level
 * button through the big-pass pages to playing a small pass. The tests check the server requests
 * sent and the results kept in SQLite. openLevelMenu signs in and waits for the pager. openPass
 * taps a cell on a page and waits until the 24 letters are dealt. The other helpers reach into the
 * screens: cells come from the page fragment's FlexibleAdapter, letters are the WordButton tags on
 * the letter grid's children, and slots are children of layout_word_sel. Pages hold five passes,
 * so page 1 position 0 is pass 6 and page 2 position 4 is pass 15.
 */
package com.gartelin.toqutech.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.actionsheet.ActionSheet;
import com.gartelin.toqutech.dao.SmallPassDao;
import com.gartelin.toqutech.model.BigPass;
import com.gartelin.toqutech.model.PassModelInfo;
import com.gartelin.toqutech.model.WordButton;
import com.gartelin.toqutech.server.GameServer;
import com.gartelin.toqutech.tools.FileOperate;
import com.gartelin.toqutech.tools.ScoreCalculator;
import com.gartelin.toqutech.ui.adapter.item.LevelItem;
import com.gartelin.toqutech.util.DateFormatUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Level menu, playing a pass, all passes done, share. */
public class LevelModeJobsTest extends GameTestSupport {

    @Test
    public void levelMenuResetsLoadsTheBigPassesAndPages() {
        // An isReseted of "no" makes the menu ask for the reset, whose answer carries 100 coins of
        // compensation in a dialog.
        server.answers.put("pass/mine", GameServer.o("isReseted", "no"));
        server.answers.put("pass/resetV36", GameServer.o("compensationMoney", 100));
        LevelMenuActivity levels = openLevelMenu();
        // The menu's requests go out in this fixed order.
        assertEquals(Arrays.asList("pass/mine", "pass/resetV36", "pass/myRecord", "bigPass/list"), passPaths());
        assertEquals(15, new SmallPassDao(levels).findAll().size());
        ViewPager pager = (ViewPager) levels.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        shownDialogWith(R.id.button_ok).findViewById(R.id.button_ok).performClick();
        // 500 starting coins plus the 100 compensation makes 600.
        waitUntil("the compensation coins", () -> coins(levels) == 600);
        levels.findViewById(R.id.level_right).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("小有名气", ((TextView) levels.findViewById(R.id.toolbar_title)).getText().toString());
        // On the second page the first pass is unlocked (status 1) and the second is still locked
        // (status 0).
        assertEquals(1, cell(levels, 1, 0).getStatus());
        assertEquals(0, cell(levels, 1, 1).getStatus());
        levels.findViewById(R.id.level_left).performClick();
        settle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void playingAPassScoresRecordsItAndGoesOnToTheNext() {
        LevelMenuActivity levels = openLevelMenu();
        LevelModelActivity1 play = openPass(levels, 1, 0);
        ((ViewPager) levels.findViewById(R.id.viewpager)).setCurrentItem(0);
        // Opening pass 6 downloads its song and keeps a copy in the song cache.
        assertTrue(paths().contains("audio/song/6.mp3"));
        assertTrue(new java.io.File(com.gartelin.toqutech.util.PathUtil.getSongCachePath(play, "6.mp3")).exists());
        assertEquals("第6/15首", text(play, R.id.text_level));
        server.answers.put("pass/record", GameServer.o("gold", 505));
        spell(play, "晴天");
        waitUntil("the pass record", () -> request("pass/record") != null);
        JSONObject record = request("pass/record").params;
        assertEquals(6, record.optInt("pass"));
        String shown = text(play, R.id.pass_score);
        // Skips the first two characters of the shown time and reads up to the seconds sign as
        // seconds, e.g. 1.25 becomes 1250 ms.
        long millis = Math.round(Float.parseFloat(shown.substring(2, shown.indexOf('秒'))) * 1000);
        int score = record.optInt("score");
        // The recorded score is the progress formula applied to the shown time, with 1 as the
        // second argument for this page.
        assertEquals(ScoreCalculator.computeScoreByProgress(millis, 1), score);
        waitUntil("the best score in SQLite", () -> new SmallPassDao(play).findBySmallPass(6).getMaxScore() == score);
        waitUntil("the pass's gold on the menu", () -> coins(levels) == 505);
        // After the record, the menu is back on the page of the pass just played, even though it
        // was moved to page 0.
        assertEquals(1, ((ViewPager) levels.findViewById(R.id.viewpager)).getCurrentItem());
        // Passing pass 6 unlocks pass 7 on the menu.
        assertEquals(1, cell(levels, 1, 1).getStatus());
        tapNext(play);
        waitUntil("the next pass", () -> "第7/15首".equals(text(play, R.id.text_level)));
        assertTrue(paths().contains("audio/song/7.mp3"));
    }

    @Test
    public void theLastPassClaimsItsBigPassAwardThenAllPassesAreDone() {
        // Starts the player far enough on that pass 15, the last cell of page 2, can be played.
        server.startPass = 14;
        LevelMenuActivity levels = openLevelMenu();
        LevelModelActivity1 play = openPass(levels, 2, 4);
        waitUntil("the coins", () -> coins(play) == 500);
        server.answers.put("pass/record", GameServer.o("gold", 505));
        // The award answer carries the account's new totals, which the bar then shows.
        server.answers.put("bigPass/award", GameServer.o("money", GameServer.o("gold", 655, "diamond", 50)));
        spell(play, "海阔天空");
        waitUntil("the pass's gold", () -> coins(play) == 505);
        waitUntil("the award dialog", () -> shownDialogWith(R.id.award_layout) != null);
        shownDialogWith(R.id.award_layout).findViewById(R.id.button_ok).performClick();
        waitUntil("the claim", () -> request("bigPass/award") != null);
        JSONObject claim = request("bigPass/award").params;
        // The claim names the big pass by the number of its last small pass, 15.
        assertEquals("BIGPASS_15", claim.optString("action"));
        assertEquals("15", claim.optString("target"));
        waitUntil("the award's gold", () -> coins(play) == 655);
        // A claimed chest shows award status 2 on the menu.
        waitUntil("the claimed chest on the menu", () -> cell(levels, 2, 4).getAward_status() == 2);
        tapNext(play);
        // Next after the last pass opens the all-passes screen with pass 15 in its model info.
        AllPassView done = follow(play, AllPassView.class);
        assertTrue(text(done, R.id.all_pass_content).contains("15"));
        assertEquals(15, ((PassModelInfo) done.getIntent().getParcelableExtra("modelInfo")).getPass());
    }

    @Test
    public void aRefusedRecordLetsThePlayerPlayThePassAgain() {
        LevelModelActivity1 play = openPass(openLevelMenu(), 1, 0);
        server.refuse.put("pass/record", GameServer.BAD_REQUEST);
        spell(play, "晴天");
        waitUntil("the refused record", () -> request("pass/record") != null);
        server.refuse.clear();
        tapNext(play);
        // After a refused record, Next deals the same pass again: the first slot is empty and the
        // first letter is back.
        waitUntil("the same pass again", () -> "".equals(slot(play, 0).getText().toString()) && letter(play, "晴") != null);
        assertEquals("第6/15首", text(play, R.id.text_level));
        spell(play, "晴天");
        tapNext(play);
        waitUntil("the next pass", () -> "第7/15首".equals(text(play, R.id.text_level)));
    }

    @Test
    public void theLoadingDialogStaysUntilTheSongIsIn() {
        LevelMenuActivity levels = openLevelMenu();
        // Hooks every IO scheduler to a TestScheduler that is never advanced, so the song's IO
        // work never runs.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            LevelModelActivity1 play = tapPass(levels, 1, 0);
            waitUntil("the pass", () -> "第6/15首".equals(text(play, R.id.text_level)));
            // With the song still pending, the loading dialog must stay up.
            assertTrue(play.progressDialog.isShowing());
        } finally {
            // Restores the real schedulers even if an assertion fails, so later tests are
            // unaffected.
            RxJavaHooks.reset();
        }
    }

    @Test
    public void shareEndsWithoutGrantingAnything() {
        LevelModelActivity1 play = openPass(openLevelMenu(), 1, 0);
        settle();
        // Counts the requests so far, to prove share sends none.
        int sent = server.requests().size();
        play.findViewById(R.id.btn_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ActionSheet && sheet.isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        // The platform grid is the sheet content's last child, and its first item is clicked.
        GridView platforms = (GridView) content.getChildAt(content.getChildCount() - 1);
        platforms.performItemClick(null, 0, 0);
        settle();
        assertEquals(play.getString(R.string.share_failed), ShadowToast.getTextOfLatestToast());
        // The share counter kept under today's formatted date stays at 0.
        assertEquals(0, FileOperate.getMoldInt(play, DateFormatUtil.formatDate(System.currentTimeMillis())));
        assertEquals(sent, server.requests().size());
    }

    /** The rules dialog's OK button can be tapped and closes it. */
    @Test
    public void theRulesDialogClosesOnOk() {
        LevelModelActivity1 play = openPass(openLevelMenu(), 1, 0);
        play.findViewById(R.id.btn_guize).performClick();
        // The rules dialog is the shown dialog that contains gallants_num.
        Dialog rules = shownDialogWith(R.id.gallants_num);
        View ok = rules.findViewById(R.id.button_ok);
        assertTrue(ok.isClickable());
        ok.performClick();
        assertFalse(rules.isShowing());
    }

    @Test
    public void aResetAnswerThatStillSaysNoIsNotRequestedAgain() {
        server.answers.put("pass/mine", GameServer.o("isReseted", "no"));
        // Even when the reset answer still says "no", resetV36 appears once in the sequence.
        server.answers.put("pass/resetV36", GameServer.o("isReseted", "no"));
        openLevelMenu();
        assertEquals(Arrays.asList("pass/mine", "pass/resetV36", "pass/myRecord", "bigPass/list"), passPaths());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theLettersHoldTheTitleAndATappedSlotGivesItsLetterBack() {
        LevelModelActivity1 play = openPass(openLevelMenu(), 1, 0);
        assertEquals(play.getResources().getDimensionPixelSize(R.dimen.margin_40), slot(play, 0).getLayoutParams().width);
        assertEquals(24, ((GridView) play.findViewById(R.id.gridview)).getChildCount());
        assertNotNull(letter(play, "晴"));
        assertNotNull(letter(play, "天"));
        WordButton wrong = null;
        // Keeps the last letter not in the title as the wrong one.
        for (WordButton b : letters(play)) if (!"晴天".contains(b.mWordString)) wrong = b;
        letter(play, "晴").mViewButton.performClick();
        // Two slots filled with a wrong word must send no record, and the used letter hides.
        wrong.mViewButton.performClick();
        settle();
        assertNull(request("pass/record"));
        assertEquals(View.INVISIBLE, wrong.mViewButton.getVisibility());
        // Tapping a filled slot empties it and shows its letter again on the grid.
        slot(play, 1).performClick();
        assertEquals("", slot(play, 1).getText().toString());
        assertEquals(View.VISIBLE, wrong.mViewButton.getVisibility());
        slot(play, 0).performClick();
        // With slot 0 emptied, the wrong letter goes into slot 0, the first empty slot. Tapping
        // the empty slot 1 returns nothing, so the letter stays hidden.
        wrong.mViewButton.performClick();
        slot(play, 1).performClick();
        assertEquals(View.INVISIBLE, wrong.mViewButton.getVisibility());
        // Emptying slot 0 returns the wrong letter; spelling the title then completes the pass.
        slot(play, 0).performClick();
        letter(play, "晴").mViewButton.performClick();
        letter(play, "天").mViewButton.performClick();
        waitUntil("the pass record", () -> request("pass/record") != null);
    }

    @Test
    public void hintsApplyOnlyAfterTheServersYes() {
        LevelModelActivity1 play = openPass(openLevelMenu(), 1, 0);
        assertEquals(500, coins(play));
        // A refused hint must fill no slot and charge no coins.
        server.refuse.put("game/action", GameServer.BAD_REQUEST);
        play.findViewById(R.id.btn_tip_word).performClick();
        confirm();
        waitUntil("the refused tip", () -> request("game/action") != null);
        settle();
        assertEquals("", slot(play, 0).getText().toString());
        assertEquals(500, coins(play));
        server.refuse.clear();
        int[] highest = {coins(play)}; // a price counts the bar down, never up
        ((TextView) play.findViewById(R.id.text_bar_coins)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) {
                // Tracks the highest value the coin bar ever shows, to prove prices only count it
                // down.
                highest[0] = Math.max(highest[0], Integer.parseInt(s.toString()));
            }
        });
        play.findViewById(R.id.btn_tip_word).performClick();
        confirm();
        waitUntil("the tip", () -> "晴".equals(slot(play, 0).getText().toString()));
        // The word tip is sent as ANSWER_TIP_CG and fills the first slot with its letter.
        assertEquals("ANSWER_TIP_CG", request("game/action").params.optString("action"));
        List<WordButton> before = visible(play);
        play.findViewById(R.id.btn_delet_word).performClick();
        confirm();
        waitUntil("a deleted letter", () -> visible(play).size() == before.size() - 1);
        before.removeAll(visible(play));
        // The letter the delete hint removed is never part of the title.
        assertFalse("晴天".contains(before.get(0).mWordString));
        // the delete comes while the tip's price still counts down; the bar ends at the sum of both
        waitUntil("both prices", () -> coins(play) == 380);
        assertEquals(500, highest[0]);
    }

    @Test
    public void shortOfGoldAHintAsksNothingOfTheServerAndOffersTheStore() {
        // 20 gold is too little for the delete hint.
        server.startGold = 20;
        LevelModelActivity1 play = openPass(openLevelMenu(), 1, 0);
        play.findViewById(R.id.btn_delet_word).performClick();
        confirm();
        // The first confirm accepts the hint; the second accepts the offer of the store that
        // follows.
        confirm();
        assertEquals(StoreListActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        assertNull(request("game/action"));
    }

    /** Replaying the last finished pass leaves the next one, unlocked and not played, as it was. */
    @Test
    public void aSlowerReplayKeepsTheBestScore() {
        LevelMenuActivity levels = openLevelMenu();
        // Seeds a best score of 9999 for pass 5, the last cell of page 0.
        new SmallPassDao(levels).updateMaxScore(5, 9999);
        LevelModelActivity1 play = openPass(levels, 0, 4);
        assertEquals("最高分：9999", text(play, R.id.max_source));
        spell(play, "后来");
        waitUntil("the pass record", () -> request("pass/record") != null);
        waitUntil("the result", () -> text(play, R.id.pass_title).equals(play.getString(R.string.pass_title_pass)));
        settle();
        // A slower replay keeps the stored best score.
        assertEquals(9999, new SmallPassDao(play).findBySmallPass(5).getMaxScore());
        assertEquals(1, cell(levels, 1, 0).getStatus());
    }

    @Test
    public void storedPassesComeInPassOrderWhateverTheirIds() {
        SmallPassDao dao = new SmallPassDao(RuntimeEnvironment.getApplication());
        BigPass.SmallPass second = new BigPass.SmallPass(), first = new BigPass.SmallPass();
        // Ids run opposite to the pass numbers and the list is saved out of order, so findAll must
        // sort by pass number to put pass 1 first.
        second.setId(3);
        second.setSmall_pass(2);
        first.setId(9);
        first.setSmall_pass(1);
        dao.saveAll(Arrays.asList(second, first));
        assertEquals(1, dao.findAll().get(0).getSmall_pass());
    }

    private LevelMenuActivity openLevelMenu() {
        signIn("闯关玩家");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // model0 is the main menu's entry to the level mode.
        menu.findViewById(R.id.model0).performClick();
        LevelMenuActivity levels = follow(menu, LevelMenuActivity.class);
        // The pager gets its adapter only once the big passes have loaded.
        waitUntil("the big pass pages", () -> ((ViewPager) levels.findViewById(R.id.viewpager)).getAdapter() != null);
        settle();
        return levels;
    }

    /** Taps a small pass on a page of the menu and waits until its letters are dealt. */
    private LevelModelActivity1 openPass(LevelMenuActivity levels, int page, int position) {
        LevelModelActivity1 play = tapPass(levels, page, position);
        // Also waits for the loading dialog to close, so the pass is playable.
        waitUntil("the letters", () -> letters(play).size() == 24 && letters(play).get(23).mViewButton != null
                && !ShadowDialog.getLatestDialog().isShowing());
        return play;
    }

    private LevelModelActivity1 tapPass(LevelMenuActivity levels, int page, int position) {
        ((ViewPager) levels.findViewById(R.id.viewpager)).setCurrentItem(page);
        // Settles so the page's fragment has a view before its recycler is looked up.
        settle();
        grid(levels, page).findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(levels, LevelModelActivity1.class);
    }

    private RecyclerView grid(LevelMenuActivity levels, int page) {
        ViewPager pager = (ViewPager) levels.findViewById(R.id.viewpager);
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recyclerview);
    }

    private BigPass.SmallPass cell(LevelMenuActivity levels, int page, int position) {
        return ((LevelItem) ((eu.davidea.flexibleadapter.FlexibleAdapter) grid(levels, page).getAdapter())
                .getItem(position)).getSmallPass();
    }

    private List<WordButton> letters(Activity play) {
        GridView grid = (GridView) play.findViewById(R.id.gridview);
        List<WordButton> list = new ArrayList<>();
        // Each grid child's tag is its WordButton.
        for (int i = 0; i < grid.getChildCount(); i++) list.add((WordButton) grid.getChildAt(i).getTag());
        return list;
    }

    private List<WordButton> visible(Activity play) {
        List<WordButton> list = letters(play);
        list.removeIf(b -> b.mViewButton.getVisibility() != View.VISIBLE);
        return list;
    }

    private WordButton letter(Activity play, String c) {
        // Returns the first visible letter showing the character, or null when none is visible.
        for (WordButton b : visible(play)) if (b.mWordString.equals(c)) return b;
        return null;
    }

    private void spell(Activity play, String title) {
        for (char c : title.toCharArray()) letter(play, "" + c).mViewButton.performClick();
    }

    private TextView slot(Activity play, int i) {
        return (TextView) ((LinearLayout) play.findViewById(R.id.layout_word_sel)).getChildAt(i);
    }

    private void tapNext(Activity play) {
        View next = play.findViewById(R.id.btn_pass_next);
        // Next can be tapped only once it is visible and clickable.
        waitUntil("Next", () -> next.isClickable() && next.getVisibility() == View.VISIBLE);
        next.performClick();
    }

    private void confirm() {
        waitUntil("a confirm dialog", () -> shownDialogWith(R.id.btn_dialog_confirm) != null);
        shownDialogWith(R.id.btn_dialog_confirm).findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
    }

    private Dialog shownDialogWith(int id) {
        // Returns the first dialog still showing that contains the view, or null.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    private static int coins(Activity activity) {
        return Integer.parseInt(text(activity, R.id.text_bar_coins));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> paths() {
        List<String> list = new ArrayList<>();
        for (GameServer.Request r : server.requests()) list.add(r.path);
        return list;
    }

    private List<String> passPaths() {
        List<String> list = paths();
        // Keeps only pass/ and bigPass/ paths, in the order they were sent.
        list.removeIf(p -> !p.startsWith("pass/") && !p.startsWith("bigPass/"));
        return list;
    }

    private GameServer.Request request(String path) {
        GameServer.Request last = null;
        // The latest request to the path wins; null means it was never sent.
        for (GameServer.Request r : server.requests()) if (r.path.equals(path)) last = r;
        return last;
    }
}
