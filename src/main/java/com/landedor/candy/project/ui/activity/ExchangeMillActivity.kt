/*
 * Opens a screen that only sets up a title bar from the base_certification string on the
 * activity_exchange_mill layout, with a back button that finishes the activity. It loads no data.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View

import com.landedor.candy.project.R
import com.landedor.candy.project.base.BaseActivity

import kotlinx.android.synthetic.main.activity_exchange_mill.*

class ExchangeMillActivity : BaseActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_exchange_mill
    }

    override fun setData() {
    }

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    private fun setView() {
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        mTitleBarView.setTitleBar(true, true, false, getString(R.string.base_certification), 0,
            View.OnClickListener { finish() }, null)
    }
}
