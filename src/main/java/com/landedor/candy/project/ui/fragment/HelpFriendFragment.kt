/*
 * Shows one category of invited friends, chosen by an int argument, as a paged list that fills
 * through pull-to-refresh and load-more. setViews reads the argument and binds the adapter to the
 * shared list, then wires refresh (clear, back to page 1) and load-more (next page); setData
 * starts the first fetch. getFriendsList appends each page to that list and writes the summary
 * counters into views owned by the hosting activity. The list and the page counter are shared by
 * the listeners and the callbacks: success moves them forward, while a rejected or failed later
 * page steps page back. An empty state view can also start a refresh.
 */
package com.landedor.candy.project.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseFragment
import com.landedor.candy.project.moudle.bean.FriendsBean
import com.landedor.candy.project.ui.adapter.FriendListAdapter
import com.landedor.candy.project.ui.view.tabView
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.github.nukc.stateview.StateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.friend_fragment_layout.*

class HelpFriendFragment : BaseFragment() {
    private var adapter: FriendListAdapter? = null
    private var type = 0
    private var userId = ""
    // 1-based page number. onLoadMore raises it before the request, so the failure paths lower it
    // again to keep the same page for the next try.
    private var page = 1
    private var pageSize = 10
    // The adapter holds this same list object, so it is changed in place and followed by
    // notifyDataSetChanged; assigning a new list would cut it off from the adapter.
    private var list: MutableList<FriendsBean.DataBean.InviteFriendBOListBean> = ArrayList()
    private val TAG = "tag"
    // This is a member method, so a caller needs an instance to call it; it stores type under the
    // "tag" key that setViews reads back.
    fun getInstance( type:Int): HelpFriendFragment {
        val fragment = HelpFriendFragment()
        val bundle = Bundle()

        bundle.putInt(TAG,type)
        fragment.setArguments(bundle)
        return fragment
    }

