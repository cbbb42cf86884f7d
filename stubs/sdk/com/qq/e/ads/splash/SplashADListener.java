/*
 * Stand-in for Tencent GDT's SplashADListener. The stand-in SplashAD only ever answers "no ad".
 */
package com.qq.e.ads.splash;

public interface SplashADListener {

    void onNoAD(int errorCode);
}
