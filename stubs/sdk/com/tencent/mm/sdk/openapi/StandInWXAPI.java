/*
 * Stand-in for the WeChat open SDK's IWXAPI implementation and WeChat's OAuth user-info
 * service. It answers a signed-in test profile; the openid is fixed per app id, so the same
 * "WeChat user" signs in on every run.
 */
package com.tencent.mm.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

class StandInWXAPI implements IWXAPI {

    private final String appId;
    private String registeredAppId;

    StandInWXAPI(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.registeredAppId = appId;
        return appId != null;
    }

    @Override
    public void sendAuth(String scope, final AuthListener listener) {
        final boolean registered = registeredAppId != null && registeredAppId.equals(appId);
        final JSONObject profile = new JSONObject();
        try {
            String openid = "o" + UUID.nameUUIDFromBytes(("openid:" + appId).getBytes()).toString().replace("-", "");
            profile.put("openid", openid);
            // unionid is the openid with its leading o swapped for u, so it changes with the app
            // id; real WeChat keeps one unionid for a user across all apps of the same developer
            // account.
            profile.put("unionid", "u" + openid.substring(1));
            profile.put("nickname", "微信测试用户");
            profile.put("headimgurl", "");
            profile.put("sex", 1);
            profile.put("scope", scope);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registered) {
                    listener.onProfile(profile);
                } else {
                    listener.onError(ErrCode.ERR_SENT_FAILED, "app not registered");
                }
            }
        });
    }
}
