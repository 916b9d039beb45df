/*
 * Hands a package file to the system installer through a view intent with the package-archive
 * type, using a content URI from Android 7 on and a plain file URI before it.
 */
package com.landedor.candy.project.utils.version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class InstallApkUtils {

    /**
     * Opens the system installer for dirPath + fileName; from Android 7 the file is shared through
     * the app's FileProvider.
     */
    public static void installAPK(Context context, String fileName, String dirPath) {
        File apk = new File(dirPath, fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A non-activity context, such as the application, can only start an activity with this
        // flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws when no provider with this authority covers the file's
            // directory.
            uri = FileProvider.getUriForFile(context, "com.landedor.candy.project.fileprovider", apk);
            // The installer can only read the content URI through this one-off read grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
