/*
 * Robolectric tests that drive the main menu, its gift bag screens and the lucky wheel against the
 * fake game server held in `server`, checking what the views show and which request paths were
 * sent. Each test signs in or stores a user, opens the menu through openMenu, clicks a menu entry
 * and follows the activity it starts. Answers are overridden per path in server.answers before the
 * screen asks for them. Request counts by path tell whether a call happened. waitUntil and settle
 * let the paused looper and the asynchronous answers run, so every view read comes after one of
 * them.
 */
package com.gartelin.toqutech.ui;

import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.beecloud.BCPay;
import cn.beecloud.BCQuery;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.model.ActivityBag;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.server.GameServer;
import com.gartelin.toqutech.util.DateFormatUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main menu's data, the gift bags and the lucky wheel. */
public class MainMenuJobsTest extends GameTestSupport {
    /**
     * Milliseconds in a day (24 * 3600 * 1000), used to set the server's clock relative to a
     * user's sign-up time.
     */
    private static final long DAY = 86400000L;

    /**
     * Returns only once main_menu1 and main_menu4 carry their ActivityBag tags, so the bag data
     * has arrived; tests that read those tags or click those menus depend on this wait.
     */
    private MainMenuActivity openMenu() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        waitUntil("both activity menus", () -> menu.findViewById(R.id.main_menu1).getTag() != null
                && menu.findViewById(R.id.main_menu4).getTag() != null);
        return menu;
    }

    /**
     * Counts requests to exactly this path since the test began; tests take a count before an
     * action and then wait for it to grow.
     */
    private long count(String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void mainMenuLoadsTheUserTheNewbieEntryTheBagsAndTheBadge() {
        // A stored copy that is out of date: user/detail brings the server's, whose cards are all spent.
        Users stale = new Gson().fromJson(server.register("小明").replace("小明", "旧名"), Users.class);
        // Saved before the menu opens, so the name and props asserted below can only come from the
        // server's user/detail answer.
        FileUserStore.getInstance().saveUser(stale);
        // An empty props list in the answer is why the props size must be zero after loading.
        server.answers.put("user/detail", GameServer.o("props", new ArrayList<>()));
        MainMenuActivity menu = openMenu();

        assertEquals("小明", App.getInstance().getUser().getNickname());
        assertEquals(0, App.getInstance().getUser().getProps().size());
        View newbie = menu.findViewById(R.id.main_menu3);
        assertEquals(View.VISIBLE, newbie.getVisibility());
        TextView timer = (TextView) newbie.findViewById(R.id.timer);
        waitUntil("the countdown", () -> timer.getText().length() > 0);
        // Either 6 or 7 days is accepted because sign-up has just happened and the time left sits
        // at the seven-day edge.
        assertTrue(timer.getText().toString().matches("[67]天\n\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(menu.findViewById(R.id.main_menu1).isShown() && menu.findViewById(R.id.main_menu4).isShown());
        assertEquals(201, ((ActivityBag) menu.findViewById(R.id.main_menu1).getTag()).getId());
        assertEquals(202, ((ActivityBag) menu.findViewById(R.id.main_menu4).getTag()).getId());
        waitUntil("the award badge", () -> menu.findViewById(R.id.new_award).getVisibility() == View.VISIBLE);
    }

    @Test
    public void newbieCountdownRunsSevenDaysFromSignUpByTheServersClock() {
        int red = ContextCompat.getColor(App.getInstance(), R.color.red);
        // The server's clock a day and a second after sign-up: 6 days less a second left, in days; 2 hours less a
        // second: red, no days; a week: nothing. Both times are whole seconds, so the time left is exact; opening
        // the menu takes looper time (its icon animation runs through), so minutes are not pinned.
        long[] after = {DAY + 1000, 7 * DAY - 2 * 3600000L + 1000, 7 * DAY};
        String[] shown = {"5天\n23:5\\d:\\d\\d", "01:5\\d:\\d\\d", ""};
        for (int i = 0; i < after.length; i++) {
            // A new user each round gives a fresh created_at, and the server's "now" is set
            // relative to it.
            long created = DateFormatUtil.parseDateTime(signIn("新人" + i).getCreated_at());
            // The server answers its time in seconds, hence the division by 1000.
            server.answers.put("now", GameServer.o("time", (created + after[i]) / 1000));
            // Taken before opening so the expired case, where no text ever appears, can wait for a
            // new "now" request instead.
            long asked = count("now");
            MainMenuActivity menu = openMenu();
            TextView timer = (TextView) menu.findViewById(R.id.main_menu3).findViewById(R.id.timer);
            if (i < 2) {
                waitUntil("the countdown", () -> timer.getText().length() > 0);
            } else {
                waitUntil("the server's clock", () -> count("now") > asked);
                settle();
            }
            assertTrue(timer.getText() + " for " + shown[i], timer.getText().toString().matches(shown[i]));
            // The timer is visible only in the first two cases and red only in the last-two-hours
            // case.
            assertEquals(i < 2, timer.getVisibility() == View.VISIBLE);
            assertEquals(i == 1, timer.getCurrentTextColor() == red);
        }
    }

    @Test
    public void badgeShowsWhileADailyOrActivityTaskIsClaimableOrAnArenaAwardWaits() throws Exception {
        Users user = signIn("小红");
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        View badge = controller.get().findViewById(R.id.new_award);
        // Fresh: daily task PLAY_JS 3/3 is unclaimed (claimed, unreached and reached tasks stand beside it).
        waitUntil("badge for the daily task", () -> badge.getVisibility() == View.VISIBLE);
        // Each row is either a task action with its target, or an arena award id made from the
        // user id followed by 1.
        String[][] claims = {{"task", "PLAY_JS", "3"}, {"task", "ACTIVITY", "40"}, {"arena", user.getId() + "1"}};
        // After the first claim another task is still claimable, so award/list is not asked. After
        // the second claim no task is claimable, award/list is asked and the waiting arena award
        // keeps the badge on. After the third claim award/list is asked again and nothing is left.
        boolean[] badgeAfter = {true, true, false};
        long[] arenaAsks = {0, 1, 2};
        for (int i = 0; i < claims.length; i++) {
            JsonParams p = JsonParams.create().putString("user_id", user.getId());
            if (claims[i][0].equals("task")) {
                Api.getApiInterface().awardTask(p.putString("action", claims[i][1]).putInt("target",
                        Integer.parseInt(claims[i][2])).toEncryptedString()).execute();
            } else {
                Api.getApiInterface().claimAward(p.putInt("award_id", Integer.parseInt(claims[i][1])).toEncryptedString()).execute();
            }
            long asked = count("task/list");
            // Leaving and coming back makes the menu ask task/list again, which is what the badge
            // is recomputed from.
            controller.pause().stop().restart().resume();
            waitUntil("task/list again", () -> count("task/list") > asked);
            // Lets a follow-up award/list ask and its answer finish before the badge and count are
            // read.
            settle();
            assertEquals("after claim " + i, badgeAfter[i], badge.getVisibility() == View.VISIBLE);
            assertEquals("award/list asks after claim " + i, arenaAsks[i], count("award/list"));
        }
    }

    @Test
    public void giftBagsOpenFromTheirMenusAndAPaymentStaysUnpaid() {
        signIn("小刚");
        MainMenuActivity menu = openMenu();
        // Taken before buying so the check below shows an unpaid attempt leaves the diamonds
        // unchanged.
        Users.Money before = FileUserStore.getInstance().loadMoney();

        menu.findViewById(R.id.main_menu1).performClick();
        GiftBagActivity bag = follow(menu, GiftBagActivity.class);
        // The index extra tells the bag screen which menu opened it: 0 for main_menu1, 1 for
        // main_menu4 and 2 for main_menu3.
        assertEquals(0, bag.getIntent().getIntExtra("index", -1));
        assertEquals(2, ((GridView) bag.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals("¥30", ((TextView) bag.findViewById(R.id.current_price)).getText().toString());
        assertEquals("原价 ¥60", ((TextView) bag.findViewById(R.id.original_price)).getText().toString());
        assertTrue(bag.findViewById(R.id.buy_text).isShown());

        // No payment result is set on BCPay here, and the answer shown is a failure toast. After
        // it the progress dialog must be closed, and neither charge/record nor prop/buy may be
        // sent.
        bag.findViewById(R.id.btn_ok).performClick();
        waitUntil("the unpaid answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        settle();
        assertFalse(bag.progressDialog.isShowing());
        assertEquals(0, count("charge/record") + count("prop/buy"));
        assertEquals(before.getDiamond(), FileUserStore.getInstance().loadMoney().getDiamond());
        // A failed payment leaves the bag open; only the close icon finishes it.
        assertFalse(bag.isFinishing());
        bag.findViewById(R.id.ic_close).performClick();
        assertTrue(bag.isFinishing());

        settle();
        menu.findViewById(R.id.main_menu4).performClick();
        bag = follow(menu, GiftBagActivity.class);
        assertEquals(1, bag.getIntent().getIntExtra("index", -1));
        assertEquals(202, ((ActivityBag) bag.getIntent().getParcelableExtra("bag")).getId());

        settle();
        // The newbie entry first fetches newer/bag once, then opens the bag it answers, id 203.
        menu.findViewById(R.id.main_menu3).performClick();
        bag = follow(menu, GiftBagActivity.class);
        assertEquals(1, count("newer/bag"));
        assertEquals(2, bag.getIntent().getIntExtra("index", -1));
        assertEquals(203, ((ActivityBag) bag.getIntent().getParcelableExtra("bag")).getId());
    }

    @Test
    public void aBillThePaymentServiceConfirmsIsRecordedAndTheBagChangeReachesTheMenu() {
        signIn("小丽");
        MainMenuActivity menu = openMenu();
        menu.findViewById(R.id.main_menu1).performClick();
        GiftBagActivity bag = follow(menu, GiftBagActivity.class);
        // The next BCPay result is a success with a bill id, and the next BCQuery result returns a
        // bill order. That order's id must reach charge/record as transaction_id.
        BCPay.setNextResultForTests(new BCPayResult("SUCCESS", 0, "", "", "bill-id"));
        BCQuery.setNextResultForTests(new BCQueryBillResult(0, new BCBillOrder("20261215000000000")));

        bag.findViewById(R.id.btn_ok).performClick();
        // The bought count on the menu's tag rises to 1 only once the purchase result is passed
        // back to the menu.
        waitUntil("the bag change on the menu",
                () -> ((ActivityBag) menu.findViewById(R.id.main_menu1).getTag()).getBought_count() == 1);
        assertEquals("20261215000000000", server.requests().stream().filter(r -> r.path.equals("charge/record"))
                .findFirst().get().params.optString("transaction_id"));
        assertTrue(bag.isFinishing());
    }

    @Test
    public void luckPanTurnsToTheAnsweredPrizeThenSaysWhenNoChanceIsLeft() {
        signIn("小强");
        MainMenuActivity menu = openMenu();
        menu.findViewById(R.id.main_menu2).performClick();
        LuckPanActivity pan = follow(menu, LuckPanActivity.class);
        TextView chances = (TextView) pan.findViewById(R.id.chance_count);
        // The wheel starts with one free chance and, after settling, one lottery ticket.
        waitUntil("prizes and free chances", () -> count("pan/list") == 1 && chances.getText().toString().equals("1"));
        settle();
        assertEquals("1", ((TextView) pan.findViewById(R.id.ticket_count)).getText().toString());

        // A free turn, then the lottery ticket: after each turn the server answers what is left.
        for (int turn = 1; turn <= 2; turn++) {
            // Answering 0 free chances makes the reload after each turn show 0.
            server.answers.put("pan/freeCount", 0);
            // On the second turn, pan/play answers the stored props minus the lottery ticket, so
            // the ticket count drops to 0 once it is used.
            if (turn == 2) server.answers.put("pan/play", GameServer.o("prop", FileUserStore.getInstance().loadProps()
                    .stream().filter(p -> !Prop.CARD_TICKET.equals(p.getEffect())).collect(Collectors.toList())));
            Users.Money before = FileUserStore.getInstance().loadMoney();
            // Kept so a new dialog, the award, can be told apart from whatever was shown before.
            Dialog shown = ShadowDialog.getLatestDialog();
            pan.findViewById(R.id.go).performClick();
            // The wheel turns and stops (the paused looper runs the animation to its end), then the award shows.
            waitUntil("the award", () -> ShadowDialog.getLatestDialog() != shown);
            assertFalse(pan.rotatePan.isRotating());

            // pan/list gives sector i the prize id 300 + i; the pointer is at the top.
            float sweep = 360f / 8, underPointer = (360 - pan.rotatePan.getRotation() % 360) % 360;
            Prop award = (Prop) ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.award_layout))
                    .getAdapter().getItem(0);
            assertEquals(300 + (int) (underPointer / sweep), award.getId());
            Users.Money after = FileUserStore.getInstance().loadMoney();
            // Gold grows by the award's number only for a gold prize, and diamonds only for a
            // DIAMOND prize; otherwise both stay as before.
            assertEquals(before.getGold() + (Prop.TYPE_GOLD.equals(award.getProp_type()) ? award.getNumber() : 0),
                    after.getGold());
            assertEquals(before.getDiamond() + ("DIAMOND".equals(award.getProp_type()) ? award.getNumber() : 0),
                    after.getDiamond());
            waitUntil("free chances reloaded", () -> chances.getText().toString().equals("0"));
        }
        assertEquals("0", ((TextView) pan.findViewById(R.id.ticket_count)).getText().toString());

        // With no free chance and no ticket left, the button only shows a toast, and the pan/play
        // count stays at the two turns played.
        pan.findViewById(R.id.go).performClick();
        assertEquals("今天的抽奖机会用完了", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(2, count("pan/play"));
        pan.findViewById(R.id.ic_close).performClick();
        assertTrue(pan.isFinishing());
    }
}
