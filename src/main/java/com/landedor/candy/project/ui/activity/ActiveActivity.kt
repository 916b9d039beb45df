/*
 * Shows the user's own activity figures and a paged list of activities, fetched by two API calls
 * that setData starts once the views are ready. setView wires the title bar, refresh layout and
 * RecyclerView, and binds the adapter to the shared list that getActivityList appends each page
 * to. Pull-to-refresh clears that list and resets pageNum to 1, while load-more raises pageNum
 * before asking for the next page. Responses arrive through RxUtil.normalSchedulers and every
 * subscription is added to mDisposables. When a later page fails, pageNum is stepped back so the
 * next load-more asks for the same page again.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.ActiveBean
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.PagerParam
import com.landedor.candy.project.ui.adapter.ActiveAdapter
import com.landedor.candy.project.ui.view.CommonDecoration
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.webview.WebViewActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_active.*
import org.jetbrains.anko.startActivity

class ActiveActivity : BaseActivity() {


    /**
     * Created in setView, so the network callbacks reach it through null-safe calls.
     */
    private var adapter: ActiveAdapter? = null
    /**
     * 1-based page number that getActivityList reads when it builds PagerParam; refresh, load-more
     * and failure rollback all change it.
     */
    private var pageNum = 1
    private var pageSize = 10
    /**
     * The adapter's backing list: every loaded page is appended here, and only pull-to-refresh
     * clears it.
     */
    private var list = ArrayList<ActiveBean.DataBean.ListBean>()

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    override fun setData() {

        // Both requests start at once and neither waits for the other.
        getMyActivity()
        getActivityList()

    }

    override fun setLayout() = R.layout.activity_active

    private fun setView() {

        //返回
        mTitleBarView.setBackSrc()

        //设置背景高度
        mTitleBarView.setBgHeight(70)

        //设置标题
        mTitleBarView.setTitleBar(true, true, true, getString(R.string.active_list), R.drawable.candy_explain, View.OnClickListener {

            finish()

        }, View.OnClickListener {

            // The right-hand title bar icon opens the explanation page, passed to WebViewActivity
            // under the "webxxx" extra.
            startActivity<WebViewActivity>(
                    "webxxx" to "https://app.example/text-display?from=app&platform=android&keypath=activity&directbackpath=text-display"

            )

        })

        mRefreshLayout.isEnableRefresh = true
        mRefreshLayout.isEnableLoadMore = true


        mRefreshLayout.setDragRate(1.2f)

        mRefreshLayout.setReboundDuration(300)


        val manager = LinearLayoutManager(mContext)

        mRecyclerView.layoutManager = manager

        // Sets up mStateView over the refresh layout, which the list callbacks later switch
        // between content and empty.
        initStateView(mRefreshLayout)

        //设置分割线
        mRecyclerView.addItemDecoration(CommonDecoration(mContext, 25, 0, 0, R.color.colorTranslate))
        adapter = ActiveAdapter(mContext, R.layout.active_item, list)
        mRecyclerView.adapter = adapter


        //下拉刷新
        mRefreshLayout.setOnRefreshListener {

            // Old rows are cleared and the adapter told before the request, and pageNum is reset
            // first because getActivityList reads it right away.
            list.clear()
            adapter?.notifyDataSetChanged()
            pageNum = 1

            getActivityList()

            // Turned back on because an earlier end-of-data response may have disabled it.
            mRefreshLayout.isEnableLoadMore = true

        }

        //分页
        mRefreshLayout.setOnLoadMoreListener {

            // Raised before the call; onNext and onError lower it again if this page fails.
            pageNum += 1
            getActivityList()
        }
    }

    //获取个人活动数据
    private fun getMyActivity() {

        val observable = ApiRetrofit.getInstance().getmApiService().getMyActivity(CodeParam())
        observable.compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<BaseBean> {
                    override fun onNext(it: BaseBean) {

                        if (it.code != 1) {
                            CustomerDialog.BaseDialog(mContext, it.code)
                        } else {

                            if (it.code == 1) {

                                // Shows the base and added values joined by a plus sign, e.g. 5
                                // and 3 give "5+3".
                                active_detail.text = "${it.data.baseActivity}+${it.data.addActivity}"

                            }

                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    override fun onComplete() {}

                    // Errors are ignored here, so the label keeps its layout text.
                    override fun onError(e: Throwable) {}
                })

    }

    //获取活动列表
    private fun getActivityList() {

        val observable = ApiRetrofit.getInstance().getmApiService().getActiveList(

                PagerParam().also {

                    it.pageNum = pageNum
                    it.pageSize = pageSize
                    it.condition = PagerParam.ConditionBean()
                }
        )

        observable.compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<ActiveBean> {
                    override fun onNext(it: ActiveBean) {

                        // Code 1 means success; any other code is handed to
                        // CustomerDialog.BaseDialog.
                        if (it.code != 1) {
                            CustomerDialog.BaseDialog(mContext, it.code)
                            // A failed later page is asked for again on the next load-more.
                            if (pageNum > 1) {
                                pageNum--
                                mRefreshLayout.finishLoadMore()
                            }
                        } else {

                            if (it.data.list != null && it.data.list.size > 0) {

                                mStateView.showContent()

                                list.addAll(it.data.list)
                                adapter?.notifyDataSetChanged()

                                //数据不足一页或已全部加载时关闭加载更多

                                if (list.size < pageSize) {
                                    // list counts every loaded row, so this is reached only while
                                    // less than one full page has loaded in total, e.g. a first
                                    // page of 7 rows with pageSize 10.
                                    mRefreshLayout.isEnableLoadMore = false
                                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                                }

                                // Stops paging once every row the server reports is loaded: with
                                // total 25 and pageSize 10, page 3 brings list to 25 and load-more
                                // turns off.
                                if (list.size >= it.data.total) {
                                    mRefreshLayout.isEnableLoadMore = false
                                    mRefreshLayout.finishLoadMore(500)
                                }
                                // Ends the load-more spinner for pages after the first; page 1
                                // comes from setData or refresh, whose spinner onComplete ends.
                                if (pageNum > 1) {
                                    mRefreshLayout.finishLoadMore(500)
                                }


                            } else {

                                // An empty later page keeps the rows already shown.
                                if (list.isEmpty()) {
                                    mStateView.showEmpty()
                                }
                                // Ends the spinner even when the page is empty, so load-more can
                                // fire again.
                                mRefreshLayout.finishLoadMore()
                            }
                        }


                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }

                    override fun onComplete() {

                        // onNext never ends the refresh animation, so it is ended here with a 1000
                        // ms delay.
                        mRefreshLayout.finishRefresh(1000)

                    }

                    override fun onError(e: Throwable) {

                        mRefreshLayout.finishRefresh(1000)
                        // A failed later page ends load-more and is asked for again on the next
                        // one; the rows already shown stay, and the empty view shows only when
                        // there are none.
                        if (pageNum > 1) {
                            pageNum--
                            mRefreshLayout.finishLoadMore()
                        }
                        if (list.isEmpty()) {
                            mStateView.showEmpty()
                        }
                        // Shown on every error, whichever page failed.
                        CustomToasts.makeText("获取数据失败请重试！").show()
                        adapter?.notifyDataSetChanged()

                    }
                })
    }
}
