/*
 * Shows the user's invited friends in a paged, pull-to-refresh list backed by one shared mutable
 * list and a page counter. setViews wires the RecyclerView and both refresh listeners, then starts
 * an automatic refresh. A refresh clears the list and resets page to 1, load-more advances page,
 * and both call getFriendsList. Its observer appends each successful page, writes the four friend
 * totals into the activity's tab views and decides whether paging may continue. The state view
 * switches between content and empty, and tapping the empty view starts a new refresh.
 */
package com.landedor.candy.project.ui.fragment

import android.annotation.SuppressLint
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
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.github.nukc.stateview.StateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.friend_fragment_layout.view.*

class FriendFragment : BaseFragment() {
    private var adapter: FriendListAdapter? = null
    // The adapter holds this same list. Rows change only by adding to or clearing it here and then
    // calling notifyDataSetChanged.
    private var list: MutableList<FriendsBean.DataBean.InviteFriendBOListBean> = ArrayList()
    // Page number sent to the server, starting at 1. It is raised before a load-more request and
    // lowered again when that request fails or returns a non-1 code.
    private var page = 1
    // Rows requested per request. It is also compared with the accumulated list size to stop
    // paging.
    private var pageSize = 10
    private var userId = ""

    override fun getLayout(): Int {
        return R.layout.friend_fragment_layout
    }

