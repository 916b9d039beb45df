/* Stand-in for the SmartRefreshLayout 1.x library (not served by any registry): pull-to-refresh and load-more around one content view. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * The content child is moved into a SwipeRefreshLayout, which handles the pull gesture and the
 * spinner. Load-more fires on an upward drag when the content cannot scroll further down, and when
 * a RecyclerView content is flung to its end.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final SwipeRefreshLayout mSwipe;
    private final ProgressBar mFooter;
    private final int mTouchSlop;
    private View mContent;
    private float mDownY;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private int mReboundDuration = 300;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipe = new SwipeRefreshLayout(context);
        mSwipe.setOnRefreshListener(this::startRefresh);
        mFooter = new ProgressBar(context);
        mFooter.setVisibility(GONE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        if (mContent != null) {
            removeView(mContent);
            mSwipe.addView(mContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) startLoadMore();
                }
            });
        }
        addView(mSwipe, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int size = DensityUtil.dp2px(36);
        addView(mFooter, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY - ev.getY() > mTouchSlop
                && mContent != null && !mContent.canScrollVertically(1)) {
            startLoadMore();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        mNoMoreData = false;
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!mEnableLoadMore || mLoading || mRefreshing || mNoMoreData || mLoadMoreListener == null) return;
        mLoading = true;
        mFooter.setVisibility(VISIBLE);
        mLoadMoreListener.onLoadMore(this);
    }

    /**
     * Shows the spinner now; as in the library, the listener runs once the header is pulled out (the
     * rebound duration), 400 ms later still when not yet attached, so one set just after this call is used.
     */
    public boolean autoRefresh() {
        if (!mEnableRefresh || mRefreshing) return false;
        mRefreshing = true;
        mSwipe.setRefreshing(true);
        postDelayed(this::startRefresh, (isAttachedToWindow() ? 0 : 400) + mReboundDuration);
        return true;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        mSwipe.setEnabled(enabled);
        return this;
    }

    public boolean isEnableRefresh() {
        return mEnableRefresh;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    /** A higher rate needs a shorter pull: the trigger distance is 64dp divided by the rate. */
    public RefreshLayout setDragRate(float rate) {
        mSwipe.setDistanceToTriggerSync(DensityUtil.dp2px(64 / rate));
        return this;
    }

    /** The platform spinner keeps its own animation timing; the duration only delays autoRefresh's listener. */
    public RefreshLayout setReboundDuration(int duration) {
        mReboundDuration = duration;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            mRefreshing = false;
            mSwipe.setRefreshing(false);
        }, delayed);
        return this;
    }

    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> {
            mLoading = false;
            mFooter.setVisibility(GONE);
        }, delayed);
        return this;
    }

    /** Load-more stays off until the next refresh starts. */
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadMore(0);
    }
}
