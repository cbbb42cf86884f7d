/*
 * Stand-in for the WeChat open SDK's IWXAPI (libammsdk) together with WeChat's OAuth
 * user-info answer: the real sign-in goes through the WeChat client and then asks WeChat's
 * server for the user's profile; here sendAuth answers the profile itself.
 */
package com.tencent.mm.sdk.openapi;

import org.json.JSONObject;

public interface IWXAPI {

    boolean registerApp(String appId);

    /**
     * Signs in with the given scope and hands the user's profile (openid, nickname,
     * headimgurl, sex, unionid) to the listener on the main thread, or the error code when
     * the app was not registered.
     */
    void sendAuth(String scope, AuthListener listener);

    interface AuthListener {
        void onProfile(JSONObject profile);

        void onError(int errCode, String errStr);
    }

    /** The SDK's BaseResp.ErrCode values. */
    interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }
}
