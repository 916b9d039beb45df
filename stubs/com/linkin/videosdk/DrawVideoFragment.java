/* Stand-in for the linkin video SDK (a service, not served by any registry): a placeholder feed that "plays" v1, v2, … */
package com.linkin.videosdk;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class DrawVideoFragment extends Fragment {
    private static final int DURATION = 5000;
    private static final int TICK = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private Class<? extends AbstractVideoControllerView> controllerClass;
    private VideoSdk.VideoListener listener;
    private FrameLayout root;
    private TextView title;
    private AbstractVideoControllerView controller;
    private int index;
    private int position;
    private boolean playing;
    private boolean resumed;
    private boolean hidden;

    public static DrawVideoFragment newInstance() {
        return new DrawVideoFragment();
    }

    public void setControllerViewClass(Class<? extends AbstractVideoControllerView> cls) {
        controllerClass = cls;
        addController();
    }

    public void setVideoListener(VideoSdk.VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.rgb(20, 20, 20));
        title = new TextView(inflater.getContext());
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new FrameLayout.LayoutParams(-1, -1));
        addController();
        return root;
    }

    private void addController() {
        if (controllerClass == null || root == null || controller != null) return;
        try {
            controller = controllerClass.getConstructor(android.content.Context.class).newInstance(root.getContext());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        root.addView(controller, new FrameLayout.LayoutParams(-1, -1));
    }

    private String videoId() {
        return "v" + (index + 1);
    }

    private void update() {
        boolean active = resumed && !hidden && getUserVisibleHint() && root != null;
        if (active == playing) return;
        playing = active;
        if (!active) {
            handler.removeCallbacks(tick);
            if (listener != null) listener.onVideoPause(videoId(), index);
            return;
        }
        if (position == 0) {
            start();
        } else if (listener != null) {
            listener.onVideoResume(videoId(), index);
        }
        handler.postDelayed(tick, TICK);
    }

    private void start() {
        title.setText("视频 " + videoId());
        if (listener != null) {
            listener.onVideoShow(videoId(), index);
            listener.onVideoStart(videoId(), index);
        }
        if (controller != null) controller.onBind(videoId(), index);
    }

    private void tick() {
        position += TICK;
        if (controller != null) controller.onProgressUpdate(videoId(), index, position, DURATION);
        if (position >= DURATION) {
            if (listener != null) listener.onVideoComplete(videoId(), index);
            index++;
            position = 0;
            start();
        }
        handler.postDelayed(tick, TICK);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        update();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        update();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        update();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        update();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(tick);
        playing = false;
        root = null;
        title = null;
        controller = null;
    }
}
