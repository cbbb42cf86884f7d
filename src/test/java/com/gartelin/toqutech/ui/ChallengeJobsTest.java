/*
 * Drives the challenge screens end to end under Robolectric against the stub GameServer. Each test
 * first seeds server answers or refusals, then signs in and opens the challenge menu. It walks the
 * dialogs and game screens by tapping their views, then checks both the requests the server
 * recorded and what the screens show. The helpers share `targets` and `roundFrom`. `progress`
 * builds the server's progress list from `targets`, so a test that lowers a target must do it
 * before calling `progress`. `roundFrom` is reset after every scored answer, so each score check
 * bounds the time of one answer only.
 */
package com.gartelin.toqutech.ui;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.encrypt.MD5;
import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.model.Challenge;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.server.GameServer;
import com.gartelin.toqutech.tools.ScoreCalculator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h760dp")
public class ChallengeJobsTest extends GameTestSupport {
    /** The earliest the round or pass in play began. */
    private long roundFrom;
    /** The targets of the three challenges the server answers. */
    private final int[] targets = {5, 3000, 10};

    @Test
    public void theMenuFromTheMainMenuLightsTheModesPassedSoFar() {
        // One challenge passed, and no passing record answer is seeded.
        progress(1, false);
        Users user = signIn("小芳");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        tap(main.findViewById(R.id.model4));
        ChallengeMenuActivity menu = follow(main, ChallengeMenuActivity.class);
        // The menu counts as loaded once arena/info has been requested exactly once.
        waitUntil("the menu", () -> count("arena/info") == 1);
        assertEquals(user.getId(), last("challenge/rest_count").optString("user_id"));
        // With passed = 1, process marks only the first challenge done, so modes 1 and 2 (the next
        // one to play) are lit and mode 3 stays dark.
        assertEquals(R.drawable.ic_challenge_light_1, image(menu, R.id.model_1));
        assertEquals(R.drawable.ic_challenge_light_2, image(menu, R.id.model_2));
        assertEquals(R.drawable.ic_challenge_dark_3, image(menu, R.id.model_3));
    }

