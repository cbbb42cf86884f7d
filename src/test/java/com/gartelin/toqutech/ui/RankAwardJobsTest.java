/*
 * Robolectric tests for the ranking screens and the award screen, with its daily tasks, activity
 * boxes, comment task and arena awards, run against the fake game server. The Config line
 * instruments the fragment package so those fragments read Robolectric's clock, which lets idleFor
 * skip the comment task's waiting time. Tests submit scores or claims directly through Api to set
 * up server state, then open screens from the main menu and follow the activities they start. The
 * helpers at the bottom open the award screen, reach list rows and box buttons, and read request
 * counts and the latest parameters by path. Tests assert on both.
 */
package com.gartelin.toqutech.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.model.FightTop;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.server.GameServer;
import com.gartelin.toqutech.ui.adapter.item.DailyTaskItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fragments read the clock through Robolectric, so idleFor moves the time they see. */
@Config(instrumentedPackages = "com.gartelin.toqutech.ui.fragment")
public class RankAwardJobsTest extends GameTestSupport {

    @Test
    public void rankingsShowThePassWeekWithMyRowMyScoresAndASongTypesBoard() throws Exception {
        Users user = signIn("小明");
        // A best score of 800 in mode 1 on song type 2; the arena/rank answer is replaced with two
        // fixed rows.
        score(user, 1, 800);
        server.answers.put("arena/rank", GameServer.o("ranks", Arrays.asList(GameServer.o("rank", 1, "name", "擂主阿亮",
                "score", 4321), GameServer.o("rank", 2, "name", "小明", "score", 1234))));
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.mytop).performClick();
        MyTopActivity top = follow(menu, MyTopActivity.class);
        RecyclerView pass = (RecyclerView) top.findViewById(R.id.p_recyclerview);
        // The pass week list holds 6 rows; the text asserted next is the fake server's pass
        // ranking for this user.
        waitUntil("the pass week", () -> pass.getAdapter().getItemCount() == 6);
        assertEquals("我的本周排名：6　得分：405", text(top.findViewById(R.id.mine_top)));
        assertTrue(top.findViewById(R.id.mine_top).isShown());

        top.findViewById(R.id.radio2).performClick();
        settle();
        RecyclerView scores = (RecyclerView) top.findViewById(R.id.list);
        // The second tab loads this user's scores for game mode 1, the mode scored above, and
        // hides the pass-week mine_top row.
        waitUntil("my scores", () -> scores.getAdapter() != null && scores.getAdapter().getItemCount() == 1);
        settle();
        assertEquals(1, last("score/myRank").optInt("game_mode"));
        assertTrue(!top.findViewById(R.id.mine_top).isShown());
        View row = scores.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("流行金曲 6 800", text(row.findViewById(R.id.name)) + " " + text(row.findViewById(R.id.rank))
                + " " + text(row.findViewById(R.id.score)));

        // Clicking a score row opens that song type's board, carrying a FightTop with song type 2.
        row.performClick();
        TopListActivity board = follow(top, TopListActivity.class);
        assertEquals(2, ((FightTop) board.getIntent().getParcelableExtra("top")).getSong_type_id());
        RecyclerView rows = (RecyclerView) board.findViewById(R.id.recyclerview);
        waitUntil("the song type's board", () -> rows.getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList(2, 1), Arrays.asList(last("score/songTypeRank").optInt("song_type_id"),
                last("score/songTypeRank").optInt("game_mode")));
        assertEquals("流行金曲 / 我的最高分：800　排名：6", text(board.findViewById(R.id.toolbar_title)) + " / "
                + text(board.findViewById(R.id.mine_top)));

