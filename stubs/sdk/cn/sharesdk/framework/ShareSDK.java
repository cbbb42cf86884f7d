/*
 * Stand-in for ShareSDK's ShareSDK entry. No sharing client or service can be had on this
 * machine; see Platform, whose share always ends in onError.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * No service is contacted, so there is nothing to set up.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
