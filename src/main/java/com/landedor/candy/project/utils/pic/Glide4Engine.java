package com.landedor.candy.project.utils.pic;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Image engine handed to the picture picker. The picker used here is the platform one, which
 * shows the pictures itself, so the engine has nothing to load.
 */
public class Glide4Engine implements ImageEngine {
}
