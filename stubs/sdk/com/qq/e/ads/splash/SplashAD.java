/*
 * Stand-in for Tencent GDT's SplashAD. The ad service cannot be reached from this machine, so
 * the splash answers "no ad": the constructor posts onNoAD on the main looper, shows nothing and
 * leaves the container and skip view as they are, so the welcome screen can move on.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {
    /** The code passed to onNoAD: no ad was served. */
    private static final int NO_AD = 5004;

    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        // onNoAD comes on the next main-loop turn whatever fetchDelay is, which the real SDK uses
        // as its fetch time limit.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(NO_AD);
            }
        });
    }
}
