/*
 * Offers null-safe emptiness checks, literal-delimiter splitting, whitespace and path trimming,
 * and colored, resized text spans.
 */
package com.gartelin.toqutech.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * StringUtil helps to judge if a string is vacant.
 */
public abstract class StringUtil {

  public static boolean isNotEmpty(String text) {
    return text != null && text.length() > 0;
  }

  public static boolean isNotEmpty(List list) {
    return list != null && list.size() > 0;
  }

  /**
   * Removes leading whitespace one character at a time, so "  ab" becomes "ab". Null and empty
   * input come back unchanged.
   */
  public static String trimLeadingWhitespace(String str) {
    if (StringUtil.isNotEmpty(str)) {
      StringBuffer buf = new StringBuffer(str);
      while (buf.length() > 0 && Character.isWhitespace(buf.charAt(0))) {
        buf.deleteCharAt(0);
      }
      str = buf.toString();
    }
    return str;
  }

  /**
   * Splits on the delimiter as literal text, not as a regex, and keeps empty pieces. For example,
   * "a,,b" with "," gives ["a", "", "b"], and "a," gives ["a", ""]. Null str gives an empty array,
   * and a null or empty delimiter gives the whole string. An empty str gives an empty array,
   * because of the length check before the last piece is added.
   */
  public static String[] split(String str, String delimiter) {
    if (str == null) {
      return new String[]{};
    }
    if (delimiter == null) {
      return new String[]{str};
    }
    List strList = new ArrayList();
    int b = 0, e = 0;
    if (!"".equals(delimiter)) {
      while ((e = str.indexOf(delimiter, b)) != -1) {
        strList.add(str.substring(b, e));
        b = e + delimiter.length();
      }
      if (str.length() > 0 && b <= str.length()) {
        strList.add(str.substring(b));
      }
    } else {
      strList.add(str);
    }
    return (String[]) strList.toArray(new String[strList.size()]);
  }

  /**
   * Keeps the text after the last File.separator, so a path ending in a separator gives "". Text
   * without a separator comes back unchanged.
   */
  public static String getFileName(String str) {
    if (str == null) {
      return null;
    }
    int index = str.lastIndexOf(File.separator);
    if (index != -1) {
      str = str.substring(index + 1);
    }
    return str;
  }

  public static SpannableString highlight(Context context, String text, int color, int start, int end) {
    return StringUtil.highlight(context, text, color, start, end, 1f);
  }

  /**
   * color is a color resource id, resolved through the context. start and end are character
   * indices, with end exclusive. sizeProportion scales the text size, and 1f keeps it unchanged.
   */
  public static SpannableString highlight(Context context, String text, int color, int start, int end, float sizeProportion) {
    SpannableString ss = new SpannableString(text);
    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources()
        .getColor(color));
    ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new RelativeSizeSpan(sizeProportion), start, end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return ss;
  }
}
