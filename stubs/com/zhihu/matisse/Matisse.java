/* Stand-in for the Matisse library (not served by any registry): picture selection through the platform picker. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class Matisse {
    static Context sContext;
    static List<Filter> sFilters = Collections.emptyList();
    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /**
     * File paths of the picked pictures that every filter of the last selection accepts; content
     * Uris are copied into the cache dir first. A refused picture is dropped with a toast.
     */
    public static List<String> obtainPathResult(Intent data) {
        // In the library this method only reads the path list that its own picker activity put
        // into the intent, and filters run while the user picks; this stub instead reads the
        // platform picker's Uris and applies the filters here.
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            File file = toFile(uri);
            String refusal = file == null ? "图片读取失败" : null;
            for (Filter filter : sFilters) {
                if (refusal == null) refusal = filter.filter(sContext, file);
            }
            if (refusal == null) {
                paths.add(file.getPath());
            } else {
                Toast.makeText(sContext, refusal, Toast.LENGTH_SHORT).show();
            }
        }
        return paths;
    }

    private static File toFile(Uri uri) {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        File file = new File(sContext.getCacheDir(), "pick_" + System.nanoTime() + ".jpg");
        try (InputStream in = sContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
