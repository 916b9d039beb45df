/*
 * Takes a certification payment. pay_button, throttled by OnClickUtil.isTooFast, asks the server
 * for order info, and on code 1 the returned data string goes to PayTask.payV2 on a new thread.
 * The result map comes back as a Message to mHandler, which handles it on the main thread, so it
 * can show toasts and start activities. Status "9000" opens SureInfoActivity and finishes this
 * screen. Other statuses only show a message and leave the user here to try again.
 */
package com.landedor.candy.project.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.alipay.sdk.app.PayTask
import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.UrlBean
import com.landedor.candy.project.moudle.post.OrderParam
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.utils.pay.PayOrder
import com.landedor.candy.project.utils.pay.PayResult

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_vip_pay.*

import org.jetbrains.anko.startActivity

class VipPayActivity : BaseActivity() {


    /**
     * The Message.what that marks a pay result; mHandler ignores all other values.
     */
    private val SDK_PAY_FLAG = 1

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        CustomToasts.makeText("付款成功").show()
                        startActivity<SureInfoActivity>()
                        finish()
                    } else {
                        // Status 6001 gets its own toast. TextUtils.equals accepts null, so a
                        // missing status falls to the generic failure toast, as any status other
                        // than 9000 or 6001 does.
                        if (TextUtils.equals(resultStatus, "6001")) {
                            CustomToasts.makeText("您未完成付款").show()
                        } else {
                            CustomToasts.makeText("付款失败").show()
                        }
                    }
                }
                else -> {
                }
            }
        }
    }


    override fun setViews(savedInstanceState: Bundle?) {
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight((70))
        mTitleBarView.setTitleBar(true, true,
                        false,
                        getString(R.string.vip_recharge), 0,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                finish()
                            } }
                        , null)

        pay_button.setOnClickListener {
            // Taps that isTooFast reports as too quick are dropped before any request is made.
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            getOderInfo()
        }
    }

    override fun setData() {

    }

    override fun setLayout(): Int {
        return R.layout.activity_vip_pay
    }

    private fun getOderInfo() {
        val param = OrderParam()
        // Each click gets a fresh outTradeNo from PayOrder, while the subject and the amount
        // string "1" stay fixed.
        param.outTradeNo = PayOrder.getOutTradeNo()
        param.subject = "认证付款"
        param.totalAmount = "1"
        ApiRetrofit.getInstance().getmApiService().getOrderInfo(param)
                .compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<UrlBean> {
                    override fun onComplete() {
                    }

                    override fun onNext(t: UrlBean) {
                        // Codes other than 1 open CustomerDialog and also show the server's msg.
                        // Code 1 with null data does nothing.
                        if (t.code != 1) {
                            CustomerDialog.BaseDialog(mContext, t.code)
                        }
                        if (1 == t.code) {
                            if (t.data != null) {
                                toAliPay(t.data.toString())
                            }
                        } else {
                            CustomToasts.makeText(t.msg.toString()).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })
    }

    private fun toAliPay(orderInfo: String) {

        // payV2 blocks, so the payment runs on a worker thread and reports back through mHandler
        val payRunnable = Runnable {
            val alipay = PayTask(this@VipPayActivity)
            // The returned map is passed on unparsed; PayResult reads it on the handler side.
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()

    }
}
