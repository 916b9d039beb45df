/*
 * Stores one shared SDK configuration and fills the shared request parameters with app, device, OS
 * and host-app version fields, then commits them. The URL getters choose QA or production hosts
 * from config.isTest(), so init must run before them, since config is null until then.
 */
package video.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.linkin.videosdk.VideoConfig;

import video.h0.DeviceUtils;
import video.h0.PackageUtils;
import video.h0.RequestParamsProvider;
import video.m.RequestParams;

public class VideoSdk2 {
    public VideoConfig config;

    public static VideoSdk2 getInstance() {
        return InstanceHolder.getInstance();
    }

    public void init(Context context,VideoConfig config){
        this.config=config;

        RequestParams requestParams = RequestParamsProvider.getRequestParams();
        requestParams.put("appId", this.config.getAppId());
        requestParams.put("deviceId", DeviceUtils.getDeviceId(context));
        requestParams.put("appVersion", "1.0.11(12)");
        requestParams.put("osType", "android");
        requestParams.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        PackageInfo info = PackageUtils.getPackageInfo(context);
        if (info!=null)
             requestParams.put("hostVersion", info.versionName + "(" + info.versionCode + ")");
        requestParams.commit(false);

    }

    public String getApiUrl(){
        return config.isTest()?"http://api-qa.sdk.example":"https://api.sdk.example";
    }

    // The test environment has no separate CDN host, so the QA API host is used
    public String getCdnUrl(){
        return config.isTest()?"http://api-qa.sdk.example":"https://cdn.sdk.example";
    }


    /**
     * The JVM initializes this holder once, on first use, which creates the shared instance.
     */
    public static class InstanceHolder {
        public static VideoSdk2 INSTANCE = new VideoSdk2();

        public static VideoSdk2 getInstance() {
            return INSTANCE;
        }
    }
}
