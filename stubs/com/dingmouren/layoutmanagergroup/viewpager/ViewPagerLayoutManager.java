/* Stand-in for the LayoutManagerGroup library (not served by any registry): one-page-at-a-time list that reports page events. */
package com.dingmouren.layoutmanagergroup.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A PagerSnapHelper snaps to whole pages. Selected is reported when scrolling stops, release when
 * a page's view leaves the window, init-complete when the first page's view is attached.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    private RecyclerView mRecyclerView;
    private int mDrift;

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if (mListener != null && getChildCount() == 1) mListener.onInitComplete();
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    if (mListener != null) mListener.onPageRelease(mDrift >= 0, getPosition(view));
                }
            };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        if (mRecyclerView == view) return;
        mRecyclerView = view;
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(mAttachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state != RecyclerView.SCROLL_STATE_IDLE || mListener == null) return;
        View snap = mSnapHelper.findSnapView(this);
        // Unlike the library, which reports a selected page on idle only while exactly one child
        // view is attached (getChildCount() == 1), this stub reports the snapped page every time
        // scrolling stops.
        if (snap != null) {
            int position = getPosition(snap);
            mListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
