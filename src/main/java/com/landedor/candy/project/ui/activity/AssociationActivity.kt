/*
 * Lists contact channels: three views copy an ID string from resources to the clipboard through
 * TextUtils.copyString and confirm with a toast, and a fourth opens a group invite link in
 * WebViewActivity. The screen loads no data, so setData is empty.
 */
package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View

import com.landedor.candy.project.R
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.TextUtils
import com.landedor.candy.project.webview.WebViewActivity

import kotlinx.android.synthetic.main.activity_association.*
import org.jetbrains.anko.startActivity

class AssociationActivity : BaseActivity() {

    override fun setViews(savedInstanceState: Bundle?) {

        //返回
        mTitleBarView.setBackSrc()

        //设置背景高度
        mTitleBarView.setBgHeight(70)

        //设置标题
        mTitleBarView.setTitleBar(true, true, false, getString(R.string.association), 0, View.OnClickListener {

            finish()

        }, null)

        wechat_group.setOnClickListener {

            // The copied text comes from string resources, so changing the ID needs only a
            // resource edit.
            TextUtils.copyString(mContext, getString(R.string.wechat_id))

            CustomToasts.makeText(getString(R.string.copy_success)).show()
        }

        qq_group.setOnClickListener {

            TextUtils.copyString(mContext, getString(R.string.qq_id))

            CustomToasts.makeText(getString(R.string.copy_success)).show()
        }
        qq_service_id.setOnClickListener {

            TextUtils.copyString(mContext, getString(R.string.qq_service))

            CustomToasts.makeText(getString(R.string.copy_success)).show()
        }

        telegram_group.setOnClickListener {

            // Taps that OnClickUtil.isTooFast rejects are dropped, so rapid taps do not open
            // several WebViewActivity screens; the copy views have no such guard.
            if (OnClickUtil.isTooFast()) {

                return@setOnClickListener
            }

            startActivity<WebViewActivity>(
                    "webxxx" to "https://t.me/joinchat/INVITE_CODE"

            )

        }
    }

    override fun setData() {
    }

    override fun setLayout() = R.layout.activity_association
}
