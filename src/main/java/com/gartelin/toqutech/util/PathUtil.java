/*
 * Builds paths inside the app cache directory for cached songs.
 */
package com.gartelin.toqutech.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

  /**
   * 缓存歌曲的目录
   *
   * @param context context
   * @return 该文件夹路径
   */
  public static String getSongCacheDir(Context context) {
    // Ends with a separator so callers can append a bare file name, as FileUtil does.
    return context.getCacheDir() + File.separator + "song" + File.separator;
  }

  /**
   * 缓存歌曲的文件夹
   *
   * @param context  context
   * @param filename 文件名
   * @return 全路径
   */
  public static String getSongCachePath(Context context, String filename) {
    // Same as getSongCacheDir plus the file name.
    return context.getCacheDir() + File.separator + "song" + File.separator + filename;
  }
}
