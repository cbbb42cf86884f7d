/*
 * Reads the manifest's application meta-data and this package's version name and version code
 * through the PackageManager, returning null, or the text of AppVersionUtil's result, instead of
 * throwing.
 */
package com.gartelin.toqutech.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 里的 meta-data (如渠道号 UMENG_CHANNEL) 和本应用的版本信息
 */
public class AppMetaUtil {

  /**
   * 获取 application 下的 meta-data 的值
   *
   * @return 没有这个 key 或者读取出错时返回 null
   */
  public static String getMetaData(Context context, String metaKey) {
    try {
      // GET_META_DATA is needed; without it the metaData bundle is not filled in.
      ApplicationInfo appInfo = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (appInfo.metaData != null) {
        Object value = appInfo.metaData.get(metaKey);
        // String.valueOf also turns non-string values, such as a number given as meta-data, into
        // text.
        return value != null ? String.valueOf(value) : null;
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 获取本应用的版本名 versionName, 读取出错时返回 null
   */
  public static String getVersionName(Context context) {
    try {
      // Flags 0: only the basic package info is needed to read versionName.
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 获取本应用的版本号 versionCode 的文本, 出错时为 "-1" (见 AppVersionUtil)
   */
  public static String getAppVersionCode(Context context) {
    // Looks up this app's own package name.
    return String.valueOf(AppVersionUtil.getVersionCode(context, context.getPackageName()));
  }
}
