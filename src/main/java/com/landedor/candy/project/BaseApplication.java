/*
 * Stores the application instance in a static field and in GlobalConfig.context, then initializes
 * VideoSdk2. getContext returns null until onCreate has run.
 */
package com.landedor.candy.project;

import android.app.Application;
import android.content.Context;

import android.taobao.windvane.config.GlobalConfig;

import com.linkin.videosdk.VideoConfig;

import video.config.VideoSdk2;

/**
 * Keeps the application context for code that has none (toasts, SPUtils).
 */
public class BaseApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        GlobalConfig.context = this;
        VideoSdk2.getInstance().init(this, new VideoConfig("candy", false));
    }
}
