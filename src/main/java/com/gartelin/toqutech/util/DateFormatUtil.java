/*
 * Converts between epoch milliseconds and date text, using default time zone and locale. Every
 * call builds its own SimpleDateFormat, so no formatter is shared between calls.
 */
package com.gartelin.toqutech.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主要用于处理日期格式化, 以及转换.
 */
public class DateFormatUtil {

  public static String formatDate(long millis) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    return format.format(new Date(millis));
  }

  public static String formatChineseDate(long millis) {
    // Month and day are not zero-padded, so single digits print as one digit.
    SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
    return format.format(new Date(millis));
  }

  public static long parseDateTime(String dateTimeStr) {
    // The input needs both a date and a time of day; a date alone does not parse.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = null;
    try {
      date = format.parse(dateTimeStr);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    // a text that does not parse gives 0
    return date == null ? 0 : date.getTime();
  }
}
