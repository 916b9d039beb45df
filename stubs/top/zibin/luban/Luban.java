/* Stand-in for the Luban library (not served by any registry): shrinks a picture to a JPEG in the cache dir off the main thread. */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Luban {
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private File mFile;
        private int mIgnoreKb = 100;
        private OnCompressListener mListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(File file) {
            mFile = file;
            return this;
        }

        /** Files of this many KB or less are returned as they are. */
        public Builder ignoreBy(int kb) {
            mIgnoreKb = kb;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            main.post(mListener::onStart);
            new Thread(() -> {
                try {
                    File result = compress();
                    main.post(() -> mListener.onSuccess(result));
                } catch (Throwable e) {
                    main.post(() -> mListener.onError(e));
                }
            }).start();
        }

        /** Halves the size until the longer side is at most MAX_SIDE, then writes JPEG quality 60. */
        private File compress() throws IOException {
            if (mFile.length() <= mIgnoreKb * 1024L) return mFile;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mFile.getPath(), options);
            int side = Math.max(options.outWidth, options.outHeight);
            if (side <= 0) throw new IOException("not a picture: " + mFile);
            options.inSampleSize = 1;
            while (side / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            // Unlike the Luban library, which turns a JPEG upright from its EXIF orientation
            // before writing it, this stub writes the decoded pixels as they are stored, so a
            // photo saved sideways with an orientation tag comes out sideways.
            Bitmap bitmap = BitmapFactory.decodeFile(mFile.getPath(), options);
            if (bitmap == null) throw new IOException("cannot decode " + mFile);
            File out = new File(mContext.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
