/*
 * Shows the message list for the user id kept in SPUtils, with pull-to-refresh and paged
 * load-more. Both gestures end in getNewList, which asks for page `page` of `pagesize` rows and
 * appends the result to dataList, the list the adapter was built on. Because rows are only ever
 * appended, a refresh must clear dataList and reset page to 1 before it asks. onNext uses the
 * running row count and the server's total to decide whether load-more stays on, and a failed
 * later page lowers page again. An EventParam on the bus starts a full reload.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.MessageBean
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.ui.home.adapter.NewsAdapter
import com.landedor.candy.project.ui.view.CommonDecoration
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.github.nukc.stateview.StateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_news.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息中心
 */
class NewsActivity : BaseActivity() {
    private var adapter: NewsAdapter?=null
    /**
     * Holds every row loaded so far across all pages. The adapter is given this list, and
     * getNewList only adds to it.
     */
    private var dataList: MutableList<MessageBean.DataBean.ListBean> = ArrayList()
    /**
     * One-based page number sent with each request. It is raised before a load-more and lowered
     * again when that page fails.
     */
    private var page = 1
    /**
     * Rows asked for per request. onNext also uses it as the limit for ending paging after a short
     * first page.
     */
    private var pagesize = 10
    override fun setLayout(): Int {
        return R.layout.activity_news
    }


    override fun setData() {
    }

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(true)
        // Starts a refresh that goes through the refresh listener set further down, so the first
        // page loads when the screen opens.
        mRefreshLayout.autoRefresh()
            mRefreshLayout.setDragRate(1.2f)
        mRefreshLayout.setReboundDuration(300)
        initStateView(mRefreshLayout)
        val linearLayoutManager=LinearLayoutManager(mContext)
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.addItemDecoration(CommonDecoration(mContext,25,0,0,R.color.colorTranslate))//自定义分割线
        adapter = NewsAdapter(mContext,R.layout.news_item,dataList)
        mRecyclerView.adapter = adapter
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing before the request stops page 1 from being appended on top of old rows.
                // Load-more is turned back on because an earlier last page may have turned it off.
                page = 1
                dataList.clear()
                adapter?.notifyDataSetChanged()
                getNewList()
                mRefreshLayout.setEnableLoadMore(true)
            }
        })
        mRefreshLayout.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Raised before the request so getNewList asks for the next page.
                page++
                getNewList()
            }
        })

        mStateView.setOnInflateListener(object : StateView.OnInflateListener{
            override fun onInflate(viewType: Int, inflatedView: View?) {
                when (viewType) {
                    // Tapping the empty view retries by starting a new refresh.
                    StateView.EMPTY->{
                        inflatedView?.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                mRefreshLayout.autoRefresh()
                            }

                        })
                    }
                }
            }

        })

    }
    private fun setView() {
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(80)
        mTitleBarView.setTitleBar(true,true,false,getString(R.string.news),0,object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        },null)




    }

    /**
     * 获取消息列表
     */
    private fun getNewList(){
        // Sends the stored userId, the page size and the current page. An empty or missing id is
        // sent as it is.
        ApiRetrofit.getInstance().getmApiService().noticeList(SPUtils.getStrValue("userId"),pagesize,page).compose(RxUtil.normalSchedulers()).subscribe(object :Observer<MessageBean>{
            override fun onComplete() {
                // The refresh animation ends only here or in onError, with a 500 ms delay.
                mRefreshLayout.finishRefresh(500)
            }

            override fun onSubscribe(d: Disposable) {
                mDisposables.add(d)
            }

            override fun onNext(t: MessageBean) {
                // Code 1 is the success case. Only then are rows added.
                if (t.code==1){
                    if (t.data?.list?.isNotEmpty() == true) {
                        mStateView.showContent()
                        t.data!!.list?.let { dataList.addAll(it) }
                        adapter?.notifyDataSetChanged()
                        // This compares the total rows held, not the size of this page. For
                        // example, with pagesize 10, a first page of 7 rows ends paging. After a
                        // second page, dataList holds at least 10 rows, so the total check below
                        // decides instead.
                        if (dataList.size < pagesize) {
                            mRefreshLayout.setEnableLoadMore(false)
                            mRefreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            // For example, with total 23 and pagesize 10, dataList holds 23 rows
                            // after page 3, so load-more is turned off.
                            if (dataList.size >= t.data?.total!!) {
                                mRefreshLayout.setEnableLoadMore(false)
                                mRefreshLayout.finishLoadMore(500)
                            } else {
                                // On page 1 with more pages left, nothing needs finishing here,
                                // because the refresh ends in onComplete.
                                if (page > 1) {
                                    mRefreshLayout.finishLoadMore(500)
                                }
                            }
                        }
                    }else{
                        // A missing or empty list shows the empty view only when nothing is
                        // loaded; an empty later page keeps the rows already shown.
                        if (dataList.isEmpty()) {
                            mStateView.showEmpty()
                        }
                        mRefreshLayout.finishLoadMore()
                    }
                }else{
                    // Any code other than 1 is passed to CustomerDialog, and the list is left
                    // unchanged. A failed later page is asked for again on the next load-more.
                    CustomerDialog.BaseDialog(mContext,t.code)
                    if (page > 1) {
                        page--
                        mRefreshLayout.finishLoadMore()
                    }
                }

            }

            override fun onError(e: Throwable) {
                mRefreshLayout.finishRefresh(500)
                // A failed later page is asked for again on the next load-more; the rows already
                // shown stay.
                if (page > 1) {
                    page--
                    mRefreshLayout.finishLoadMore()
                }
                // If a refresh fails, dataList has already been cleared, so the empty view is
                // shown and tapping it retries.
                if (dataList.isEmpty()) {
                    mStateView.showEmpty()
                }
                CustomToasts.makeText("获取数据失败请重试！").show()
                adapter?.notifyDataSetChanged()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Handled on the main thread because it changes dataList and the views. NickActivity posts
     * EventParam after a nickname change. Reloads from page 1 through the refresh listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(event: EventParam){
        mRefreshLayout.autoRefresh()
    }
}
