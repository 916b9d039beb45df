/*
 * Shows the candy-explanation screen: a title bar whose back button closes the activity, plus a
 * request for product data on open. BaseActivity calls the three overrides below, which delegate
 * to setView and getNetData. A failed request shows a retry toast. The subscription is stored in
 * mDisposables. setSpanText formats a string resource with a value and styles the two parts of the
 * result differently.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.landedor.candy.project.R
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.RxUtil
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.bean.TotalBean
import com.landedor.candy.project.utils.CustomToasts

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_candy_explain.*

class CandyExplainActivity: BaseActivity() {
    override fun setLayout(): Int {
        return R.layout.activity_candy_explain
    }

    override fun setViews(savedInstanceState: Bundle?) {
        setView()
    }

    override fun setData() {
        getNetData()
    }

    /**
     * 设置标题栏
     */
    private fun setView(){

        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        // The title text comes from R.string.candy_explain, and the click listener passed here
        // closes the screen with finish().
        mTitleBarView.setTitleBar(true, true, false, getString(
            R.string.candy_explain
        ),0, object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        }, null)
    }

    /**
     * 获取网络数据
     */
    private fun getNetData(){
        // The product call goes through RxUtil.normalSchedulers() before subscribing, so thread
        // handling matches the app's other requests.
        ApiRetrofit.getInstance().getmApiService()
            .product
            .compose(RxUtil.normalSchedulers())
            .subscribe(object : Observer<TotalBean> {
                override fun onNext(t: TotalBean) {
                }

                override fun onSubscribe(d: Disposable) {
                    // The subscription is stored in the base class's mDisposables so it can be
                    // released together with the others held there.
                    mDisposables.add(d)
                }

                override fun onError(e: Throwable) {
                    // Any network or parsing error ends here; the user is only told to retry.
                    CustomToasts.makeText("获取数据失败请重试！").show()
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 设置字符串
     */
    private fun setSpanText(string: Int, data: String, tv: TextView) {

        // The resource must be a format string with a placeholder; String.format substitutes data
        // into it to build the full text.
        val totalAmount = mContext.getString(string)
        val amount = String.format(totalAmount, data)

        val word = SpannableString(amount)
        val redSpan = ForegroundColorSpan(resources.getColor(R.color.white))
        val blackSpan = ForegroundColorSpan(resources.getColor(R.color.color_50white))
        val bigSpan = AbsoluteSizeSpan(17, true)
        val smallSpan = AbsoluteSizeSpan(13, true)

        // The first data.length + 1 characters become white at 17dp and the rest 50% white at
        // 13dp, e.g. data "12.5" styles 0..5 big and 5..end small. The text must be at least that
        // long, or setSpan throws IndexOutOfBoundsException.
        word.setSpan(redSpan, 0, (data.length + 1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        word.setSpan(blackSpan, (data.length + 1), amount.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        word.setSpan(bigSpan,0,(data.length + 1),Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        word.setSpan(smallSpan,(data.length + 1),amount.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv.text = word
    }

}
