/* Stand-in for the Matisse library (not served by any registry): image loader type; the platform picker shows the pictures, so nothing calls into it. */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
