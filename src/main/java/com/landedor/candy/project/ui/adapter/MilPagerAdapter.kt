/*
 * Supplies the pages of the mill pager: position 1 and position 2 each get a MyMillFragment with a
 * different argument, and every other position gets a MillShopFragment. setData must be called
 * before any page exists, because the page count stays 0 until then. The titles list and both auth
 * states live in the companion object, so they are shared by every instance of this adapter.
 */
package com.landedor.candy.project.ui.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.landedor.candy.project.ui.fragment.MillShopFragment
import com.landedor.candy.project.ui.fragment.MyMillFragment

class MilPagerAdapter(supportFragmentManager: FragmentManager) : FragmentPagerAdapter(supportFragmentManager) {
    companion object {

        /**
         * Because these are companion (static) fields, a newly built adapter starts with whatever
         * the last setData call stored, not with the initial values.
         */
        private var list: List<String>? = null
        private var highAuthState = "0"
        private var baseAuthState = "0"
    }

    override fun getCount(): Int {
        return list?.size ?: 0
    }

    fun setData(mData: List<String>, high: String, base: String) {
        list = mData
        highAuthState = high
        baseAuthState = base
        // notifyDataSetChanged makes the pager re-read getCount. Fragments already created by
        // FragmentPagerAdapter are reused, though, so new auth states only reach a
        // MillShopFragment that has not been made yet.
        this.notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            1 -> {
                MyMillFragment().getInstance("1")
            }
            2 -> {
                MyMillFragment().getInstance("0")
            }
            else -> {
                // The else branch covers position 0 and any position of 3 or more, all of which
                // become a MillShopFragment.
                MillShopFragment().getInstance(highAuthState, baseAuthState)
            }
        }

    }

    // Pages are kept alive; nothing is destroyed
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

    }

}
