/*
 * Builds one tab from the frends_tab layout inflated into itself, and lets callers fill in the
 * title and count and switch between a selected and an unselected look. Selected shows the
 * indicator and tints the title and count with color_f9546e. Unselected hides the indicator, uses
 * color_50white for the title and white for the count. tabRefresh applies the same two looks to
 * every child of a parent row.
 */
package com.landedor.candy.project.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.landedor.candy.project.R

/**
 * Tab item with a title, a count and a selection indicator.
 */
class tabView : LinearLayout {
    private var view: View? = null
    /**
     * Set by both constructors before initView runs and used for every color lookup.
     */
    private var mContext: Context? = null

    constructor(mContext: Context) : super(mContext) {
        this.mContext = mContext
        initView()
    }

    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {
        this.mContext = mContext
        initView()
    }

    private fun initView() {
        // Passing this as the root attaches the inflated layout to the tab, so the later
        // findViewById calls here reach its children.
        view = LayoutInflater.from(context).inflate(R.layout.frends_tab, this)
    }

    fun setData(title: String,num:String) {
        findViewById<TextView>(R.id.tab_title).text = title
        findViewById<TextView>(R.id.tab_num).text = num
    }
    fun setNum(num: String) {
        findViewById<TextView>(R.id.tab_num).text = num
    }
    fun setData(title: String) {
        findViewById<TextView>(R.id.tab_title).text = title
        // The one-argument form hides the count, and neither setData with two arguments nor setNum
        // makes it visible again.
        findViewById<TextView>(R.id.tab_num).visibility = View.GONE
    }
    fun setTitleSize(size:Float) {
        findViewById<TextView>(R.id.tab_title).textSize = size
    }

    fun isSelect(isSelect: Boolean) {
        val view = findViewById<View>(R.id.tab_indicator)
        val tabTitle = findViewById<TextView>(R.id.tab_title)
        val tabNum = findViewById<TextView>(R.id.tab_num)
        if (isSelect) {
            view.visibility = View.VISIBLE
            tabTitle.setTextColor(mContext!!.resources.getColor(R.color.color_f9546e))
            tabNum.setTextColor(mContext!!.resources.getColor(R.color.color_f9546e))
        } else {
            view.visibility = View.GONE
            tabTitle.setTextColor(mContext!!.resources.getColor(R.color.color_50white))
            tabNum.setTextColor(mContext!!.resources.getColor(R.color.white))
        }
    }

    /**
     * tab更换状态
     */
    fun tabRefresh(position:Int,parent: LinearLayout) {
        // Each child of parent must hold tab_indicator, tab_title and tab_num. The child at
        // position gets the selected look and all others the unselected one; for example, position
        // 1 in a row of three selects only the middle tab.
        val count =  parent.childCount
        for (i in 0 until count) {
            if (i == position) {
                parent.getChildAt(i).findViewById<View>(R.id.tab_indicator).visibility = View.VISIBLE
                parent.getChildAt(i).findViewById<TextView>(R.id.tab_title).setTextColor(mContext!!.resources.getColor(R.color.color_f9546e))
                parent.getChildAt(i).findViewById<TextView>(R.id.tab_num).setTextColor(mContext!!.resources.getColor(R.color.color_f9546e))
            } else {
                parent.getChildAt(i).findViewById<View>(R.id.tab_indicator).visibility = View.GONE
                parent.getChildAt(i).findViewById<TextView>(R.id.tab_title).setTextColor(mContext!!.resources.getColor(R.color.color_50white))
                parent.getChildAt(i).findViewById<TextView>(R.id.tab_num).setTextColor(mContext!!.resources.getColor(R.color.white))
            }
        }
    }

}
