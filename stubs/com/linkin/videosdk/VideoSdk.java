/* Stand-in for the linkin video SDK (a service, not served by any registry): holds the user id. */
package com.linkin.videosdk;

public class VideoSdk {
    private static final VideoSdk INSTANCE = new VideoSdk();
    private String userId;

    public static VideoSdk getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public interface VideoListener {
        void onVideoStart(String videoId, int pos);

        void onVideoResume(String videoId, int pos);

        void onVideoPause(String videoId, int pos);

        void onVideoShow(String videoId, int pos);

        void onVideoError(String videoId, int pos);

        void onVideoComplete(String videoId, int pos);
    }
}
