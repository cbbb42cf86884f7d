/*
 * Shows the three challenge-mode entries and starts the chosen one. initViews fetches the
 * remaining attempt count and the per-mode challenge list, then the arena song type, and lights
 * mode images by the list's progress. Tapping a mode shows a rule dialog only once both the list
 * and the rest count have loaded. Confirming either enters the mode or, with no attempts left,
 * offers to buy more with 30 diamonds or go to the store. Progress posted on
 * "tag_update_challenge" reloads the rest count and redraws the images.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.listener.ActionListener;
import com.gartelin.toqutech.model.ArenaInfo;
import com.gartelin.toqutech.model.BuyCount;
import com.gartelin.toqutech.model.Challenge;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.RestCount;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.util.ToastUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import retrofit2.Call;
import rx.functions.Action1;

/**
 * 挑战  菜单
 */
@NBSInstrumented
public class ChallengeMenuActivity extends BaseLayoutActivity implements TraceFieldInterface {

    /**
     * Back image bound by the generated ViewBinder, which calls back() and then goBack() on click.
     */
    @Bind(R.id.btn_bar_back)
    ImageView btnBarBack;

    @Bind(R.id.model_1)
    ImageView model1;
    @Bind(R.id.model_3)
    ImageView model3;
    @Bind(R.id.model_2)
    ImageView model2;

    /**
     * Song type from the arena info. Modes 2 and 3 are only entered once it is non-null.
     */
    private String songType;

    /**
     * Latest remaining-attempt count. It stays null until loadRestCount succeeds and is replaced
     * after a purchase.
     */
    private RestCount restCount;
    /**
     * Per-mode challenges indexed 0 to 2 by mode; it stays null until loaded and is never cleared
     * by a null update.
     */
    private List<Challenge> challenges;

    public static final void start(Context context) {
        context.startActivity(new Intent(context, ChallengeMenuActivity.class));
    }

    @Override
    protected void initViews() {
        // The three calls run independently; the two loads are asynchronous, so the rest count and
        // challenge list can arrive in either order.
        loadRestCount();
        loadChallenges();
        listenChallengeUpdates();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_menu_challenge;
    }

    @OnClick(R.id.btn_bar_back)
    public void back() {
        finish();
    }

    /**
     * On success only the field is stored, and nothing is redrawn. On error only the progress
     * indicator is hidden.
     */
    private void loadRestCount() {
        JsonParams params = JsonParams.create();
        params.putString("user_id", App.getInstance().getUser().getId());
        Api.createService(ApiService.class).getChallengeRestCount(params.toEncryptedString())
                .enqueue(new BaseCallback<RestCount>() {
                    @Override
                    protected void onSuccess(RestCount data) {
                        restCount = data;
                    }

                    @Override
                    protected void onError(Call<RestCount> call, HttpResult result) {
                        hideProgress();
                    }
                });
    }

    private void listenChallengeUpdates() {
        // The posted object is cast unchecked to a list of Challenge; any other payload fails with
        // ClassCastException inside call.
        eventBus.subscribe("tag_update_challenge", new Action1() {
            @Override
            public void call(Object o) {
                updateChallenges((List<Challenge>) o);
            }

            public void updateChallenges(List<Challenge> list) {
                // Reloads the attempt count from the server, because a finished challenge changes
                // it.
                loadRestCount();
                updateModelImages(list);
            }
        });
    }

    /**
     * Shows progress and, on success, draws the images and chains loadArenaInfo, which hides
     * progress when it returns. On error the chain stops and songType stays null.
     */
    private void loadChallenges() {
        showProgress();
        JsonParams params = JsonParams.create();
        params.putString("user_id", App.getInstance().getUser().getId());
        Api.createService(ApiService.class).getChallengeProcess(params.toEncryptedString())
                .enqueue(new BaseCallback<List<Challenge>>() {
                    @Override
                    protected void onSuccess(List<Challenge> data) {
                        updateModelImages(data);
                        loadArenaInfo();
                    }

                    @Override
                    protected void onError(Call<List<Challenge>> call, HttpResult result) {
                        hideProgress();
                    }
                });
    }

    private void loadArenaInfo(){
        showProgress();
        ApiService service = Api.createService(ApiService.class);
        JsonParams params = JsonParams.create();
        params.putString("user_id", App.getInstance().getUser().getId());
        service.getArenaInfo(params.toEncryptedString())
                .enqueue(new BaseCallback<ArenaInfo>() {
                    @Override
                    protected void onSuccess(ArenaInfo data) {
                        songType = data.getSong_type();
                        hideProgress();
                    }

                    @Override
                    protected void onError(Call<ArenaInfo> call, HttpResult result) {
                        hideProgress();
                    }
                });
    }

