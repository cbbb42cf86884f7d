/*
 * Stand-in for Tencent GDT's InterstitialAD. The ad service cannot be reached from this machine,
 * so every load answers "no ad": onNoAD is posted on the main looper and nothing is ever shown.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAD {
    /** The code passed to onNoAD: no ad was served. */
    private static final int NO_AD = 5004;

    private AbstractInterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // An ad destroyed before the answer arrives hears nothing.
                if (listener != null) {
                    listener.onNoAD(NO_AD);
                }
            }
        });
    }

    /**
     * No ad is ever received, so there is nothing to show.
     */
    public void show() {
    }

    /**
     * Releases the listener (destory is the SDK's own spelling).
     */
    public void destory() {
        listener = null;
    }
}
