/*
 * Collects a name and an ID number, checks them and sends a certification request. When started
 * with both "id" and "name" extras it enters re-certification mode: the fields are filled in, and
 * submit sends only the fields that changed and refuses if neither did. On success it sets
 * Constants.BASESTATUS to 2, returns the submitted name with RESULT_OK, posts EventParam("one") on
 * the default EventBus and finishes.
 */
package com.landedor.candy.project.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.base.Constants
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.post.CertificationParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.StringUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_base_certification.*
import org.greenrobot.eventbus.EventBus

class BaseCertificationActivity : BaseActivity() {


    /**
     * True only when both extras were present; it switches submit to sending just the changed
     * fields.
     */
    private var recert = false
    private var name = ""
    private var idNumber = ""
    /**
     * cardId and cardName keep the values from the extras so submit can tell which fields were
     * edited.
     */
    private var cardId = ""
    private var cardName = ""


    override fun setViews(savedInstanceState: Bundle?) {

        // Both extras are needed; with only one the screen stays in first-time mode.
        if (intent.getStringExtra("id") != null && intent.getStringExtra("name") != null) {

            cardName = intent.getStringExtra("name")
            cardId = intent.getStringExtra("id")
            recert = true

            cert_name.setText(cardName)
            cert_id.setText(cardId)

        }
        setView()
    }

    override fun setData() {


    }

    override fun setLayout() = R.layout.activity_base_certification

    private fun setView() {

        //返回
        mTitleBarView.setBackSrc()

        //设置背景高度
        mTitleBarView.setBgHeight(70)

        //设置标题
        mTitleBarView.setTitleBar(true, true, false, getString(R.string.base_certification), 0, View.OnClickListener {

            finish()

        }, null)

        login_next.setOnClickListener {

            // Trimmed values are what the checks test and what submit sends.
            name = cert_name.text.toString().trim()
            idNumber = cert_id.text.toString().trim()

            if (name == "") {

                CustomToasts.makeText("用户名不能为空").show()
                return@setOnClickListener
            }
            // StringUtils.isIDNumber decides the format; on failure no request is sent.
            if (!StringUtils.isIDNumber(idNumber)) {
                CustomToasts.makeText("请输入正确身份号码").show()
                return@setOnClickListener
            }

            submit()
        }
    }

    private fun submit() {

        val submit = CertificationParam()

        // certificationType "1" is set whenever certificationNumber is sent.
        if (!recert) {

            submit.also {
                it.userName = name
                it.certificationNumber = idNumber
                it.certificationType = "1"
            }
        } else {

            // E.g. name edited and ID unchanged: only userName is sent.
            if (cardName != name && cardId == idNumber) {

                submit.apply {

                    userName = name
                }

            } else if (cardId != idNumber && cardName == name) {

                submit.also {
                    it.certificationNumber = idNumber
                    it.certificationType = "1"
                }


            } else if (cardName != name && cardId != idNumber) {
                submit.also {
                    it.userName = name
                    it.certificationNumber = idNumber
                    it.certificationType = "1"
                }
            } else {
                // Neither field changed, so no request is sent.
                CustomToasts.makeText("请修改后提交").show()
                return
            }
        }


        val observable = ApiRetrofit.getInstance().getmApiService().Certificaton(submit)
        observable.compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<BaseBean> {

                    override fun onNext(t: BaseBean) {

                        if (t.code != 1) {

                            CustomerDialog.BaseDialog(mContext, t.code)
                        }

                        if (t.code == 1) {

                            // Constants.BASESTATUS is a shared static that other screens can read
                            // after this one finishes.
                            Constants.BASESTATUS = 2

                            val bundle = Bundle()
                            bundle.putString("name", name)
                            // The launching intent is reused as the result, with the submitted
                            // name added under "name".
                            intent.putExtras(bundle)

                            setResult(Activity.RESULT_OK, intent)

                            EventBus.getDefault().post(EventParam("one"))

                            finish()

                        }

                        // The server message is shown for every response, success or failure.
                        CustomToasts.makeText(t.msg.toString()).show()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        // Network errors only show a toast; the user must tap again to retry.
                        CustomToasts.makeText("请求异常请重试！").show()
                    }

                    override fun onComplete() {

                    }
                })
    }
}
