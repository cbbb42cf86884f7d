/*
 * Stand-in for Tencent GDT's BannerView. The ad service cannot be reached from this machine, so
 * every load answers "no ad": onNoAD is posted on the main looper and the view stays empty.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    /** The code passed to onNoAD: no ad was served. */
    private static final int NO_AD = 5004;

    private AbstractBannerADListener listener;

    /**
     * size, appId and posId go unused; no ad request is made with them, and the view never holds
     * ad content.
     */
    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /**
     * There is never an ad to refresh, so the interval is not used.
     */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A banner destroyed before the answer arrives hears nothing.
                if (listener != null) {
                    listener.onNoAD(NO_AD);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
