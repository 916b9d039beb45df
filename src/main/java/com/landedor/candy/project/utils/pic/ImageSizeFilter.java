package com.landedor.candy.project.utils.pic;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.filter.Filter;

import java.io.File;

/**
 * Refuses a picked picture that is narrower or lower than the minimum, or larger than the byte
 * limit. Only the picture's bounds are decoded.
 */
public class ImageSizeFilter extends Filter {
    private final int minWidth;
    private final int minHeight;
    private final int maxSizeInBytes;

    public ImageSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSizeInBytes = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth < minWidth || options.outHeight < minHeight) {
            return "图片尺寸不能小于" + minWidth + "×" + minHeight + "像素";
        }
        if (file.length() > maxSizeInBytes) {
            return "图片大小不能超过" + maxSizeInBytes / (1024 * 1024) + "M";
        }
        return null;
    }
}
