package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.bean.CandyDetailBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.moudle.post.PagerParam
import com.landedor.candy.project.ui.adapter.CandyDetailAdapter
import com.landedor.candy.project.ui.view.CommonDecoration
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.TextUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.utils.dialog.RoundCornerDialog
import com.landedor.candy.project.webview.WebViewActivity
import com.github.nukc.stateview.StateView
import com.linkin.adsdk.AdSdk
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_candy_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Shows the user's candy balance and address above a paged list of candy detail rows; getMyCandy
 * feeds the header and getOutputDetail feeds the list, and each pull-to-refresh starts both
 * requests again.
 */
class CandyDetailActivity : BaseActivity() {

    /**
     * Bound to dataList itself, so every change to dataList needs a notify call before it shows on
     * screen.
     */
    private var adapter: CandyDetailAdapter? = null
    /**
     * Holds the banner delivered by onAdLoad; destroyBannerAd releases it before each new load and
     * when the activity is destroyed.
     */
    private var mBannerAd: AdSdk.BannerAd? = null
    private var mAdContainer: FrameLayout? = null
    /**
     * Collects rows across pages; it is cleared only on refresh and appended to on each successful
     * page.
     */
    private var dataList: MutableList<CandyDetailBean.DataBean.ListBean> = ArrayList()
    /**
     * 1-based page counter: reset to 1 on refresh, raised before each load-more and lowered again
     * when a later page fails, so the next load-more asks for the same page.
     */
    private var pageNum = 1
    private var pageSize = 10

    /**
     * Filled from the getMyCandy response and passed to GiveCandyActivity; it stays empty until
     * that response arrives.
     */
    var candyId = ""
    var candyNum = ""




    override fun setViews(savedInstanceState: Bundle?) {

        setView()
    }

    /**
     * Only attaches click handlers; the give_candy handler reads candyId and candyNum when tapped,
     * not when attached.
     */
    override fun setData() {

        exchange_mill.setOnClickListener {

            startActivity<OilShopActivity>()
        }

        give_candy.setOnClickListener {

            startActivity<GiveCandyActivity>("candyId" to candyId,"candyNum" to candyNum)
        }

        candy_explain.setOnClickListener {

            startActivity<WebViewActivity>("webxxx" to "https://candy-app.example/text-display?from=app&platform=android&keypath=candayDetail&callfunc=initCandays&directbackpath=text-display")
        }


    }

