package com.gartelin.toqutech.util;

import android.content.Context;

/**
 * 尺寸换算的工具类
 */
public class DimenUtil {

  /**
   * 把像素值按屏幕密度换算成 dip 值 (四舍五入)
   */
  public static int scaleSize(Context context, int px) {
    float density = context.getResources().getDisplayMetrics().density;
    return (int) (px / density + 0.5f);
  }
}
