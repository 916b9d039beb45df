/*
 * Shows a pull-to-refresh list of MyMachBean entries for one status, fetched from the API and
 * replaced whole on each reload. setViews wires the RecyclerView to MyMachAdapter over the list
 * field and starts a refresh. A pull, a posted EventParam or a tap on the empty view each lead to
 * clearing the list and calling getNetData. Its Rx observer fills the list, switches the StateView
 * between content and empty, and ends the refresh animation. Build instances through getInstance
 * so the status argument is in place before setViews reads it.
 */
package com.landedor.candy.project.ui.fragment

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseFragment
import com.landedor.candy.project.moudle.bean.MyMachBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.ui.adapter.MyMachAdapter
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.OnClickUtil
import com.github.nukc.stateview.StateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.friend_fragment_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyMillFragment : BaseFragment() {
    /**
     * Handed to the adapter by reference; it is changed in place and followed by
     * notifyDataSetChanged rather than replaced, so the adapter keeps seeing the same list.
     */
    private var list: MutableList<MyMachBean.DataBean> = ArrayList()
    private var adapter: MyMachAdapter? = null
    /**
     * Status sent with every request; set once in setViews from the arguments bundle.
     */
    private var status = ""

    override fun setViews(savedInstanceState: Bundle?) {
        // Reads the value getInstance stored under TAG, falling back to an empty string when the
        // key is missing.
        status = arguments?.getString(TAG, "").toString()
        val linearLayoutManager = LinearLayoutManager(mContext)//这里用线性显示 类似于listview
        mRecyclerView.layoutManager = linearLayoutManager
        adapter =
            MyMachAdapter(mContext, R.layout.my_mill_item, list)
        mRecyclerView.adapter = adapter
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(false)
        // Starts the refresh animation; the listener registered below does the clearing and
        // fetching when the refresh fires.
        mRefreshLayout.autoRefresh()
        mRefreshLayout.setDragRate(1.2f)
        mRefreshLayout.setReboundDuration(300)
        mRefreshLayout.setOnRefreshListener {
            // Clearing first makes each response replace the rows rather than append to them.
            list.clear()
            getNetData()
        }
        emptyUpdate()
    }

    override fun getLayout(): Int {
        return R.layout.friend_fragment_layout
    }

    override fun setData() {
    }

    //获取数据
    private fun getNetData() {
        // The status is the only filter sent with the request.
        val param = CodeParam()
        param.setMachStatus(status)
        ApiRetrofit.getInstance().getmApiService().getMyMach(param)
            .compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<MyMachBean> {
                override fun onError(e: Throwable) {
                    CustomToasts.makeText("获取数据失败请重试！")
                    // The lookup goes through view and is null-checked, so a response arriving
                    // after the view is gone does not touch a missing layout.
                    if (view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout) != null) {
                        view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)!!.finishRefresh()
                    }
                    // Every caller clears the list before fetching, so a failure normally ends on
                    // the empty state.
                    if (list.size <= 0) {
                        mStateView.showEmpty()
                    }
                    adapter!!.notifyDataSetChanged()
                }

                override fun onComplete() {
                    if (view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout) != null) {
                        view?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)!!.finishRefresh()
                    }
                }

                override fun onNext(t: MyMachBean) {
                    // A null data field and an empty one both show the empty state; only a
                    // non-empty page is appended and switches to content.
                    if (t.data != null) {
                        if (t.data!!.size > 0) {
                            mStateView.showContent()
                            list.addAll(t.data!!)
                        } else {
                            mStateView.showEmpty()
                        }
                    } else {
                        mStateView.showEmpty()
                    }
                    adapter!!.notifyDataSetChanged()
                }

                override fun onSubscribe(d: Disposable) {
                }
            })
    }


    override fun onStart() {
        super.onStart()
        // onStart runs each time the fragment starts again, and EventBus throws on a second
        // registration of the same subscriber, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered only on destroy, so events posted between onStop and onDestroy still
        // trigger reloads.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在UI线程执行
    fun getEvent(e: EventParam) {
        list.clear()
        getNetData()
    }

    /**
     * Called on a throwaway instance; it returns a new fragment whose arguments carry the status
     * that setViews later reads.
     */
    fun getInstance(status: String): MyMillFragment {
        val fragment = MyMillFragment()
        val bundle = Bundle()
        bundle.putString(TAG, status)
        fragment.arguments = bundle
        return fragment
    }

    private val TAG = "tag-"
    private fun emptyUpdate() {
        mStateView.setOnInflateListener { viewType, view ->
            // 判断类型
            when (viewType) {
                // Only the empty view gets the tap-to-reload listener.
                StateView.EMPTY -> {
                    if (view != null) {
                        view.setOnClickListener {
                            // When OnClickUtil.isTooFast reports a rapid repeat the tap is
                            // ignored, so quick repeated taps do not start overlapping refreshes.
                            if (OnClickUtil.isTooFast()) {
                                return@setOnClickListener
                            }
                            // Goes through the refresh listener, so a tap gets the same
                            // clear-and-fetch path and animation as a pull.
                            mRefreshLayout.autoRefresh()
                        }
                    }
                }
            }
        }
    }
}
