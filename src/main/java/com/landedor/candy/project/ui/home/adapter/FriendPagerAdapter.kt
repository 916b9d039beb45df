/*
 * A pager adapter for the friend screens. Page 0 is a FriendFragment, and every other page is a
 * HelpFriendFragment built with its own position. The page count comes from the list passed to
 * setData.
 */
package com.landedor.candy.project.ui.home.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.landedor.candy.project.ui.fragment.FriendFragment
import com.landedor.candy.project.ui.fragment.HelpFriendFragment

class FriendPagerAdapter(supportFragmentManager: FragmentManager) :
    FragmentPagerAdapter(supportFragmentManager) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                FriendFragment()
            }
            1 -> {
                HelpFriendFragment().getInstance(position)
            }
            2 -> {
                HelpFriendFragment().getInstance(position)
            }
            else -> {
                HelpFriendFragment().getInstance(position)
            }
        }
    }

    override fun getCount(): Int {
        // Until setData is called the count is 0, so no pages are built.
        return if (list == null) 0 else list!!.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

    }

    companion object {
        /**
         * Kept in the companion, so every instance of this adapter reads whichever list was set
         * last by any of them.
         */
        private var list:List<String>?=null
    }

    fun setData(mData: List<String>) {
        list = mData
        notifyDataSetChanged()
    }

}