        // The third tab is the arena's ranking, as the server answers it for this user.
        top.findViewById(R.id.radio3).performClick();
        settle();
        // The arena tab sends this user's id and lists the two answered rows in their given order.
        assertEquals(user.getId(), last("arena/rank").optString("user_id"));
        RecyclerView arena = (RecyclerView) top.findViewById(R.id.recyclerview);
        assertEquals(2, arena.getAdapter().getItemCount());
        assertEquals("擂主阿亮", text(arena.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)));
    }

    @Test
    public void aResultPanelOpensTheScoreRankingOfItsMode() throws Exception {
        score(signIn("小红"), 2, 900);
        Activity panel = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening with mode 2 checks the second tab directly, so only score/myRank is asked and
        // pass/rank never is.
        MyTopActivity.start(panel, 2);
        MyTopActivity top = follow(panel, MyTopActivity.class);
        RecyclerView scores = (RecyclerView) top.findViewById(R.id.list);
        waitUntil("my scores", () -> scores.getAdapter().getItemCount() == 1);
        assertEquals(R.id.radio2, ((RadioGroup) top.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        assertEquals(2, last("score/myRank").optInt("game_mode"));
        assertNull(last("pass/rank"));
    }

    @Test
    public void dailyTasksAreClaimedOrLeadToTheirScreensAndComingBackRefreshes() {
        signIn("小刚");
        ActivityController<AwardActivity> controller = openAwards();
        AwardActivity award = controller.get();
        RecyclerView tasks = (RecyclerView) award.findViewById(R.id.recyclerview);
        // The task statuses in list order, as the fake server's five tasks produce them.
        String[] shown = {"领取", "前往>", "已领取", "前往>", "前往>"};
        for (int i = 0; i < shown.length; i++) assertEquals("task " + i, shown[i], text(status(tasks, i)));

        // Unreached tasks lead to their screens: the song type list and the store, both with model
        // 2, and the arena menu.
        status(tasks, 1).performClick();
        Intent next = shadowOf(award).getNextStartedActivity();
        assertEquals(SongTypeListActivity.class.getName() + " 2", next.getComponent().getClassName() + " " + next.getIntExtra("model", 0));
        status(tasks, 3).performClick();
        next = shadowOf(award).getNextStartedActivity();
        assertEquals(StoreListActivity.class.getName() + " 2", next.getComponent().getClassName() + " " + next.getIntExtra("model", 0));
        status(tasks, 4).performClick();
        assertEquals(ArenaMenuActivity.class.getName(), shadowOf(award).getNextStartedActivity().getComponent().getClassName());
        // A claimed task only shows a toast; no task/award request is sent.
        status(tasks, 2).performClick();
        assertEquals("您已经领取该任务奖励!", ShadowToast.getTextOfLatestToast());
        assertNull(last("task/award"));

        // Claiming sends task/award, and then task/list is reloaded exactly once.
        int lists = count("task/list");
        status(tasks, 0).performClick();
        waitUntil("the claim and the reload", () -> count("task/list") == lists + 1);
        settle();
        assertEquals("PLAY_JS 3", last("task/award").optString("action") + " " + last("task/award").optInt("target"));
        assertEquals("恭喜您！已领取任务奖励", ShadowToast.getTextOfLatestToast());
        assertEquals("已领取", text(status(tasks, 0)));

        // Coming back reloads the tasks again. No comment record is sent because the comment task
        // was never started.
        controller.pause().stop().restart().resume();
        waitUntil("the refresh on coming back", () -> count("task/list") == lists + 2);
        assertEquals(0, count("comment/addRecord"));
    }

    @Test
    public void anActivityBoxClaimSavesItsAwardAndOnlyAReachedBoxClaims() {
        signIn("小军");
        AwardActivity award = openAwards().get();
        ViewGroup boxes = (ViewGroup) award.findViewById(R.id.progress_box_layout);
        // Activity is 50 and the next box opens at 60, hence the 10 still needed.
        assertEquals("今日活跃度：50 再获得10活跃度可开启下一个宝箱", text(award.findViewById(R.id.award_title)) + " "
                + text(award.findViewById(R.id.award_tip)));
        // 20 is claimed, 60 not reached: their buttons claim nothing.
        for (int i : new int[]{0, 2}) {
            // Each box opens a dialog; for these two boxes its OK button sends no task/award,
            // which is checked after settling.
            box(boxes, i).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        }
        settle();
        assertNull(last("task/award"));

        box(boxes, 1).performClick();
        assertEquals("领取", text(ShadowDialog.getLatestDialog().findViewById(R.id.button_ok)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // The claim succeeds once the money from its answer is stored; the toast then repeats the
        // stored diamonds and gold.
        waitUntil("the claim", () -> FileUserStore.getInstance().loadMoney().getGold() == 540);
        assertEquals("ACTIVITY 40", last("task/award").optString("action") + " " + last("task/award").optInt("target"));
        assertEquals("领取成功，现有50钻石，540金币", ShadowToast.getTextOfLatestToast());
        assertEquals(50, FileUserStore.getInstance().loadMoney().getDiamond());
    }

    @Test
    public void aBoxClaimAnsweredWithoutMoneyStillReloadsTheBoxes() {
        signIn("小龙");
        AwardActivity award = openAwards().get();
        // Answering task/award with null money must neither change the stored gold, which stays at
        // 500, nor stop the boxes from reloading.
        server.answers.put("task/award", GameServer.o("money", null));
        int lists = count("task/list");
        box((ViewGroup) award.findViewById(R.id.progress_box_layout), 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        waitUntil("the boxes reloaded after the claim", () -> count("task/list") == lists + 1);
        assertEquals(500, FileUserStore.getInstance().loadMoney().getGold());
    }

    @Test
    public void theCommentTaskOpensTheMarketThenRecordsAndClaimsOnComingBack() {
        signIn("小芳");
        ActivityController<AwardActivity> controller = openAwards();
        TextView comment = (TextView) controller.get().findViewById(R.id.comment_status);
        assertEquals("前往>", text(comment));
        comment.performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The comment task opens the app's own page in the market through the application context.
        assertEquals("market://details?id=com.gartelin.toqutech", market.getDataString());

        // Back within 10 s: nothing is recorded yet. The reload coming back starts is answered before going on,
        // so its late record cannot overwrite the next one.
        controller.pause().stop().restart().resume();
        waitForAnswers();
        assertEquals(0, count("comment/addRecord"));
        // Leaving and moving the shadow clock 11 s passes the 10 s window the fragment measures,
        // so coming back records the comment once.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        controller.restart().resume();
        waitUntil("the comment record", () -> count("comment/addRecord") == 1);
        waitForAnswers();
        assertEquals("领取", text(comment));

        // Claiming sends comment/award once, and the toast ends with the new gold total.
        comment.performClick();
        waitUntil("the claim", () -> text(comment).equals("已领取"));
        assertEquals(1, count("comment/award"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("现有金币:550"));
    }

    @Test
    public void anArenaAwardIsClaimedAndLeavesTheList() {
        Users user = signIn("小丽");
        RecyclerView list = openArenaAwards();
        waitUntil("the arena awards", () -> list.getAdapter().getItemCount() == 1);
        settle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The only arena award is 15 diamonds; claiming it sends its id, the user id followed by
        // 1, and removes the row.
        assertTrue(text(row.findViewById(R.id.award)).startsWith("奖励：钻石x15"));
        row.findViewById(R.id.status).performClick();
        waitUntil("the emptied list", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(user.getId() + "1", last("award/get_award").optString("award_id"));
        assertEquals("恭喜您！已领取任务奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anArenaAwardDatedWithoutATimeIsListed() {
        signIn("小丽");
        // A created_at holding only a date, with no time, must still produce a row whose name ends
        // with the description.
        server.answers.put("award/list", Arrays.asList(GameServer.o("id", 9, "created_at", "2016-05-01",
                "des", "上周竞技场第3名奖励", "award", Arrays.asList(GameServer.gold(100)))));
        RecyclerView list = openArenaAwards();
        waitUntil("the arena award", () -> list.getAdapter().getItemCount() == 1);
        settle();
        assertTrue(text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).endsWith("上周竞技场第3名奖励"));
    }

    @Test
    public void aTaskIsClaimableOnlyUnclaimedWithItsProgressAtTheTarget() {
        // status, progress, target -> 0 claim, 1 go, 2 claimed
        int[][] cases = {{0, 5, 5, 0}, {0, 6, 5, 0}, {0, 4, 5, 1}, {2, 5, 5, 2}, {2, 0, 5, 2}, {1, 5, 5, 1}};
        for (int[] c : cases) {
            assertEquals(Arrays.toString(c), c[3], DailyTaskItem.computeStatus(c[0], c[1], c[2]));
        }
    }

    // --- helpers ---

    /** A best score on song type 2 in the given mode, as a finished game records it. */
    private static void score(Users user, int mode, int score) throws Exception {
        // Sends the score straight through the API with a synchronous execute, so it is recorded
        // before any screen asks.
        Api.getApiInterface().submitScore(JsonParams.create().putString("user_id", user.getId()).putInt("score", score)
                .putInt("game_mode", mode).putString("song_type_id", "2").toEncryptedString()).execute();
    }

    /** The award screen's arena tab, opened: its list. */
    private RecyclerView openArenaAwards() {
        AwardActivity award = openAwards().get();
        // The second radio button switches fragments; the arena list is inside the second child of
        // the fragments container.
        award.findViewById(R.id.radio2).performClick();
        settle();
        return (RecyclerView) ((ViewGroup) award.findViewById(R.id.fragments)).getChildAt(1)
                .findViewById(R.id.recyclerview);
    }

    private ActivityController<AwardActivity> openAwards() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.reward).performClick();
        // Checks that the reward button started AwardActivity, then builds that activity from the
        // same intent.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(AwardActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AwardActivity> controller = Robolectric.buildActivity(AwardActivity.class, intent).setup();
        RecyclerView tasks = (RecyclerView) controller.get().findViewById(R.id.recyclerview);
        // Waits for all five tasks and the one comment/getRecord answer, so the comment task's
        // status is already set when tests read it.
        waitUntil("the tasks", () -> tasks.getAdapter().getItemCount() == 5 && count("comment/getRecord") == 1);
        settle();
        return controller;
    }

    private static View status(RecyclerView tasks, int i) {
        // Scrolling and then idling binds and lays out the row; without this,
        // findViewHolderForAdapterPosition can return null for a row off screen.
        tasks.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return tasks.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.status);
    }

    private static View box(ViewGroup boxes, int i) {
        // The first child of each box's container is the view that opens its dialog.
        return ((ViewGroup) boxes.getChildAt(i)).getChildAt(0);
    }

    private int count(String path) {
        int n = 0;
        for (GameServer.Request r : server.requests()) if (r.path.equals(path)) n++;
        return n;
    }

    private JSONObject last(String path) {
        // The parameters of the latest request to the path, or null if none was sent; tests use
        // null to show a call never happened.
        JSONObject params = null;
        for (GameServer.Request r : server.requests()) if (r.path.equals(path)) params = r.params;
        return params;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
