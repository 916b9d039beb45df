/*
 * Captures a view into a bitmap and writes bitmaps into the shared Pictures collection. The two
 * methods are independent, but a caller can pass the capture result to the save after checking it
 * for null.
 */
package com.landedor.candy.project.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class SaveBitmapToPhoto {

    /**
     * The view as drawn now, or null while it has no size.
     */
    public static Bitmap loadBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        // ARGB_8888 keeps transparency, and the bitmap matches the view's current size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into the Pictures folder through the media store, so the gallery
     * shows it. Before Android 10 this needs the storage write permission.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and later the media store places the file by relative path, so no
            // directory is created here.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Returns false without inserting anything when the folder cannot be created.
            if (!dir.exists() && !dir.mkdirs()) return false;
            values.put(MediaStore.MediaColumns.DATA, new File(dir, fileName).getAbsolutePath());
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A null uri means the insert failed, so there is no row to clean up.
        if (uri == null) return false;
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on any failure after the insert; it removes the empty entry so the gallery shows
        // no broken image.
        resolver.delete(uri, null, null);
        return false;
    }
}
