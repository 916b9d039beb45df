/*
 * Logs a user in with a phone number and an SMS code. setView wires the UI: the send-code button
 * checks the phone and calls getCode, which starts a countdown and requests the code, while the
 * login button sends the phone and code through toLogin. The phone, code and phoneRight fields
 * carry state between these handlers, so a code must be requested before the login button can be
 * enabled. A login that returns user data is stored by setData, reported through the activity
 * result and an EventBus event, and the screen closes; a success without data opens registration
 * instead.
 */
package com.landedor.candy.project.ui.activity

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.bean.LoginBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.KeyboardUtils
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.StringUtils
import com.landedor.candy.project.utils.TimeCount
import com.landedor.candy.project.webview.WebViewActivity
import com.linkin.adsdk.AdSdk
import com.linkin.videosdk.VideoSdk

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.code_login_activity.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

//验证码登陆
class CodeLoginActivity : BaseActivity() {
    /**
     * Countdown shared by getCode, which starts it and cancels it on error, and by onDestroy,
     * which cancels it; it stays null until setView runs.
     */
    private var timeCount: TimeCount? = null

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    //手机号格式正确时为true，否则false，主要用于输入验证码时候处理登录按钮的状态显示
    private var phoneRight = false

    private fun setView() {

        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        mTitleBarView.setTitleBar(true, false, false, null, 0, View.OnClickListener {
            finish()
        }, null)

        // 60000 ms total in 1000 ms steps, that is 60 ticks, bound to the send_code view.
        timeCount = TimeCount(60000, 1000, send_code)
        // Both policy links hide the keyboard first, then open the web page 50 ms later through a
        // task posted on a new Handler, not in the same click.
        panda_policy.setOnClickListener {
            //隐藏键盘
            KeyboardUtils.hideKeyboard(mContext, rootView)
            Handler().postDelayed({
                startActivity<WebViewActivity>("webxxx" to "https://app-site.example/text-display?from=app&platform=android&keypath=protocol&directbackpath=text-display")

            }, 50)

        }
        privacy_policy.setOnClickListener {
            //隐藏键盘
            KeyboardUtils.hideKeyboard(mContext, rootView)
            Handler().postDelayed({
                startActivity<WebViewActivity>("webxxx" to "https://app-site.example/text-display?from=app&platform=android&keypath=policy&directbackpath=text-display")

            }, 50)
        }
        // OnClickUtil.isTooFast drops repeated taps. The phone is stored here, so a later login
        // uses the number that passed this check even if the field is edited afterwards.
        send_code.setOnClickListener {
            if (OnClickUtil.isTooFast()) {
                return@setOnClickListener
            }
            phone = login_phone.text.toString()
            if (!StringUtils.isPhoneNum(phone)) {
                phoneRight = false
                CustomToasts.makeText("请填写正确手机号！").show()
                return@setOnClickListener
            }
            phoneRight = true
            getCode()
        }
        // Only the code is read from its field and trimmed here; the phone comes from the last
        // send-code tap that passed the check.
        login_next.setOnClickListener {
            code = login_code.text.toString()
            code = code.trim()
            toLogin()
        }

        login_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The button is enabled only when the code field is non-empty and a valid phone was
            // accepted. This check runs only on edits to the code field, so changing the phone
            // alone does not update the button.
            override fun afterTextChanged(s: Editable?) {
                if (s!!.isNotEmpty() && phoneRight) {
                    login_next.isEnabled = true
                    login_next.setBackgroundResource(R.drawable.shape_id_button)
                    login_next.setTextColor(resources.getColor(R.color.white))
                } else {
                    login_next.isEnabled = false
                    login_next.setBackgroundResource(R.drawable.shape_id_button01)
                    login_next.setTextColor(resources.getColor(R.color.color_50white))
                }
            }
        })
    }

    private var phone = ""
    private var code = ""
    /*
     * 获取验证码
     * */
    private fun getCode() {
        // The countdown starts before the request; a failed request stops it and frees the button.
        timeCount!!.start()
        // Sends the same "+86" and "3" values that toLogin sends as areaNo and loginType. onNext
        // shows the server's msg whatever the result.
        ApiRetrofit.getInstance().getmApiService().getSMSCode("+86", "3", phone).
        compose(RxUtil.normalSchedulers()).subscribe(object : Observer<BaseBean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: BaseBean) {
                CustomToasts.makeText("${t.msg}").show()
            }

            // cancel stops further ticks, and the direct onFinish call then runs the countdown's
            // finish handling at once.
            override fun onError(e: Throwable) {
                timeCount!!.cancel()
                timeCount!!.onFinish()
                CustomToasts.makeText("请求异常请重试！").show()
            }
        })
    }


    /*
     * 登陆
     * */
    private fun toLogin() {
        // Builds the request from the phone stored at send-code time and the trimmed code.
        val bean = CodeParam()
        bean.areaNo = "+86"
        bean.authCode = code
        bean.account = phone
        bean.loginType = "3"
        ApiRetrofit.getInstance().getmApiService().LoginRegister(bean).
        compose(RxUtil.normalSchedulers()).subscribe(object : Observer<LoginBean> {

            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            // Three outcomes: code 1 with data logs in and closes; code 1 with null data opens
            // PandaRegisterActivity, passing phone and code; any other code shows t.msg and leaves
            // the screen open.
            override fun onNext(t: LoginBean) {
                if (t.code == 1 && t.data != null) {
                    setData(t)
                    // The result is set before finish so the caller receives RESULT_OK, and
                    // EventParam("one") goes to the default EventBus.
                    setResult(Activity.RESULT_OK)
                    EventBus.getDefault().post(EventParam("one"))
                    finish()
                } else if (t.code == 1 && t.data == null) {
                    startActivity<PandaRegisterActivity>("phone" to phone, "code" to code)
                } else {
                    CustomToasts.makeText("${t.msg}").show()
                }
            }

            override fun onError(e: Throwable) {
                CustomToasts.makeText("请求异常请重试！").show()
            }

        })
    }

    /**
     * Saves the token from data.id and the user's id, name and phone into SPUtils as template
     * strings, then passes the same user id to AdSdk and VideoSdk.
     */
    private fun setData(t: LoginBean) {
        SPUtils.put("token", "${t.data.id}")
        SPUtils.put("userId", "${t.data.loginUser.id}")
        SPUtils.put("username", "${t.data.loginUser.userName}")
        SPUtils.put("account", "${t.data.loginUser.phone}")
        AdSdk.getInstance().setUserId("${t.data.loginUser.id}")
        VideoSdk.getInstance().setUserId("${t.data.loginUser.id}")

    }


    private fun toGoogle(bean: CodeParam) {
        ApiRetrofit.getInstance().getmApiService().GoLogin(bean).
        compose(RxUtil.normalSchedulers()).subscribe(object : Observer<LoginBean> {

            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: LoginBean) {
                if (t.code == 1 && t.data != null) {
                    setData(t)
                    setResult(Activity.RESULT_OK)
                    EventBus.getDefault().post(EventParam("one"))
                    finish()
                } else if (t.code == 1 && t.data == null) {
                    startActivity<PandaRegisterActivity>("phone" to phone, "code" to code)
                } else {
                    CustomToasts.makeText("验证码错误").show()
                }

            }

            override fun onError(e: Throwable) {
                CustomToasts.makeText("请求异常请重试！").show()
            }

        })
    }


    /**
     * Cancels the countdown before the superclass teardown; the ?. call skips this when setView
     * never ran.
     */
    override fun onDestroy() {
        timeCount?.cancel()
        super.onDestroy()
    }

    //获取layoutRes
    override fun setLayout() = R.layout.code_login_activity

    //数据
    override fun setData() {

    }

}
