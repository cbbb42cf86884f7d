/*
 * Stand-in for Tencent GDT's banner ADSize. Only the standard banner size is used.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
