package com.landedor.candy.project.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.landedor.candy.project.BaseApplication;

/**
 * The app's one preferences file. Every value is kept as text; putting null removes the key.
 */
public class SPUtils {
    private static final String FILE_NAME = "candy_sp";

    private static SharedPreferences sp() {
        return BaseApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is missing, never null.
     */
    public static String getStrValue(String key) {
        return getStrValue(key, "");
    }

    public static String getStrValue(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void put(String key, Object value) {
        sp().edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public static Object get(String key, Object defaultValue) {
        return sp().getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void deleteData() {
        sp().edit().clear().apply();
    }
}
