/*
 * Stand-in for Tencent GDT's AbstractBannerADListener (onADReceiv is the SDK's own spelling).
 */
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {

    public abstract void onNoAD(int errorCode);

    public abstract void onADReceiv();
}
