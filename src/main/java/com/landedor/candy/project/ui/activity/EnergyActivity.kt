/*
 * Shows a paged history of energy records for the stored user, with a total energy value above the
 * list. Pull-to-refresh resets to page 1, empties the shared list and fetches again. Load-more
 * moves to the next page and fetches. getEnergyList appends each successful page to that list,
 * which the adapter also holds, and redraws through the header/footer wrapper. From the response
 * it also decides whether load-more stays enabled, whether the empty state shows, and when the
 * refresh and load-more indicators stop.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.EnergyBean
import com.landedor.candy.project.ui.adapter.EnergyAdapter
import com.landedor.candy.project.ui.view.CommonDecoration
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.github.nukc.stateview.StateView
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_energy_detail.*

class EnergyActivity : BaseActivity() {

    // Page number sent to getEnergy. It is set back to 1 on refresh, raised by one on load-more,
    // and lowered again when a later page fails, so the same page is asked for on the next try.
    private var page = 1
    private var pageSize = 10
    private var footView: View? = null
    private var userId: String = ""
    // This one list instance is passed to EnergyAdapter. Because of that, it is changed in place
    // with clear and addAll and never reassigned, followed by a notify on the wrapper.
    private var list :MutableList<EnergyBean.DataBean.EnergyHistoryBOListBean> = arrayListOf()
    private var headerAndFooterWrapper: HeaderAndFooterWrapper<EnergyAdapter>? = null
    private var adapter: EnergyAdapter? = null

    override fun setLayout(): Int {
        return R.layout.activity_energy_detail
    }

    override fun setData() {
    }

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    private fun setView() {
        // Falls back to "1" when no userId is stored. The !! throws if getStrValue still returns
        // null.
        userId = SPUtils.getStrValue("userId","1")!!
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        mTitleBarView.setTitleBar(true, true, false, getString(R.string.my_energy), 0,
            View.OnClickListener { finish() }, null)
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(true)
        mRefreshLayout.autoRefresh()
        mRefreshLayout.setDragRate(1.2f)
        mRefreshLayout.setReboundDuration(300)
        val layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.layoutManager = layoutManager
        //设置占位布局
        initStateView(mRefreshLayout)

        val divider = CommonDecoration(mContext, 1, 0,0,R.color.color_eee)
        mRecyclerView.addItemDecoration(divider)
        adapter = EnergyAdapter(mContext, R.layout.energy_detail_item, list)
        footView = LayoutInflater.from(this).inflate(R.layout.bottom_layout, null)
        // The wrapper, not the inner adapter, is attached to the RecyclerView. All data-change
        // notifications in this class therefore go to headerAndFooterWrapper.
        headerAndFooterWrapper = HeaderAndFooterWrapper(adapter!!)
        mRecyclerView.adapter = headerAndFooterWrapper
        mRefreshLayout.setOnRefreshListener {
            //防止多次刷新
            if (OnClickUtil.isTooFast()) return@setOnRefreshListener
            // Emptying the list before fetching keeps refreshed rows from being appended after old
            // ones. Load-more is turned back on because an earlier last page may have switched it
            // off.
            page = 1
            list.clear()
            headerAndFooterWrapper?.notifyDataSetChanged()
            getEnergyList()
            mRefreshLayout.setEnableLoadMore(true)
        }
        mRefreshLayout.setOnLoadMoreListener {
            // The page is advanced before the request. For example, after page 2 a load-more asks
            // for page 3 with pageSize 10.
            page++
            getEnergyList()
        }

        emptyUpdate()
    }

    private fun emptyUpdate() {
        // The listener runs when StateView inflates one of its views. Only the EMPTY view gets a
        // tap handler.
        mStateView.setOnInflateListener(object : StateView.OnInflateListener {
            override fun onInflate(viewType: Int, view: View?) {
                // Tapping the empty view triggers a reload
                if (viewType == StateView.EMPTY) {
                    view?.setOnClickListener {
                        if (OnClickUtil.isTooFast()) return@setOnClickListener
                        mRefreshLayout.autoRefresh()
                    }
                }
            }
        })
    }

    /**
     * 能量兑换详情列表
     */
    private fun getEnergyList() {
        ApiRetrofit.getInstance()
            .getmApiService()
            .getEnergy(userId, pageSize, page)
            .compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<EnergyBean> {
                override fun onSubscribe(d: Disposable) {
                    mDisposables.add(d)
                }

                override fun onNext(t: EnergyBean) {
                    // Any code other than 1 counts as a failure and is passed to CustomerDialog.
                    if (t.code != 1) {
                        CustomerDialog.BaseDialog(mContext, t.code);
                        // A failed later page is asked for again on the next load-more.
                        if (page > 1) {
                            page--
                            mRefreshLayout.finishLoadMore()
                        }
                    } else {
                        if (t.data .energyHistoryBOList.size > 0) {
                            mStateView.showContent()
                            tv_energy.text = t.data .totalEnergyValue.toString()
                            list.addAll(t.data.energyHistoryBOList)
                            headerAndFooterWrapper?.notifyDataSetChanged()
                            // Compares the whole accumulated list with pageSize. For example, a
                            // first page of 7 rows gives 7 < 10, so load-more is disabled and
                            // marked as having no more data.
                            if (list.size < pageSize) {
                                mRefreshLayout.setEnableLoadMore(false)
                                mRefreshLayout.finishLoadMoreWithNoMoreData()
                            }
                            // Stops paging once every record reported by total is loaded. For
                            // example, with total 25, page 3 brings the list to 25 and load-more
                            // is switched off.
                            if (list.size >= t.data.total) {
                                mRefreshLayout.setEnableLoadMore(false)
                                mRefreshLayout.finishLoadMore()
                            }
                            if (page > 1) {
                                mRefreshLayout.finishLoadMore()
                            }
                        } else {
                            // An empty page shows the empty state only when nothing has been
                            // loaded so far. A later empty page just ends the load-more spinner
                            // and keeps the existing rows.
                            if (list.size <= 0) {
                                mStateView.showEmpty()
                            }
                            mRefreshLayout.finishLoadMore()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // Errors from the request end both indicators here, because onComplete is not
                    // called after onError.
                    CustomToasts.makeText("获取数据失败请重试！").show()
                    if (mRecyclerView != null) {
                        mRefreshLayout.finishRefresh(1000)
                        mRefreshLayout.finishLoadMore()
                    }
                    // A failed later page is asked for again on the next load-more.
                    if (page > 1) page--
                    headerAndFooterWrapper?.notifyDataSetChanged()
                }

                override fun onComplete() {
                    // Only the refresh indicator is closed here, with a 1000 ms delay. Load-more
                    // is finished inside onNext.
                    mRefreshLayout.finishRefresh(1000)
                }
            })
    }
}
