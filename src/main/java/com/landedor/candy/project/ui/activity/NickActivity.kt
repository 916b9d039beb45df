/*
 * Lets the user type a new nickname and sends it to the server. The current name arrives as the
 * "name" extra and is shown only as the input's hint. The finish action in the title bar runs
 * upDataNick. That method checks the length, posts a CodeParam, and on code 1 posts an EventParam
 * so NewsActivity reloads, then returns RESULT_OK and closes.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.BaseBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.dialog.CustomerDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_nick.*

import org.greenrobot.eventbus.EventBus

class NickActivity : BaseActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_nick
    }

    override fun setData() {
    }

    override fun setViews(savedInstanceState: Bundle?) {
        setView()

    }

    private fun setView() {
        mTitleBarView.setRightColor(resources.getColor(R.color.color_f9546e))
        mTitleBarView.setBackSrc()
        mTitleBarView.setLeftTV(getString(R.string.cancel),object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        mTitleBarView.setBgHeight(70)
        mTitleBarView.setTitleBar(false,true,false,getString(R.string.change_nick),0,null,null)
        mTitleBarView.setRightTV(getString(R.string.finish),object :View.OnClickListener{
            override fun onClick(v: View?) {
                upDataNick()
            }

        })

        // The name only fills the hint, so the field starts empty and must be typed into before
        // sending.
        try {
            val name=intent.getStringExtra("name")
            var names=findViewById<EditText>(R.id.feedback_text)
            names.hint=name
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * 更改昵称
     */
    private fun upDataNick(){
        // The text is trimmed before the check, so "  ab  " counts as 2 characters. An empty
        // result, or one longer than 8, shows nick_hint and nothing is sent.
        var nicks=findViewById<EditText>(R.id.feedback_text).text.toString().trim()
        if (nicks.isEmpty()||nicks.length>8){
            CustomToasts.makeText(getString(R.string.nick_hint)).show()
        }else{
            val map= CodeParam()
            map.setNickName(nicks)
            ApiRetrofit.getInstance().getmApiService().UpdataNick(map).compose(RxUtil.normalSchedulers()).subscribe(object :Observer<BaseBean>{
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: BaseBean) {
                    // A code other than 1 shows the CustomerDialog and also a toast of t.msg from
                    // the else branch below.
                    if (t.code!=1){
                        CustomerDialog.BaseDialog(mContext,t.code)
                    }
                    if (t.code==1){
                        CustomToasts.makeText(getString(R.string.nick_success)).show()
                        // This is posted before finish so that NewsActivity's getEvent restarts
                        // its list from page 1.
                        EventBus.getDefault().post(EventParam("one"))
                        setResult(RESULT_OK)
                        finish()
                    }else{
                        CustomToasts.makeText(t.msg).show()
                    }
                }
                override fun onError(e: Throwable) {
                    // On a failed request, only a toast is shown. The screen stays open so the
                    // user can tap finish again.
                    CustomToasts.makeText("请求异常请重试！").show()
                }

            })
        }


    }

}
