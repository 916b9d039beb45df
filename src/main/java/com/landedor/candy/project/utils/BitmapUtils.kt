/*
 * Turns a Bitmap into PNG bytes through an in-memory stream.
 */
package com.landedor.candy.project.utils

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

object BitmapUtils {

    private val TAG = "BitmapUtils"

    /**
     * Bitmap转为Byte
     */
    fun bmpToByteArray(bmp: Bitmap,needRecycle:Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 is ignored. Recycling comes after compress
        // because a recycled bitmap cannot be compressed.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)// bmp转成byte需要先压缩
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close();
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

}