    /**
     * Resets all three images to dark and then lights them by progress. Progress 0 lights mode 1,
     * progress 1 lights modes 1 and 2, and 2 or 3 lights all three; any other value leaves all
     * dark. A null list changes nothing.
     */
    private void updateModelImages(List<Challenge> challenges) {
        if (challenges != null) {
            this.challenges = challenges;
            int progress = Challenge.getProgress(challenges);
            model1.setImageResource(R.drawable.ic_challenge_dark_1);
            model2.setImageResource(R.drawable.ic_challenge_dark_2);
            model3.setImageResource(R.drawable.ic_challenge_dark_3);
            switch (progress) {
                case 0:
                    model1.setImageResource(R.drawable.ic_challenge_light_1);
                    break;
                case 1:
                    model1.setImageResource(R.drawable.ic_challenge_light_1);
                    model2.setImageResource(R.drawable.ic_challenge_light_2);
                    break;
                case 2:
                case 3:
                    model1.setImageResource(R.drawable.ic_challenge_light_1);
                    model2.setImageResource(R.drawable.ic_challenge_light_2);
                    model3.setImageResource(R.drawable.ic_challenge_light_3);
                    break;
            }
        }
    }

    @OnClick(R.id.model_1)
    public void startModel1() {
        showStartDialog(0);
    }

    @OnClick(R.id.model_2)
    public void startModel2() {
        showStartDialog(1);
    }

    @OnClick(R.id.model_3)
    public void startModel3() {
        showStartDialog(2);
    }

    /**
     * Returns silently until both loads have finished. challenges.get(index) needs at least index
     * + 1 entries or it throws.
     */
    private void showStartDialog(final int index) {
        if (challenges == null || restCount == null) {
            return;
        }

        String content = getString(R.string.challenge_role_1, challenges.get(index).getTarget());
        switch (index) {
            case 0:
                content = getString(R.string.challenge_role_1, challenges.get(index).getTarget());
                break;
            case 1:
                content = getString(R.string.challenge_role_2, challenges.get(index).getTarget());
                break;
            case 2:
                content = getString(R.string.challenge_role_3, challenges.get(index).getTarget());
                break;
        }
        // The flag tells the dialog whether the mode is reached. With progress 1 it is true for
        // index 0 or 1 and false for index 2.
        int progress = Challenge.getProgress(challenges);
        DialogUtils.showChallengeDialog(this, "规则", content, restCount.getRest_count(),
                progress >= index, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        tryStart(index);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    /**
     * With a positive rest count the mode starts at once. Otherwise a confirm dialog leads to the
     * diamond check, and cancelling does nothing.
     */
    private void tryStart(int index) {
        if (hasRestCount()) {
            enterChallenge(index);
        } else {
            DialogUtils.showConfirmDialog(this, getString(R.string.dialog_residue_content),
                    new ActionListener() {
                        @Override
                        public void onConfirm() {
                            checkDiamondsAndBuy();
                        }

                        @Override
                        public void onCancel() {}
                    });
        }
    }

    private void checkDiamondsAndBuy() {
        // The diamond check uses the user saved in FileUserStore, not a fresh server value. At 30
        // or more it buys, below 30 it offers the store.
        if (FileUserStore.getInstance().loadUser().getMoney().getDiamond() >= 30) {
            buyChallengeCount();
        } else {
            goToStore();
        }
    }

    private void goToStore() {
        DialogUtils.showConfirmDialog(this, getString(R.string.goto_store), new ActionListener() {
            @Override
            public void onConfirm() {
                StoreListActivity.start(ChallengeMenuActivity.this);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * On success the returned count replaces restCount and the returned money is saved locally.
     * The user still has to tap a mode again to start.
     */
    private void buyChallengeCount() {
        showProgress();
        JsonParams jsonParams = JsonParams.create();
        jsonParams.putString("user_id", App.getInstance().getUser().getId());
        ApiService apiService = Api.createService(ApiService.class);
        Call<BuyCount> call = apiService.buyChallengeCount(jsonParams.toEncryptedString());
        call = apiService.buyChallengeCount(jsonParams.toEncryptedString());
        call.enqueue(new BaseCallback<BuyCount>() {
            @Override
            protected void onSuccess(BuyCount data) {
                restCount = data.getCount();
                FileUserStore.getInstance().saveMoney(data.getMoney());
                ToastUtil.showToast("购买成功！开始挑战吧!");
                hideProgress();
            }

            @Override
            protected void onError(Call<BuyCount> call, HttpResult result) {
                ToastUtil.showToast("购买失败!");
                hideProgress();
            }
        });
    }

    /**
     * False while the count is unloaded (null) or when it is 0 or less.
     */
    private boolean hasRestCount() {
        return restCount != null && restCount.getRest_count() > 0;
    }

    /**
     * Index 0 opens ChallengeLevelActivity. Indexes 1 and 2 open ImportChallengeActivity with the
     * song type and index, and do nothing at all while songType is still null.
     */
    private void enterChallenge(int index) {
        if (challenges != null) {
            Challenge challenge = challenges.get(index);
            switch (index) {
                case 0:
                    ChallengeLevelActivity.start(this, challenge);
                    break;
                case 1:
                case 2:
                    if (songType != null) {
                        ImportChallengeActivity.start(this, challenge, songType,index);
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.btn_bar_back)
    public void goBack() {
        finish();
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Reports post-create to the NBS trace engine before the superclass call.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        // Reports post-resume to the trace engine before the superclass call.
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        // Marks this activity as started in the NBS app-state monitor before super.onStart().
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        // Marks this activity as stopped in the monitor before super.onStop().
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
