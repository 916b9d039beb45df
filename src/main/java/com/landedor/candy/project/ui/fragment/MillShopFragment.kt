/*
 * Fetches one full, non-paged list from the getMill call and shows it through MillShopAdapter,
 * which also gets two status strings taken from the arguments. Pull-to-refresh, setData and every
 * EventParam posted on the default EventBus all lead to getNetData. The refresh and event paths
 * clear the list first, and every successful response replaces the whole list. The fragment
 * registers with EventBus in onStart and unregisters in onDestroy.
 */
package com.landedor.candy.project.ui.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseFragment
import com.landedor.candy.project.moudle.bean.MillBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.ui.adapter.MillShopAdapter
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MillShopFragment : BaseFragment() {
    private var adapter: MillShopAdapter? = null

    /**
     * Bundle keys that getInstance writes and setViews reads.
     */
    private val HIGH = "high"
    private val BASE = "base"
    private var highStatus="0"
    private var baseStatus="0"
    private var list: MutableList<MillBean.DataBean> = ArrayList()
    /**
     * A member method that returns a new fragment with both strings stored under their keys.
     */
    fun getInstance( high : String,base : String): MillShopFragment {
        val fragment = MillShopFragment()
        val bundle = Bundle()

        bundle.putString(HIGH,high)
        bundle.putString(BASE,base)
        fragment.setArguments(bundle)
        return fragment
    }
    override fun setViews(savedInstanceState: Bundle?) {
        // The ?: "0" also covers a fragment that has no arguments at all.
        highStatus=arguments?.getString(HIGH, "0") ?: "0"
        baseStatus=arguments?.getString(BASE, "0") ?: "0"
        val manager = LinearLayoutManager(mContext)
        // Every view is looked up through requireView, so this must run after the view exists;
        // otherwise requireView throws.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setLayoutManager(manager)
        adapter = MillShopAdapter(mContext, R.layout.shop_item, list,highStatus,baseStatus)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).setAdapter(adapter)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(true)
        // Load-more stays off because each response carries the whole list.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setDragRate(1.2f)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setReboundDuration(300)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The old rows go at once; each response then replaces the whole list, so a
                // reload that overlaps another shows no row twice.
                list.clear()
                adapter!!.notifyDataSetChanged()
                getNetData()
            }
        })
    }

    override fun setData() {
        getNetData()
    }

    override fun getLayout(): Int {
        return R.layout.friend_fragment_layout
    }

    private fun getNetData() {
        // The request is sent with a CodeParam that has no fields set.
        val param =CodeParam()
        ApiRetrofit.getInstance().getmApiService().getMill(param)
                .compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<MillBean> {
                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                    override fun onNext(millBean: MillBean) {
                        // When the code is not 1, a dialog is shown and only the header is closed;
                        // the list stays as the caller left it, which is empty after a refresh or
                        // an event.
                        if (millBean.code != 1) {
                            CustomerDialog.BaseDialog(mContext,millBean.code)
                            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                            return
                        }
                        list.clear()
                        // With code 1 the data must be non-null, or !! throws here.
                        list.addAll(millBean.data!!)
                        if (null != list) {
                            adapter!!.notifyDataSetChanged()
                        }
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                        }

                    }

                    // An error only closes the header, so a list cleared by a refresh or event
                    // stays empty.
                    override fun onError(e: Throwable) {
                        if (requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout) != null) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                        }

                    }

                    override fun onComplete() {}
                })
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment starts again, and EventBus throws when the same
        // subscriber registers twice, so this check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering happens only here, so events are also handled while the fragment is
        // stopped.
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode delivers the event on the main thread, so the handler can touch the adapter; every
     * EventParam clears the list and reloads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(e: EventParam) {
        list.clear()
        adapter!!.notifyDataSetChanged()
        getNetData()
    }
}
