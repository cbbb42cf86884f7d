/*
 * Runs the main menu screen. initViews registers two event-bus listeners, sets up the IWXAPI
 * (opening login at once when nobody is logged in), reloads any stored user, checks for a newer
 * app version, polls the task list for the award badge and animates the new-item icons. Reloading
 * the user leads to two more requests: server time drives a countdown on the newbie menu, and the
 * activity-bag list fills the first and fourth menus. Those two menus carry their ActivityBag in
 * their View tag, which the click handlers later open. OnClick routes every menu and mode button,
 * and every target except setting sends a logged-out user to LoginActivity with a LoginEntry
 * naming where they came from.
 */
package com.gartelin.toqutech.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.florent37.viewanimator.ViewAnimator;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.data.Status;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.http.api.ApiService;
import com.gartelin.toqutech.listener.ValidatedClickListener;
import com.gartelin.toqutech.model.ActivityBag;
import com.gartelin.toqutech.model.ArenaAward;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Tasks;
import com.gartelin.toqutech.model.Update;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.tools.DialogUtils;
import com.gartelin.toqutech.tools.SoundPlayer;
import com.gartelin.toqutech.ui.adapter.item.DailyTaskItem;
import com.gartelin.toqutech.util.AppMetaUtil;
import com.gartelin.toqutech.util.AppVersionUtil;
import com.gartelin.toqutech.util.DateFormatUtil;
import com.gartelin.toqutech.util.ToastUtil;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

import me.shenfan.updateapp.UpdateService;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.functions.Action1;

@NBSInstrumented
public class MainMenuActivity extends BaseLayoutActivity implements TraceFieldInterface{
    @Bind(R.id.main_menu1)
    View mMainMenu1;
    @Bind(R.id.main_menu2)
    View mMainMenu2;
    @Bind(R.id.main_menu3)
    View mMainMenu3;
    @Bind(R.id.main_menu4)
    View mMainMenu4;
    @Bind(R.id.new_icon3)
    ImageView newIcon3;
    @Bind(R.id.new_icon4)
    ImageView newIcon4;
    @Bind(R.id.new_award)
    ImageView newAward;

    private IWXAPI wxApi;
    /**
     * Set only by startCountDown when time remains, and stays null otherwise. That is why
     * onDestroy and the sign-dialog listener test it before cancelling.
     */
    private CountDownTimer countDownTimer;
    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. The L makes the final
     * multiply long.
     */
    private long weekMillis = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Pads hours, minutes and seconds to two digits, so 5 is shown as "05".
     */
    DecimalFormat timeFormat = new DecimalFormat("00");

    @Override
    protected void initViews() {
        // With no stored user, refreshUser and refreshTasks skip their requests. The version check
        // and the icon animation then remain the only work started here.
        registerSignDialogListener();
        // 微信第三方登陆注册
        registerWeChat();
        setupAnalytics();
        refreshUser();
        checkUpdate(false);
        refreshTasks();
        startIconAnimation();
        registerBagChangeListener();
    }

    @Override
    protected void onRestart() {
        // Re-polls tasks each time the menu returns from the stopped state, so the award badge
        // follows claims made on other screens.
        super.onRestart();
        refreshTasks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_menu;
    }

    private void registerWeChat() {
        // The same id string is used both to create the API object and to register it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // A logged-out user is sent to login straight away with the DEFAULT entry, and this menu
        // stays underneath.
        if (!App.getInstance().isLoggedIn()) {
            LoginActivity.start(this, Status.LoginEntry.DEFAULT);
        }
    }

    private void startIconAnimation() {
        // Both new-item icons move between 1 and 10 pixels along Y every 500 ms. With 100 repeats
        // the motion stops after roughly 50 seconds.
        ViewAnimator.animate(newIcon3, newIcon4)
                .translationY(1f, 10f)
                .repeatMode(1)
                .repeatCount(100)
                .duration(500L)
                .start();
    }

    private void setupAnalytics() {
        // Turns off automatic per-activity duration tracking; onResume and onPause still report
        // this screen by hand.
        MobclickAgent.openActivityDurationTrack(false);
    }

