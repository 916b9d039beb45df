/*
 * Shows one notice whose id comes from the "noticeId" intent extra. Each pull-to-refresh runs
 * setData, and the first one is started automatically. setData sends two separate requests with
 * the same id. noticeDetail fills in the title, the formatted time and the HTML body. seeNotice
 * reports the notice and, on success, posts EventParam("one") on the default EventBus, which makes
 * OilShopActivity.getEvent reload its base data.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.text.Html
import android.view.View

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.AllBean
import com.landedor.candy.project.moudle.bean.NoticeDetailBean
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.moudle.post.NoticeParam
import com.landedor.candy.project.utils.TimeTamp
import com.landedor.candy.project.utils.dialog.CustomerDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_notice.*

import org.greenrobot.eventbus.EventBus

class NoticeActivity : BaseActivity() {

    /**
     * Stays "0" when the launching intent has no "noticeId" extra, and that value is then sent in
     * both requests.
     */
    private var id = "0"

    override fun setViews(savedInstanceState: Bundle?) {
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(80)
        mTitleBarView.setTitleBar(true, true, false, getString(R.string.notice), 0, View.OnClickListener {
            finish()
        }, null)
        if (intent.getStringExtra("noticeId") != null) {
            id = intent.getStringExtra("noticeId")
        }
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(false)
        // Starts the first load without a user pull; every later pull calls setData again, so each
        // refresh repeats both requests.
        mRefreshLayout.autoRefresh()
        mRefreshLayout.setOnRefreshListener {
            setData()
        }
    }

    override fun setData() {
        // Only the seeNotice call uses this param; noticeDetail is given the raw id.
        val param = NoticeParam()
        param.noticeId = id
        ApiRetrofit.getInstance().getmApiService().noticeDetail(id).compose(RxUtil.normalSchedulers()).subscribe(object : Observer<NoticeDetailBean> {
            override fun onComplete() {
                // finishRefresh(300) is called on both completion and error, so the refresh
                // indicator stops however the detail request ends.
                mRefreshLayout.finishRefresh(300)
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: NoticeDetailBean) {
                // Code 1 means success; any other code is passed to CustomerDialog.BaseDialog, and
                // the fields keep their previous text.
                if (t.code == 1) {
                    notice_title.text = t.data?.noticeTitle
                    // updateTime is only formatted when it is present; a null time sets the view
                    // text to null.
                    notice_time.text = t.data?.updateTime?.let { TimeTamp.getDatenoS(it) }
                    notice_content.text = Html.fromHtml(t.data?.noticeContent)
                } else {
                    CustomerDialog.BaseDialog(mContext, t.code)
                }
            }

            override fun onError(e: Throwable) {
                mRefreshLayout.finishRefresh(300)
            }

        })

        ApiRetrofit.getInstance().getmApiService().seeNotice(param).compose(RxUtil.normalSchedulers()).subscribe(object : Observer<AllBean<Any>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: AllBean<Any>) {
                if (t.code == 1) {
                    // The event carries no notice data; OilShopActivity.getEvent only uses it as a
                    // signal to reload.
                    EventBus.getDefault().post(EventParam("one"))
                }
            }

            // Failures here are ignored, so no event is posted.
            override fun onError(e: Throwable) {
            }
        })
    }

    override fun setLayout(): Int {
        return R.layout.activity_notice
    }

}
