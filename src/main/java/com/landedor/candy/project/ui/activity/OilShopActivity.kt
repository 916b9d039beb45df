/*
 * Hosts a three-page ViewPager under a row of tabView tabs and shows the user's total base speed.
 * setViews reads two auth-state extras, labels and wires the tabs, and passes the page keys "0" to
 * "2" with those states to MilPagerAdapter. setData then loads the base speed through getBaseData.
 * Tab clicks and page swipes both go to pagerRefresh, which restyles the tabs for the current
 * page. While the activity is alive it stays registered on the default EventBus, and any
 * EventParam, such as the one NoticeActivity posts, triggers another getBaseData.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.ui.adapter.MilPagerAdapter
import com.landedor.candy.project.ui.view.tabView
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.webview.WebViewActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_oil_shop.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * The suppressed shadowing comes from the for loop's i inside setView, which hides the outer tab
 * counter i.
 */
@Suppress("NAME_SHADOWING")
class OilShopActivity : BaseActivity(){

    /**
     * Both default to "0", and this class only uses them to pass on to MilPagerAdapter.setData.
     */
    private var highAuthState = "0"
    private var baseAuthState = "0"

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    override fun setData() {
        getBaseData()
    }

    private fun setView() {
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        mTitleBarView.setTitleBar(true, true, false, getString(R.string.mill_mall), 0, View.OnClickListener {
            finish()
        }, null)
        // A missing extra makes the assignment of the null platform value to a non-null String
        // field throw, and the catch only logs it. If highAuthState is missing, baseAuthState is
        // never read and also keeps "0".
        try {
            highAuthState = intent.getStringExtra("highAuthState")
            baseAuthState = intent.getStringExtra("baseAuthState")
        } catch (e: Exception){
            e.printStackTrace()
        }
        speed_detail.setOnClickListener {
            startActivity<WebViewActivity>("webxxx" to "https://app.example/text-display?from=app&platform=android&keypath=basicSpeed&directbackpath=text-display")
        }
        var i = 0
        //设置当前页面为0
        contentViewPager1.currentItem = 0
        //设置ViewPager的缓存页面
        contentViewPager1.offscreenPageLimit = 3

        //定义默认选中第一个
        var is_first = true

        // Indexed by child position, so this array needs at least as many entries as friend_parent
        // has children, or msg_array[i] throws.
        val msg_array = resources.getStringArray(R.array.mill_shop)
        //遍历标签栏的子视图
        while (i < friend_parent!!.childCount) {
            val menu = friend_parent!!.getChildAt(i) as tabView
            menu.setData(msg_array[i]) //给按钮设置对应的文字
            menu.setTitleSize(16f) //给按钮设置默认字体的大小
            // Only the first child (i == 0) is marked selected at start.
            if (is_first) {
                menu.isSelect(true) //设置第一个菜单被选择
                is_first = false
            }
            // Setting currentItem to a different page also fires onPageSelected, so pagerRefresh
            // can run twice for one click. It only sets fixed states, so running it twice gives
            // the same result.
            menu.setOnClickListener(View.OnClickListener {
                //对应页面切换
                contentViewPager1.currentItem = friend_parent!!.indexOfChild(menu)
                pagerRefresh(friend_parent!!.indexOfChild(menu), friend_parent!!)
            })
            i++

        }

        // Builds the keys "0", "1" and "2" that are handed to the adapter.
        val datas = arrayListOf<String>()
        for (i in 0 until 3) {
            datas.add("$i")
        }

        val pagerAdapter = MilPagerAdapter(supportFragmentManager)
        contentViewPager1.adapter = pagerAdapter
        // The auth states read above reach the pages only through this call.
        pagerAdapter.setData(datas,highAuthState, baseAuthState)

        pagerListener()
    }

    private fun pagerListener() {
        contentViewPager1.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the tab styling in step with swipes, not only with tab clicks.
                pagerRefresh(position, friend_parent!!)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    //region 页面切换时刷新标签状态
    private fun pagerRefresh(position: Int, viewGroup: LinearLayout) {
        (0 until viewGroup.childCount)
                .forEach { i ->
                    //判断点击的和循环到的是不是同一个个数。
                    if (i == position) {
                        // Every tab child must contain tab_indicator, tab_title and tab_num. Only
                        // the selected tab shows its indicator in color_f9546e.
                        viewGroup.getChildAt(i).findViewById<View>(R.id.tab_indicator).visibility = View.VISIBLE
                        viewGroup.getChildAt(i).findViewById<TextView>(R.id.tab_title).setTextColor(mContext!!.resources.getColor(R.color.color_f9546e))
                        viewGroup.getChildAt(i).findViewById<TextView>(R.id.tab_num).setTextColor(mContext!!.resources.getColor(R.color.color_f9546e))
                    } else {
                        // For position 1 among three tabs, tabs 0 and 2 land here. Their indicator
                        // is hidden, the title turns color_50white and the count turns white,
                        // while tab 1 takes the branch above.
                        viewGroup.getChildAt(i).findViewById<View>(R.id.tab_indicator).visibility = View.GONE
                        viewGroup.getChildAt(i).findViewById<TextView>(R.id.tab_title).setTextColor(mContext!!.resources.getColor(R.color.color_50white))
                        viewGroup.getChildAt(i).findViewById<TextView>(R.id.tab_num).setTextColor(mContext!!.resources.getColor(R.color.white))
                    }
                }
    }

    //endregion

    private fun getBaseData(){
        // The request is built from a CodeParam with no fields set here.
        val param = CodeParam()
        ApiRetrofit.getInstance().getmApiService().getMyBase(param).compose(RxUtil.normalSchedulers()).subscribe(object : Observer<BaseBean>{
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseBean) {
                if (t.code == 1){
                    if (t.data != null) {
                        // Only a success with non-null data updates the text; a success without
                        // data leaves the previous value.
                        active_detail.text = String.format(getString(R.string.base_speed_data), t.data?.totalBaseSpeed)
                    }
                } else {
                    // Any code other than 1 goes to CustomerDialog.BaseDialog, and the text is
                    // left unchanged.
                    CustomerDialog.BaseDialog(mContext, t.code)
                }
            }

            // Errors are dropped, so a failed reload keeps the last shown speed.
            override fun onError(e: Throwable) {

            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            //加入EventBus订阅器
            EventBus.getDefault().register(this)
        }
    }


    protected override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so events stop arriving once the activity is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. The event's contents are ignored, so any EventParam posted
     * anywhere causes a reload of the base speed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getEvent(e: EventParam) {
        getBaseData()
    }

    override fun setLayout(): Int {
        return R.layout.activity_oil_shop
    }

}
