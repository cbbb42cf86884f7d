/*
 * Produces a 17-digit local timestamp string, down to the millisecond, from one shared formatter.
 */
package com.gartelin.toqutech.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳的生成工具类
 */
public class TimestampUtil {

  // 时间戳格式: 年月日时分秒毫秒, 即 yyyyMMddHHmmssSSS

  static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);

  /**
   * 时间戳的生成
   *
   * @return String类型
   */
  public static String currentTimestamp() {
    // Two calls within the same millisecond return the same string.
    return formatter.format(new Date());
  }
}
