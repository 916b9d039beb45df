/*
 * Runs the in-app update flow: upDataDialog stores the force flag and opens the version dialog,
 * whose confirm callback calls judgementDialog. That looks in SAVE_PATH for an APK named after the
 * stored remote_version. If the file is there, showDialog offers to install it; otherwise a
 * progress dialog is built and ApkDownloadFile downloads from the stored down_url. The object
 * holds the progress bar, text view, progress dialog and isForce as shared state, so
 * downloadDialog must run before ApkDownloadFile is constructed, and isForce always reflects the
 * most recent upDataDialog call.
 */
package com.landedor.candy.project.utils.version

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.landedor.candy.project.R
import com.landedor.candy.project.base.Constants
import com.landedor.candy.project.moudle.bean.VersionBean
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.dialog.RoundCornerDialog

import java.io.File

object Download {

    private var progressBar: ProgressBar? = null
    private var currentText: TextView? = null
    private var downloadDialog: AlertDialog? = null
    /**
     * When this is 1, the install prompt's cancel button ends the whole process; when it is 0,
     * upDataDialog passes true to the version dialog.
     */
    internal var isForce = 0

    fun upDataDialog(mContext: Context, data: VersionBean, isForce: Int) {
        this.isForce = isForce
        val dialog = object : VersionDialog.upDateDialog {
            override fun onClick(dialog: AlertDialog) {
                judgementDialog(dialog, mContext)
            }
        }
        VersionDialog.Dialog(mContext, dialog, data.data.appDesc, isForce == 0)
    }

    fun judgementDialog(updateDialog: AlertDialog, mContext: Context) {
        // For example, a remote_version of 12 gives panda12.apk. The same name is used for the
        // download target and for the existence check, so a finished download is reused on the
        // next attempt.
        val fileName = "panda" + SPUtils.getStrValue("remote_version") + ".apk"
        if (FileIsExist(Constants.SAVE_PATH + fileName)) {
            showDialog(mContext, fileName,Constants.SAVE_PATH)
        } else {
            downloadDialog(mContext)
            val down_url = SPUtils.getStrValue("down_url")
            val downFile = ApkDownloadFile(
                down_url, fileName, Constants.SAVE_PATH,
                mContext, this.isForce, progressBar,
                currentText, downloadDialog, updateDialog
            )
            downFile.startDownLoadFile()
        }
    }

    /**
     * Follows the same flow as the AlertDialog overload and differs only in the dialog type handed
     * to ApkDownloadFile.
     */
    fun judgementDialog(updateDialog: RoundCornerDialog, mContext: Context) {
        val fileName = "panda" + SPUtils.getStrValue("remote_version") + ".apk"
        if (FileIsExist(Constants.SAVE_PATH + fileName)) {
            showDialog(mContext, fileName,Constants.SAVE_PATH)
        } else {
            downloadDialog(mContext)
            val down_url = SPUtils.getStrValue("down_url")
            val downFile = ApkDownloadFile(
                down_url, fileName, Constants.SAVE_PATH,
                mContext, this.isForce, progressBar,
                currentText, downloadDialog, updateDialog
            )
            downFile.startDownLoadFile()
        }
    }

    fun showDialog(mContext: Context, fileName: String, storagePath: String) {
        val builder = AlertDialog.Builder(mContext)
        val view = View.inflate(mContext, R.layout.binddialoglayout, null)
        val title = view.findViewById<TextView>(R.id.dialog_title)
        val content = view.findViewById<TextView>(R.id.dialog_content)
        val custom_cancel = view.findViewById<TextView>(R.id.custom_cancel)
        title.setText("提示")
        content.setText("安装包已就绪，是否现在安装？")
        val custom_Ok = view.findViewById<TextView>(R.id.custom_Ok)
        builder.setView(view)
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        custom_cancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (isForce == 1){
                    System.exit(0);
                }
                dialog.dismiss()
            }
        })
        custom_Ok.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                InstallApkUtils.installAPK(mContext,fileName, storagePath)
                dialog.dismiss()
            }
        })
        // The dialog was only just created and has not been shown, so this check passes. Display
        // is delayed by 500 ms on a Handler tied to the calling thread's Looper, which therefore
        // has to exist.
        if (!dialog.isShowing) {
            Handler().postDelayed(object :Runnable{
                override fun run() {
                    dialog.show()
                }
            },500)
        }
    }

    fun downloadDialog(mContext: Context) {
        val builder = AlertDialog.Builder(mContext)
        val view = View.inflate(mContext, R.layout.download_progress, null)
        progressBar = view.findViewById(R.id.my_progress)
        currentText = view.findViewById(R.id.current_text)
        builder.setView(view)
        builder.setCancelable(false)
        // The dialog is only created here, not shown. It and its views are stored in the fields
        // that judgementDialog then passes to ApkDownloadFile.
        downloadDialog = builder.create()
        downloadDialog!!.setCanceledOnTouchOutside(false)
    }

    fun FileIsExist(path: String?): Boolean {
        // A null path returns false without building a File.
        return if (path == null) {
            false
        } else File(path).exists()
    }

}
