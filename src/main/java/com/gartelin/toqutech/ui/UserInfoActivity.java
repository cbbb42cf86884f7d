/*
 * Displays the nickname, id, gold, diamond and avatar of the signed-in user. initViews draws the
 * locally held user first, so the screen is filled before the network answers, and then loadUser
 * fetches the details. On success the answer is saved through FileUserStore and the screen is
 * redrawn from App's user. On failure the values already shown stay and the message is toasted.
 */
package com.gartelin.toqutech.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.data.FileUserStore;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.model.Users;
import com.gartelin.toqutech.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;

/**
 * The signed-in user's details: the stored user is shown at once, then replaced by the server's
 * user/detail answer, which is also stored.
 */
public class UserInfoActivity extends BaseLayoutActivity {
    private ImageView avatar;
    private TextView nickname;
    private TextView userId;
    private TextView gold;
    private TextView diamond;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initViews() {
        avatar = (ImageView) findViewById(R.id.user_avatar);
        nickname = (TextView) findViewById(R.id.user_nickname);
        userId = (TextView) findViewById(R.id.user_id);
        gold = (TextView) findViewById(R.id.user_gold);
        diamond = (TextView) findViewById(R.id.user_diamond);
        findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Users user = App.getInstance().getUser();
        showUser(user);
        // The request uses the id of the user just drawn, so App must hold a non-null user by this
        // point.
        loadUser(user.getId());
    }

    private void loadUser(String id) {
        showProgress();
        JsonParams params = JsonParams.create().putString("user_id", id);
        Api.getApiInterface().getUserDetail(params.toEncryptedString()).enqueue(new BaseCallback<Users>() {
            @Override
            protected void onSuccess(Users users) {
                // The redraw below reads App's user rather than the users argument, so the save
                // has to come first.
                FileUserStore.getInstance().saveUser(users);
                showUser(App.getInstance().getUser());
                hideProgress();
            }

            @Override
            protected void onError(Call<Users> call, HttpResult result) {
                ToastUtil.showToast(result.getMsg());
                hideProgress();
            }
        });
    }

    private void showUser(Users user) {
        nickname.setText(user.getNickname());
        userId.setText(getString(R.string.user_info_id, user.getId()));
        // getMoney must be non-null here. Both counts are converted with String.valueOf for the
        // TextViews.
        gold.setText(String.valueOf(user.getMoney().getGold()));
        diamond.setText(String.valueOf(user.getMoney().getDiamond()));
        ImageLoader.getInstance().displayImage(user.getHeadimgurl(), avatar);
    }
}