    @OnClick({R.id.main_menu1, R.id.main_menu2,
            R.id.main_menu3,
            R.id.main_menu4,
            R.id.model4, R.id.model3,
            R.id.model0, R.id.model1, R.id.model2,
            R.id.store, R.id.mytop, R.id.reward,
            R.id.userinfo, R.id.setting})
    public void OnClick(View v) {
        // The sound plays on every click, before any login check.
        SoundPlayer.playEffect(this, 0);
        // A logged-out user who taps a gated target goes to login with that target's LoginEntry.
        // For example, the store sends SHOP. The four top menus make the same check inside their
        // open methods.
        switch (v.getId()) {
            case R.id.main_menu1: // 第一个活动
                openGiftBagOne();
                break;
            case R.id.main_menu2: // 幸运转盘
                openLuckPan();
                break;
            case R.id.main_menu3: // 新人专享
                openNewbieGiftBag();
                break;
            case R.id.main_menu4: // 第二个活动
                openGiftBagTwo();
                break;
            case R.id.model0: // 开始闯关
                if (!App.getInstance().isLoggedIn()) {
                    gotoLogin(Status.LoginEntry.MODEL0);
                } else {
                    startActivity(new Intent(this, LevelMenuActivity.class));
                }
                break;
            case R.id.model1:
                if (!App.getInstance().isLoggedIn()) {
                    gotoLogin(Status.LoginEntry.MODEL1);
                } else {
                    // Both song modes open SongTypeListActivity and are told apart only by the
                    // "model" extra, 1 or 2.
                    openSongTypeList(1);
                }

                break;
            case R.id.model2:
                if (!App.getInstance().isLoggedIn()) {
                    gotoLogin(Status.LoginEntry.MODEL2);
                } else {
                    openSongTypeList(2);
                }
                break;
            case R.id.model3:
                if (!App.getInstance().isLoggedIn()) {
                    gotoLogin(Status.LoginEntry.MODEL3);
                } else {
                    ArenaMenuActivity.start(v.getContext());
                }
                break;
            case R.id.model4:
                if (!App.getInstance().isLoggedIn()) {
                    gotoLogin(Status.LoginEntry.MODEL4);
                } else {
                    ChallengeMenuActivity.start(v.getContext());
                }
                break;
            case R.id.userinfo: // 用户
                if (!App.getInstance().isLoggedIn()) {
                    gotoLogin(Status.LoginEntry.USERINFO);
                } else {
                    startActivity(new Intent(this, UserInfoActivity.class));
                }
                break;
            case R.id.store: // 商店
                if (!App.getInstance().isLoggedIn()) {
                    gotoLogin(Status.LoginEntry.SHOP);
                } else {
                    StoreListActivity.start(this);
                }
                break;
            case R.id.reward: // 奖励
                if (!App.getInstance().isLoggedIn()) {
                    gotoLogin(Status.LoginEntry.AWARD);
                } else {
                    AwardActivity.start(v.getContext());
                }
                break;
            case R.id.mytop: // 排行
                if (!App.getInstance().isLoggedIn()) {
                    gotoLogin(Status.LoginEntry.RANKING);
                } else {
                    MyTopActivity.start(v.getContext());
                }
                break;
            case R.id.setting: // 设置
                // setting is the only branch without a login check. The first listener re-runs the
                // version check with a progress indicator. The second switches accounts: it clears
                // the stored user, opens login with CHANGE_ACCOUNT, re-applies login-based menu
                // visibility and then returns false from isAllowed.
                DialogUtils.showSettingDialog(this,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NBSEventTraceEngine.onClickEventEnter(view, this);
                                checkUpdate(true);
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        },
                        new ValidatedClickListener() {
                            @Override
                            public boolean isAllowed(View view) {
                                FileUserStore.getInstance().clearAll();
                                LoginActivity.start(view.getContext(), Status.LoginEntry.CHANGE_ACCOUNT);
                                updateMenuVisibility();
                                return false;
                            }
                        }
                );
                break;
        }
    }

    /**
     * The bag comes from the menu's tag. That tag is set when the icon finishes loading in
     * showActivityMenus, or is replaced by a tag_bags_change event. With no tag yet, the tap does
     * nothing. Index 0 marks this first slot, 1 marks the fourth menu and 2 marks the newbie bag.
     */
    private void openGiftBagOne() {
        if (!App.getInstance().isLoggedIn()) {
            gotoLogin(Status.LoginEntry.ACTIVITY_1);
        } else {
            if (mMainMenu1.getTag() != null) {
                GiftBagActivity.start(this, (ActivityBag) mMainMenu1.getTag(), 0);
                overridePendingTransition(R.anim.fade_in_center, 0);
            }
        }
    }

    private void openLuckPan() {
        if (!App.getInstance().isLoggedIn()) {
            gotoLogin(Status.LoginEntry.ACTIVITY_2);
        } else {
            LuckPanActivity.start(this);
            overridePendingTransition(R.anim.fade_in_center, 0);
        }
    }

    /**
     * Unlike the other gift menus, the newbie bag is requested from the server on each tap rather
     * than read from a tag.
     */
    private void openNewbieGiftBag() {
        if (!App.getInstance().isLoggedIn()) {
            gotoLogin(Status.LoginEntry.ACTIVITY_3);
        } else {
            fetchNewbieGiftBag();
        }
    }

    private void openGiftBagTwo() {
        if (!App.getInstance().isLoggedIn()) {
            gotoLogin(Status.LoginEntry.ACTIVITY_4);
        } else {
            if (mMainMenu4.getTag() != null) {
                GiftBagActivity.start(this, (ActivityBag) mMainMenu4.getTag(), 1);
                overridePendingTransition(R.anim.fade_in_center, 0);
            }
        }
    }

    private void gotoLogin(Status.LoginEntry entry) {
        Intent intent = new Intent(this, LoginActivity.class);
        // The entry travels as the "entry" extra. registerWeChat and the account switch use
        // LoginActivity.start instead.
        intent.putExtra("entry", entry);
        startActivity(intent);
    }

    private void openSongTypeList(int model) {
        Intent i = new Intent(this, SongTypeListActivity.class);
        i.putExtra("model", model);
        startActivity(i);
    }


    /**
     * Reloads from the server only when App holds a user; that user's id keys the detail request.
     */
    private void refreshUser() {
        Users user = App.getInstance().getUser();
        if (user != null) {
            loadUser(user.getId());
        }
    }

    /**
     * When showProgress is true, the loading indicator is hidden on every path: success with a
     * body, success without one, and failure. The request sends the channel meta-data and the app
     * version code as one encrypted string.
     */
    private void checkUpdate(final boolean showProgress) {
        if (showProgress) showProgress();

        String signedParams = JsonParams.create()
                .putString("channel", AppMetaUtil.getMetaData(this, "UMENG_CHANNEL"))
                .putString("versioncode", AppMetaUtil.getAppVersionCode(this))
                .toEncryptedString();

        Api.getApiInterface().checkVersion(signedParams)
                .enqueue(new Callback<Update>() {
                    @Override
                    public void onResponse(Call<Update> call, Response<Update> response) {
                        Update update = response.body();

                        // A successful call with no body is treated the same as no update.
                        if (update != null) {
                            // 如果当前的版本出现刚好比服务器上的大，则不提示升级
                            int versionCode = AppVersionUtil.getVersionCode(MainMenuActivity.this, getPackageName());
                            // An installed version code of -1 never prompts. Otherwise, server 12
                            // against installed 11 shows the dialog, while 12 against 12 does not.
                            if (versionCode != -1 && update.getVersion_code() > versionCode) {
                                showUpdateDialog(update);
                            }
                        }
                        if (showProgress) hideProgress();
                    }

                    @Override
                    public void onFailure(Call<Update> call, Throwable t) {
                        if (showProgress) hideProgress();
                    }
                });
    }

    private void showUpdateDialog(final Update update) {
        // The dialog shows the server's description. Confirming hands the update URL to
        // UpdateService.
        DialogUtils.showTextDialog(this,
                getString(R.string.dialog_update_title),
                update.getDesc(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        ToastUtil.showToast("开始更新...");
                        UpdateService.Builder
                                .create(update.getUrl())
                                .build(view.getContext());
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    private void loadUser(String userId) {
        // Menus are first set from login state alone. A successful detail reply then saves the
        // user, decides the newbie menu and starts the server-time and activity-bag requests, both
        // of which read the id from App's user. A failure only shows the server message.
        updateMenuVisibility();

        JsonParams params = JsonParams.create()
                .putString("user_id", userId);

        Api.getApiInterface().getUserDetail(params.toEncryptedString())
                .enqueue(new BaseCallback<Users>() {
                    @Override
                    protected void onSuccess(Users users) {
                        FileUserStore.getInstance().saveUser(users);

                        updateNewerMenu(users);

                        // 加载服务器时间
                        loadServerTime();

                        // 加载活动
                        loadActivityBags(users.getActivity_ids());
                    }

                    @Override
                    protected void onError(Call<Users> call, HttpResult error) {
                        ToastUtil.showToast(error.getMsg());
                    }
                });
    }

    public void refreshTasks() {
        if (App.getInstance().getUser() != null) {
            JsonParams params = JsonParams.create();
            params.putString("user_id", App.getInstance().getUser().getId());
            ApiService apiService = Api.createService(ApiService.class);
            // The task list is fetched only when App holds a user, and a failed request leaves the
            // badge as it was.
            apiService.getTaskList(params.toEncryptedString())
                    .enqueue(new BaseCallback<Tasks>() {
                        @Override
                        protected void onSuccess(Tasks result) {
                            // 先检查每日任务
                            boolean hasTask = hasClaimableDailyTask(result.getDailyTask());
                            // The badge is hidden first and then shown by the first source that
                            // has a status-0 item, checked in order: daily tasks, activity tasks,
                            // arena awards. Arena awards are requested only when neither task list
                            // has such an item.
                            setNewAwardVisible(false);
                            if (hasTask) {
                                setNewAwardVisible(hasTask);
                            } else {
                                // 再检查活动任务
                                hasTask = hasClaimableActivityAward(result.getActivityTask().getActivityAwardList());
                                if (hasTask) {
                                    setNewAwardVisible(hasTask);
                                } else {
                                    // 最后检查竞技场奖励
                                    checkArenaAward();
                                }
                            }
                        }

                        @Override
                        protected void onError(Call<Tasks> call, HttpResult error) {

                        }
                    });
        }
    }

    /**
     * 检查竞技场奖励，请求成功时显示奖励标记
     */
    private void checkArenaAward() {
        // Any successful response shows the badge: BaseCallback hands an empty list to onError
        // (ret 2000), so only a list with awards gets here.
        JsonParams params = JsonParams.create();
        // Reads the user id without a null check; this is reached only from refreshTasks, which
        // has already checked for a user.
        params.putString("user_id", App.getInstance().getUser().getId());
        Api.createService(ApiService.class).getAwardList(params.toEncryptedString())
                .enqueue(new BaseCallback<List<ArenaAward>>() {
                    @Override
                    protected void onSuccess(List<ArenaAward> list) {
                        setNewAwardVisible(true);
                    }

                    @Override
                    protected void onError(Call<List<ArenaAward>> call, HttpResult error) {

                    }
                });
    }

    private void setNewAwardVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden badge takes no space in the layout.
        newAward.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * 检查活动任务中是否有状态为 0 的任务
     */
    private boolean hasClaimableActivityAward(List<Tasks.ActivityTask.ActivityAwardList> activityAwardList) {
        // Status comes from DailyTaskItem.computeStatus using each item's stored status, progress
        // and target. The loop stops at the first 0, and an empty list gives false.
        for (int i = 0, size = activityAwardList.size(); i < size; i++) {
            Tasks.ActivityTask.ActivityAwardList task = activityAwardList.get(i);
            int status = DailyTaskItem.computeStatus(task.getStatus(), task.getProgress(), task.getTarget());
            if (status == 0) {
                return true;
            }

        }

        return false;
    }

    /**
     * 检查每日任务中是否有状态为 0 的任务
     */
    private boolean hasClaimableDailyTask(List<Tasks.DailyTask> dailyTask) {
        // Same test as for activity awards, applied to the daily list; an empty list gives false.
        for (int i = 0, size = dailyTask.size(); i < size; i++) {
            Tasks.DailyTask task = dailyTask.get(i);
            int status = DailyTaskItem.computeStatus(task.getStatus(), task.getProgress(), task.getTarget());
            if (status == 0) {
                return true;
            }

        }

        return false;
    }

    /**
     * Back only opens the exit dialog; every other key goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键时弹出退出确认框
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop writing into mMainMenu3 once the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定退出么?");
        // Cancel only dismisses the dialog.
        dialog.setNeutralButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        dialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming finishes this activity and then ends the whole process, so no
                        // other screen is left running.
                        MainMenuActivity.this.finish();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        dialog.show();
    }

    private void registerSignDialogListener() {
        // The payload of tag_show_sign_dialog must be a String or the cast throws. The message is
        // passed on but not used.
        eventBus.subscribe("tag_show_sign_dialog", new Action1() {
            @Override
            public void call(Object o) {
                onSignDialogShown((String )o);
            }

            public void onSignDialogShown(String message) {
                // The running countdown is stopped before the user is reloaded. The reload's
                // server-time request then builds a new timer in its place.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }

                // 刷新当前用户信息
                refreshUser();
            }
        });
    }

    private void startCountDown(final long serverTime) {
        // 把当前用户的注册时间+一星期得到一个目标时间，然后和服务器时间相减
        long createdTime = DateFormatUtil.parseDateTime(App.getInstance().getUser().getCreated_at());
        // serverTime is in seconds and the creation time in milliseconds, hence the × 1000. For
        // example, a user created 3 days before server time gets 604,800,000 − 259,200,000 =
        // 345,600,000 ms left. Once a week or more has passed, the result is zero or negative and
        // no timer starts.
        long countDown = weekMillis - (serverTime * 1000 - createdTime);

        // 如果大于1天，则显示“x天 x:xx:xx“，
        // 如果在1天以内，则显示红字”x:xx:xx“，若无倒计时，则什么都不显示
        if (countDown > 0) {
            // Ticks every 1000 ms, passing whole seconds left to the text update.
            countDownTimer = new CountDownTimer(countDown, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long secondsLeft = millisUntilFinished / 1000;
                    updateCountDownText(secondsLeft);
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Writes into mMainMenu3's timer view only while that field is bound. Up to a week of seconds,
     * 604,800, fits in the int casts.
     */
    private void updateCountDownText(long secondsLeft) {
        if (mMainMenu3 != null) {
            TextView textView = (TextView) mMainMenu3.findViewById(R.id.timer);
            textView.setVisibility(View.VISIBLE);
            long last = secondsLeft;
            int days, hours, minutes, seconds;
            // For example, 90,061 s gives 1 day with 3,661 s left. That makes 1 hour with 61 s
            // left, which is 1 minute and 1 second. The text is "1天" over "01:01:01". Under one
            // day, the text turns red and omits the day count.
            days = (int) last / (60 * 60 * 24);
            hours = (int) last % (60 * 60 * 24) / (60 * 60);
            minutes = (int) last % (60 * 60 * 24) % (60 * 60) / 60;
            seconds = (int) last % (60 * 60 * 24) % (60 * 60) % 60 % 60;
            if (days < 1) { // 小于一天
                textView.setTextColor(ContextCompat.getColor(this, R.color.red));
                textView.setText(timeFormat.format(hours) + ":" + timeFormat.format(minutes) + ":" + timeFormat.format(seconds));
            } else {
                textView.setText(days + "天" + "\n" + timeFormat.format(hours) + ":" + timeFormat.format(minutes) + ":" + timeFormat.format(seconds));
            }
        }
    }

    /**
     * 开启新人专享功能
     */
    private void updateNewerMenu(Users users) {
        // 新人专享
        String is_newer = users.getIs_newer();
        // The newbie icon image is set again each time the user loads.
        ImageView menuImage = (ImageView) mMainMenu3.findViewById(R.id.menu_image);
        menuImage.setImageResource(R.drawable.icon_main_menu_3);
        // Any is_newer value other than "NO" shows the menu. Null or "NO" makes it INVISIBLE, so
        // it still takes its space.
        mMainMenu3.setVisibility((is_newer != null && !is_newer.equals("NO")) ? View.VISIBLE : View.INVISIBLE);
    }

    private void loadServerTime() {
        Api.getApiInterface().getServerTime()
                .enqueue(new BaseCallback<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        try {
                            // Expects a JSON text whose data.time holds the server time in
                            // seconds. A reply without data does nothing. A malformed reply, or
                            // one missing time, is only printed.
                            JSONObject jo = NBSJSONObjectInstrumentation.init(result);
                            if (jo.has("data")) {
                                long serverTime = jo.getJSONObject("data").getLong("time");
                                startCountDown(serverTime);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onError(Call<String> call, HttpResult error) {

                    }
                });
    }

    public void loadActivityBags(String userActivityIds) {
        // Sends the activity ids exactly as the user-detail reply gave them. An error leaves the
        // menus as loadUser set them.
        JsonParams params = JsonParams.create()
                .putString("activity_ids", userActivityIds)
                .putString("user_id", App.getInstance().getUser().getId());

        // 获取用户拥有的活动，加载活动菜单
        Api.getApiInterface().getActivityBags(params.toEncryptedString())
                .enqueue(new BaseCallback<List<ActivityBag>>() {
                    @Override
                    protected void onSuccess(List<ActivityBag> result) {
                        showActivityMenus(result);
                    }

                    @Override
                    protected void onError(Call<List<ActivityBag>> call, HttpResult error) {

                    }
                });
    }

    private void showActivityMenus(final List<ActivityBag> result) {
        // Shows at most the first two bags, slot 0 in menu 1 and slot 1 in menu 4; a null or empty
        // list hides both. Both menus are hidden first. Each reappears, with its bag in the tag,
        // only when its icon finishes loading. A failed or cancelled load leaves that menu hidden
        // with whatever tag it had.
        final int size = result != null ? result.size() : 0;
        // 只显示获取得到的前两个活动
        mMainMenu1.setVisibility(View.INVISIBLE);
        mMainMenu4.setVisibility(View.INVISIBLE);
        if (size > 0) {
            final ActivityBag bag = result.get(0);
            ImageView imageView = (ImageView) mMainMenu1.findViewById(R.id.menu_image);
            // The icon path from the bag is appended to Api's base URL.
            ImageLoader.getInstance().displayImage(Api.getBaseUrl() + bag.getIcon(), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    mMainMenu1.setTag(size > 0 ? result.get(0) : null);
                    mMainMenu1.setVisibility(size > 0 ? View.VISIBLE : View.INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        if (size > 1) {
            final ActivityBag bag = result.get(1);
            ImageView imageView = (ImageView) mMainMenu4.findViewById(R.id.menu_image);
            ImageLoader.getInstance().displayImage(Api.getBaseUrl() + bag.getIcon(), imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    mMainMenu4.setTag(size > 1 ? result.get(1) : null);
                    mMainMenu4.setVisibility(size > 1 ? View.VISIBLE : View.INVISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    private void updateMenuVisibility() {
        // Applies login state to the three gift menus only. updateNewerMenu and showActivityMenus
        // narrow this further once server data arrives.
        boolean isLoggedIn = App.getInstance().isLoggedIn();
        mMainMenu1.setVisibility(isLoggedIn ? View.VISIBLE : View.INVISIBLE);
        mMainMenu3.setVisibility(isLoggedIn ? View.VISIBLE : View.INVISIBLE);
        mMainMenu4.setVisibility(isLoggedIn ? View.VISIBLE : View.INVISIBLE);

        mMainMenu1.setVisibility(isLoggedIn ? View.VISIBLE : View.INVISIBLE);
        mMainMenu3.setVisibility(isLoggedIn ? View.VISIBLE : View.INVISIBLE);
        mMainMenu4.setVisibility(isLoggedIn ? View.VISIBLE : View.INVISIBLE);
    }

    public void fetchNewbieGiftBag() {
        // Progress is hidden on both success and error. On success the bag opens as slot 2 with
        // the same fade used by the other gift bags.
        showProgress();

        JsonParams params = JsonParams.create()
                .putString("user_id", App.getInstance().getUser().getId());
        Api.getApiInterface().getNewerBag(params.toEncryptedString())
                .enqueue(new BaseCallback<ActivityBag>() {
                    @Override
                    protected void onSuccess(ActivityBag result) {
                        GiftBagActivity.start(MainMenuActivity.this, result, 2);
                        overridePendingTransition(R.anim.fade_in_center, 0);

                        hideProgress();
                    }

                    @Override
                    protected void onError(Call<ActivityBag> call, HttpResult error) {
                        hideProgress();
                    }
                });
    }

    private void registerBagChangeListener() {
        // 注册礼包更改事件
        eventBus.subscribe("tag_bags_change", new Action1() {
            @Override
            public void call(Object o) {
                onBagChanged((ActivityBag) o);
            }

            public void onBagChanged(ActivityBag activityBag) {
                mMainMenu1.setTag(activityBag);
            }
        });
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Each of these lifecycle hooks reports the class name to the NBS tracing classes before
        // calling the platform's own method.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