    @Test
    public void aLockedModeCannotStartAndTheFirstOpensTheLevelChallenge() {
        signIn("小强");
        ChallengeMenuActivity menu = openMenu();
        Dialog rules = rules(menu, R.id.model_2);
        assertEquals(menu.getString(R.string.challenge_role_2, 3000), text(rules.findViewById(R.id.dialog_content)));
        assertEquals("剩余3次挑战机会", text(rules.findViewById(R.id.gallants_num)));
        // A locked mode's button reads as locked. It is pressed with touch rather than tap, so a
        // button that takes no clicks really ignores it and the dialog stays up with nothing
        // started.
        assertEquals("未解锁", text(rules.findViewById(R.id.button_ok)));
        touch(rules.findViewById(R.id.button_ok));
        assertTrue(rules.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        Dialog first = rules(menu, R.id.model_1);
        assertEquals("开始挑战", text(first.findViewById(R.id.button_ok)));
        touch(first.findViewById(R.id.button_ok));
        ChallengeLevelActivity level = follow(menu, ChallengeLevelActivity.class);
        // The chosen challenge travels to the level screen as a parcelable extra.
        Challenge challenge = level.getIntent().getParcelableExtra("challenge");
        assertEquals(1, challenge.getPass());
        assertEquals(5, challenge.getTarget());
    }

    @Test
    public void withNoRoundsLeft30DiamondsBuyRoundsAndAFailedBuyLeavesNothingUp() {
        // A rest count of zero makes the first mode's button offer to buy rounds instead of
        // starting.
        server.answers.put("challenge/rest_count", GameServer.o("rest_count", 0));
        signIn("小军");
        ChallengeMenuActivity menu = openMenu();
        server.refuse.put("challenge/buy_count", GameServer.BAD_REQUEST);
        buyRounds(menu);
        waitUntil("the refusal", () -> "购买失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(menu.progressDialog.isShowing());
        // A refused buy leaves the diamonds untouched; the account is expected to start with 50.
        assertEquals(50, FileUserStore.getInstance().loadUser().getMoney().getDiamond());

        server.refuse.clear();
        // The buy answer nests the new rest count inside "count".
        server.answers.put("challenge/buy_count", GameServer.o("count", GameServer.o("rest_count", 3)));
        buyRounds(menu);
        waitUntil("the rounds", () -> "购买成功！开始挑战吧!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(menu.progressDialog.isShowing());
        // A successful buy costs 30 diamonds: 50 − 30 = 20.
        assertEquals(20, FileUserStore.getInstance().loadUser().getMoney().getDiamond());
        Dialog rules = rules(menu, R.id.model_1);
        assertEquals("剩余3次挑战机会", text(rules.findViewById(R.id.gallants_num)));
        touch(rules.findViewById(R.id.button_ok));
        follow(menu, ChallengeLevelActivity.class);
    }

    @Test
    public void withNoRoundsLeftAndUnder30DiamondsTheStoreOpensInstead() {
        server.answers.put("challenge/rest_count", GameServer.o("rest_count", 0));
        // 29 diamonds is one short of the 30 the rounds cost, so the store is offered instead of
        // the buy.
        server.startDiamond = 29;
        signIn("小丽");
        ChallengeMenuActivity menu = openMenu();
        buyRounds(menu);
        Dialog store = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.goto_store), text(store.findViewById(R.id.text_dialog_message)));
        touch(store.findViewById(R.id.btn_dialog_confirm));
        follow(menu, StoreListActivity.class);
        // Going to the store sends no buy request.
        assertEquals(0, count("challenge/buy_count"));
    }

    @Test
    public void theLevelChallengeAddsUpTheSolvedSongsAndPassesAtTheTarget() {
        // This must come before progress, because process reads targets when it builds the list;
        // with a target of 2, two solved songs pass.
        targets[0] = 2;
        progress(0, true);
        Users user = signIn("小华");
        ChallengeMenuActivity menu = openMenu();
        touch(rules(menu, R.id.model_1).findViewById(R.id.button_ok));
        // Set just before the level opens, so the first solve's lower score bound covers the whole
        // wait up to that answer.
        roundFrom = System.currentTimeMillis();
        ChallengeLevelActivity level = follow(menu, ChallengeLevelActivity.class);
        // The level asks pass/random for 30 passes and holds them in passes.
        waitUntil("the passes", () -> level.passes != null && level.passes.size() == 30);
        assertEquals(30, last("pass/random").optInt("number"));
        // Two solves meet the target of 2 set above.
        solve(level);
        solve(level);
        assertTrue(level.mTextMusicTitle.isShown());
        assertEquals(level.score + "", text(level.mTextMusicTitle));

        timeUp();
        waitUntil("the result", () -> level.passEventLayout.isShown());
        JSONObject record = last("challenge/record");
        assertEquals(user.getId(), record.optString("user_id"));
        assertEquals(1, record.optInt("pass"));
        // In the level mode the grade is the number of songs solved.
        assertEquals(2, record.optInt("grade"));
        assertEquals(level.score, record.optInt("score"));
        assertResult(level.passEventLayout, "挑战成功！", level.score, "已完成：2首");
        // The new progress reaches the menu: the second mode lights up and the rounds are asked again.
        waitUntil("the menu update", () -> count("challenge/rest_count") == 2);
        assertEquals(R.drawable.ic_challenge_light_2, image(menu, R.id.model_2));
    }

    @Test
    public void racingPassesAtTheTargetScoreWithScoresByTimeAndStreak() {
        // Mode 2 is unlocked, and a record will pass it.
        progress(1, true);
        signIn("小东");
        ChallengeMenuActivity menu = openMenu();
        touch(rules(menu, R.id.model_2).findViewById(R.id.button_ok));
        ImportChallengeActivity songs = follow(menu, ImportChallengeActivity.class);
        waitForAnswers();
        // The song list for the racing mode is requested with type "2".
        assertEquals("2", last("songItem/list").optString("type"));
        roundFrom = System.currentTimeMillis();
        ChallengeRacingActivity game = follow(songs, ChallengeRacingActivity.class);
        // Streak 1 then 2: the second right answer in a row scores with streak 2.
        answer(game, true, 0, 1);
        answer(game, true, 0, 2);

        timeUp();
        waitUntil("the result", () -> game.completeEventLayout.isShown());
        JSONObject record = last("challenge/record");
        assertEquals(2, record.optInt("pass"));
        assertEquals(game.getScore(), record.optInt("score"));
        // In the racing mode the grade is the score itself.
        assertEquals(game.getScore(), record.optInt("grade"));
        assertResult(game.completeEventLayout, "挑战成功！", game.getScore(), "当前积分：" + game.getScore() + "分");
    }

    @Test
    public void maximumPassesAtTheTargetCountWithScoresByAnswerTime() {
        // Set before progress so the third challenge's target is 2 right answers.
        targets[2] = 2;
        progress(2, true);
        signIn("小西");
        ChallengeMenuActivity menu = openMenu();
        touch(rules(menu, R.id.model_3).findViewById(R.id.button_ok));
        roundFrom = System.currentTimeMillis();
        ChallengeMaximumActivity game = follow(follow(menu, ImportChallengeActivity.class), ChallengeMaximumActivity.class);
        // A second in hand costs points: the streak does not stand in for the time.
        assertTrue(answer(game, true, 1000, 1) <= ScoreCalculator.computeBaseScore(1000));
        answer(game, true, 0, 2);
        // A wrong answer ends the maximum mode, so the result appears without waiting for the time
        // to run out.
        answer(game, false, 0, 0);
        waitUntil("the result", () -> game.completeEventLayout.isShown());
        JSONObject record = last("challenge/record");
        assertEquals(3, record.optInt("pass"));
        assertEquals(2, record.optInt("grade"));
        assertEquals(game.getScore(), record.optInt("score"));
        assertResult(game.completeEventLayout, "恭喜，您已通关！", game.getScore(), "已完成：2首");
    }

    @Test
    public void aRefusedRecordStillShowsTheFailedResult() {
        // Mode 2 is open, but there is no passing record answer, and the record itself is refused
        // below.
        progress(1, false);
        server.refuse.put("challenge/record", GameServer.BAD_REQUEST);
        signIn("小北");
        ChallengeMenuActivity menu = openMenu();
        touch(rules(menu, R.id.model_2).findViewById(R.id.button_ok));
        ChallengeRacingActivity game = follow(follow(menu, ImportChallengeActivity.class), ChallengeRacingActivity.class);
        timeUp();
        waitUntil("the result", () -> game.completeEventLayout.isShown());
        assertEquals("积分提交失败！", ShadowToast.getTextOfLatestToast());
        View panel = game.completeEventLayout;
        assertEquals("挑战失败！", text(panel.findViewById(R.id.pass_title)));
        // Nothing is answered, so the score is 0 and the prompt asks for the whole 3000-point
        // target.
        assertEquals("还差3000分就能领取随机奖励了，再接再厉哦！", text(panel.findViewById(R.id.prompt)));
        // Three seconds on, the latest dialog has no award grid, so no award dialog opened.
        idle(3000);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.award_layout));
    }

    @Test
    public void aRefusedPassListEndsTheLevelChallengeAndARefusedRecordStillShowsItsResult() {
        // The refused pass list makes the level screen finish on its own, showing the refusal text
        // in a toast.
        server.refuse.put("pass/random", GameServer.BAD_REQUEST);
        signIn("小南");
        ChallengeMenuActivity menu = openMenu();
        touch(rules(menu, R.id.model_1).findViewById(R.id.button_ok));
        ChallengeLevelActivity refused = follow(menu, ChallengeLevelActivity.class);
        waitUntil("the level to end", refused::isFinishing);
        assertEquals("拒绝", ShadowToast.getTextOfLatestToast());

        server.refuse.clear();
        server.refuse.put("challenge/record", GameServer.BAD_REQUEST);
        // The same menu is used again once the pass list is allowed.
        touch(rules(menu, R.id.model_1).findViewById(R.id.button_ok));
        ChallengeLevelActivity level = follow(menu, ChallengeLevelActivity.class);
        timeUp();
        waitUntil("the result", () -> level.passEventLayout.isShown());
        assertEquals("积分提交失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("挑战失败！", text(level.passEventLayout.findViewById(R.id.pass_title)));
        // No song was solved before the time ran out.
        assertEquals("已完成：0首", text(level.passEventLayout.findViewById(R.id.right_num)));
        idle(3000);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.award_layout));
    }

    // --- helpers ---

    /** The server's progress: the first `passed` challenges done; `passing`: a record passes the next, with an award. */
    private void progress(int passed, boolean passing) {
        // The server's progress answer is always seeded. The record answer is seeded only when
        // `passing`, and it moves the progress one challenge on and awards 100 gold.
        server.answers.put("challenge/process", process(passed));
        if (passing) server.answers.put("challenge/record", GameServer.o("process", process(passed + 1),
                "award", Collections.singletonList(GameServer.gold(100))));
    }

    private List<Object> process(int passed) {
        List<Object> list = new ArrayList<>();
        // Ids and pass numbers run 1 to 3 with targets taken from `targets`; status is 1 for the
        // first `passed` entries, e.g. passed = 2 gives statuses 1, 1, 0.
        for (int i = 0; i < 3; i++) list.add(GameServer.o("id", i + 1, "pass", i + 1, "target", targets[i], "status", passed > i ? 1 : 0));
        return list;
    }

    private ChallengeMenuActivity openMenu() {
        ChallengeMenuActivity menu = Robolectric.buildActivity(ChallengeMenuActivity.class).setup().get();
        // Settles only after the menu's arena/info request has gone out once.
        waitUntil("the menu", () -> count("arena/info") == 1);
        settle();
        return menu;
    }

    /** Lets the game's clock run until the round ends and the record is sent. */
    private void timeUp() {
        // Advances the looper one second per check until exactly one record request has arrived.
        waitUntil("the time to be up", () -> {
            idle(1000);
            return count("challenge/record") == 1;
        });
    }

    private static Dialog rules(ChallengeMenuActivity menu, int mode) {
        // tap clicks even a view that takes no clicks; the dialog it opens is the latest one
        // shown.
        tap(menu.findViewById(mode));
        return ShadowDialog.getLatestDialog();
    }

    /** With no rounds left the first mode's button offers to buy; the offer is confirmed. */
    private static void buyRounds(ChallengeMenuActivity menu) {
        Dialog rules = rules(menu, R.id.model_1);
        // The button reads "buy rounds" only when no rounds are left; the confirm dialog's message
        // must be the residue text.
        assertEquals("购买次数", text(rules.findViewById(R.id.button_ok)));
        touch(rules.findViewById(R.id.button_ok));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.dialog_residue_content), text(offer.findViewById(R.id.text_dialog_message)));
        touch(offer.findViewById(R.id.btn_dialog_confirm));
    }

    /** Spells the pass's title on the letter grid once its song plays; checks the score it adds. */
    private void solve(ChallengeLevelActivity level) {
        // A pass is ready when its first slot is empty and all 24 letters are dealt.
        waitUntil("the pass", () -> level.mViewWordsContainer.getChildCount() > 0
                && text(level.mViewWordsContainer.getChildAt(0)).isEmpty() && level.mMyGridView.getChildCount() == 24);
        idle(600);
        // The score and big pass are read before any letter is clicked, since solving changes
        // both.
        int before = level.score, bigPass = level.passes.get(level.passIndex).getBig_pass();
        // For each character of the title, clicks the first visible letter showing it. The break
        // stops after one click, so a repeated character takes a different letter.
        for (char c : level.getPassTitle(level.passes.get(level.passIndex)).toCharArray()) {
            for (int i = 0; i < 24; i++) {
                View letter = level.mMyGridView.getChildAt(i).findViewById(R.id.btn_gridview_item);
                if (letter.getVisibility() == View.VISIBLE && text(letter).equals("" + c)) {
                    letter.performClick();
                    break;
                }
            }
        }
        int added = level.score - before;
        // The level mode's pass score: by the song's time, with the big pass less one.
        assertTrue(added >= ScoreCalculator.computeScoreByProgress(System.currentTimeMillis() - roundFrom, bigPass - 1));
        assertTrue(added <= ScoreCalculator.computeScoreByProgress(0, bigPass - 1));
        // Restarts the clock so the next solve measures only its own time.
        roundFrom = System.currentTimeMillis();
        idle(800);
        // The next pass loads after 700 ms of real time (an Rx timer, not the looper's clock) and empties the
        // slots; waiting for it keeps that load from landing on a result shown meanwhile.
        waitUntil("the next pass", () -> text(level.mViewWordsContainer.getChildAt(0)).isEmpty());
    }

    /** Taps the right (or a wrong) option after the song starts and a pause; checks and returns the points. */
    private int answer(BaseGameModelActivity<?> game, boolean right, long pause, int streak) {
        // Gives the song 700 ms on the looper clock to start before reading the topic.
        idle(700);
        Topic topic = game.currentTopic;
        int option = 0;
        while (!MD5.a(topic.getOpt().get(option)).equals(topic.getAnswer())) option++;
        // The wrong choice is the next option, wrapping over four options, e.g. right option 3
        // gives option 0.
        if (!right) option = (option + 1) % 4;
        // The prop cards' answer shrinks the list when it comes, keeping the first row shown in place.
        waitForAnswers();
        // Scrolls so the option has a bound view holder to click.
        game.recyclerView.scrollToPosition(option);
        idle(50);
        int before = game.getScore();
        // Spins on the real clock, because scores are timed with System.currentTimeMillis and the
        // looper's idling does not move that clock.
        for (long until = System.currentTimeMillis() + pause; System.currentTimeMillis() < until; ) Thread.yield();
        game.recyclerView.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.btn_anwer).performClick();
        int added = game.getScore() - before;
        // Everything since roundFrom is the longest the answer can have taken, so it gives the
        // lowest score bound.
        long most = System.currentTimeMillis() - roundFrom;
        roundFrom = System.currentTimeMillis();
        // Racing scores by time and streak and is bounded from both sides; maximum mode checks
        // only the lower base-score bound for right answers.
        if (game instanceof ChallengeRacingActivity) {
            assertTrue(added >= ScoreCalculator.computeScoreByTime(most, streak));
            assertTrue(added <= ScoreCalculator.computeScoreByTime(0, streak));
        } else if (right) {
            assertTrue(added >= ScoreCalculator.computeBaseScore(most));
        }
        // After a right answer, waits for the next topic to come up.
        if (right) idle(1100);
        return added;
    }

    private void assertResult(View panel, String title, int score, String count) {
        assertEquals(title, text(panel.findViewById(R.id.pass_title)));
        assertEquals(score + "", text(panel.findViewById(R.id.text_pass_level)));
        assertEquals(count, text(panel.findViewById(R.id.right_num)));
        // Three seconds after the result, the award dialog must show the single award that
        // progress seeds.
        idle(3000);
        Dialog award = ShadowDialog.getLatestDialog();
        assertTrue(award.isShowing());
        assertEquals(panel.getContext().getString(R.string.dialog_challenge_title), text(award.findViewById(R.id.dialog_title)));
        assertEquals(1, ((GridView) award.findViewById(R.id.award_layout)).getAdapter().getCount());
    }

    /** A click, and the main thread's work after it. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap: it clicks only a view that takes clicks. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at (1, 1) go through the view's touch handling, so a view that does not
        // take clicks stays unclicked.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(long millis) {
        // Moves only the main looper's clock forward, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int image(ChallengeMenuActivity menu, int id) {
        // Reads which drawable resource the image was made from, so lit and dark icons can be told
        // apart.
        return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    private JSONObject last(String path) {
        JSONObject params = null;
        // Returns the params of the latest request to the path, or null when there is none.
        for (GameServer.Request r : server.requests()) if (r.path.equals(path)) params = r.params;
        return params;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
