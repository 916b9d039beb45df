/* Stand-in for the linkin ad SDK (a service, not served by any registry): shows plain placeholder ads. */
package com.linkin.adsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userId;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private static TextView placeholder(Activity activity) {
        TextView view = new TextView(activity);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(255, 152, 0));
        return view;
    }

    public void loadSplashAd(Activity activity, String posId, ViewGroup container, int timeoutMs, SplashAdListener listener) {
        handler.post(() -> {
            if (container == null) {
                listener.onError(posId, -1, "广告容器为空");
                return;
            }
            container.addView(placeholder(activity), new ViewGroup.LayoutParams(-1, -1));
            listener.onAdShow(posId);
            handler.postDelayed(() -> listener.onAdDismiss(posId), Math.min(1000, timeoutMs));
        });
    }

    public void loadBannerAd(Activity activity, String posId, ViewGroup container, float widthDp, float heightDp, BannerAdListener listener) {
        handler.post(() -> {
            if (container == null) {
                listener.onError(posId, -1, "广告容器为空");
                return;
            }
            float density = activity.getResources().getDisplayMetrics().density;
            TextView view = placeholder(activity);
            container.addView(view, new ViewGroup.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
            listener.onAdLoad(posId, new BannerAd(view));
            listener.onAdShow(posId);
        });
    }

    public void loadRewardVideoAd(Activity activity, String posId, boolean muted, RewardVideoAdListener listener) {
        handler.post(() -> {
            listener.onAdLoad(posId);
            listener.onVideoCached(posId);
            listener.onAdShow(posId);
            listener.onVideoComplete(posId);
            listener.onReward(posId);
            handler.postDelayed(() -> listener.onAdClose(posId), 1000);
        });
    }

    public static class BannerAd {
        private final View view;
        private int refreshInterval;

        BannerAd(View view) {
            this.view = view;
        }

        public void setRefreshInterval(int seconds) {
            refreshInterval = seconds;
        }

        public void destroy() {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public interface SplashAdListener {
        void onAdShow(String posId);

        void onAdClick(String posId);

        void onAdDismiss(String posId);

        void onError(String posId, int code, String msg);
    }

    public interface BannerAdListener {
        void onAdLoad(String posId, BannerAd ad);

        void onError(String posId, int code, String msg);

        void onAdShow(String posId);

        void onAdClick(String posId);

        void onAdClose(String posId);
    }

    public interface RewardVideoAdListener {
        void onVideoComplete(String posId);

        void onAdLoad(String posId);

        void onAdShow(String posId);

        void onAdClose(String posId);

        void onAdClick(String posId);

        void onReward(String posId);

        void onError(String posId, int code, String msg);

        void onVideoCached(String posId);
    }
}
