package com.landedor.candy.project.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The server sends video_url as standard Base64 (UTF-8) of the real URL.
 */
public class OpenLock {

    public String OpenLock(String videoUrl) {
        return new String(Base64.decode(videoUrl, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
