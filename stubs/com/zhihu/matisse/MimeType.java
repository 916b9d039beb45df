/* Stand-in for the Matisse library (not served by any registry): the picture types a selection may offer. */
package com.zhihu.matisse;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png");

    final String mMimeType;

    MimeType(String mimeType) {
        mMimeType = mimeType;
    }
}
