/*
 * Shows the friends screen: a title bar, a row of tabView children in friend_parent paired with a
 * CustomViewPager, a text that opens a web page, and an invite button. Tapping a tab sets the
 * pager page and calls pagerRefresh, and page changes also call pagerRefresh, so the highlight
 * follows both taps and swipes. The invite button passes the stored share name, avatar and invite
 * code to ShareFriendActivity.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.landedor.candy.project.R
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.ui.home.adapter.FriendPagerAdapter
import com.landedor.candy.project.ui.view.CustomViewPager
import com.landedor.candy.project.ui.view.TitleBarView
import com.landedor.candy.project.ui.view.tabView
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.webview.WebViewActivity

import org.jetbrains.anko.startActivity

class MyFriendActivity : BaseActivity() {
    override fun setLayout(): Int = R.layout.activity_my_friend
    override fun setData() {}

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    private fun setView() {
        findViewById<TitleBarView>(R.id.mTitleBarView).setBackSrc()
        findViewById<TitleBarView>(R.id.mTitleBarView).setBgHeight(70)
        findViewById<TitleBarView>(R.id.mTitleBarView).setTitleBar(true, true, false, getString(R.string.my_friends), 0,
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    finish()
                }
            }, null)
        findViewById<TextView>(R.id.friend_detail).setOnClickListener {
            startActivity<WebViewActivity>("webxxx" to "https://media.example/text-display?from=app&platform=android&keypath=friendSupport&directbackpath=text-display")
        }
        findViewById<CustomViewPager>(R.id.contentViewPager1).currentItem = 0
        // With four pages and a limit of 4, every page stays alive once created, so switching tabs
        // does not rebuild their fragments.
        findViewById<CustomViewPager>(R.id.contentViewPager1).offscreenPageLimit = 4
        // Each tab takes one title from this array, so the array needs at least as many entries as
        // friend_parent has children, or saveData[i] goes out of range.
        val saveData = resources.getStringArray(R.array.friend_tab)
        val layout = findViewById<LinearLayout>(R.id.friend_parent)
        val count: Int = layout.childCount
        for (i in 0 until count) {
            // Every child of friend_parent must be a tabView or the cast throws. Each child gets
            // its title and a count of "0", and only the first starts selected.
            val element: tabView? = findViewById<LinearLayout>(R.id.friend_parent).getChildAt(i) as tabView
            element?.setData(saveData[i], "0")
            if (i == 0){
                element?.isSelect(true)
            }
            element?.setOnClickListener {
                // The index is read at click time, so a tab's position in the row is the page it
                // opens.
                val id = findViewById<LinearLayout>(R.id.friend_parent).indexOfChild(element)
                findViewById<CustomViewPager>(R.id.contentViewPager1).currentItem = id
                pagerRefresh(id, findViewById<LinearLayout>(R.id.friend_parent))
            }
        }
        // Four placeholder titles are handed to the adapter through setData after it is attached
        // to the pager.
        val dataTitle: MutableList<String> = mutableListOf()
        for (q in 0..3) {
            dataTitle.add("tab")
        }
        val adapter = FriendPagerAdapter(supportFragmentManager)
        findViewById<CustomViewPager>(R.id.contentViewPager1).adapter = adapter
        adapter.setData(dataTitle)
        pagerListener()
        findViewById<Button>(R.id.invite_button).setOnClickListener {
            if (OnClickUtil.isTooFast()) return@setOnClickListener
            // Empty strings are the defaults given to SPUtils.get for the share name, avatar and
            // invite code.
            startActivity<ShareFriendActivity>("nickname" to SPUtils.get("share_name",""),"avatar" to SPUtils.get("share_avatar",""), "inviteCode" to SPUtils.get("invite_code",""))
        }
    }

    private fun pagerListener() {
        findViewById<CustomViewPager>(R.id.contentViewPager1).setOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                ) {
                }

                // This also fires on swipes, which keeps the tab highlight in step when the user
                // changes page without tapping a tab.
                override fun onPageSelected(position: Int) {
                    pagerRefresh(position, findViewById<LinearLayout>(R.id.friend_parent))
                }

            })
    }

    /**
     * The selected tab shows its indicator, and its title and count take color_f9546e. Every other
     * tab hides its indicator, with tab_title dimmed to color_50white and tab_num in white.
     * Each child must contain tab_indicator, tab_title and tab_num.
     */
    private fun pagerRefresh(position: Int, parent: LinearLayout) {
        // A position outside 0 until childCount leaves every tab unselected.
        for (i in 0 until parent.childCount) {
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
