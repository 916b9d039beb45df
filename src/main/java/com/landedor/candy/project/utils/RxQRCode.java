/*
 * Builds QR code bitmaps with ZXing. The builder captures text, colours and side length, and
 * getSrBitmap encodes the text into a module matrix and paints each cell in one of the two
 * colours. Each builder keeps its own settings; the defaults are a white background, black code
 * and 800 px.
 */
package com.landedor.candy.project.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code bitmaps: RxQRCode.builder(text).backColor(..).codeColor(..).codeSide(..).getSrBitmap().
 */
public class RxQRCode {

    public static Builder builder(String content) {
        return new Builder(content);
    }

    public static class Builder {
        private final String content;
        private int backColor = Color.WHITE;
        private int codeColor = Color.BLACK;
        private int codeSide = 800;

        private Builder(String content) {
            this.content = content;
        }

        public Builder backColor(int backColor) {
            this.backColor = backColor;
            return this;
        }

        public Builder codeColor(int codeColor) {
            this.codeColor = codeColor;
            return this;
        }

        public Builder codeSide(int codeSide) {
            this.codeSide = codeSide;
            return this;
        }

        /**
         * Square bitmap of codeSide px (larger if the code needs more modules than that).
         */
        public Bitmap getSrBitmap() {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // Non-ASCII text is encoded as UTF-8 bytes rather than in the writer's default
            // charset.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A quiet zone of one module instead of the wider default leaves more of the side for
            // the code itself.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix;
            try {
                matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, codeSide, codeSide, hints);
            } catch (WriterException e) {
                // Encoding failures, such as text too long for any QR version, become an unchecked
                // exception, so callers need no try block.
                throw new IllegalArgumentException(e);
            }
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // One ARGB int per pixel in row-major order at index y * width + x; an 800 by 800
            // matrix needs 640000 ints.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? codeColor : backColor;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
