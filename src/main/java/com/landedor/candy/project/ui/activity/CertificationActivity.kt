/*
 * Drives the two-tier real-name certification screen (base and high). Auth states and the user
 * name arrive as intent extras, and each button is styled from its state. The base button opens
 * BaseCertificationActivity with request 24. The high button opens SureInfoActivity (request 25)
 * only when base is "2" and isPay is true; otherwise it shows a pay dialog or a toast.
 * onActivityResult updates the buttons after a successful certification, and getPayStatus fills
 * isPay from the server.
 */
package com.landedor.candy.project.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.UrlBean
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.utils.dialog.PayDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_certification.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 实名认证
 */
class CertificationActivity: BaseActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_certification
    }

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    override fun setData() {
        getPayStatus()
    }

    private var baseAuthState = "0" //0初始 1待审核 2 已通过 3未通过
    private var highAuthState = "0" //0初始 1待审核 2 已通过 3未通过
    private var isPay = false //是否已支付
    private var name ="" //名字

    /**
     * 设置标题栏和认证状态
     */
    private fun setView(){

        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        mTitleBarView.setTitleBar(true, true, false, getString(
            R.string.name_cert
        ),0, object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        }, null)

        // A missing extra leaves the field at its default, so an absent state behaves as "0".
        if (intent.getStringExtra("baseAuthState") != null){
            baseAuthState = intent.getStringExtra("baseAuthState")
        }
        if (intent.getStringExtra("highAuthState") != null){
            highAuthState = intent.getStringExtra("highAuthState")
        }
        if (intent.getStringExtra("userName") != null){
            name = intent.getStringExtra("userName")
        }
        //0初始 1待审核 2 已通过 3未通过
        when(baseAuthState){
            "1"->{
                // A state of "0", or any unlisted value, matches no branch: the button keeps its
                // layout look and stays clickable. "3" is restyled but left enabled so the user
                // can try again.
                base_button.setText("审核中")
                base_button.setTextColor(Color.parseColor("#40ffffff"))
                base_button.setBackgroundResource(R.drawable.shape_cert02)
                base_button.setEnabled(false)//不可点击
            }
            "2"->{
                base_button.setText("已认证")
                base_button.setTextColor(Color.parseColor("#ffffff"))
                base_button.setBackgroundResource(R.drawable.shape_cert03)
                base_button.setEnabled(false)//不可点击
            }
            "3"->{
                base_button.setText("未通过")
                base_button.setTextColor(Color.parseColor("#40ffffff"))
                base_button.setBackgroundResource(R.drawable.shape_cert04)
            }
        }
        //高级认证状态
        when(highAuthState){
            "1"->{
                // Same mapping as the base button; only "1" and "2" disable it.
                high_button.setText("审核中")
                high_button.setTextColor(Color.parseColor("#40ffffff"))
                high_button.setBackgroundResource(R.drawable.shape_cert02)
                high_button.setEnabled(false)//不可点击
            }
            "2"->{
                high_button.setText("已认证")
                high_button.setTextColor(Color.parseColor("#ffffff"))
                high_button.setBackgroundResource(R.drawable.shape_cert03)
                high_button.setEnabled(false)//不可点击
            }
            "3"->{
                high_button.setText("未通过")
                high_button.setTextColor(Color.parseColor("#40ffffff"))
                high_button.setBackgroundResource(R.drawable.shape_cert04)
            }
        }

        base_button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Rapid repeated taps are ignored, so only one certification screen is opened.
                if (OnClickUtil.isTooFast()) {                    return                }

                // Request code 24 is the one onActivityResult treats as base certification.
                startActivityForResult<BaseCertificationActivity>(24,)
            }
        })

        high_button.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                if (baseAuthState =="2")//已通过,可进行高级认证
                {
                    // isPay is filled in only by the getPayStatus response. Until that arrives, or
                    // if it fails (the user is told), isPay stays false and the pay dialog is shown.
                    if (isPay){//已支付
                        // Request code 25 is matched in onActivityResult to mark high
                        // certification as done.
                        startActivityForResult<SureInfoActivity>(25,)
                    }else{
                        //支付弹窗提示

                        PayDialog.AilPayDialog(mContext,object : PayDialog.DialogClick{
                           override fun toPay(dialog: AlertDialog) {
                               startActivity<VipPayActivity>()
                               dialog.dismiss()
                            }
                           override fun toClose(dialog: AlertDialog) {
                                dialog.dismiss()
                            }
                        })

                    }
                }else{//基础认证没有成功

                    CustomToasts.makeText("请先完成基础认证").show()

                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or unsuccessful result leaves both buttons and all state unchanged.
        if (resultCode != Activity.RESULT_OK){
            return
        }
        //认证返回
        when(requestCode){
            //24基础认证成功,状态变化
            24->{
                base_button.setText("已认证")
                base_button.setTextColor(Color.parseColor("#ffffff"))
                base_button.setBackgroundResource(R.drawable.shape_cert03)

                base_button.setEnabled(false)//不可点击
                // Setting the state here lets the high button's check pass right away, without
                // reloading the screen.
                baseAuthState = "2"
                //基础认证信息
                val b = data?.getExtras() //data为B中回传的Intent
                if (b != null) {
                    // The name is read from the result's "name" extra and falls back to "" when
                    // the key is absent.
                    name = b.getString("name","")//取出intent里的
                }

            }
            //25高级认证成功,状态变化
            25->{
                // Only the button changes here; highAuthState keeps its old value, but the
                // disabled button can no longer be clicked.
                high_button.setText("已认证")
                high_button.setTextColor(Color.parseColor("#ffffff"))
                high_button.setBackgroundResource(R.drawable.shape_cert03)

                high_button.setEnabled(false)//不可点击
            }

        }
    }

    /**
     * 获取支付状态
     */
    private fun getPayStatus(){

        // The user id comes from SPUtils under "userId", with "1" when nothing is stored.
        ApiRetrofit.getInstance().getmApiService()
            .getPayStatus(SPUtils.getStrValue("userId","1"))
            .compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<UrlBean> {
                override fun onNext(t: UrlBean) {
                    // Any code other than 1 is passed to CustomerDialog.BaseDialog, and isPay
                    // keeps its previous value.
                    if (t.code != 1){
                        CustomerDialog.BaseDialog(mContext,t.code)
                        return
                    }
                    if (t.code == 1){
                        if (t.data != null){
                            // Only the exact string "2" means paid; for example "1" or "0" sets
                            // isPay to false.
                            isPay = t.data =="2"
                        }
                    }

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    // On failure isPay keeps its current value, false unless set earlier, so the
                    // high button keeps showing the pay dialog.
                    CustomToasts.makeText("获取数据失败请重试！").show()
                }

                override fun onComplete() {
                }
            })
    }
}
