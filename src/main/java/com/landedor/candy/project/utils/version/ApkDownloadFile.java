/*
 * Downloads an APK update while showing its progress, then hands the saved file to InstallApkUtils
 * for installation. The download thread in FileDownloadHelper calls downloadProgress for each
 * chunk it writes, and that method turns the byte counts into a percentage. It sends the
 * percentage to a Handler that runs on the constructing thread's Looper, and the Handler updates
 * the progress bar and text there. The update prompt dialogs are closed once progress messages
 * start arriving, and the progress dialog is shown. A failure closes the progress dialog and shows
 * a retry toast. Completion closes the progress dialog and starts the install.
 */
package com.landedor.candy.project.utils.version;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landedor.candy.project.R;
import com.landedor.candy.project.utils.CustomToasts;
import com.landedor.candy.project.utils.dialog.RoundCornerDialog;

/**
 * APK的下载与安装   继承与FileDownLoadHelper
 */

public class ApkDownloadFile extends FileDownloadHelper {

    /**
     * Required by the progress messages: the one constructor that does not set it leaves it null,
     * and handleMessage would then throw on the first progress update.
     */
    public ProgressBar progressBar;
    // 显示最大值和当前值
    public TextView currentText;
    public static final int ON_DOWNNLOAD = 0X01;
    public static final int COMPLETE_DOWNNLOAD = 0X04;
    /**
     * Static, so every instance shares one Handler, and each constructor replaces it; the last
     * ApkDownloadFile created receives the progress messages of all of them.
     */
    public static MyHandler handler;
    /**
     * Stores the total length from the latest progress callback; it is -1 when the server sends no
     * Content-Length.
     */
    public static long maxLength;
    public int isForce;
    public AlertDialog updateDialog;
    public RoundCornerDialog roundDialog;
    public AlertDialog barDialog;

    public ApkDownloadFile(String downUrl, String fileName, String storagePath, Context context) {
        super(downUrl, fileName, storagePath, context);
        // new Handler() binds to the Looper of the calling thread, so construct this object on the
        // main thread for the UI updates to be allowed.
        handler = new MyHandler(context);
    }

    public ApkDownloadFile(String downUrl, String fileName, String storagePath, Context context, int isForce, ProgressBar progressBar, TextView currentText, AlertDialog barDialog) {
        super(downUrl, fileName, storagePath, context);
        this.progressBar = progressBar;
        this.currentText = currentText;
        this.isForce = isForce;
        this.barDialog = barDialog;
        handler = new MyHandler(context);
    }

    public ApkDownloadFile(String downUrl, String fileName, String storagePath, Context context, int isForce, ProgressBar progressBar, TextView currentText, AlertDialog barDialog, RoundCornerDialog roundDialog) {
        super(downUrl, fileName, storagePath, context);
        this.progressBar = progressBar;
        this.currentText = currentText;
        this.isForce = isForce;
        this.barDialog = barDialog;
        this.roundDialog = roundDialog;
        handler = new MyHandler(context);
    }

    public ApkDownloadFile(String downUrl, String fileName, String storagePath, Context context, int isForce, ProgressBar progressBar, TextView currentText, AlertDialog barDialog, AlertDialog updateDialog){
        super(downUrl, fileName, storagePath, context);
        this.progressBar = progressBar;
        this.currentText = currentText;
        this.isForce = isForce;
        this.barDialog = barDialog;
        this.updateDialog = updateDialog;
        handler = new MyHandler(context);
    }
    @Override
    public void downloadProgress(Context context, long currentLength, long TotalLength) {
        // 下载进度（百分比）
        ApkDownloadFile.maxLength = TotalLength;
        // Without a content length (chunked or unknown size) the bar stays at 0.
        long currentIntLength = ApkDownloadFile.maxLength > 0 ? currentLength * 100 / ApkDownloadFile.maxLength : 0;
        // A Message carries the percentage to the Handler because this method runs on the download
        // thread, which may not touch views.
        Message msg = Message.obtain();
        msg.obj = currentIntLength;
        msg.what = ON_DOWNNLOAD;
        handler.sendMessage(msg);
    }

    // 下载完成
    @Override
    public void downloadComplete(String fileName, String ApkNamePath, Context context) {
        if(barDialog !=null) {
            barDialog.dismiss();
        }
        // Runs on the download thread right after the read loop sees end of stream; the directory
        // passed as ApkNamePath is the helper's storagePath.
        InstallApkUtils.installAPK(context,fileName,ApkNamePath);
    }

    // 下载失败
    @Override
    public void downloadFail(int downloadCode, String errorMessage) {
        Log.e("TAG","下载失败"+errorMessage);
        // Closes the progress dialog and tells the user, who can then ask for the update again.
        handler.post(() -> {
            // Posting moves the dismiss and the toast onto the Handler's thread, because
            // downloadFail is called from the download thread.
            if (barDialog != null) {
                barDialog.dismiss();
            }
            CustomToasts.Companion.makeText("请求异常请重试！").show();
        });
    }

    /**
     * Receives the percentage messages on the Looper thread it was built on and applies them to
     * the dialogs and views.
     */
    private class MyHandler extends Handler {
        private Context context;

        public MyHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_DOWNNLOAD:
                    // 显示下载进度
                    long progress = (long) msg.obj;
                    // Closing the prompt dialogs and showing barDialog is repeated on every
                    // progress message, so the first message is what switches the screen to the
                    // progress view.
                    if(updateDialog!=null){
                        updateDialog.dismiss();
                    }
                    if(roundDialog!=null){
                        roundDialog.dismiss();
                    }
                    if (barDialog != null){
                        barDialog.show();
                    }
                    // 设置进度条位置
                    progressBar.setProgress((int) progress);
                    // For example, a value of 42 is shown as "下载进度：42%/100%".
                    currentText.setText("下载进度：" + progress + "%/100%" );
                    break;
                // Drops any progress messages still queued so a stale percentage is not drawn
                // after completion.
                case COMPLETE_DOWNNLOAD:
                    // 下载完成，移除未处理的进度消息
                    handler.removeMessages(ON_DOWNNLOAD);
                    break;
            }
        }

    }

    /**
     * Builds a confirmation dialog from binddialoglayout in which OK installs the APK and then
     * closes, while cancel or a tap outside only closes it.
     */
    private void showDialog(final Context context, final String fileName, final String ApkNamePath) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = View.inflate(context, R.layout.binddialoglayout, null);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_content = view.findViewById(R.id.dialog_content);
        TextView custom_cancel = view.findViewById(R.id.custom_cancel);
        dialog_title.setText("提示");
        dialog_content.setText("安装包已就绪，是否现在安装？");
        TextView custom_Ok = view.findViewById(R.id.custom_Ok);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        custom_cancel.setOnClickListener(v -> dialog.dismiss());
        custom_Ok.setOnClickListener(v -> {
            InstallApkUtils.installAPK(context, fileName,ApkNamePath);
            dialog.dismiss();
        });
        if (!dialog.isShowing())
            dialog.show();
    }
}
