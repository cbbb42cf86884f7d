/*
 * Drives the song-type flow end to end through Robolectric against the server field inherited from
 * GameTestSupport. It covers choosing and buying a type in the type list, paying a fight card or
 * gold to enter it, the import that downloads clips, the racing and maximum rounds and their
 * scoring, prop cards, and paging the type list. Each test signs a user in, builds real activities
 * and taps their views. It then checks three things: the requests the server recorded (read back
 * through last and clips), what FileUserStore saved, and what the screen shows. Each test fills
 * the server's refuse and answers maps before the step they should affect. Timing comes from idle,
 * which advances the main looper's clock, and from waitUntil, so the order of taps, idles and
 * assertions matters.
 */
package com.gartelin.toqutech.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.encrypt.MD5;
import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.model.ParentType;
import com.gartelin.toqutech.model.Topic;
import com.gartelin.toqutech.server.GameServer;
import com.gartelin.toqutech.ui.adapter.AnimatedFlexibleAdapter;
import com.gartelin.toqutech.ui.adapter.item.AnswerItem;
import com.gartelin.toqutech.ui.adapter.item.SongTypeItem;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SongTypeJobsTest extends GameTestSupport {

    @Test
    public void theTypeListHasMineAndTheBigTypesAndBuysALockedTypeWhenTheMoneyCoversIt() {
        signIn("小明");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.model1).performClick();
        SongTypeListActivity list = follow(menu, SongTypeListActivity.class);
        RadioGroup tabs = (RadioGroup) list.findViewById(R.id.radio_group);
        // The tabs are filled from a server reply, so the test waits for all three before reading
        // their labels.
        waitUntil("the big types", () -> tabs.getChildCount() == 3);
        assertEquals("我的 按歌手 按类型", text(tabs.getChildAt(0)) + " " + text(tabs.getChildAt(1)) + " " + text(tabs.getChildAt(2)));
        // The first tab is shown by default and lists the user's own three types.
        waitUntil("my types", () -> names(list).equals(Arrays.asList("经典老歌", "流行金曲", "网络热歌")));

        tabs.getChildAt(2).performClick();
        waitUntil("the types of 按类型", () -> names(list).size() == 4);
        // Tapping the third tab asks songType/list with parent_type 2.
        assertEquals(2, last("songType/list").optInt("parent_type"));
        row(list, "影视金曲").performClick();
        // A locked row's button opens a confirm dialog naming the price before anything is sent.
        assertEquals("确定花费20钻石开通这个曲库吗？", text(ShadowDialog.getLatestDialog(), R.id.text_dialog_message));
        confirm();
        // Thirty diamonds left in the saved user means the 20 named in the dialog were taken.
        waitUntil("the purchase", () -> FileUserStore.getInstance().loadUser().getMoney().getDiamond() == 30);
        assertEquals(4, last("songType/buyType").optInt("type_id"));
        // Once bought, the row's button turns from a price into 选择.
        waitUntil("the row to offer play", () -> text(row(list, "影视金曲")).equals("选择"));

        // The server refuses 天王专辑 (200 gold) for lack of money: the app offers the store.
        server.refuse.put("songType/buyType", GameServer.NOT_ENOUGH_MONEY);
        tabs.getChildAt(1).performClick();
        waitUntil("the types of 按歌手", () -> names(list).size() == 2);
        row(list, "天王专辑").performClick();
        confirm();
        // The first confirm accepts the price; the server's refusal then brings a second dialog
        // offering the store.
        waitUntil("the lack dialog", () -> text(ShadowDialog.getLatestDialog(), R.id.text_dialog_message).equals("金币不足，去商店充值吗？"));
        confirm();
        assertEquals(StoreListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Nothing was spent, and the row still shows its price of 200.
        assertEquals(500, FileUserStore.getInstance().loadUser().getMoney().getGold());
        assertEquals("200", text(row(list, "天王专辑")));
    }

    @Test
    public void enteringATypeSpendsAFightCardElseTenGoldThroughGiftBagUseAndOpensTheImport() {
        // The id is kept to check the user_id the use request sends.
        String id = signIn("小红").getId();
        SongTypeListActivity list = songTypes(2);
        row(list, "经典老歌").performClick();
        // The rule dialog's card line is read before its start button is tapped.
        assertEquals("消耗1张对战卡（剩余1张）", start());
        Intent importer = started(list);
        JSONObject use = last("giftBag/use");
        // The use request names the user, the prop kind and the action, and it carries no mode key
        // at all.
        assertEquals(Arrays.asList(id, "prop", "USE_FIGHT_CARD_JX", false),
                Arrays.asList(use.optString("user_id"), use.optString("prop_type"), use.optString("action"), use.has("mode")));
        // The importer gets mode 2 and the tapped type, whose id is 1.
        assertEquals(ImportSongTypeActivity.class.getName() + " 2 1", importer.getComponent().getClassName() + " "
                + importer.getIntExtra("model", 0) + " " + ((ParentType.Type) importer.getParcelableExtra("song_type")).getId());
        // Gold is untouched while a card pays.
        assertEquals(500, FileUserStore.getInstance().loadUser().getMoney().getGold());

        // No card left: the same tap spends 10 gold, and the money the server returns is kept.
        ShadowDialog.reset();
        row(list, "经典老歌").performClick();
        assertEquals("消耗1张对战卡（剩余0张）", start());
        started(list);
        assertEquals("gold USE_FIGHT_GOLD_JX", last("giftBag/use").optString("prop_type") + " " + last("giftBag/use").optString("action"));
        // The ten gold taken gives 500 - 10 = 490 in the saved user.
        assertEquals(490, FileUserStore.getInstance().loadUser().getMoney().getGold());
    }

    @Test
    public void theImportDownloadsEachOfAtMostTwentyClipsOnceThenOpensTheRacing() {
        // With more topics than the import fetches, the cap of 20 becomes visible.
        server.topicsPerType = 25;
        signIn("小刚");
        ImportSongTypeActivity importer = enter(1);
        ModelRacingActivity racing = follow(importer, ModelRacingActivity.class);
        // Handing over to racing also finishes the importer.
        assertTrue(importer.isFinishing());
        // The clips are listed by the type's id, 1, with no mode key.
        assertEquals(1, last("songItem/list").optInt("type"));
        assertFalse(last("songItem/list").has("mode"));
        List<Topic> topics = racing.getIntent().getParcelableArrayListExtra("list");
        assertEquals(25, topics.size());
        // The full list of 25 topics goes to racing, with position equal to the 20 clips fetched.
        assertEquals(20, racing.getIntent().getIntExtra("position", 0));
        List<String> wanted = new ArrayList<>();
        for (Topic topic : topics.subList(0, 20)) wanted.add("audio/" + topic.getUrl());
        // The clips are exactly the first 20 topics' urls, each asked once and in topic order.
        assertEquals(wanted, clips());
        assertEquals("20/20 正在导入歌曲 100%", progress(importer));
    }

    @Test
    public void aFailedDownloadEndsTheImport() {
        // A 404 on this clip makes the import stop on it.
        server.refuse.put("audio/song/7.mp3", 404);
        signIn("小丽");
        ImportSongTypeActivity importer = enter(1);
        waitUntil("the import to end", importer::isFinishing);
        assertEquals("下载异常！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("audio/song/6.mp3", "audio/song/7.mp3"), clips());
        // Only one of 12 clips landed: 1/12 is 8.33%, shown as 8%.
        assertEquals("1/12 正在导入歌曲 8%", progress(importer));
        // A failed import starts no round.
        assertNull(shadowOf(importer).getNextStartedActivity());

        // The import of the songs of a type given whole ends the same way, each clip asked once.
        ShadowToast.reset();
        // The clips already asked are counted, so only this import's requests are compared.
        int asked = clips().size();
        // The type is built from JSON with only an id, and the mode is 1.
        ImportSongActivity songs = Robolectric.buildActivity(ImportSongActivity.class, new Intent().putExtra("model", 1)
                .putExtra("song_type", new Gson().fromJson("{\"id\":1}", ParentType.Type.class))).setup().get();
        waitUntil("the song import to end", songs::isFinishing);
        assertEquals("下载异常！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("audio/song/6.mp3", "audio/song/7.mp3"), clips().subList(asked, clips().size()));
        // This screen shows only the percentage, with no count.
        assertEquals("正在导入歌曲 8%", text(songs.findViewById(R.id.import_data)));
        assertNull(shadowOf(songs).getNextStartedActivity());
    }

    @Test
    public void racingRunsSixtySecondsAWrongAnswerOnlyBreaksTheStreakThenTheResultIsSubmitted() {
        // The bests in this reply, 9000 and 800, later appear in the result.
        server.answers.put("score/record", GameServer.o("history_score", "9000", "week_score", "800"));
        signIn("小华");
        ModelRacingActivity game = follow(enter(1), ModelRacingActivity.class);
        // The racing clock runs 60000 ms.
        assertEquals(60000, game.progress.getMax());
        // Taps after the answer, until the next topic's options load, count nothing.
        idle(700);
        // The first tap is right; the second tap on it and the wrong tap that follow land before
        // the next options load.
        int first = rightOption(game);
        View tapped = option(game, first);
        tapped.performClick();
        tapped.performClick();
        option(game, (first + 1) % 4).performClick();
        idle(1100);
        // Only the first tap counted: topic index 1, streak 1.
        assertEquals(Arrays.asList(1, "1"), Arrays.asList(game.currentIndex, text(game.continuaNumView)));
        answer(game, true);
        // The score is kept to show that the wrong answer adds nothing.
        String score = text(game.currentScoreView);
        // The option is checked by its hash: the tapped wrong one turns red, the one whose hash is the answer green.
        int right = rightOption(game), wrong = (right + 1) % 4;
        answer(game, false);
        // Status 1 marks the option whose hash is the answer, and 2 marks the tapped wrong one.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(status(game, right), status(game, wrong)));
        assertEquals(score, text(game.currentScoreView));
        // A wrong answer still moves on, so the index reaches 3.
        idle(1100);
        assertEquals(3, game.currentIndex);
        answer(game, true);
        assertEquals("2", text(game.continuaNumView));
        // Nothing is submitted while time remains.
        assertNull(last("score/record"));

        // Idling past the 60 s end lets the round close and submit.
        idle(61000);
        waitUntil("the result", () -> game.completeEventLayout.isShown());
        JSONObject record = last("score/record");
        String shown = text(game.currentScoreView);
        // The record sends type id "1", mode 1, best streak 2, three right answers and the score
        // shown.
        assertEquals(Arrays.asList("1", 1, 2, 3, Integer.parseInt(shown)), Arrays.asList(record.optString("song_type_id"),
                record.optInt("game_mode"), record.optInt("highest_item"), record.optInt("correct_total"), record.optInt("score")));
        // The result repeats the score in text_pass_level, and the last two figures echo the
        // server's reply.
        assertEquals(shown + " 2 3 " + shown + " 9000 800", text(game.findViewById(R.id.text_pass_level)) + " " + stats(game));
        // Racing: 5 * ((11000 - t) / 1000) ^ ((streak + 6) / 6), t counted up to 10 s.
        assertEquals(Arrays.asList(35, 245, 5), Arrays.asList(game.calcScore(4000, 0), game.calcScore(4000, 6), game.calcScore(15000, 0)));

        // The top button opens MyTopActivity with game_model 1, so the class name and 1 are
        // compared together.
        game.findViewById(R.id.btn_top).performClick();
        Intent top = shadowOf(game).getNextStartedActivity();
        assertEquals(MyTopActivity.class.getName() + 1, top.getComponent().getClassName() + top.getIntExtra("game_model", 0));
        // Replay only finishes the round screen.
        game.findViewById(R.id.btn_replay).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void maximumEndsAtTheFirstWrongAnswer() {
        server.answers.put("score/record", GameServer.o("history_score", "9000", "week_score", "800"));
        signIn("小军");
        // Mode 2 leads from the import to ModelMaximumActivity.
        ModelMaximumActivity game = follow(enter(2), ModelMaximumActivity.class);
        // The maximum round's clock runs 300000 ms.
        assertEquals(300000, game.progress.getMax());
        answer(game, true);
        answer(game, true);
        // The first wrong answer ends the round without waiting for the clock.
        answer(game, false);
        waitUntil("the result", () -> game.completeEventLayout.isShown());
        JSONObject record = last("score/record");
        // Two right answers give both the best streak and the total as 2.
        assertEquals(Arrays.asList(2, 2, 2, Integer.parseInt(text(game.currentScoreView))), Arrays.asList(record.optInt("game_mode"),
                record.optInt("highest_item"), record.optInt("correct_total"), record.optInt("score")));
        assertEquals("2 2 " + record.optInt("score") + " 9000 800", stats(game));
        // Maximum: 159 * (11000 - t) / 1000 whatever the streak, t counted up to 10 s.
        assertEquals(Arrays.asList(1113, 1113, 159), Arrays.asList(game.calcScore(4000, 0), game.calcScore(4000, 9), game.calcScore(15000, 0)));
        game.promptView.showPrompt("答对了"); // the prompt shows the text it is given
        assertEquals("答对了", text(game.promptView.getTextView()));
    }

    @Test
    public void aPropCardActsOnlyAfterTheServerSaysYes() {
        // The server's canCarry reply makes up the four card views.
        server.answers.put("prop/canCarry", Arrays.asList(GameServer.card(0, 2), GameServer.card(1, 1),
                GameServer.card(2, 1), GameServer.card(3, 0)));
        signIn("小芳");
        ModelRacingActivity game = follow(enter(1), ModelRacingActivity.class);
        waitUntil("the cards", () -> game.cardViewLayout.getChildCount() == 4);
        idle(700);
        View answerCard = card(game, "答案卡");
        int right = rightOption(game);
        // The card's game/action is refused to show that nothing happens without a yes.
        server.refuse.put("game/action", GameServer.BAD_REQUEST);
        answerCard.performClick();
        waitUntil("the refusal", () -> last("game/action") != null);
        settle();
        // After the refusal no option is revealed, the topic is unchanged and the count still
        // reads 1.
        assertEquals(Arrays.asList(0, 0, "1"), Arrays.asList(game.currentIndex, status(game, right), text(answerCard.findViewById(R.id.card_answer_num))));

        server.refuse.clear();
        answerCard.performClick();
        // Right after the tap nothing is revealed yet; only the server's answer marks the right
        // option and moves on.
        assertEquals(0, status(game, right));
        waitUntil("the answer card's effect", () -> status(game, right) == 1 && game.currentIndex == 1);
        assertEquals("USE_ANSWER_CARD_JS", last("game/action").optString("action"));
        idle(2100);
        // Idling 2.1 s more leaves the index at 1, and the count has dropped to 0.
        assertEquals(Arrays.asList(1, "0"), Arrays.asList(game.currentIndex, text(answerCard.findViewById(R.id.card_answer_num))));

        // The change card skips a topic and scores nothing for it, though the topic before was answered.
        String score = text(game.currentScoreView);
        card(game, "换歌卡").performClick();
        waitUntil("the change card's effect", () -> game.currentIndex == 2);
        // The score is unchanged by the skipped topic.
        assertEquals(score, text(game.currentScoreView));

        // A card the user has none of is not sent to the server.
        int actions = server.requests().size();
        card(game, "排除卡").performClick();
        assertEquals("道具不足，请到商店购买！", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(actions, server.requests().size());
    }

    @Test
    public void aNextPageThatFailedIsAskedAgainOnTheNextPull() {
        // Twenty rows make a full first page, which lets a next page be pulled.
        List<Object> page = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            page.add(GameServer.o("id", i, "type_name", "曲库" + i, "parent_type", 2, "cat", "类型", "is_pay", 1,
                    "pay_type", "gold", "pay_num", 0));
        }
        // Every songType/mine reply is this same page, so a successful second page doubles the
        // rows to 40.
        server.answers.put("songType/mine", GameServer.o("data", page));
        signIn("小强");
        SongTypeListActivity list = Robolectric.buildActivity(SongTypeListActivity.class,
                new Intent().putExtra("model", 1)).setup().get();
        waitUntil("a full first page", () -> names(list).size() == 20);
        server.refuse.put("songType/mine", GameServer.BAD_REQUEST);
        pullUp(list);
        // The refused request still asked page 2.
        waitUntil("the refused next page", () -> last("songType/mine").optInt("page") == 2);
        // The refused reply is let through before the refusal is cleared.
        waitForAnswers();
        server.refuse.clear();
        pullUp(list);
        waitUntil("the next page's rows", () -> names(list).size() == 40);
        // The retry asks page 2 again rather than moving on to 3.
        assertEquals(2, last("songType/mine").optInt("page"));
    }

    // --- helpers ---

    /** Scrolls the shown list to its end and pulls it up past the footer, as a user loads more. */
    private static void pullUp(SongTypeListActivity list) {
        // The recycler's parent receives the drag, so the last row is laid out first.
        RecyclerView recycler = shownList(list);
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        // Idling for zero time runs the layout the scroll posted.
        idle(0);
        View spring = (View) recycler.getParent();
        long now = SystemClock.uptimeMillis();
        float y = spring.getHeight() / 2f;
        // Each pair is an action and a y offset from the middle: down, then moves of 50 and 400
        // up, then up.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, -50}, {MotionEvent.ACTION_MOVE, -400},
                {MotionEvent.ACTION_UP, -400}};
        for (int[] m : moves) {
            // All events share one time and x = 100, so only the y offsets form the drag.
            MotionEvent event = MotionEvent.obtain(now, now, m[0], 100, y + m[1], 0);
            spring.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Opens the type list for a mode and waits for the user's three types.
     */
    private SongTypeListActivity songTypes(int model) {
        SongTypeListActivity list = Robolectric.buildActivity(SongTypeListActivity.class,
                new Intent().putExtra("model", model)).setup().get();
        waitUntil("the user's types", () -> names(list).size() == 3);
        return list;
    }

    /** From the type list of the mode: 经典老歌, start with the fight card, on to the import. */
    private ImportSongTypeActivity enter(int model) {
        SongTypeListActivity list = songTypes(model);
        row(list, "经典老歌").performClick();
        start();
        return follow(list, ImportSongTypeActivity.class);
    }

    /** Waits for the rule dialog after prop/mine, taps its start button; returns the fight card line. */
    private String start() {
        // Both checks are needed because the latest dialog can be one without the start button.
        waitUntil("the rule dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        // The card line is read from gallants_num.
        String cards = text(ShadowDialog.getLatestDialog(), R.id.gallants_num);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        return cards;
    }

    /**
     * Waits until the activity has started another one and returns that intent.
     */
    private Intent started(Activity from) {
        // A one-element array holds the result, because the lambda may only capture effectively
        // final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent found is kept here.
        waitUntil("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Taps confirm on whichever dialog was shown last.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
    }

    private static RecyclerView shownList(SongTypeListActivity list) {
        // Null fragments are skipped; null is returned when no fragment is visible.
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) return (RecyclerView) fragment.getView().findViewById(R.id.list);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(SongTypeListActivity list) {
        RecyclerView recycler = shownList(list);
        List<String> names = new ArrayList<>();
        // With no list shown the result is empty, so size checks stay false until rows load.
        if (recycler == null) return names;
        AnimatedFlexibleAdapter<SongTypeItem> adapter = (AnimatedFlexibleAdapter<SongTypeItem>) recycler.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) names.add(adapter.getItem(i).getType().getType_name());
        return names;
    }

    /** The row's button (price or "选择"). */
    private View row(SongTypeListActivity list, String name) {
        RecyclerView recycler = shownList(list);
        // A missing name gives -1, for which no holder is found, so the wait below is never met.
        int position = names(list).indexOf(name);
        // A holder exists only once the row is laid out.
        waitUntil("the row " + name, () -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_selected);
    }

    @SuppressWarnings("unchecked")
    private static AnimatedFlexibleAdapter<AnswerItem> options(BaseGameModelActivity<?> game) {
        return (AnimatedFlexibleAdapter<AnswerItem>) game.recyclerView.getAdapter();
    }

    /**
     * As asserted, 0 is untouched, 1 the right option and 2 a tapped wrong one.
     */
    private static int status(BaseGameModelActivity<?> game, int option) {
        return options(game).getItem(option).getAnswer().getStatus();
    }

    /**
     * Finds the option whose MD5.a hash equals the topic's answer.
     */
    private static int rightOption(BaseGameModelActivity<?> game) {
        Topic topic = game.currentTopic;
        int right = 0;
        while (!MD5.a(topic.getOpt().get(right)).equals(topic.getAnswer())) right++;
        // This proves the answer is held as a hash, not as the option's text.
        assertNotEquals(topic.getOpt().get(right), topic.getAnswer());
        return right;
    }

    /** Lets the round start, scrolls to and taps the right option or the next one; after a right answer waits for the next round. */
    private void answer(BaseGameModelActivity<?> game, boolean right) {
        // 700 ms lets the round's options load.
        idle(700);
        // A wrong pick is the next option, wrapping round the four.
        option(game, right ? rightOption(game) : (rightOption(game) + 1) % 4).performClick();
        // 1100 ms after a right answer brings the next topic.
        if (right) idle(1100);
    }

    /**
     * Scrolls to the option and returns its button. The prop cards' answer shrinks the list when it comes, keeping the
     * first row shown in place, so it is waited for before the scroll.
     */
    private View option(BaseGameModelActivity<?> game, int option) {
        waitForAnswers();
        game.recyclerView.scrollToPosition(option);
        // 50 ms lets the scroll lay out the row before its holder is read.
        idle(50);
        return game.recyclerView.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.btn_anwer);
    }

    /** The result's five figures: best streak, right answers, the round's score, history best, week best. */
    private static String stats(BaseGameModelActivity<?> game) {
        // Only the first five children are read.
        ViewGroup stats = (ViewGroup) game.findViewById(R.id.socre_number);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 5; i++) texts.add(text(stats.getChildAt(i)));
        return String.join(" ", texts);
    }

    /**
     * Finds a card by its card_answer label and throws AssertionError when none matches.
     */
    private static View card(BaseGameModelActivity<?> game, String name) {
        for (int i = 0; i < game.cardViewLayout.getChildCount(); i++) {
            View child = game.cardViewLayout.getChildAt(i);
            if (text(child.findViewById(R.id.card_answer)).equals(name)) return child;
        }
        throw new AssertionError("no card " + name);
    }

    /**
     * Gives progress/max and the status text, e.g. "1/12 正在导入歌曲 8%".
     */
    private static String progress(ImportSongTypeActivity importer) {
        ProgressBar bar = (ProgressBar) importer.findViewById(R.id.progress);
        return bar.getProgress() + "/" + bar.getMax() + " " + text(importer.findViewById(R.id.import_data));
    }

    /**
     * The list keeps request order and repeats, so a clip asked twice would show.
     */
    private List<String> clips() {
        List<String> paths = new ArrayList<>();
        for (GameServer.Request r : server.requests()) if (r.path.endsWith(".mp3")) paths.add(r.path);
        return paths;
    }

    /**
     * Gives the params of the latest request to the path, or null if it was never asked.
     */
    private JSONObject last(String path) {
        JSONObject params = null;
        for (GameServer.Request r : server.requests()) if (r.path.equals(path)) params = r.params;
        return params;
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, running tasks that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(View view) {
        // A view that is not a TextView throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }
}
