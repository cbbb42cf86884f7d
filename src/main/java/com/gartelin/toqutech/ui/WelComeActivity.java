/*
 * Decides at launch whether to show a splash ad, then hands over to the main menu. The steps run
 * in a fixed order: initViews wires the skip button and requests the ad switch, and both callbacks
 * of that request end in showSplash. showSplash then either loads the splash through AdManager or
 * skips at once. Every exit, whether a skip click, no ad or ads turned off, goes through skip,
 * whose skipped flag opens the main menu and finishes this activity only once.
 */
package com.gartelin.toqutech.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.gartelin.toqutech.AdManager;
import com.gartelin.toqutech.R;
import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.http.Api;
import com.gartelin.toqutech.http.BaseCallback;
import com.gartelin.toqutech.http.JsonParams;
import com.gartelin.toqutech.model.HttpResult;
import com.gartelin.toqutech.util.AppMetaUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.qq.e.ads.splash.SplashADListener;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Launcher. It asks the server whether ads are on for this channel (version/ad_turn, the switch
 * App.setAdTurn holds), shows the splash ad into container with skipView as its skip button, and
 * goes on to the main menu when no ad comes or skip is clicked.
 */
public class WelComeActivity extends BaseLayoutActivity {
    @Bind(R.id.container)
    LinearLayout container;
    @Bind(R.id.skip_view)
    TextView skipView;

    private AdManager adManager;
    /**
     * Set once by skip and never reset, so later calls to skip do nothing.
     */
    private boolean skipped;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
        adManager = new AdManager(this);
        // The skip button works from the start, so the user can leave before the ad switch
        // arrives.
        skipView.setOnClickListener(new SkipClickListener(this));
        loadAdTurn();
    }

    private void loadAdTurn() {
        String params = JsonParams.create()
                .putString("channel", AppMetaUtil.getMetaData(this, "UMENG_CHANNEL"))
                .putString("versioncode", AppMetaUtil.getAppVersionCode(this))
                .toEncryptedString();
        Api.getApiInterface().getAdTurn(params).enqueue(new AdTurnCallback());
    }

    /**
     * With ads off (the default, and after a failed ad_turn request) there is nothing to wait for.
     */
    private void showSplash() {
        if (App.getInstance().isAdsEnabled()) {
            adManager.loadSplash(container, skipView, new SplashListener());
        } else {
            skip();
        }
    }

    /**
     * Opens the main menu once, whether skip, the ad's answer or both come first.
     */
    void skip() {
        if (!skipped) {
            skipped = true;
            startActivity(new Intent(this, MainMenuActivity.class));
            finish();
        }
    }

    /**
     * The raw answer is the whole envelope; its data is the ad switch ("ON" turns ads on).
     */
    private class AdTurnCallback extends BaseCallback<String> {
        @Override
        protected void onSuccess(String result) {
            try {
                JSONObject jo = new JSONObject(result);
                App.getInstance().setAdTurn(jo.optString("data"));
            } catch (JSONException e) {
                // A body that is not JSON leaves the switch as App already holds it.
                e.printStackTrace();
            }
            // This call sits outside the try, so the flow goes on after a parse error as well.
            showSplash();
        }

        @Override
        protected void onError(Call<String> call, HttpResult result) {
            showSplash();
        }
    }

    private class SplashListener implements SplashADListener {
        @Override
        public void onNoAD(int errorCode) {
            // Any error code ends the wait, and the code itself is not used.
            skip();
        }
    }

    /**
     * Click listener that only forwards to activity.skip(). It holds the activity for as long as the
     * view keeps the listener.
     */
    private static class SkipClickListener implements View.OnClickListener {

        final WelComeActivity activity;

        SkipClickListener(WelComeActivity activity)
        {
            this.activity=activity;
        }

        @Override
        public void onClick(View view) {
            // The trace calls bracket the forward, so the click is recorded around skip.
            NBSEventTraceEngine.onClickEventEnter(view, this);
            activity.skip();
            NBSEventTraceEngine.onClickEventExit();
        }
    }
}
