/*
 * Stand-in for Tencent GDT's AbstractInterstitialADListener.
 */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {

    public abstract void onNoAD(int errorCode);

    public abstract void onADReceive();

    public abstract void onADClosed();
}
