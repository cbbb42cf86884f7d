/*
 * Reports whether the currently active network is Wi-Fi.
 */
package com.gartelin.toqutech.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接管理器的工具类
 */
public class NetworkUtil {

  /**
   * 判断Wi-Fi网络是否可用
   */
  public static boolean isWifiConnected(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager)
        context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
      // Only the type of the active network is checked. Mobile data, no active network or a null
      // manager all give false.
      if (activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        return true;
      }
    }
    return false;
  }
}
