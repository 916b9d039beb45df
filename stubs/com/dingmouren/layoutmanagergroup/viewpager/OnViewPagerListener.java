/* Stand-in for the LayoutManagerGroup library (not served by any registry): page events of ViewPagerLayoutManager. */
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {
    void onInitComplete();

    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);
}