    override fun setViews(savedInstanceState: Bundle?) {
        requireView().mRefreshLayout.setEnableRefresh(true)//是否启用下拉刷新功能
        requireView().mRefreshLayout.setEnableLoadMore(true)//是否启用上拉加载功能

        // 开始自动刷新
        requireView().mRefreshLayout.autoRefresh()

        // Tunes the pull feel: drag distance is scaled by 1.2 and the rebound animation lasts 300
        // ms.
        requireView().mRefreshLayout.setDragRate(1.2f)
        requireView().mRefreshLayout.setReboundDuration(300)
        val linearLayoutManager = LinearLayoutManager(mContext)
        requireView().mRecyclerView.layoutManager = linearLayoutManager
        adapter = FriendListAdapter(mContext, R.layout.friend_item, list,0)
        requireView().mRecyclerView.adapter = adapter

        // The list is cleared before requesting page 1 so old rows never mix with the new first
        // page. Load-more is switched back on because an earlier last page may have disabled it.
        requireView().mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                list.clear()
                adapter?.notifyDataSetChanged()
                page = 1
                getFriendsList()
                requireView().mRefreshLayout.setEnableLoadMore(true)//是否启用上拉加载功能
            }

        })
        // The page is advanced before the request, so onNext and onError can give it back by
        // decrementing.
        requireView().mRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++;
                getFriendsList()
            }

        })
        // Registers the click handler for the empty view. It only runs when the StateView inflates
        // a layout.
        emptyUpdate()
    }

    override fun setData() {

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun getFriendsList() {
        // userId is re-read on every request, so it follows whatever value is stored at that
        // moment.
        userId = SPUtils.getStrValue("userId", "")
        ApiRetrofit.getInstance().getmApiService().getFriendList(userId, pageSize, page).compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<FriendsBean> {
                @SuppressLint("ResourceType")
                override fun onSubscribe(d: Disposable) {
                    // Adding the subscription to mDisposables lets the base class drop it along
                    // with the fragment.
                    mDisposables.add(d)
                }
                override fun onNext(t: FriendsBean) {
                    // A non-1 code shows a dialog and adds nothing; a later page is given back and
                    // its footer closed. The refresh spinner is still stopped in onComplete.
                    if (t.code != 1) {
                        CustomerDialog.BaseDialog(mContext, t.code)
                        if (page > 1) {
                            page--
                            requireView().mRefreshLayout.finishLoadMore()
                        }
                        return
                    }
                    // Both views are looked up in the host activity, not in this fragment. The
                    // help text is skipped if the activity lacks friends_help.
                    var mTabLayout = activity?.findViewById<LinearLayout>(R.id.friend_parent)
                    var mFriendstv = activity?.findViewById<TextView>(R.id.friends_help)
                    mFriendstv?.let {
                        mFriendstv.text = String.format(getString(R.string.friends_help),t.data.totalBoostActivityEveryDay.toString())
                    }

                    if (t.data.inviteFriendBOList.size > 0) {
                        mStateView.showContent()
                        list.addAll(t.data.inviteFriendBOList)
                        adapter?.notifyDataSetChanged()

                        // The activity's friend_parent must have at least four tabView children in
                        // the order invite, auth, non-auth, mining; a missing layout or other child
                        // type makes this cast throw.
                        for (x in 0 until 4) {     //循环遍历所有的friend_parent
                            var tab: tabView = mTabLayout?.getChildAt(x) as tabView


                            when (x) {
                                0 -> {
                                    tab.setNum(t.data.inviteTotalFriends.toString())
                                }
                                1 -> {
                                    tab.setNum(t.data.authTotalFriends.toString())
                                }
                                2 -> {
                                    tab.setNum(t.data.nonAuthTotalFriends.toString())
                                }
                                3 -> {
                                    tab.setNum(t.data.miningTotalFriends.toString())
                                }
                                else -> {
                                }
                            }

                        }

                        // list.size is the running total, so this fires only while less than one
                        // full page has been loaded overall. For example, with pageSize 10, a
                        // first page of 7 rows gives 7 < 10, and the footer switches to no more
                        // data.
                        if (list.size < pageSize) {
                            requireView().mRefreshLayout.setEnableLoadMore(false)
                            requireView().mRefreshLayout.finishLoadMoreWithNoMoreData() //将不会再次触发加载更多事件
                        }
                        // Stops paging once the accumulated rows reach the server's total. For
                        // example, pages of 10, 10 and 5 against a total of 25 give 25 >= 25.
                        if (list.size >= t.data.total) {
                            requireView().mRefreshLayout.setEnableLoadMore(false)
                            requireView().mRefreshLayout.finishLoadMore(500)
                        }

                        // Only load-more requests have an open footer to close, so page 1 skips
                        // this step.
                        if (page > 1) {
                            requireView().mRefreshLayout.finishLoadMore(500)
                        }
                    } else {
                        // An empty page keeps earlier items visible, ends paging, and the empty
                        // view appears only when nothing was ever loaded.
                        requireView().mRefreshLayout.finishLoadMoreWithNoMoreData()
                        if (list.size > 0) {
                            mStateView.showContent()
                        } else {
                            mStateView.showEmpty()
                        }
                    }
                }

                // On failure loaded items stay; a failed later page is given back and its footer
                // closed, so the next pull asks for it again.
                override fun onError(e: Throwable) {
                    // RxJava does not call onComplete after onError, so the refresh spinner has to
                    // be closed here.
                    if (requireView().mRefreshLayout != null) {
                        requireView().mRefreshLayout.finishRefresh(1000)
                    }
                    if (page > 1) {
                        page--
                        requireView().mRefreshLayout.finishLoadMore()
                    }
                    if (list.size > 0) {
                        mStateView.showContent()
                    } else {
                        mStateView.showEmpty()
                    }
                    CustomToasts.makeText("获取数据失败请重试！").show()
                    // Redraws the rows, because the refresh listener may already have cleared the
                    // list before the failed request.
                    adapter?.notifyDataSetChanged()
                }

                override fun onComplete() {
                    // Runs after a successful stream, including the non-1 code path, and closes
                    // the refresh header after a 500 ms delay.
                    requireView().mRefreshLayout.finishRefresh(500)
                }
            })

    }

    //空状态处理
    private fun emptyUpdate() {
        // The listener fires when the StateView inflates a state layout. Only the empty layout
        // gets a tap handler.
        mStateView.setOnInflateListener { viewType, view ->
            if (viewType == StateView.EMPTY) {
                //布局ID 为空布局时
                view?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // A tap that OnClickUtil.isTooFast() treats as a rapid repeat is ignored,
                        // so bursts of taps do not stack refreshes.
                        if (OnClickUtil.isTooFast()) {
                            return
                        }
                        // Retrying goes through autoRefresh, which runs the same path as a
                        // pull-down: the list is cleared and page is reset to 1.
                        requireView().mRefreshLayout.autoRefresh()
                    }
                })
            }
        }
    }

}
