/*
 * Starts from the bag and index that start() passes, shows the bag's awards and both prices in
 * GiftBagDialogView, and routes the buy button by pay type. Both routes share one progress
 * indicator. buy() shows it, and every ending hides it: an error, a pay message, a failed bill or
 * onBought. onBought is the single success path: it stores the user returned by the server, counts
 * the purchase on the bag, notifies the main menu for index 0 and closes.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCQueryBillResult;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.model.ActivityBag;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.payment.PayManager;
import com.gartelin.toqutech.ui.view.GiftBagDialogView;
import com.gartelin.toqutech.util.ToastUtil;

import java.text.DecimalFormat;

import retrofit2.Call;

/**
 * A gift bag shown as a dialog. index is where the bag came from on the main menu: 0 the first
 * activity menu, 1 the second, 2 the newbie bag. A bag priced in money ("rmb") is paid through
 * PayManager and recorded with charge/record once the bill is confirmed; a bag priced in gold or
 * diamonds is bought from the server's stock (prop/buy). Nothing is granted before the server
 * answers the new user.
 */
public class GiftBagActivity extends BaseLayoutActivity implements PayManager.PayCallback {
    @Bind(R.id.gif_big)
    GiftBagDialogView gifBig;

    /**
     * Parcelled copy of the bag from the intent; its bought count is raised locally after each
     * purchase and, for index 0, sent back to the main menu.
     */
    private ActivityBag bag;
    private int index;
    private PayManager payManager;
    /**
     * Prints prices with up to two decimals and no trailing zeros: 6.0 shows as 6, 6.5 as 6.5 and
     * 6.456 as 6.46.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.##");

    public static void start(Context context, ActivityBag bag, int index) {
        Intent intent = new Intent(context, GiftBagActivity.class);
        intent.putExtra("bag", bag);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_bag;
    }

    @Override
    protected void initViews() {
        bag = getIntent().getParcelableExtra("bag");
        index = getIntent().getIntExtra("index", 0);
        // The payment result comes back through this activity's PayCallback methods, onPaySuccess
        // and onPayMessage.
        payManager = new PayManager(this);
        payManager.setCallback(this);
        showBag();
        gifBig.setOnBuyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
    }

    private void showBag() {
        gifBig.setAwards(bag.getContain());
        gifBig.setCurrentPrice(priceFormat.format(bag.getPrice()));
        gifBig.setOriginalPrice(priceFormat.format(bag.getOrigin_price()));
        // The buy label is hidden once the bag is sold out; buy() still rejects a click with a
        // toast.
        gifBig.setBuyTextVisible(!isSoldOut());
    }

    /**
     * A max_buy of 0 sets no limit.
     */
    private boolean isSoldOut() {
        // Example: max_buy 3 with bought_count 3 gives true, and with bought_count 2 gives false.
        return bag.getMax_buy() > 0 && bag.getBought_count() >= bag.getMax_buy();
    }

    private void buy() {
        if (isSoldOut()) {
            ToastUtil.showToast(getString(R.string.gift_bag_sold_out));
            return;
        }
        // The indicator stays up through the whole payment or purchase and is hidden only where
        // each path ends.
        showProgress();
        if ("rmb".equals(bag.getPay_type())) {
            // The fee is in fen: 6.0 becomes 600.
            payManager.payByWechat((int) (bag.getPrice() * 100), bag.getProp_name(), bag.getId());
        } else {
            buyWithCoins();
        }
    }

    private void buyWithCoins() {
        JsonParams params = JsonParams.create()
                .putString("user_id", App.getInstance().getUser().getId())
                .putInt("prop_id", bag.getId());
        // prop/buy answers a Users object, which onBought stores in place of the local one.
        Api.getApiInterface().buyProp(params.toEncryptedString()).enqueue(new BaseCallback<Users>() {
            @Override
            protected void onSuccess(Users users) {
                onBought(users);
            }

            @Override
            protected void onError(Call<Users> call, HttpResult result) {
                ToastUtil.showToast(result.getMsg());
                hideProgress();
            }
        });
    }

    /**
     * A reported payment is checked by querying the bill before the charge is recorded.
     */
    @Override
    public void onPaySuccess(BCPayResult payResult) {
        // runOnUiThread moves the handling of the query result to the main thread, where the
        // progress indicator and the toasts are touched.
        payManager.queryBill(payResult.getId(), new BCCallback() {
            @Override
            public void done(final BCResult result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBillQueried((BCQueryBillResult) result);
                    }
                });
            }
        });
    }

    /**
     * PayManager has already shown why the payment did not go through.
     */
    @Override
    public void onPayMessage(String message) {
        hideProgress();
    }

    private void onBillQueried(BCQueryBillResult result) {
        // A non-zero result code means the bill could not be confirmed; nothing is recorded and
        // nothing is granted.
        if (result.getResultCode() != 0) {
            ToastUtil.showToast(getString(R.string.gift_bag_buy_failed));
            hideProgress();
            return;
        }
        JsonParams params = JsonParams.create()
                .putString("user_id", App.getInstance().getUser().getId())
                .putString("transaction_id", result.getBill().getBillNum());
        // charge/record receives the confirmed bill's number as transaction_id and answers the
        // updated user.
        Api.getApiInterface().recordCharge(params.toEncryptedString()).enqueue(new BaseCallback<Users>() {
            @Override
            protected void onSuccess(Users users) {
                onBought(users);
            }

            @Override
            protected void onError(Call<Users> call, HttpResult result) {
                ToastUtil.showToast(getString(R.string.gift_bag_buy_failed));
                hideProgress();
            }
        });
    }

    /**
     * The server's user carries what the bag granted. The main menu keeps the first activity bag
     * in menu1's tag, so that bag's new count goes to it.
     */
    private void onBought(Users users) {
        FileUserStore.getInstance().saveUser(users);
        // Counted locally so the sold-out check and the copy posted to the main menu reflect this
        // purchase without reloading the bag.
        bag.setBought_count(bag.getBought_count() + 1);
        if (index == 0) {
            eventBus.post("tag_bags_change", bag);
        }
        ToastUtil.showToast(getString(R.string.gift_bag_bought));
        hideProgress();
        close();
    }

    /**
     * Bound to the close icon, and also called by onBought after a successful purchase.
     */
    @OnClick(R.id.ic_close)
    void close() {
        finish();
    }
}
