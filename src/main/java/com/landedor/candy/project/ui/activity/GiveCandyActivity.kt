/*
 * Lets the user give part of a candy balance to another address: the balance passed in the
 * launching intent sets an allowance, two text watchers enable the send button once an address and
 * an amount are typed, and a tap checks the amount before any network call. Sending takes two
 * requests in a fixed order: getPayVersion fetches version numbers for the sender (candyId) and
 * the recipient, and only when both are non-negative does sendCandy submit the transfer. The
 * address and amount are kept in fields between the two requests, and both subscriptions are added
 * to mDisposables. The back key and the title-bar back button both go through a confirmation
 * dialog.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.bean.PayVersionBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.StringUtils
import com.landedor.candy.project.utils.TextUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.utils.dialog.RoundCornerDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_give_candy.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

class GiveCandyActivity : BaseActivity() {
    /**
     * Set by the two text watchers; the send button is enabled only while both are true.
     */
    private var hasAddress = false
    private var hasGiveNum = false
    private var candyId = ""
    /**
     * Holds the allowance, not the full balance: setView replaces the intent value with the capped
     * hundredth. It is the upper bound checked on each tap and the text that candy_all fills in.
     */
    private var candyNum = "0"
    /**
     * Captured on each tap and read again when the reply from getPayVersion arrives, so the
     * transfer uses the values from the most recent tap.
     */
    private var sendAddress = ""
    private var sendNum = ""

    override fun setLayout(): Int {
        return R.layout.activity_give_candy
    }

    override fun setData() {

    }

    /**
     * Versions from the getPayVersion reply, turned into strings and passed to sendCandy.
     */
    private var giveAwayFromVersion = ""
    private var giveAwayToVerison = ""
    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    private fun setView() {
        try {
            candyId = intent.getStringExtra("candyId")
            candyNum = intent.getStringExtra("candyNum")
            // A hundredth of the balance may be given, capped at 10
            if (candyNum.toDouble() * 0.01 > 10.0f) {
                candyNum = "10"
                pay_cash.text = "当前可赠送：" + "10.00000000"
            } else {
                candyNum = StringUtils.getNoMoreThanEightStr(
                        (candyNum.toDouble() * 0.01).toString()
                )
                pay_cash.text = "当前可赠送：$candyNum"
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // An unknown balance (not loaded on the detail screen) allows nothing to be given.
            candyNum = "0"
        }
        mTitleBarView.setBackSrc()
        mTitleBarView.setRightColor(resources.getColor(R.color.white))
        mTitleBarView.setBgHeight(70)
        mTitleBarView.setTitleBar(true, true, false, getString(R.string.give_candy), 0, View.OnClickListener {
            back()
        }, null)
        mTitleBarView.setRightTV(getString(R.string.give_record), View.OnClickListener {
            startActivity<SendRecordActivity>()
        })
        candy_all.setOnClickListener {
            give_num.setText(candyNum)
        }
        // Pastes the clipboard text into the address field without checking it; the address
        // watcher then updates the button state.
        candy_copy.setOnClickListener {
            val content = TextUtils.getClipboardContent(mContext)
            pay_address.setText(content)
        }
        // Starts disabled until both watchers have seen non-empty text.
        btn.isEnabled = false
        btn.setOnClickListener {
            sendAddress = pay_address.text.toString().trim()
            sendNum = give_num.text.toString().trim()
            // The watchers test untrimmed text, so a field holding only spaces can enable the
            // button; the trimmed checks here catch that case.
            if (sendAddress == "") {
                CustomToasts.makeText("地址不能为空").show()
                return@setOnClickListener
            }
            if (sendNum == "") {
                CustomToasts.makeText("糖果数量不能为空").show()
                return@setOnClickListener
            }
            // The lower bound is one unit at eight decimal places, the precision used for the
            // allowance. An amount that is no number, such as a lone ".", is refused here too.
            if ((sendNum.toDoubleOrNull() ?: 0.0) < 0.00000001) {
                CustomToasts.makeText("赠送数量不得低于0.00000001个糖果").show()
                return@setOnClickListener
            }
            if (sendNum.toDouble() > candyNum.toDouble()) {
                CustomToasts.makeText("当前最多赠送${candyNum}个糖果").show()
                return@setOnClickListener
            }
            // The event is posted before the request, whatever its outcome. Only getPayVersion is
            // started here, and sendCandy follows from its reply.
            EventBus.getDefault().post(EventParam("one"))
            getPayVersion(candyId, sendAddress)
        }
        pay_address.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The !! relies on the Editable never being null here. The button state depends on
                // both flags, so each watcher repeats the same enable/disable block.
                hasAddress = s!!.isNotEmpty()
                if (hasGiveNum && hasAddress) {
                    btn.isEnabled = true
                    btn.backgroundResource = R.drawable.shape_id_button
                    btn.textColor = resources.getColor(R.color.white)
                } else {
                    btn.isEnabled = false
                    btn.backgroundResource = R.drawable.shape_id_button01
                    btn.textColor = resources.getColor(R.color.color_50white)
                }
            }
        })
        give_num.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                hasGiveNum = s!!.isNotEmpty()
                if (hasGiveNum && hasAddress) {
                    btn.isEnabled = true
                    btn.backgroundResource = R.drawable.shape_id_button
                    btn.textColor = resources.getColor(R.color.white)
                } else {
                    btn.isEnabled = false
                    btn.backgroundResource = R.drawable.shape_id_button01
                    btn.textColor = resources.getColor(R.color.color_50white)
                }
            }
        })
    }

    /**
     * Submits the transfer built from the version strings. On code 1 it posts the event, opens
     * SendRecordActivity and closes this screen; otherwise it shows CustomerDialog for the code.
     * The server message is toasted in both cases.
     */
    private fun sendCandy(giveAwayFromAddress: String, giveAwayFromVersion: String, sendNum: String, giveAwayToAddress: String, giveAwayToVerison: String) {
        val mCodeParam = CodeParam()
        mCodeParam.giveAwayFromAddress = giveAwayFromAddress
        mCodeParam.giveAwayFromVersion = giveAwayFromVersion
        mCodeParam.giveAwayNum = sendNum
        mCodeParam.giveAwayToAddress = giveAwayToAddress
        mCodeParam.giveAwayToVersion = giveAwayToVerison
        ApiRetrofit.getInstance().getmApiService().SendCandy(mCodeParam)
                .compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<BaseBean> {
                    override fun onComplete() {

                    }

                    override fun onNext(baseBean: BaseBean) {
                        if (baseBean.code != 1) {
                            CustomerDialog.BaseDialog(mContext, baseBean.code)
                        }
                        if (1 == baseBean.code) {
                            EventBus.getDefault().post(EventParam("one"))
                            startActivity<SendRecordActivity>()
                            finish()
                        }
                        CustomToasts.makeText(baseBean.msg.toString()).show()
                    }

                    // A network or parsing failure only toasts, and the screen stays open so the
                    // user can tap again.
                    override fun onError(e: Throwable) {
                        CustomToasts.makeText("请求异常请重试！").show()
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * First step of a send. A code other than 1 shows both the code dialog and the address toast,
     * and a negative version for either side is treated as a bad address, so sendCandy is never
     * reached.
     */
    private fun getPayVersion(giveAwayFromAddress: String, giveAwayToAddress: String) {
        ApiRetrofit.getInstance().getmApiService().getPayVersion(giveAwayFromAddress, giveAwayToAddress)
                .compose(RxUtil.normalSchedulers())
                .subscribe(object : Observer<PayVersionBean> {
                    override fun onComplete() {

                    }

                    override fun onNext(baseBean: PayVersionBean) {
                        if (baseBean.code != 1) {
                            CustomerDialog.BaseDialog(mContext, baseBean.code)
                        }
                        if (1 == baseBean.code) {
                            if (baseBean.data.giveAwayFromVersion >= 0 && baseBean.data.giveAwayToVersion >= 0) {
                                giveAwayFromVersion = baseBean.data.giveAwayFromVersion.toString()
                                giveAwayToVerison = baseBean.data.giveAwayToVersion.toString()
                                // candyId is passed as the sender address, matching the first
                                // argument given to getPayVersion.
                                sendCandy(candyId, giveAwayFromVersion, sendNum, sendAddress, giveAwayToVerison)
                            } else {
                                CustomToasts.makeText("糖果地址有误！").show()
                            }
                        } else {
                            CustomToasts.makeText("糖果地址有误！").show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        CustomToasts.makeText("请求异常请重试！").show()
                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposables.add(d)
                    }
                })
    }

    /**
     * Confirms before leaving: the DialogCancle callback closes the activity, while DialogSure
     * only dismisses the dialog and keeps the screen open.
     */
    private fun back() {
        CustomerDialog.BaseDialog(mContext, "确定取消赠送糖果？", false, object : CustomerDialog.DialogClick {
            override fun DialogSure(dialog: RoundCornerDialog) {
                dialog.dismiss()
            }

            override fun DialogCancle(dialog: RoundCornerDialog) {
                finish()
                dialog.dismiss()
            }

        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-down of Back is consumed, returning true so the system does not also close
        // the screen; the matching key-up and all other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                back()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
