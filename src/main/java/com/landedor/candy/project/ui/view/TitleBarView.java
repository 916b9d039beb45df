/*
 * Composite title bar that inflates layout_title_bar into this LinearLayout and offers setters for
 * the centre title, back and more icons, left and right text, a year-and-month selector and the
 * background. Both constructors run initView, which caches every child view and sizes the
 * status-bar spacer, so all setters rely on those ids existing in the layout. Each setter changes
 * only the views it touches; a setter called without a listener leaves any listener set earlier in
 * place.
 */
package com.landedor.candy.project.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.landedor.candy.project.R;
import com.landedor.candy.project.utils.DensityUtil;

/**
 * 顶部Title
 *
 */
public class TitleBarView extends LinearLayout {
    private LinearLayout mRootLayout;
    private View mStateBarView;
    private Toolbar mToolBar;
    private TextView mTitleTV;
    private TextView mYearAndMonthTV;
    private TextView mRightTV;
    private TextView mLeftTV;
    private ImageView mBackIV;
    private ImageView mMoreIV;
    private LinearLayout mSelectYearAndMonthLayout;

    private Context mContext;
    View view;

    public TitleBarView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // With this as root, the layout is attached here and the returned view is this bar itself,
        // so every lookup below searches the whole bar.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_title_bar, this);
        mRootLayout = view.findViewById(R.id.mRootLayout);
        mStateBarView = view.findViewById(R.id.mStateBarView);
        mToolBar = view.findViewById(R.id.mToolBar);
        mTitleTV = view.findViewById(R.id.mTitleTV);//居中标题
        mBackIV = view.findViewById(R.id.mBackIV);// 返回键
        mMoreIV = view.findViewById(R.id.mMoreIV);//更多
        mLeftTV = view.findViewById(R.id.left_font);//更多左
        mRightTV = view.findViewById(R.id.mRightTV);//更多右
        mSelectYearAndMonthLayout = view.findViewById(R.id.mSelectYearAndMonthLayout);
        mYearAndMonthTV = view.findViewById(R.id.mYearAndMonthTV);


        // 适配刘海屏，取状态栏高度，px转dp
        int dp = (int) com.scwang.smartrefresh.layout.util.DensityUtil.px2dp(DensityUtil.getStatusBarByResId(mContext));
        // The cast requires the spacer's parent in the layout to be a LinearLayout; otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStateBarView.getLayoutParams();
        if (dp == 0) { // 部分模拟器获取不到
            dp = 30;
        }
        // LayoutParams sizes are in pixels, so the dp height is converted back.
        params.height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(dp);
        params.width = LayoutParams.MATCH_PARENT;
        mStateBarView.setLayoutParams(params);
    }

    public void setTitleBar(boolean isShowBackIV, boolean isShowTitleTV, boolean isShowMoreIV, String titleText, int moreIVResId, OnClickListener backListener, OnClickListener moreListener) {
        mBackIV.setVisibility(isShowBackIV ? View.VISIBLE : View.GONE);
        mTitleTV.setVisibility(isShowTitleTV ? View.VISIBLE : View.GONE);
        mMoreIV.setVisibility(isShowMoreIV ? View.VISIBLE : View.GONE);
        mTitleTV.setText(titleText);
        // A resource id of 0 keeps the icon already set.
        if (moreIVResId != 0) mMoreIV.setImageResource(moreIVResId);
        mBackIV.setOnClickListener(backListener);
        mMoreIV.setOnClickListener(moreListener);
    }

    //动态设置标题
    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    //设置箭头颜色
    public void setBackSrc() {
        mBackIV.setImageResource(R.drawable.white_back);
    }

    //动态设置标题颜色
    public void setTitleColor(int color, boolean isBold) {
        mTitleTV.setTextColor(color);
        // With isBold false the typeface is left as it is, so an earlier bold setting is not
        // undone.
        if (isBold) mTitleTV.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * 设置右侧文字
     *
     * @param second
     * @param listener
     */
    public void setRightTV(String second, OnClickListener listener) {
        mRightTV.setText(second);
        mRightTV.setVisibility(VISIBLE);
        mRightTV.setOnClickListener(listener);
    }

    /**
     * 设置左侧字体
     *
     * @param text
     * @param listener
     */
    public void setLeftTV(String text, OnClickListener listener) {
        mLeftTV.setVisibility(VISIBLE);
        mLeftTV.setText(text);
        mLeftTV.setOnClickListener(listener);
    }

    /**
     * Unlike the two-argument form, this leaves the right text's click listener unchanged.
     */
    public void setRightTV(String second) {
        mRightTV.setText(second);
        mRightTV.setVisibility(VISIBLE);
    }

    public void setRightColor(int color) {
        mRightTV.setTextColor(color);
        // Setting the colour also forces the text size to 14, which TextView.setTextSize(float)
        // reads as sp.
        mRightTV.setTextSize(14);
    }

    public String getRightTv() {
        return mRightTV.getText().toString();
    }

    public void setRightTvVisiable(boolean isShow) {
        if (isShow) {
            mRightTV.setVisibility(View.VISIBLE);
        } else {
            mRightTV.setVisibility(View.GONE);
        }

    }

    public void setYearAndMonthClick(String yearAndMonth, OnClickListener listener) {
        mSelectYearAndMonthLayout.setVisibility(VISIBLE);
        // A null listener keeps whatever click listener the selector already had.
        if (listener != null)
            mSelectYearAndMonthLayout.setOnClickListener(listener);
        mYearAndMonthTV.setText(yearAndMonth);
    }

    public void setMoreIV(int resouuce) {
        mMoreIV.setImageResource(resouuce);
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }

    // 设置背景高度
    public void setBgHeight(int dp) {
        // The cast requires mRootLayout's parent to be a LinearLayout; only the height is
        // replaced, and the width is left untouched.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRootLayout.getLayoutParams();
        params.height = com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(dp);
        mRootLayout.setLayoutParams(params);
    }

    public void setBackgroundRecource(int resouuce) {
        mRootLayout.setBackgroundResource(resouuce);
    }


}
