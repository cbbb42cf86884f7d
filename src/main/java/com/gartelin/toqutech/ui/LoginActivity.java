/*
 * Drives sign-in as a chain. The button calls login, which sends a WeChat auth request while the
 * progress indicator shows. A JsonCallback subclass turns errors into status toasts and hands the
 * profile on, and registerProfile posts it to user/register. On success, the stored user and the
 * entry extra decide which screen opens next. Most entries open their screen and finish at once;
 * the activity-bag and newbie-bag entries first load the bag from the server and finish only when
 * that request ends, whatever its result.
 */
package com.gartelin.toqutech.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.data.Status;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.model.ActivityBag;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * WeChat sign-in. The WeChat profile is registered with the server (user/register), the user it
 * answers is stored, and the screen named by the "entry" extra opens. A cancelled or failed
 * sign-in only shows its message and stores nothing.
 */
public class LoginActivity extends BaseLayoutActivity {
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI wxApi;
    /**
     * Which main-menu action asked for sign-in; read once in initViews and used only after
     * registration succeeds.
     */
    private Status.LoginEntry entry;

    public static void start(Context context, Status.LoginEntry entry) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("entry", entry);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        // start() passes the entry as a Serializable enum; a missing extra leaves it null.
        entry = (Status.LoginEntry) getIntent().getSerializableExtra("entry");
        wxApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        // Registers the app id with the WeChat API before any auth request is sent.
        wxApi.registerApp(WECHAT_APP_ID);
        findViewById(R.id.login_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(Status.LoginType.WECHAT);
            }
        });
    }

    private void login(Status.LoginType type) {
        // Only WECHAT is handled; any other type shows the unsupported-auth toast without starting
        // a request.
        switch (type) {
            case WECHAT:
                showProgress();
                // snsapi_userinfo requests the profile scope, whose fields (openid, unionid,
                // nickname, headimgurl, sex) are what registerProfile forwards.
                wxApi.sendAuth("snsapi_userinfo", new LoginCallback(this));
                break;
            default:
                showLoginStatus(Status.LoginStatus.AUTH_UNSUPPORT);
                break;
        }
    }

    /**
     * Registers the signed-in WeChat profile; the server answers the game's user for it.
     */
    void registerProfile(JSONObject o) {
        // optString and optInt give an empty string or 0 for a missing key instead of throwing, so
        // a partial profile is still sent.
        JsonParams params = JsonParams.create()
                .putString("openid", o.optString("openid"))
                .putString("unionid", o.optString("unionid"))
                .putString("nickname", o.optString("nickname"))
                .putString("headimgurl", o.optString("headimgurl"))
                .putInt("sex", o.optInt("sex"));
        Api.getApiInterface().registerUser(params.toEncryptedString()).enqueue(new BaseCallback<Users>() {
            @Override
            protected void onSuccess(Users users) {
                // The user is stored before the event is posted; openEntry gets the server's user
                // directly, so the bag requests use its id and activity_ids.
                hideProgress();
                FileUserStore.getInstance().saveUser(users);
                showLoginStatus(Status.LoginStatus.LOGIN_OK);
                // The main menu below reloads the signed-in user.
                eventBus.post("tag_show_sign_dialog", "");
                openEntry(users);
            }

            @Override
            protected void onError(Call<Users> call, HttpResult result) {
                // A failed registration stores nothing and stays on this screen, so the user can
                // try again.
                hideProgress();
                showLoginStatus(Status.LoginStatus.LOGIN_FAILED);
            }
        });
    }

    private void showLoginStatus(Status.LoginStatus status) {
        // Each status maps to one toast; no status changes screens here.
        switch (status) {
            case AUTH_CANCLE:
                ToastUtil.showToast(getString(R.string.login_auth_cancel));
                break;
            case AUTH_FAILED:
                ToastUtil.showToast(getString(R.string.login_auth_failed));
                break;
            case AUTH_UNSUPPORT:
                ToastUtil.showToast(getString(R.string.login_auth_unsupport));
                break;
            case AUTH_UNKNOW_ERROR:
                ToastUtil.showToast(getString(R.string.login_auth_unknown_error));
                break;
            case LOGIN_OK:
                ToastUtil.showToast(getString(R.string.login_ok));
                break;
            case LOGIN_FAILED:
                ToastUtil.showToast(getString(R.string.login_failed));
                break;
        }
    }

    /**
     * Opens what the entry names, as the main menu would for a signed-in user, and closes login.
     */
    private void openEntry(Users users) {
        // Cases that open a screen break to the shared finish() below; the three bag cases return
        // instead, because their requests finish this screen when they answer.
        switch (entry) {
            case MODEL0:
                startActivity(new Intent(this, LevelMenuActivity.class));
                break;
            case MODEL1:
                openSongTypeList(1);
                break;
            case MODEL2:
                openSongTypeList(2);
                break;
            case MODEL3:
                ArenaMenuActivity.start(this);
                break;
            case MODEL4:
                ChallengeMenuActivity.start(this);
                break;
            case SHOP:
            case MODEL0_ADDCOIN:
                StoreListActivity.start(this);
                break;
            case RANKING:
                MyTopActivity.start(this);
                break;
            case AWARD:
                AwardActivity.start(this);
                break;
            case USERINFO:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case ACTIVITY_1:
                openActivityBag(users, 0);
                return;
            case ACTIVITY_2:
                LuckPanActivity.start(this);
                overridePendingTransition(R.anim.fade_in_center, 0);
                break;
            case ACTIVITY_3:
                openNewbieGiftBag(users);
                return;
            case ACTIVITY_4:
                openActivityBag(users, 1);
                return;
            default:
                // DEFAULT, CHANGE_ACCOUNT: back to the main menu already below this screen.
                Intent intent = new Intent(this, MainMenuActivity.class);
                // CLEAR_TOP removes the screens above an existing main menu, and SINGLE_TOP reuses
                // that instance instead of creating a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
        finish();
    }

    private void openSongTypeList(int model) {
        // The model extra carries the entry's mode number: 1 for MODEL1 and 2 for MODEL2.
        Intent i = new Intent(this, SongTypeListActivity.class);
        i.putExtra("model", model);
        startActivity(i);
    }

    /**
     * The main menu's first and second activity bags (index 0 and 1) come from the user's
     * activity ids.
     */
    private void openActivityBag(Users users, final int index) {
        // activity_ids is passed back exactly as the server gave it in the user.
        JsonParams params = JsonParams.create()
                .putString("activity_ids", users.getActivity_ids())
                .putString("user_id", users.getId());
        Api.getApiInterface().getActivityBags(params.toEncryptedString())
                .enqueue(new BaseCallback<List<ActivityBag>>() {
                    @Override
                    protected void onSuccess(List<ActivityBag> result) {
                        // Example: a list of one bag serves index 0 but not index 1; when the list
                        // is too short, no bag opens and sign-in still closes.
                        if (result.size() > index) {
                            GiftBagActivity.start(LoginActivity.this, result.get(index), index);
                            overridePendingTransition(R.anim.fade_in_center, 0);
                        }
                        finish();
                    }

                    @Override
                    protected void onError(Call<List<ActivityBag>> call, HttpResult error) {
                        finish();
                    }
                });
    }

    /**
     * The newbie bag opens with index 2, so buying it never posts tag_bags_change.
     */
    private void openNewbieGiftBag(Users users) {
        JsonParams params = JsonParams.create()
                .putString("user_id", users.getId());
        Api.getApiInterface().getNewerBag(params.toEncryptedString())
                .enqueue(new BaseCallback<ActivityBag>() {
                    @Override
                    protected void onSuccess(ActivityBag result) {
                        // The fade-in transition must be set right after startActivity to apply to
                        // that launch.
                        GiftBagActivity.start(LoginActivity.this, result, 2);
                        overridePendingTransition(R.anim.fade_in_center, 0);
                        finish();
                    }

                    @Override
                    protected void onError(Call<ActivityBag> call, HttpResult error) {
                        // On error the login screen closes without showing a bag; the user is
                        // already stored.
                        finish();
                    }
                });
    }

    /**
     * Receives the WeChat sign-in: the profile goes to onResponse, a refusal or failure is shown
     * as its login status.
     */
    abstract class JsonCallback implements IWXAPI.AuthListener {
        /**
         * The profile is passed on unchanged; the subclass decides what to do with it.
         */
        @Override
        public void onProfile(JSONObject profile) {
            onResponse(profile);
        }

        @Override
        public void onError(int errCode, String errStr) {
            hideProgress();
            // Progress is hidden first, so every error path leaves the screen usable; WeChat codes
            // without their own case show the unknown-error toast.
            switch (errCode) {
                case IWXAPI.ErrCode.ERR_USER_CANCEL:
                    showLoginStatus(Status.LoginStatus.AUTH_CANCLE);
                    break;
                case IWXAPI.ErrCode.ERR_AUTH_DENIED:
                    showLoginStatus(Status.LoginStatus.AUTH_FAILED);
                    break;
                case IWXAPI.ErrCode.ERR_UNSUPPORT:
                    showLoginStatus(Status.LoginStatus.AUTH_UNSUPPORT);
                    break;
                default:
                    showLoginStatus(Status.LoginStatus.AUTH_UNKNOW_ERROR);
                    break;
            }
        }

        protected abstract void onResponse(JSONObject o);
    }
}
