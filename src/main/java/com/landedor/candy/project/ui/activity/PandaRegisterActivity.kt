/*
 * Completes a phone registration by sending the phone number and verification code from the
 * intent, plus an invite code the user types or pastes, to the register endpoint. The invite
 * field's watcher enables or disables the next button. A click on that button trims the field into
 * et_invite and calls getInviteData. A successful reply is saved by setData(t) before MainActivity
 * opens and this screen finishes. A failed reply only shows a toast, so the user can try again.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.LoginBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.ui.home.MainActivity
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.TextUtils
import com.linkin.adsdk.AdSdk
import com.linkin.videosdk.VideoSdk
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_panda_register.*
import org.jetbrains.anko.startActivity

class PandaRegisterActivity : BaseActivity() {
    /**
     * Holds the trimmed invite code at submit time; all three fields start empty, so a missing
     * extra leaves an empty string.
     */
    private var et_invite = ""
    private var phone = ""
    private var code = ""

    override fun setLayout(): Int = R.layout.activity_panda_register

    override fun setViews(savedInstanceState: Bundle?) {
        try {
            // getStringExtra can return null, and assigning null to these non-null fields throws;
            // the catch keeps the empty default, and a missing phone also leaves code unread
            // because the next line is skipped.
            phone = intent.getStringExtra("phone")
            code = intent.getStringExtra("code")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        mTitleBarView.setTitleBar(true, false, false, null, 0, object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        }, null)
        login_invite.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Enables and styles the next button by whether the invite field holds any text.
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length > 0) {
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
        login_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimming happens here, not in the watcher, so a field holding only spaces
                // enables the button yet submits an empty invite code.
                et_invite = login_invite.getText().toString().trim()
                getInviteData()
            }
        })
        candy_copy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting the pasted text fires the watcher above, so non-empty clipboard text
                // also enables the next button.
                val pasteString = TextUtils.getClipboardContent(mContext)
                login_invite.setText(pasteString)
                if (null != pasteString) {
                    val textLength = pasteString.length
                    login_invite.setSelection(textLength)//将光标移至文字末尾
                }
            }
        })
    }

    /**
     * Nothing loads when the screen opens; all network work starts from the next button.
     */
    override fun setData() {}

    private fun getInviteData() {
        // The loading view is cleared by onError or onComplete; on success the activity finishes
        // instead.
        mStateView.showLoading()
        val codeParam = CodeParam()
        codeParam.areaNo = "+86"
        codeParam.authCode = code
        codeParam.phone = phone
        codeParam.inviteCode = et_invite
        ApiRetrofit.getInstance().getmApiService().ToRegister(codeParam)
                .compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<LoginBean> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(t: LoginBean) {
                        // Both checks are needed because setData(t) dereferences t.data and its
                        // loginUser without null checks.
                        if (t.code == 1 && t.data != null) {
                            setData(t)
                            startActivity<MainActivity>()
                            finish()
                        } else {
                            CustomToasts.makeText(t.msg.toString()).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        mStateView.showContent()
                        CustomToasts.makeText("请求异常请重试！").show()
                    }

                    override fun onComplete() {
                        mStateView.showContent()
                    }

                })
    }

    /**
     * Saves data.id as the token and the login user's id, name and phone, then gives the same user
     * id to both SDKs; it runs before MainActivity starts, so the values are already saved when
     * that screen opens.
     */
    private fun setData(t: LoginBean) {
        SPUtils.put("token", t.data.id.toString())
        SPUtils.put("userId", t.data.loginUser.id.toString())
        SPUtils.put("username", t.data.loginUser.userName.toString())
        SPUtils.put("account", t.data.loginUser.phone.toString())
        AdSdk.getInstance().setUserId(t.data.loginUser.id.toString())
        VideoSdk.getInstance().setUserId(t.data.loginUser.id.toString())
    }
}
