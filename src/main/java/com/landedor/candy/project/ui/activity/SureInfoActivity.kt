/*
 * Runs the high certification flow. setData loads the user's name and ID number through getInfo,
 * and pay_button sends them to the server in getToken to get a token. The token starts native face
 * verification, and a passed audit is reported by backCert using the mBizId saved from the token
 * reply. A successful report sets Constants.HIGHAUTH to 2, posts EventParam("one") on the default
 * EventBus, returns RESULT_OK and finishes. The to_base link opens BaseCertificationActivity
 * instead, and any RESULT_OK coming back reloads the info.
 */
package com.landedor.candy.project.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View

import com.alibaba.security.cloud.CloudRealIdentityTrigger
import com.alibaba.security.realidentity.ALRealIdentityCallback
import com.alibaba.security.realidentity.ALRealIdentityResult
import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.base.Constants
import com.landedor.candy.project.moudle.bean.AuthInfoBean
import com.landedor.candy.project.moudle.bean.AuthTokenBean
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.moudle.post.UserIdParam
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_sure_info.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult

class SureInfoActivity : BaseActivity() {

    /**
     * name and idNumber are filled only by getInfo, and getToken sends them as they are, even while
     * still empty.
     */
    private var name: String = ""
    private var idNumber: String = ""
    /**
     * Set from the token reply and read only by backCert, so the audit is reported against the
     * bizId of the latest token.
     */
    private var mBizId: String = ""

    override fun setViews(savedInstanceState: Bundle?) {
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight((70))
        mTitleBarView.setTitleBar(true, true,
                        false,
                        getString(R.string.high_certification), 0,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                finish()
                            }
                        }
                        , null)

        // The loading view stays until getToken's observer completes or fails.
        pay_button.setOnClickListener {
            mStateView.showLoading()
            getToken()
        }
        to_base.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        to_base.setOnClickListener {
            // Request code 24 goes out, but onActivityResult ignores request codes and reacts to
            // RESULT_OK alone.
            startActivityForResult<BaseCertificationActivity>(24, "name" to name, "id" to idNumber)
        }

    }

    override fun setData() {
        getInfo()
    }

    /**
     * Reply codes split three ways: 20001 opens CustomerDialog with that code and stops, 1 saves
     * bizId and starts verification with the token, and any other code shows the server's msg.
     * onComplete clears loading in all three cases, and onError clears it and shows a retry toast.
     */
    private fun getToken() {
        val param = CodeParam()
        param.name = name
        param.idCardNumber = idNumber
        ApiRetrofit.getInstance().getmApiService().getAuthToken(param)
                .compose(RxUtil.normalSchedulers())
                .subscribe(
                        object : Observer<AuthTokenBean> {
                            override fun onComplete() {
                                mStateView.showContent()
                            }

                            override fun onNext(t: AuthTokenBean) {
                                if (t.code == 20001) {
                                    CustomerDialog.BaseDialog(mContext, t.code)
                                    return
                                }
                                if (1 == t.code) {
                                    mBizId = t.data.bizId

                                    // The callback built by getALRealIdentityCallback receives the
                                    // audit result once verification ends.
                                    CloudRealIdentityTrigger.startVerifyByNative(mContext, t.data.token.toString(), getALRealIdentityCallback())
                                } else {
                                    CustomToasts.makeText(t.msg.toString()).show()
                                }

                            }


                            override fun onError(e: Throwable) {
                                mStateView.showContent()
                                CustomToasts.makeText("请求异常请重试！").show()
                            }

                            override fun onSubscribe(d: Disposable) {
                            }
                        }
                )
    }

    private fun getALRealIdentityCallback(): ALRealIdentityCallback {

        return object : ALRealIdentityCallback {
            /**
             * Only audit == 1 goes on to backCert, with loading shown again. Any other value, for
             * example 0, shows a mismatch toast and leaves the screen as it is, so the user can
             * tap pay_button again.
             */
            override fun onAuditResult(ret: ALRealIdentityResult, s: String?) {

                if (1 == ret.audit) {
                    mStateView.showLoading()
                    backCert()
                } else {
                    CustomToasts.makeText("人脸和认证信息不符请确认后再试").show()
                }

            }


        }
    }

    //上传审核结果
    private fun backCert() {
        // mBizId must already hold the bizId from getToken's code-1 reply, because this runs only
        // from the audit callback that reply started.
        val param = UserIdParam()
        param.bizId = mBizId
        ApiRetrofit.getInstance().getmApiService().AuthResult(param)
                .compose(RxUtil.normalSchedulers())
                .subscribe(
                        object : Observer<BaseBean> {
                            override fun onComplete() {
                                mStateView.showContent()
                            }

                            override fun onNext(t: BaseBean) {
                                // Any code other than 1 opens CustomerDialog, and code 1 runs the
                                // success steps. In both cases the server's msg is then shown as a
                                // toast.
                                if (t.code != 1) {
                                    CustomerDialog.BaseDialog(mContext, t.code)
                                }
                                if (t.code == 1) {
                                    Constants.HIGHAUTH = 2
                                    EventBus.getDefault().post(EventParam("one"))
                                    // setResult comes before finish so the caller's
                                    // onActivityResult gets RESULT_OK.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }
                                CustomToasts.makeText(t.msg.toString()).show()
                            }

                            override fun onError(e: Throwable) {
                                mStateView.showContent()
                                CustomToasts.makeText("请求异常请重试！").show()
                            }

                            override fun onSubscribe(d: Disposable) {
                            }
                        }
                )
    }

    /**
     * The userId for the request is read from SPUtils under the key "userId".
     */
    private fun getInfo() {
        ApiRetrofit.getInstance().getmApiService().getAuthInfo(SPUtils.getStrValue("userId").toString())
                .compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<AuthInfoBean> {
                    override fun onComplete() {
                    }

                    override fun onNext(t: AuthInfoBean) {
                        // Any code other than 1 opens CustomerDialog and leaves name, idNumber and
                        // both labels unchanged.
                        if (t.code != 1) {
                            CustomerDialog.BaseDialog(mContext, t.code)
                            return
                        }
                        // Each field is updated only when the server value is non-null. A null
                        // userName therefore keeps the previous name and label text while the ID
                        // number may still change.
                        if (t.data.userName != null) {
                            name = t.data.userName.toString()
                            high_name.text = "姓    名     " + t.data.userName.toString() + " "
                        }
                        if (t.data.certificationNumber != null) {
                            idNumber = t.data.certificationNumber.toString()
                            high_id.text = "身份证    " + t.data.certificationNumber.toString() + "  "
                        }
                    }

                    // On an error name and idNumber keep their last values and the user is told.
                    override fun onError(e: Throwable) {
                        CustomToasts.makeText("获取数据失败请重试！").show()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads after any RESULT_OK, for example when the activity opened with code 24 returns
        // it, so a later getToken sends the refreshed name and number.
        if (resultCode == Activity.RESULT_OK) {
            getInfo()
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_sure_info
    }

}
