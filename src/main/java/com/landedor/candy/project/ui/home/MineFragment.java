/*
 * Fragment that only inflates the mine_fragment layout; setViews and setData are empty, so it
 * holds no state and loads nothing.
 */
package com.landedor.candy.project.ui.home;

import android.os.Bundle;

import com.landedor.candy.project.R;
import com.landedor.candy.project.base.BaseFragment;

public class MineFragment extends BaseFragment {

    @Override
    public int getLayout() {
        return R.layout.mine_fragment;
    }

    @Override
    protected void setViews(Bundle savedInstanceState) {

    }

    @Override
    protected void setData() {

    }
}