    override fun setViews(savedInstanceState: Bundle?) {
        // arguments!! throws if the fragment was created without arguments; a missing key gives 0.
        type=arguments!!.getInt(TAG, 0)
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setDragRate(1.2f)
        mRefreshLayout.setReboundDuration(300)
        val manager = LinearLayoutManager(mContext)
        mRecyclerView.setLayoutManager(manager)
        initStateView(mRefreshLayout)
        // The same type goes to the adapter here and to the API call in getFriendsList.
        adapter = FriendListAdapter(mContext, R.layout.friend_item, list,type)
        mRecyclerView.setAdapter(adapter)
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Cleared before the request, so rows from earlier pages do not stay under the
                // fresh page 1.
                list.clear()
                adapter?.notifyDataSetChanged()
                page = 1
                getFriendsList()
                // Turns load-more back on after onNext turned it off when the last page was
                // reached.
                mRefreshLayout.setEnableLoadMore(true)
            }
        })
        mRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++;
                getFriendsList();
            }
        })
        emptyUpdate()
    }

    override fun setData() {
        getFriendsList()
    }

    override fun getLayout(): Int {
        return R.layout.friend_fragment_layout
    }

    private fun getFriendsList() {
        // Read again on every call, so a changed stored id takes effect on the next request.
        userId = SPUtils.getStrValue("userId","")
        ApiRetrofit.getInstance().getmApiService().getFriendStatus(userId,pageSize,page,type)
                .compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<FriendsBean> {
                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                    override fun onNext(friendsBean: FriendsBean) {
                        // Any code other than 1 goes to the dialog and leaves the list and tab
                        // counters as they were; a later page is given back and its footer closed.
                        if (friendsBean.code != 1) {
                            CustomerDialog.BaseDialog(mContext,friendsBean.code)
                            if (page > 1) {
                                page--
                                mRefreshLayout.finishLoadMore()
                            }
                            return;
                        }
                        // These views belong to the hosting activity, not to this fragment, so
                        // both are null when the fragment is detached.
                        val tabLayout= activity?.findViewById<LinearLayout>(R.id.friend_parent)
                        val text= activity?.findViewById<TextView>(R.id.friends_help)
                        if(text!=null){
                            text.text=String.format(getString(R.string.friends_help),friendsBean.data.totalBoostActivityEveryDay.toString()+"")
                        }
                        // Assumes the first four children of friend_parent are tabView. The cast
                        // throws otherwise, and also when friend_parent is missing. Order: invited,
                        // authenticated, non-authenticated, mining totals.
                        for(i in 0..3){
                            val child = tabLayout?.getChildAt(i) as tabView
                            when(i){
                                0->{
                                    child.setNum(friendsBean.data.inviteTotalFriends.toString())
                                }
                                1-> {
                                    child.setNum(friendsBean.data.authTotalFriends.toString())
                                }
                                2 ->{
                                    child.setNum(friendsBean.data.nonAuthTotalFriends.toString())
                                }
                                3 ->{
                                    child.setNum(friendsBean.data.miningTotalFriends.toString())
                                }

                            }
                        }
                        if (friendsBean.data.inviteFriendBOList.size > 0) {
                            mStateView.showContent()
                            list.addAll(friendsBean.data.inviteFriendBOList)
                            // list holds every page loaded so far, so this is true only while the
                            // total is under 10, for example a first page of 7 items.
                            if (list.size < pageSize) {
                                mRefreshLayout.setEnableLoadMore(false);
                                mRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            // For example, with total 23, pages of 10, 10 and 3 bring list to 23
                            // and load-more stops.
                            if (list.size >= friendsBean.data.total) {
                                mRefreshLayout.setEnableLoadMore(false)
                                if (mRefreshLayout != null) {
                                    mRefreshLayout.finishLoadMore(500);
                                }
                            }
                            // Page 1 comes from a refresh and opens no load-more footer, so only
                            // later pages close one here, after a 500 ms delay.
                            if (page > 1) {
                                if (mRefreshLayout != null) {
                                    mRefreshLayout.finishLoadMore(500);
                                }
                            }

                        } else {
                            // An empty page keeps earlier items and ends paging.
                            mRefreshLayout.finishLoadMoreWithNoMoreData()
                            if (list.size > 0) {
                                mStateView.showContent()
                            } else {
                                mStateView.showEmpty()
                            }
                        }
                        // Runs on both branches, so the adapter sees the appended rows or the
                        // unchanged list.
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                        // Keeps what is already loaded. The empty view shows only when nothing has
                        // been loaded yet. A failed later page is given back and its footer closed.
                        if (mRefreshLayout != null) {
                            // On failure onComplete is not called, so the refresh header is closed
                            // here instead.
                            mRefreshLayout.finishRefresh(1000);
                        }
                        if (page > 1) {
                            page--
                            mRefreshLayout.finishLoadMore()
                        }
                        if (list.size > 0) {
                            mStateView.showContent();
                        } else {
                            mStateView.showEmpty();
                        }
                        // A fixed toast shown for every failure, whatever the exception.
                        CustomToasts.makeText("获取数据失败请重试！").show()
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onComplete() {
                        if (mRefreshLayout != null) {
                            // On success the refresh header is closed only here, one second after
                            // the stream ends.
                            mRefreshLayout.finishRefresh(1000);
                        }
                    }
                })
    }

    // Tapping the inflated empty view triggers a refresh
    private  fun emptyUpdate() {
        // Only the EMPTY layout gets a click handler, set when the state view first inflates it.
        mStateView.setOnInflateListener(object : StateView.OnInflateListener {
            override fun onInflate(viewType: Int, view: View?) {
                if (viewType == StateView.EMPTY) {
                    view?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Drops taps that come too quickly after the last one, so one burst
                            // starts one refresh.
                            if (OnClickUtil.isTooFast()) {
                                return
                            }
                            // autoRefresh runs the onRefresh listener above, which clears the list
                            // and loads page 1 again.
                            mRefreshLayout.autoRefresh()
                        }
                    })
                }
            }
        })
    }
}
