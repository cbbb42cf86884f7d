/*
 * Stand-in for AnyPref (net.nashlegend.anypref): keeps an object's public, non-static, non-final
 * fields in the SharedPreferences file named by the key. Strings and primitives (and their boxes)
 * are stored as such, other field types as Gson JSON.
 */
package net.nashlegend.anypref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

public class AnyPref {
    private static Context context;
    private static final Gson gson = new Gson();

    public static void init(Context context) {
        AnyPref.context = context.getApplicationContext();
    }

    /**
     * Replaces what is stored under the key with the stored fields of the object.
     */
    public static void put(Object object, String key) {
        SharedPreferences.Editor editor = prefs(key).edit().clear();
        try {
            for (Field field : object.getClass().getFields()) {
                if (!stored(field)) {
                    continue;
                }
                String name = field.getName();
                Class<?> type = field.getType();
                Object value = field.get(object);
                if (value == null) {
                    editor.remove(name);
                } else if (type == String.class) {
                    editor.putString(name, (String) value);
                } else if (type == int.class || type == Integer.class) {
                    editor.putInt(name, (Integer) value);
                } else if (type == long.class || type == Long.class) {
                    editor.putLong(name, (Long) value);
                } else if (type == float.class || type == Float.class) {
                    editor.putFloat(name, (Float) value);
                } else if (type == boolean.class || type == Boolean.class) {
                    editor.putBoolean(name, (Boolean) value);
                } else {
                    editor.putString(name, gson.toJson(value, field.getGenericType()));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        editor.apply();
    }

    /**
     * Builds a new instance from what is stored under the key. With nothing stored it returns
     * null when nullable, else an instance with the class's own defaults.
     */
    public static <T> T get(Class<T> clazz, String key, boolean nullable) {
        SharedPreferences prefs = prefs(key);
        if (nullable && prefs.getAll().isEmpty()) {
            return null;
        }
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : clazz.getFields()) {
                String name = field.getName();
                if (!stored(field) || !prefs.contains(name)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(object, prefs.getString(name, null));
                } else if (type == int.class || type == Integer.class) {
                    field.set(object, prefs.getInt(name, 0));
                } else if (type == long.class || type == Long.class) {
                    field.set(object, prefs.getLong(name, 0L));
                } else if (type == float.class || type == Float.class) {
                    field.set(object, prefs.getFloat(name, 0f));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(object, prefs.getBoolean(name, false));
                } else {
                    field.set(object, gson.fromJson(prefs.getString(name, null), field.getGenericType()));
                }
            }
            return object;
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new IllegalStateException("cannot rebuild " + clazz.getName(), e);
        }
    }

    public static void clear(Class<?> clazz, String key) {
        prefs(key).edit().clear().apply();
    }

    private static boolean stored(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers);
    }

    private static SharedPreferences prefs(String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
}
