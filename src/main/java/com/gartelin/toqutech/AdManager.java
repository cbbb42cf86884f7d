/*
 * Loads and shows ads from the com.qq.e SDK for one Activity: a banner placed in a given layout,
 * an interstitial shown as soon as it arrives, and a splash screen. Each load method first checks
 * App.getInstance().isAdsEnabled() and does nothing while ads are off. The interstitial callbacks
 * pass receipt and closing on to optional listeners. A handler message with what 1000 starts an
 * interstitial load, and destroy releases the most recent interstitial and banner.
 */
package com.gartelin.toqutech;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelin.toqutech.app.App;
import com.gartelin.toqutech.util.Logger;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class AdManager {
    /**
     * The app id and the three placement ids are statics shared by every instance and passed into
     * each ad constructor below.
     */
    private static String appId = "YOUR_GDT_APP_ID";
    private static String splashPosId = "YOUR_SPLASH_POS_ID";
    private static String interstitialPosId = "YOUR_INTERSTITIAL_POS_ID";
    private static String bannerPosId = "YOUR_BANNER_POS_ID";
    private boolean destroyed;
    private Activity activity;
    private SplashAD splashAd;
    private InterstitialAD interstitialAd;
    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that creates this AdManager; a message with what 1000 calls loadInterstitial there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    loadInterstitial();
                    break;
            }
        }
    };
    private OnAdClosedListener closeListener;
    private OnAdReceiveListener receiveListener;
    BannerView bannerView;

    public interface OnAdReceiveListener {
        void onAdReceive();
    }

    public interface OnAdClosedListener {
        void onAdClosed();
    }

    public AdManager(Activity activity) {
        this.activity = activity;
    }


    public void setReceiveListener(OnAdReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    /**
     * Each call builds a new BannerView and overwrites bannerView, so destroy reaches only the
     * latest one; with ads off the container is left unchanged.
     */
    public void loadBanner(LinearLayout llAdContainer) {
        if (App.getInstance().isAdsEnabled()) {
            bannerView = new BannerView(activity, ADSize.BANNER, appId, bannerPosId);
            bannerView.setRefresh(30);
            bannerView.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(int errorCode) {
                    Logger.logError("onNoAD","BannerNoAD，eCode="+errorCode);
                }

                @Override
                public void onADReceiv() {
                    Logger.logError("onADReceiv","ONBannerReceive");
                }
            });
            bannerView.loadAD();
            // The view joins the container right after loadAD is called, before any ad is
            // received, so the layout holds the banner even when onNoAD fires.
            llAdContainer.addView(bannerView);
        }
    }

    /**
     * Each call replaces interstitialAd with a fresh instance, so a later destroy releases only
     * the newest one.
     */
    public void loadInterstitial() {
        if (App.getInstance().isAdsEnabled()) {
            interstitialAd = new InterstitialAD(activity, appId, interstitialPosId);
            interstitialAd.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onNoAD(int errorCode) {
                }

                @Override
                public void onADReceive() {
                    // The ad is shown from inside its own receive callback, so receiveListener
                    // runs after show has been called; with no listener set, nothing else happens.
                    interstitialAd.show();
                    if (receiveListener != null) {
                        receiveListener.onAdReceive();
                    }
                }

                @Override
                public void onADClosed() {
                    if (closeListener != null) {
                        closeListener.onAdClosed();
                    }
                }
            });
            interstitialAd.loadAD();//加载广告
        }
    }

    /**
     * 加载开屏广告
     *
     * @param skipContainer 可以自定义“跳过广告”这个面板
     */
    public void loadSplash(ViewGroup adContainer, TextView skipContainer, SplashADListener adListener) {
        if (App.getInstance().isAdsEnabled()) {
            // No separate load call is made for the splash here; the container, skip view,
            // listener and the value 3000 all go to the SplashAD constructor.
            splashAd = new SplashAD(activity, adContainer, skipContainer, appId, splashPosId, adListener, 3000);
        }
    }

    /**
     * Either ad may be null when ads were off or never loaded, hence the checks; splashAd is not
     * released here.
     */
    public void destroy() {
        destroyed = true;
        if (interstitialAd != null) {
            interstitialAd.destory();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
