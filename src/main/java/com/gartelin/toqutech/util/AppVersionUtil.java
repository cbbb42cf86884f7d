/*
 * Reads the versionCode of an installed package through PackageManager, returning -1 when the
 * package is not found.
 */
package com.gartelin.toqutech.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * app版本号的工具类, 目前只关心versionCode
 */
public class AppVersionUtil {

  /**
   * 获取版本号versionCode
   *
   * @param context     context
   * @param packageName 包名
   * @return 若小于0, 说明获取过程中出现异常, 若大于0则是获取到的真实版本号.
   */
  public static int getVersionCode(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo;
    // Stays -1 unless the lookup succeeds, which gives the negative result described in the
    // javadoc.
    int versionCode = -1;
    try {
      packageInfo = packageManager.getPackageInfo(packageName, 0);
      // Reads the int versionCode field, not the long version code.
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }
}
