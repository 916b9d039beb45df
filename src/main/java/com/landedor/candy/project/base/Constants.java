package com.landedor.candy.project.base;

import android.content.Context;
import android.os.Environment;

import com.landedor.candy.project.BaseApplication;

import java.io.File;

public class Constants {
    /**
     * Base and high certification states last seen; 2 means passed.
     */
    public static int BASESTATUS;
    public static int HIGHAUTH;

    /**
     * APK download folder, ending with "/": the app's external Download dir (no permission
     * needed), or its cache dir when external storage is unavailable.
     */
    public static final String SAVE_PATH = savePath();

    private static String savePath() {
        Context context = BaseApplication.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = context.getCacheDir();
        return dir.getAbsolutePath() + "/";
    }
}
