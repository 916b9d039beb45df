/* Stand-in for the Matisse library (not served by any registry): camera capture settings; the platform picker takes no photo, so they are not kept. */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
