/*
 * Binds each MillBean.DataBean to a shop row: its name, validity text, a detail line with base
 * speed, a used-of-max count and price, expected candy output, and an image picked by row
 * position. Each row's button is set up by position. A click first copies Constants.HIGHAUTH and
 * Constants.BASESTATUS into the adapter's mutable highStatus and baseStatus fields, then picks a
 * dialog. Rows after position 0 can confirm an exchange, which calls BuyMach. BuyMach sends the
 * buy request and, on code 1, posts an EventBus event for other code to handle.
 */
package com.landedor.candy.project.ui.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.bean.MillBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.ui.activity.CertificationActivity
import com.landedor.candy.project.base.Constants
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.TextUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.utils.dialog.RoundCornerDialog
import com.bumptech.glide.Glide
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * highStatus and baseStatus are vars that clicks overwrite, so a change holds for every later bind
 * and click in this adapter.
 */
class MillShopAdapter(context: Context, layoutId: Int, datas: List<MillBean.DataBean>,
                      var highStatus:String,var baseStatus:String) :
        CommonAdapter<MillBean.DataBean>(context, layoutId, datas) {


    override fun convert(holder: ViewHolder?, t: MillBean.DataBean?, position: Int) {
        val millName = holder!!.getView<TextView>(R.id.mill_name)
        val millTime = holder.getView<TextView>(R.id.mill_time)
        val millDetail = holder.getView<TextView>(R.id.mill_detail)
        val bt_pay = holder.getView<Button>(R.id.bt_pay)
        val millImg = holder.getView<ImageView>(R.id.mill_img)
        val candyOutput = holder.getView<TextView>(R.id.candy_output)

        millName.text = t?.machName
        // The count is (machMaxNum - remainNum)/machMaxNum; for example, machMaxNum 100 and
        // remainNum 30 give "70/100". t must be non-null, because the t!! on the next line throws
        // otherwise.
        val surplusMill = "${t?.let { it.machMaxNum - it.remainNum }}/${t?.machMaxNum}"
        millTime.text = String.format(mContext.getString(R.string.mill_time),t!!.machValidDate)

        val detailS=  String.format(mContext.getString(R.string.mill_detail),t.machBaseSpeed,surplusMill,t.machValues)
        // millDetail is only handed to TextUtils.shopText01 together with the detail string and
        // remainNum text; this method never sets its text directly.
        TextUtils.shopText01(detailS,t.remainNum.toString(),millDetail,mContext)
        TextUtils.shopText(String.format(mContext.getString(R.string.candy_expect), t.machMaxProfit),
                t.machMaxProfit,candyOutput,mContext)
        // Visibility, text, colour, size, background and listener are all set again on every bind,
        // because a recycled holder may still carry another position's settings.
        bt_pay.visibility = View.VISIBLE
        if (position != 0) {
            bt_pay.text = mContext.getString(R.string.exchange)
            bt_pay.setTextColor(mContext.resources.getColor(R.color.white))
            bt_pay.textSize = 12f
            bt_pay.setBackgroundResource(R.drawable.shape_exchange_big)
            bt_pay.setOnClickListener {
                // A global high-auth value of 2 is copied into the field as "2". Nothing here sets
                // it back, so after one such click this adapter stays in the certified state.
                if (Constants.HIGHAUTH==2){
                    highStatus = "2"
                }
                // In the uncertified case the certification dialog opens. Its DialogCancle
                // callback starts CertificationActivity with baseStatus as "baseAuthState" and
                // highStatus as "highAuthState"; DialogSure only dismisses.
                if (highStatus != "2") {
                    if (Constants.BASESTATUS==2){
                        baseStatus = "2"
                    }

                    CustomerDialog.BaseDialog(mContext,"请完成实名认证后进行兑换","取消" ,"去认证",object : CustomerDialog.DialogClick{
                        override fun DialogSure(dialog: RoundCornerDialog) {
                            dialog.dismiss()
                        }
                        override fun DialogCancle(dialog: RoundCornerDialog) {
                            mContext.startActivity<CertificationActivity>("baseAuthState" to baseStatus,
                                    "highAuthState" to highStatus)

                            dialog.dismiss()
                        }
                    })

                } else {
                    // In the certified case the dialog shows candy_num filled with machValues.
                    // Only its DialogCancle callback buys: it dismisses and then calls BuyMach
                    // with this row's machCode.
                    CustomerDialog.BaseDialog(mContext,String.format( mContext.getString(R.string.candy_num) , t.machValues),object : CustomerDialog.DialogClick{
                        override fun DialogSure(dialog: RoundCornerDialog) {
                            dialog.dismiss()
                        }
                        override fun DialogCancle(dialog: RoundCornerDialog) {
                            dialog.dismiss()
                            BuyMach(t.machCode)
                        }
                    })
                }
            }

        } else {
            // Position 0 uses the send_mill text and its own colours. Its click handles only the
            // uncertified case, so when highStatus is "2" the click does nothing.
            bt_pay.text = mContext.getString(R.string.send_mill)
            bt_pay.setTextColor(mContext.resources.getColor(R.color.color_80ff406b))
            bt_pay.textSize = 12f
            bt_pay.setBackgroundResource(R.drawable.shape_exchange_send)
            bt_pay.setOnClickListener {
                if (Constants.HIGHAUTH==2){
                    highStatus = "2"
                }
                if (highStatus != "2") {
                    if (Constants.BASESTATUS==2){
                        baseStatus = "2"
                    }
                    CustomerDialog.BaseDialog(mContext,"请完成实名认证后进行兑换","取消" ,"去认证",object : CustomerDialog.DialogClick{
                        override fun DialogSure(dialog: RoundCornerDialog) {
                            dialog.dismiss()
                        }
                        override fun DialogCancle(dialog: RoundCornerDialog) {
                            mContext.startActivity<CertificationActivity>("baseAuthState" to baseStatus,
                                        "highAuthState" to highStatus)
                            dialog.dismiss()
                        }
                    })
                }
            }
        }
        // Positions 0 to 7 each pick a fixed drawable. Any higher position loads nothing, so
        // millImg keeps whatever it showed before.
        when (position) {
            0 -> {
                Glide.with(mContext).load(R.drawable.mill_new).into(millImg)
            }
            1 -> {
                Glide.with(mContext).load(R.drawable.mill_01).into(millImg)
            }
            2 -> {
                Glide.with(mContext).load(R.drawable.mill_02).into(millImg)
            }
            3 -> {
                Glide.with(mContext).load(R.drawable.mill_03).into(millImg)
            }
            4 -> {
                Glide.with(mContext).load(R.drawable.mill_04).into(millImg)
            }
            5 -> {
                Glide.with(mContext).load(R.drawable.mill_05).into(millImg)
            }
            6 -> {
                Glide.with(mContext).load(R.drawable.mill_06).into(millImg)
            }
            7 -> {
                Glide.with(mContext).load(R.drawable.super_mill).into(millImg)
            }
        }
    }


    /**
     * Sends machCode in a CodeParam to the buyMach endpoint through RxUtil.normalSchedulers(). A
     * reply with code 1 posts EventParam("one") on the default EventBus; any other code opens
     * CustomerDialog.BaseDialog with that code. Either way t.msg is shown as a toast, and a null
     * msg appears as "null". A failed request shows a fixed retry toast. onSubscribe and
     * onComplete do nothing, so the Disposable is not kept.
     */
    internal fun BuyMach(machCode:String){
        val post = CodeParam()
        post.machCode = machCode
        ApiRetrofit.getInstance().getmApiService().buyMach(post).compose(RxUtil.normalSchedulers()).subscribe(object : Observer<BaseBean>{
            override fun onError(e: Throwable) {
                CustomToasts.makeText("请求异常请重试！").show()
            }
            override fun onNext(t: BaseBean) {
                if (t.code != 1){
                    CustomerDialog.BaseDialog(mContext,t.code)
                }
                if (t.code == 1){
                    EventBus.getDefault().post(EventParam("one"))
                }
                CustomToasts.makeText("${t.msg}").show()

            }
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

        })
    }
}
