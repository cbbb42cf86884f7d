/*
 * Reads and writes app settings in two private SharedPreferences files: one holds the on/off state
 * of sound effects under "tone", the other is a "MOLD" file of string and int entries. Each writer
 * opens an editor, applies one change and commits it, so every call waits for the disk write.
 */
package com.gartelin.toqutech.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 操作文件的类
 */
public class FileOperate extends Activity {
    private static int[] counts = new int[3];

    public static void setToneEnabled(Context context, boolean state) {
        SharedPreferences.Editor edit = context.getSharedPreferences("DATA_TONE_STATE", Context.MODE_PRIVATE)
                .edit();
        edit.putBoolean("tone", state);
        edit.commit();

    }

    public static boolean isToneEnabled(Context context) {
        // A missing entry reads as true, so sound stays on until setToneEnabled(context, false) is
        // called.
        return context.getSharedPreferences("DATA_TONE_STATE", Context.MODE_PRIVATE)
                .getBoolean("tone", true);
    }

    public static String getMoldStringWithDefault(Context context, String key,
                                                  String defaultValue) {
        // Keys that were never written return defaultValue instead of null.
        return context.getSharedPreferences("MOLD", Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static String getMoldString(Context context, String key) {
        return getMoldStringWithDefault(context, key, "");
    }

    public static int getMoldInt(Context context, String key) {
        // A missing key reads as 0, which can't be told apart from a stored 0.
        return context.getSharedPreferences("MOLD", Context.MODE_PRIVATE)
                .getInt(key, 0);
    }

    public static void putMoldString(Context context, String key, String value) {
        FileOperate.putPreference(context, "MOLD", key, value);
    }

    public static void putMoldInt(Context context, String key, int value) {
        // The int is boxed to Integer, so putPreference takes its Integer branch and stores the
        // value with putInt.
        FileOperate.putPreference(context, "MOLD", key, value);
    }

    /**
     * fileName names the preference file, key the entry and value the value. Only String, Boolean,
     * Float, Integer and Long values are written; anything else, including null, commits with no
     * change. commit() blocks until the write finishes.
     */
    private static void putPreference(Context context, String fileName, String key,
                                      Object value) {
        SharedPreferences.Editor edit = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            edit.putString(key, value.toString());
        } else if (value instanceof Boolean) {
            edit.putBoolean(key, Boolean.parseBoolean(value.toString()));
        } else if (value instanceof Float) {
            edit.putFloat(key, Float.parseFloat(value.toString()));
        } else if (value instanceof Integer) {
            edit.putInt(key, Integer.parseInt(value.toString()));
        } else if (value instanceof Long) {
            edit.putLong(key, Long.parseLong(value.toString()));
        }
        edit.commit();
    }

    public static void removeMold(Context context, String key) {
        SharedPreferences.Editor edit = context.getSharedPreferences("MOLD",
                Context.MODE_PRIVATE).edit();
        // Removing a key that isn't present changes nothing; later reads of it return their
        // defaults.
        edit.remove(key);
        edit.commit();
    }
}
