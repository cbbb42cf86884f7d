/*
 * Writes tagged messages to the Android log under one fixed log tag.
 */
package com.gartelin.toqutech.util;

import android.util.Log;

public class Logger {
  /**
   * Defaults to false, so logDebug prints nothing until this flag is set.
   */
  public static boolean debugEnabled = false;
  public static void logDebug(String tag, String message) {
    if (debugEnabled)
      Log.d("OkHttp", "[" + tag + "] " + message);
  }
  public static void logSkipped(String tag, String message) {
    if (debugEnabled) {
    }
  }
  public static void logError(String tag, String message) {
    // Ignores debugEnabled, so errors are always logged.
    Log.e("OkHttp", "[" + tag + "] " + message);
  }
}
