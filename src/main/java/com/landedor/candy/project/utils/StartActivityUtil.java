package com.landedor.candy.project.utils;

import android.content.Context;
import android.content.Intent;

import com.landedor.candy.project.ui.activity.CodeLoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens a screen that needs a login: when not logged in, the login screen opens instead.
 */
public class StartActivityUtil {

    public static void skipAnotherActivity(Context context, Class<?> cls, boolean isLogin) {
        skipAnotherActivity(context, cls, new HashMap<>(), isLogin);
    }

    /**
     * Each map entry becomes a String extra of the target screen.
     */
    public static void skipAnotherActivity(Context context, Class<?> cls, HashMap<String, String> extras, boolean isLogin) {
        Intent intent = new Intent(context, CodeLoginActivity.class);
        if (isLogin) {
            intent.setClass(context, cls);
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        context.startActivity(intent);
    }
}
