/*
 * Exercises the store through Robolectric against the inherited server: props priced in diamonds,
 * buying them through the number dialog, and charging diamonds through BCPay. A BCPay charge is
 * checked with a BCQuery bill lookup before it is recorded. Tests reach the store from the main
 * menu, the awards screen or the level menu's coin bar. They then compare the server's recorded
 * requests, what FileUserStore holds, and the money views. Payment results are queued with
 * setNextResultForTests, and server replies or refusals through the answers and refuse maps, each
 * before the tap it applies to. The helpers rows and row wait for rows and scroll to them so their
 * view holders exist before they are read.
 */
package com.gartelin.toqutech.ui;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartelin.toqutech.GameTestSupport;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.server.GameServer;
import com.gartelin.toqutech.ui.adapter.item.DiamondPropItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.beecloud.BCPay;
import cn.beecloud.BCQuery;
import cn.beecloud.entity.BCBillOrder;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;
import eu.davidea.flexibleadapter.FlexibleAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StoreJobsTest extends GameTestSupport {

    @Test
    public void theMainMenuStoreListsThePropsForDiamondsAndShowsTheMoney() {
        signIn("小明");
        StoreListActivity store = openStoreFromMainMenu();
        // Ten rows, with the header at row 0.
        RecyclerView props = rows(store, R.id.p_recyclerview, 10);
        assertEquals("钻石商城", text(row(props, 0), R.id.header_title));
        assertEquals("重听卡", text(row(props, 1), R.id.prop_title));
        assertEquals("2", text(row(props, 1), R.id.btn_price));
        assertEquals("500", text(store.findViewById(R.id.title_coin), R.id.text_bar_coins));
        assertEquals("50", text(store, R.id.diamond_count));
        // The prop list is asked for with pay_type diamond.
        assertTrue(requested("good/list").params.toString().contains("\"pay_type\":\"diamond\""));
    }

    /** The awards screen's charge task opens the store on its diamond tab ("model" 2). */
    @Test
    public void anUnpaidAnswerRecordsNothingLeavesTheMoneyAndPropsAndHidesTheProgress() {
        // The signed-in user is kept so the saved money can be compared with it afterwards.
        Users user = signIn("小明");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.reward).performClick();
        AwardActivity award = follow(menu, AwardActivity.class);
        RecyclerView tasks = rows(award, R.id.recyclerview, 5);
        row(tasks, 3).findViewById(R.id.status).performClick(); // 充值任意金额
        StoreListActivity store = follow(award, StoreListActivity.class);
        settle();
        // The store opens on the diamond tab here, so the prop list is never inflated.
        assertNull(store.findViewById(R.id.p_recyclerview));
        RecyclerView packs = rows(store, R.id.d_recyclerview, 4);
        row(packs, 1).findViewById(R.id.btn_buy).performClick();
        String propsBefore = new Gson().toJson(FileUserStore.getInstance().loadProps());
        // Each pay method is tried in turn with no success result queued.
        for (int pay : new int[]{R.id.wechatpay, R.id.alipay}) {
            row(packs, 3).findViewById(pay).performClick();
            // Paying shows a progress dialog, which a failure closes.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            settle();
            assertFalse(progress.isShowing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        }
        Users.Money money = FileUserStore.getInstance().loadMoney();
        assertEquals(user.getMoney().getDiamond(), money.getDiamond());
        assertEquals(user.getMoney().getGold(), money.getGold());
        assertEquals(propsBefore, new Gson().toJson(FileUserStore.getInstance().loadProps()));
        // A failed payment sends no charge record.
        assertNull(requested("charge/record"));
        assertEquals("50", text(store, R.id.diamond_count));
    }

    /**
     * A reported payment is recorded only after the bill query finds the bill; the record sends the
     * bill number and the reply's money is saved and shown.
     */
    @Test
    public void aPaymentIsRecordedOnlyForABillTheQueryFinds() {
        signIn("小明");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.model0).performClick();
        LevelMenuActivity levels = follow(menu, LevelMenuActivity.class);
        levels.findViewById(R.id.btn_bar_add_coins).performClick(); // the coin bar's add button
        StoreListActivity store = follow(levels, StoreListActivity.class);
        store.findViewById(R.id.radio2).performClick();
        settle();
        RecyclerView packs = rows(store, R.id.d_recyclerview, 4);

        // A success is reported, but no bill query result is queued.
        BCPay.setNextResultForTests(new BCPayResult("SUCCESS", 0, "", "", "bill-1"));
        row(packs, 3).findViewById(R.id.wechatpay).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        settle();
        assertFalse(progress.isShowing());
        // Without a found bill nothing is recorded and the diamonds stay at 50.
        assertNull(requested("charge/record"));
        assertEquals(50, FileUserStore.getInstance().loadMoney().getDiamond());

        server.answers.put("charge/record", GameServer.o("money", GameServer.o("gold", 500, "diamond", 350)));
        BCPay.setNextResultForTests(new BCPayResult("SUCCESS", 0, "", "", "bill-1"));
        // This time the query finds bill-1, so the record goes ahead.
        BCQuery.setNextResultForTests(new BCQueryBillResult(0, new BCBillOrder("bill-1")));
        row(packs, 3).findViewById(R.id.alipay).performClick();
        waitUntil("the charge record", () -> !progress.isShowing());
        assertEquals("bill-1", requested("charge/record").params.optString("transaction_id"));
        // The 350 diamonds come from the record's reply and are both saved and shown.
        assertEquals(350, FileUserStore.getInstance().loadMoney().getDiamond());
        assertEquals("350", text(store, R.id.diamond_count));
    }

    @Test
    public void buyingAPropSpendsDiamondsAndSavesAndShowsTheReturnedMoney() {
        signIn("小明");
        StoreListActivity store = openStoreFromMainMenu();
        RecyclerView props = rows(store, R.id.p_recyclerview, 10);
        row(props, 7).findViewById(R.id.btn_price).performClick(); // 500金币 for 10 diamonds
        Dialog number = ShadowDialog.getLatestDialog();
        // The step raises the number from 1 to 2.
        number.findViewById(R.id.prop_add).performClick();
        number.findViewById(R.id.btn_dialog_confirm).performClick();
        // 50 - 2 × 10 = 30 diamonds.
        waitUntil("the purchase", () -> FileUserStore.getInstance().loadMoney().getDiamond() == 30);
        GameServer.Request buy = requested("prop/buy");
        assertEquals(11, buy.params.optInt("prop_id"));
        assertEquals(2, buy.params.optInt("number"));
        // Gold goes 500 + 2 × 500 = 1500, saved and shown in the coin bar.
        assertEquals(1500, FileUserStore.getInstance().loadUser().getMoney().getGold());
        assertEquals("30", text(store, R.id.diamond_count));
        assertEquals("1500", text(store.findViewById(R.id.title_coin), R.id.text_bar_coins));
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }

    /** An emptied number field buys nothing; a step button refills it. */
    @Test
    public void anEmptiedNumberBuysNothingUntilAStepFillsItAgain() {
        signIn("小明");
        StoreListActivity store = openStoreFromMainMenu();
        RecyclerView props = rows(store, R.id.p_recyclerview, 10);
        row(props, 1).findViewById(R.id.btn_price).performClick(); // 重听卡 for 2 diamonds
        Dialog number = ShadowDialog.getLatestDialog();
        EditText field = (EditText) number.findViewById(R.id.prop_number);
        field.setText("");
        // Stepping down from an empty field leaves it empty.
        number.findViewById(R.id.prop_cut).performClick();
        number.findViewById(R.id.btn_dialog_confirm).performClick();
        settle();
        // The dialog stays open and no purchase is sent.
        assertTrue(number.isShowing());
        assertNull(requested("prop/buy"));
        number.findViewById(R.id.prop_add).performClick();
        // Stepping up from empty gives 1.
        assertEquals("1", field.getText().toString());
        number.findViewById(R.id.btn_dialog_confirm).performClick();
        waitUntil("the purchase", () -> requested("prop/buy") != null);
        assertEquals(1, requested("prop/buy").params.optInt("number"));
    }

    @Test
    public void aPurchaseTheServerRefusesForLackOfDiamondsSavesNothing() {
        signIn("小明");
        StoreListActivity store = openStoreFromMainMenu();
        RecyclerView props = rows(store, R.id.p_recyclerview, 10);
        server.refuse.put("prop/buy", GameServer.NOT_ENOUGH_MONEY);
        row(props, 1).findViewById(R.id.btn_price).performClick(); // 重听卡 for 2 diamonds
        Dialog number = ShadowDialog.getLatestDialog();
        ((EditText) number.findViewById(R.id.prop_number)).setText("30");
        number.findViewById(R.id.btn_dialog_confirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil("the refusal", () -> "钻石不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        // Nothing is saved, so the count stays at 50.
        assertEquals(50, FileUserStore.getInstance().loadMoney().getDiamond());
        assertEquals("50", text(store, R.id.diamond_count));
    }

    /** Rows scrolled into view reuse the views of rows scrolled out. */
    @Test
    public void eachDiamondPackRowShowsItsOwnPacksIcon() {
        List<Object> packs = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // Each pack gets its own id and icon path, so the icon a row shows can be told apart.
            packs.add(GameServer.o("id", 100 + i, "prop_id", 100 + i, "prop_name", i * 10 + "钻石", "prop_type", "DIAMOND",
                    "number", i * 10, "icon", "img/prop/diamond" + i + ".png", "price", i, "pay_type", "rmb", "rate", 100,
                    "present", "0", "status", 1));
        }
        server.answers.put("good/list", packs);
        signIn("小明");
        StoreListActivity store = openStoreFromMainMenu();
        store.findViewById(R.id.radio2).performClick();
        settle();
        // 13 rows for the 12 packs.
        RecyclerView list = rows(store, R.id.d_recyclerview, 13);
        for (int i = 0; i < packs.size(); i++) {
            Object shown = row(list, i).findViewById(R.id.image).getTag();
            // assertSame requires the image's tag to be that row's very prop object, so a reused
            // view cannot keep an earlier row's prop.
            assertSame("row " + i, ((DiamondPropItem) ((FlexibleAdapter) list.getAdapter()).getItem(i)).getProp(), shown);
        }
    }

    private StoreListActivity openStoreFromMainMenu() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.store).performClick();
        return follow(menu, StoreListActivity.class);
    }

    /**
     * Waits for a list with the given id whose adapter holds exactly count items, then settles
     * before returning it.
     */
    private RecyclerView rows(android.app.Activity activity, int id, int count) {
        waitUntil(count + " rows", () -> {
            RecyclerView list = (RecyclerView) activity.findViewById(id);
            // The list may not be inflated yet, so a null view or adapter counts as not ready.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        settle();
        return (RecyclerView) activity.findViewById(id);
    }

    private View row(RecyclerView list, int position) {
        // Scrolling and settling lay the row out so its holder exists.
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object parent, int id) {
        // The parent may be a View or an Activity; anything else throws ClassCastException.
        View view = parent instanceof View ? ((View) parent).findViewById(id)
                : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /**
     * Gives the first request to the path, or null; a repeated path keeps its first params.
     */
    private GameServer.Request requested(String path) {
        for (GameServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }
}
