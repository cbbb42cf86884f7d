/*
 * Three independent loads fill the dialog when it opens: pan/list names the wheel's sectors and
 * fetches their icons, pan/freeCount sets the free-turn counter, and the stored props give the
 * ticket count. The go button checks those values, disables itself and asks pan/play for a result.
 * The wheel then turns to the matching sector, and onPlayed stores the returned money and props,
 * shows the award and refreshes both counters.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.cs.lotteryplate.LotteryDisk;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.PanPlay;
import com.gartelin.toqutech.model.Prop;
import com.gartelin.toqutech.myui.CustomFontTextView;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.ui.view.luckpan.LuckPanLayout;
import com.gartelin.toqutech.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The lucky wheel, shown as a dialog. Its sectors are the prizes of pan/list. A turn needs a free
 * chance (pan/freeCount) or a lottery ticket (a prop whose effect is Prop.CARD_TICKET); pan/play
 * draws the prize on the server, and the wheel then stops on it.
 */
public class LuckPanActivity extends BaseLayoutActivity {
    @Bind(R.id.rotatePan)
    LotteryDisk rotatePan;
    @Bind(R.id.go)
    ImageView goBtn;
    @Bind(R.id.luckpan_layout)
    LuckPanLayout luckPanLayout;
    @Bind(R.id.chance_count)
    CustomFontTextView chanceCount;
    @Bind(R.id.ticket_count)
    CustomFontTextView ticketCount;
    @Bind(R.id.icon_ticket)
    ImageView iconTicket;
    @Bind(R.id.ticket_layout)
    LinearLayout ticketLayout;

    /**
     * Prizes in server order; sector i on the wheel is prizes.get(i), which indexOfPrize relies
     * on. Null until pan/list answers.
     */
    private List<Prop> prizes;
    /**
     * Free turns left; 0 until pan/freeCount answers, or when its answer cannot be read.
     */
    private int freeCount;
    private int tickets;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LuckPanActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_luck_pan;
    }

    @Override
    protected void initViews() {
        loadPrizes();
        loadFreeCount();
        showTickets();
    }

    private void loadPrizes() {
        Api.getApiInterface().getPanList().enqueue(new BaseCallback<List<Prop>>() {
            @Override
            protected void onSuccess(List<Prop> result) {
                prizes = result;
                List<String> names = new ArrayList<>();
                for (Prop prize : result) {
                    names.add(prize.getProp_name());
                }
                // Names are set first; each icon then loads on its own and is placed by its
                // captured sector index, so the order in which icons arrive does not matter.
                rotatePan.setPrizes(names);
                for (int i = 0; i < result.size(); i++) {
                    final int sector = i;
                    ImageLoader.getInstance().loadImage(Api.getBaseUrl() + result.get(i).getIcon(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String uri, View view, Bitmap icon) {
                            // ButterKnife.unbind in onDestroy nulls the bound views, so an icon
                            // that arrives after the dialog has closed is dropped.
                            if (rotatePan != null) {
                                rotatePan.setPrizeIcon(sector, icon);
                            }
                        }
                    });
                }
            }

            @Override
            protected void onError(Call<List<Prop>> call, HttpResult result) {
                ToastUtil.showToast(result.getMsg());
            }
        });
    }

    /**
     * The raw answer is the whole envelope; its data is the number of free turns left today.
     */
    private void loadFreeCount() {
        String params = JsonParams.create().putString("user_id", App.getInstance().getUser().getId()).toEncryptedString();
        Api.getApiInterface().getPanFreeCount(params).enqueue(new BaseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // Example: an envelope whose data is 2 sets freeCount to 2 and shows "2"; if
                    // data is missing or not a number, the count and label keep their previous
                    // values.
                    freeCount = new JSONObject(result).getInt("data");
                    chanceCount.setText(String.valueOf(freeCount));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(Call<String> call, HttpResult result) {
            }
        });
    }

    /**
     * Tickets are counted from the stored user's props.
     */
    private void showTickets() {
        tickets = 0;
        List<Prop> props = App.getInstance().getUser().getProps();
        if (props != null) {
            for (Prop prop : props) {
                if (Prop.CARD_TICKET.equals(prop.getEffect())) {
                    tickets = prop.getNumber();
                }
            }
        }
        ticketCount.setText(String.valueOf(tickets));
        ticketLayout.setVisibility(tickets > 0 ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.go)
    void onClickGo() {
        // Ignored while the prize list is missing, while the wheel turns, or while a pan/play
        // request is pending (the button is disabled then).
        if (prizes == null || rotatePan.isRotating() || !goBtn.isEnabled()) {
            return;
        }
        // Example: 0 free turns and 1 ticket may play; 0 and 0 shows the no-chance toast and sends
        // nothing.
        if (freeCount <= 0 && tickets <= 0) {
            ToastUtil.showToast(getString(R.string.luck_pan_no_chance));
            return;
        }
        // Disabled before the request so repeated taps cannot start a second play; onPlayed or the
        // error branch enables it again.
        goBtn.setEnabled(false);
        String params = JsonParams.create().putString("user_id", App.getInstance().getUser().getId()).toEncryptedString();
        Api.getApiInterface().playPan(params).enqueue(new BaseCallback<PanPlay>() {
            @Override
            protected void onSuccess(final PanPlay play) {
                int index = indexOfPrize(play.getAward());
                // An award that matches no sector skips the spin, but the result is still stored
                // and shown.
                if (index < 0) {
                    onPlayed(play);
                    return;
                }
                // The prize is stored and shown only after the wheel stops, so the award dialog
                // does not appear mid-spin.
                rotatePan.rotateTo(index, new LotteryDisk.OnRotateEndListener() {
                    @Override
                    public void onRotateEnd(int index) {
                        onPlayed(play);
                    }
                });
            }

            @Override
            protected void onError(Call<PanPlay> call, HttpResult result) {
                ToastUtil.showToast(result.getMsg());
                goBtn.setEnabled(true);
            }
        });
    }

    private int indexOfPrize(Prop award) {
        // Compares ids, not objects, because the award comes from pan/play and the sectors from
        // pan/list. Example: sector ids 5, 8 and 12 with award id 8 give 1; award id 9 gives -1.
        for (int i = 0; i < prizes.size(); i++) {
            if (prizes.get(i).getId() == award.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The server has already granted the prize: its answer holds the new money and props.
     */
    private void onPlayed(PanPlay play) {
        // The server's answer replaces the stored money and props; the prize is not added locally.
        FileUserStore.getInstance().saveMoney(play.getMoney());
        FileUserStore.getInstance().saveProps(play.getProp());
        DialogUtils.showAwardDialogWithTitle(this, getString(R.string.luck_pan_award_title),
                Collections.singletonList(play.getAward()), 3, null);
        goBtn.setEnabled(true);
        // Both counters are refreshed, so the next tap is checked against the turn or ticket just
        // used.
        loadFreeCount();
        showTickets();
    }

    @OnClick(R.id.ic_close)
    void close() {
        finish();
    }
}
