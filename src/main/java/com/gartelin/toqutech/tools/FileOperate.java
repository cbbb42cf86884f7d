package com.gartelin.toqutech.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 操作文件的类
 */
public class FileOperate extends Activity {
    private static int[] counts = new int[3];

    /**
     * Static helpers over private preference files: DATA_TONE_STATE holds the sound toggle, and
     * MOLD holds general key/value data.
     */
    public static void setToneEnabled(Context context, boolean state) {
        SharedPreferences.Editor edit = context.getSharedPreferences("DATA_TONE_STATE", Context.MODE_PRIVATE)
                .edit();
        edit.putBoolean("tone", state);
        edit.commit();

    }

    public static boolean isToneEnabled(Context context) {
        // Defaults to true, so sound is on until the user turns it off.
        return context.getSharedPreferences("DATA_TONE_STATE", Context.MODE_PRIVATE)
                .getBoolean("tone", true);
    }

    public static String getMoldStringWithDefault(Context context, String key,
                                                  String preferencesStr) {
        return context.getSharedPreferences("MOLD", Context.MODE_PRIVATE)
                .getString(key, preferencesStr);
    }

    public static String getMoldString(Context context, String key) {
        // A missing key reads as the empty string here; getMoldInt reads a missing key as 0.
        return getMoldStringWithDefault(context, key, "");
    }

    public static int getMoldInt(Context context, String key) {
        return context.getSharedPreferences("MOLD", Context.MODE_PRIVATE)
                .getInt(key, 0);
    }

    public static void putMoldString(Context context, String key, String value) {
        FileOperate.putPreference(context, "MOLD", key, value);
    }

    public static void putMoldInt(Context context, String key, int value) {
        FileOperate.putPreference(context, "MOLD", key, value);
    }

    /**
     * key names the preference file, key2 the entry and key3 the value. Only String, Boolean,
     * Float, Integer and Long values are written; anything else, including null, commits with no
     * change. commit() blocks until the write finishes.
     */
    private static void putPreference(Context context, String key, String key2,
                                      Object key3) {
        SharedPreferences.Editor edit = context.getSharedPreferences(key,
                Context.MODE_PRIVATE).edit();
        if (key3 instanceof String) {
            edit.putString(key2, key3.toString());
        } else if (key3 instanceof Boolean) {
            edit.putBoolean(key2, Boolean.parseBoolean(key3.toString()));
        } else if (key3 instanceof Float) {
            edit.putFloat(key2, Float.parseFloat(key3.toString()));
        } else if (key3 instanceof Integer) {
            edit.putInt(key2, Integer.parseInt(key3.toString()));
        } else if (key3 instanceof Long) {
            edit.putLong(key2, Long.parseLong(key3.toString()));
        }
        edit.commit();
    }

    public static void removeMold(Context context, String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences("MOLD",
                Context.MODE_PRIVATE).edit();
        edit.remove(key);
        edit.commit();
    }
}
