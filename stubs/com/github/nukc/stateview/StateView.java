/* Stand-in for the StateView library (not served by any registry): loading and empty overlays over a view or an activity. */
package com.github.nukc.stateview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Hidden until showLoading/showEmpty; its two views are created on first use. */
public class StateView extends FrameLayout {
    public static final int EMPTY = 0;
    public static final int RETRY = 1;
    public static final int LOADING = 2;

    private View mLoadingView;
    private View mEmptyView;
    private OnInflateListener mInflateListener;

    public interface OnInflateListener {
        void onInflate(int viewType, View view);
    }

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public static StateView inject(Activity activity) {
        return inject(activity.findViewById(android.R.id.content));
    }

    /**
     * A FrameLayout (a fragment root, a refresh layout) or a parentless ViewGroup gets the StateView
     * as its top child. Any other view is put, in its place, into a FrameLayout with the StateView.
     */
    public static StateView inject(View view) {
        ViewParent parent = view.getParent();
        if (view instanceof FrameLayout || !(parent instanceof ViewGroup)) return addTo((ViewGroup) view);
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        group.removeViewAt(index);
        FrameLayout host = new FrameLayout(view.getContext());
        host.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        group.addView(host, index, params);
        return addTo(host);
    }

    private static StateView addTo(ViewGroup host) {
        StateView stateView = new StateView(host.getContext());
        host.addView(stateView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return stateView;
    }

    public void setOnInflateListener(OnInflateListener listener) {
        mInflateListener = listener;
    }

    public View showLoading() {
        if (mLoadingView == null) mLoadingView = create(LOADING, new ProgressBar(getContext()));
        return show(mLoadingView);
    }

    public View showEmpty() {
        if (mEmptyView == null) {
            TextView text = new TextView(getContext());
            text.setText("暂无数据");
            mEmptyView = create(EMPTY, text);
        }
        return show(mEmptyView);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    /** Wraps the centred child in a clickable full-size frame, so taps do not reach the target. */
    private View create(int viewType, View child) {
        FrameLayout frame = new FrameLayout(getContext());
        frame.setClickable(true);
        frame.addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(frame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mInflateListener != null) mInflateListener.onInflate(viewType, frame);
        return frame;
    }

    private View show(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == view ? VISIBLE : GONE);
        }
        setVisibility(VISIBLE);
        bringToFront();
        return view;
    }
}
