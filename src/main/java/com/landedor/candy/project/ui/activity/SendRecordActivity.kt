/*
 * Shows a paged list of records fetched with getSendCandy for the stored user, with
 * pull-to-refresh and load-more on a SmartRefresh layout. Every path updates the same state: the
 * page counter and the list shared with RecordAdapter. Refresh resets page to 1 and clears the
 * list, load-more raises page, and getNetData appends each reply and decides whether more pages
 * remain. A failed later page steps page back so that page is requested again. While the activity
 * is registered with EventBus, an EventParam event starts the same refresh path.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.CandyGiveBean
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.ui.adapter.RecordAdapter
import com.landedor.candy.project.ui.view.CommonDecoration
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
import kotlinx.android.synthetic.main.activity_candy_explain.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SendRecordActivity : BaseActivity() {
    /**
     * 1-based page index sent with each request; pageSize is both the page length and the
     * threshold for the no-more-data check.
     */
    private var page = 1
    private var pageSize = 10
    private var userId = ""
    private var adapter: RecordAdapter? = null
    /**
     * The adapter is built over this same instance, so it is only ever cleared or appended in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private var list: MutableList<CandyGiveBean.DataBean.ListBean> = ArrayList<CandyGiveBean.DataBean.ListBean>()

    override fun setLayout(): Int = R.layout.activity_candy_explain

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    /**
     * Loads page 1 when the screen opens; page already starts at 1.
     */
    override fun setData() {
        getNetData()
    }

    private fun setView() {
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        mTitleBarView.setTitleBar(true, true, false, "赠送记录", 0, object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        }, null)
        mRefreshLayout.setEnableRefresh(true)//刷新
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.setDragRate(1.2f)
        mRefreshLayout.setReboundDuration(300)
        val manager = LinearLayoutManager(mContext)

        mRecyclerView.layoutManager = manager
        // Sets up mStateView over the refresh layout; getNetData later switches it between content
        // and empty.
        initStateView(mRefreshLayout)
        val decoration = CommonDecoration(mContext, 1, 0, 0, R.color.color_eee)
        mRecyclerView.addItemDecoration(decoration)
        adapter = RecordAdapter(mContext,R.layout.energy_detail_item, list)
        mRecyclerView.adapter = adapter
        // Load-more is turned back on here because an earlier last-page reply may have switched it
        // off.
        mRefreshLayout.setOnRefreshListener(OnRefreshListener { refreshLayout: RefreshLayout? ->
            mRefreshLayout.setEnableLoadMore(true)
            page = 1
            // Rows are cleared before the request so the reply for page 1 is not appended after
            // stale rows.
            list.clear()
            adapter?.notifyDataSetChanged()
            getNetData()
        })
        mRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener { refreshLayout: RefreshLayout? ->
            page += 1
            getNetData()
        })
        emptyUpdate()
    }

    // Tapping the empty view triggers a refresh
    private fun emptyUpdate() {
        mStateView.setOnInflateListener { viewType, view ->
            when (viewType) {
                StateView.EMPTY ->
                    view?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (OnClickUtil.isTooFast()) {
                                return
                            }
                            mRefreshLayout.autoRefresh()
                        }
                    })
            }
        }
    }

    private fun getNetData() {
        // The user id comes from stored preferences with "1" as the fallback, not from the userId
        // field.
        ApiRetrofit.getInstance().getmApiService().getSendCandy(SPUtils.getStrValue("userId", "1"), pageSize, page)
                .compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<CandyGiveBean> {
                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                    override fun onNext(t: CandyGiveBean) {
                        if (t.code == 1) {
                            if (t.data != null && t.data.list.size > 0) {
                                list.addAll(t.data.list)
                                if (adapter != null) {
                                    adapter!!.notifyDataSetChanged()
                                }
                                mStateView.showContent()
                                // This compares the whole accumulated list, so it can only fire
                                // when page 1 is short: 7 rows on page 1 gives 7 < 10 and ends
                                // loading, while after a full first page the list never drops
                                // below 10.
                                if (list.size < pageSize) {
                                    mRefreshLayout.setEnableLoadMore(false)
                                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                                }
                                // Covers the case where the last page is full: with total 20, page
                                // 2 brings the list to 20 and load-more is switched off.
                                if (list.size >= t.data.total) {
                                    mRefreshLayout.setEnableLoadMore(false)
                                    mRefreshLayout.finishLoadMore(500)
                                }
                                // Ends the load-more animation for later pages; page 1 comes from
                                // a refresh, which onComplete finishes.
                                if (page > 1) {
                                    mRefreshLayout.finishLoadMore(500)
                                }
                            } else {
                                // An empty later page keeps the rows already shown.
                                if (list.isEmpty()) {
                                    mStateView.showEmpty()
                                }
                                mRefreshLayout.finishLoadMore()
                            }
                        } else {
                            // A non-1 code is passed to CustomerDialog.BaseDialog with the
                            // context, instead of being shown as a toast.
                            CustomerDialog.BaseDialog(mContext, t.code)
                            // A failed later page is asked for again on the next load-more.
                            if (page > 1) {
                                page--
                                mRefreshLayout.finishLoadMore()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh(1000)
                        }
                        // A failed later page is asked for again on the next load-more.
                        if (page > 1) {
                            page--
                            mRefreshLayout.finishLoadMore()
                        }
                        CustomToasts.makeText("获取数据失败请重试！").show()
                    }

                    override fun onComplete() {
                        // onComplete follows a successful onNext, so the refresh indicator stops
                        // after both filled and empty replies; after a failure onError stops it
                        // instead.
                        mRefreshLayout.finishRefresh(1000)
                    }

                })
    }

    override fun onResume() {
        super.onResume()
        // onResume runs each time the screen returns to the foreground, and EventBus throws when
        // the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering only in onDestroy keeps events arriving while the screen is paused or
        // behind another activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery lets the handler use mRefreshLayout whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(e: EventParam) {
        // Reloads from page 1 through the refresh listener, so the rows are replaced, not appended.
        mRefreshLayout.autoRefresh()
    }
}