    private fun setView() {

        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        mTitleBarView.setTitleBar(true, true, true, getString(R.string.candy_detail),
                R.drawable.candy_explain, View.OnClickListener {

            finish()
        }, View.OnClickListener {

            // 弹窗中展示Banner广告
            mAdContainer = FrameLayout(mContext)
            // The previous banner is released first, so each opening of the dialog holds at most
            // one live banner.
            destroyBannerAd()
            loadBannerAd()

            // The container goes to the dialog at once, while the ad fills it later when its load
            // returns.
            CustomerDialog.BaseDialog(mContext, mAdContainer!!, object : CustomerDialog.DialogClick {
                override fun DialogSure(dialog: RoundCornerDialog) {

                    dialog.dismiss()
                }

                override fun DialogCancle(dialog: RoundCornerDialog) {

                    dialog.dismiss()
                }
            })
        }
        )

        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(true)
        // autoRefresh fires the refresh listener set further down, so the first load of both
        // header and list takes the same path as a manual pull.
        mRefreshLayout.autoRefresh()
        mRefreshLayout.setDragRate(1.2f)
        mRefreshLayout.setReboundDuration(300)

        initStateView(mRefreshLayout)

        val manager = LinearLayoutManager(mContext)
        mRecyclerView.setLayoutManager(manager)
        val commonDecoration = CommonDecoration(mContext, 25, 0, 0, R.color.colorTranslate)
        mRecyclerView.addItemDecoration(commonDecoration)
        adapter = CandyDetailAdapter(mContext, R.layout.detail_item, dataList)
        mRecyclerView.adapter = adapter
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {

                // The header request does not read pageNum, so running it before the reset does
                // not change what the list request sends.
                getMyCandy()
                // Paging is reset and the list emptied before getOutputDetail reads pageNum, so a
                // refresh always starts at page 1 with no leftover rows.
                pageNum = 1
                dataList.clear()
                adapter?.notifyDataSetChanged()
                getOutputDetail()
                // An earlier last page may have switched load-more off; a refresh switches it on
                // again.
                mRefreshLayout.setEnableLoadMore(true)
            }
        })
        mRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {

                // Raised before the request; onNext and onError lower it again if this page fails.
                pageNum++
                getOutputDetail()
            }
        })

        // Runs when the state view inflates one of its views; only the empty view gets a handler,
        // which turns a tap on it into a refresh.
        mStateView.setOnInflateListener(object : StateView.OnInflateListener{
            override fun onInflate(viewType: Int, view: View?) {

                when (viewType) {

                    // 空视图：点击后重新刷新
                    StateView.EMPTY -> {

                        view?.setOnClickListener {

                         mRefreshLayout.autoRefresh()
                        }
                    }
                }
            }

        })
    }

    private fun getMyCandy() {

        val param = CodeParam()


        ApiRetrofit.getInstance()
                .getmApiService()
                .getMyCandy(param)
                .compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<BaseBean> {
                    override fun onComplete() {


                    }

                    override fun onNext(t: BaseBean) {

                        // Any code other than 1 counts as a failure and goes to the shared dialog;
                        // the header fields keep their old values.
                        if (t.code != 1) {

                            CustomerDialog.BaseDialog(mContext, t.code)
                            return
                        }
                        if (t.data != null) {

                            candyId = t.data.candyId
                            candyNum = t.data.remainCandy

                            candy_num.text = t.data.remainCandy
                            candy_address.text = t.data.candyId

                            // The listener captures this response's candyId; each later successful
                            // response replaces it with a new listener.
                            candy_address.setOnClickListener {

                                TextUtils.copyString(mContext, t.data.candyId)

                                CustomToasts.makeText(getString(R.string.copy_success)).show()
                            }
                        }

                    }

                    override fun onError(e: Throwable) {

                        CustomToasts.makeText("获取数据失败请重试！").show()
                    }

                    override fun onSubscribe(d: Disposable) {

                        // Added to mDisposables together with the list request's subscription.
                        mDisposables.add(d)
                    }


                })
    }

    private fun getOutputDetail() {

        // The condition is sent empty; only pageNum and pageSize change between requests.
        val param = PagerParam()
        val condition = PagerParam.ConditionBean()

        param.pageNum = pageNum
        param.pageSize = pageSize
        param.condition = condition

        ApiRetrofit.getInstance()
                .getmApiService()
                .getCandyDeatil(param)
                .compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<CandyDetailBean> {
                    override fun onComplete() {
                        // Ends the refresh animation after a 1000 ms delay; onComplete follows
                        // onNext on success and is not reached after onError.
                        mRefreshLayout.finishRefresh(1000)
                    }

                    override fun onNext(t: CandyDetailBean) {

                        // The same code check as in getMyCandy; a failed page adds nothing to
                        // dataList.
                        if (t.code != 1) {

                            CustomerDialog.BaseDialog(mContext, t.code)
                            // A failed later page is asked for again on the next load-more.
                            if (pageNum > 1) {
                                pageNum--
                                mRefreshLayout.finishLoadMore()
                            }
                            return
                        }

                        // A null or empty list shows the empty view only when no rows are loaded;
                        // an empty later page keeps the rows already shown.
                        if (t.data.list != null && t.data.list.size > 0) {

                            mStateView.showContent()
                            dataList.addAll(t.data.list)
                            adapter?.notifyDataSetChanged()

                            // Compares all loaded rows, not just this page, to pageSize: with
                            // pageSize 10, a first page of 7 rows ends paging, while a second page
                            // of 3 leaves 13 rows and this check does not fire.
                            if (dataList.size < pageSize) {

                                mRefreshLayout.setEnableLoadMore(false)
                                mRefreshLayout.finishLoadMoreWithNoMoreData()
                            }


                            // Stops paging once the loaded rows reach the server total: with a
                            // total of 25 and pageSize 10, the third page brings dataList to 25
                            // and load-more is turned off.
                            if (dataList.size >= t.data.total) {

                                mRefreshLayout.setEnableLoadMore(false)
                                mRefreshLayout.finishLoadMore(500)
                            }

                            // Page 1 comes through a refresh, which finishRefresh ends; only later
                            // pages have a load-more animation to finish.
                            if (pageNum > 1) {

                                mRefreshLayout.finishLoadMore(500)
                            }
                        } else {

                            if (dataList.isEmpty()) {
                                mStateView.showEmpty()
                            }
                            // Also ends the footer animation when a later page comes back empty.
                            mRefreshLayout.finishLoadMore()
                        }


                    }

                    override fun onError(e: Throwable) {

                        // onComplete does not run after onError, so the refresh animation is ended
                        // here instead.
                        mRefreshLayout.finishRefresh(500)
                        // A failed later page is asked for again on the next load-more; the rows
                        // already shown stay.
                        if (pageNum > 1) {
                            pageNum--
                            mRefreshLayout.finishLoadMore()
                        }
                        if (dataList.isEmpty()) {
                            mStateView.showEmpty()
                        }

                        CustomToasts.makeText("获取数据失败请重试！").show()
                        // Redraws so the list matches dataList even when no rows were added.
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onSubscribe(d: Disposable) {

                        mDisposables.add(d)
                    }


                })
    }

    override fun onResume() {
        super.onResume()

        // onResume runs each time the screen comes back; the check stops repeated resumes from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)){

            EventBus.getDefault().register(this)
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        destroyBannerAd()
        // Pairs with the registration in onResume.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Any EventParam posted while registered reloads the header and the list on the main thread,
     * through the same refresh listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(e: EventParam){

        mRefreshLayout.autoRefresh()

    }

    /**
     * 加载Banner广告
     */
    private fun loadBannerAd() {

        val singleWeight = 305f
        val singleHigh = 90f

        // Loads into mAdContainer, so it must run after the title-bar click handler creates that
        // container.
        AdSdk.getInstance().loadBannerAd(this, "b1", mAdContainer, singleWeight, singleHigh, object :
                AdSdk.BannerAdListener {

            override fun onAdLoad(posId: String, bannerAd: AdSdk.BannerAd) {
                // The banner is stored only after it loads; until then destroyBannerAd has nothing
                // to release.
                bannerAd.setRefreshInterval(30)
                mBannerAd = bannerAd
            }

            override fun onError(posId: String, code: Int, message: String) {}
            override fun onAdShow(posId: String) {}
            override fun onAdClick(posId: String) {}
            override fun onAdClose(posId: String) {}
        })
    }



    /**
     * 释放Banner广告资源
     */
    private fun destroyBannerAd() {
        if (mBannerAd != null) {
            mBannerAd!!.destroy()
            mBannerAd = null
        }
    }


    /**
     * Layout for this activity; its view ids are reached through the synthetic import of
     * activity_candy_detail.
     */
    override fun setLayout(): Int {

        return R.layout.activity_candy_detail
    }
}
