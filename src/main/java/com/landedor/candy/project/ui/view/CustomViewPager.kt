/*
 * Wraps ViewPager so that paging by finger can be switched off. When the flag is false, both touch
 * hooks return false without calling the parent, so drags are neither intercepted nor handled.
 */
package com.landedor.candy.project.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager whose swiping can be turned off.
 */
class CustomViewPager : ViewPager {
    /**
     * Starts true, so swiping works until setScanScroll(false) is called.
     */
    private var isCanScroll = true

    constructor(context: Context):super(context)
    constructor(context: Context, attrs: AttributeSet):super(context,attrs)

    fun setScanScroll(isCanScroll:Boolean) {
        this.isCanScroll=isCanScroll
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if(isCanScroll){
            super.onInterceptTouchEvent(ev)
        }else false
    }

    override fun onTouchEvent(ev:MotionEvent):Boolean {
        return if(isCanScroll){
            super.onTouchEvent(ev)
        }else false
    }
}
