/* Stand-in for the linkin video SDK (a service, not served by any registry): its app config. */
package com.linkin.videosdk;

public class VideoConfig {
    private final String appId;
    private final boolean test;

    public VideoConfig(String appId, boolean test) {
        this.appId = appId;
        this.test = test;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isTest() {
        return test;
    }
}
