/*
 * Stand-in for the WeChat open SDK (libammsdk, com.tencent.mm.sdk.openapi.WXAPIFactory).
 * No WeChat client or WeChat server is reachable here; the API it hands out signs in a test
 * profile so that the app's login can run.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // context and checkSignature go unused here; the real SDK checks the WeChat client's
        // signature when checkSignature is true.
        return new StandInWXAPI(appId);
    }
}
