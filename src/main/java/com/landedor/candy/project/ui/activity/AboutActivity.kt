package com.landedor.candy.project.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.landedor.candy.project.R
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.ui.view.TitleBarView
import com.landedor.candy.project.utils.CustomToasts
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.dialog.CustomerDialog
import com.landedor.candy.project.utils.dialog.RoundCornerDialog
import com.landedor.candy.project.utils.version.Download
import com.landedor.candy.project.utils.version.VersionUtils

class AboutActivity : BaseActivity() {

    override fun setLayout(): Int {
        return R.layout.activity_about
    }

    override fun setData() {

    }

    override fun setViews(savedInstanceState: Bundle?) {
        val mTitleBarView = findViewById<TitleBarView>(R.id.mTitleBarView)
        mTitleBarView.setBackSrc()
        mTitleBarView.setBgHeight(70)
        // The back click finishes this screen.
        mTitleBarView.setTitleBar(true, true,false, getString(R.string.about_panda), 0, View.OnClickListener {
            finish()
        }, null)
        // No separator is added, so a name of 1.0.6 shows as "Version1.0.6".
        findViewById<TextView>(R.id.version).text = ("Version" + VersionUtils.getVerName(mContext))
        findViewById<Button>(R.id.update).setOnClickListener {
            val serverVerstion = SPUtils.getStrValue("remote_version")
            val applocation = VersionUtils.getVerName(mContext)
                // Only an exact match with the installed version name counts as current; any other
                // stored value opens the upgrade dialog.
                if (applocation==serverVerstion){
                    CustomToasts.makeText("当前已是最新版本").show()
                }else {
                    CustomerDialog.BaseDialog(mContext, "发现新版本是否去升级？", object : CustomerDialog.DialogClick {
                        // DialogSure comes from the button labelled 取消 (dialog_two_btn), so it only
                        // closes the dialog and starts nothing.
                        override fun DialogSure(dialog: RoundCornerDialog) {

                            dialog.dismiss()
                        }

                        override fun DialogCancle(dialog: RoundCornerDialog) {
                            // DialogCancle comes from the button labelled 确定. The download check gets
                            // the dialog while it is still showing, before it is dismissed.
                            Download.judgementDialog(dialog, mContext)
                            dialog.dismiss()
                        }
                    })
                }
        }
    }


}
