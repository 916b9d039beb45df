/*
 * Builds and shows modal dialogs on RoundCornerDialog. Each method inflates its own layout, fills
 * in text and sends button taps to a caller-supplied DialogClick or AdDialogClick. Those callbacks
 * receive the dialog, so the caller decides whether to dismiss it. One overload handles a
 * session-expired code: it keeps a single shared loginDialog so repeated calls show at most one
 * prompt, clears stored user data and SDK user ids, posts an EventBus event and navigates on
 * either button. The ad variants move a caller-owned FrameLayout into the dialog's ad_container.
 */
package com.landedor.candy.project.utils.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.landedor.candy.project.R
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.ui.activity.CodeLoginActivity
import com.landedor.candy.project.ui.home.MainActivity
import com.landedor.candy.project.utils.SPUtils
import com.linkin.adsdk.AdSdk
import com.linkin.videosdk.VideoSdk

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

object CustomerDialog {

    /**
     * Basic confirm/cancel prompt with the layout's default button labels. A tap outside closes it
     * without calling either callback. Neither button dismisses the dialog itself, so the
     * DialogClick implementation must call dismiss.
     */
    fun BaseDialog(mContext: Context, content: String, dialogClick: DialogClick){
        val view = View.inflate(mContext, R.layout.dialog_two_btn, null)
        val dialog = RoundCornerDialog(mContext, 0, 0, view, R.style.RoundCornerDialog)
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        val tv_message: TextView=view.findViewById(R.id.tv_message)
        val tv_confirm: TextView=view.findViewById(R.id.tv_logout_confirm)
        val tv_cancel: TextView=view.findViewById(R.id.tv_logout_cancel)
        tv_message.text=content
        tv_confirm.setOnClickListener{
           dialogClick.DialogSure(dialog)
        }
        tv_cancel.setOnClickListener{
            dialogClick.DialogCancle(dialog)
           }
    }

    /**
     * Same prompt with caller-supplied labels: left goes on the confirm button, which calls
     * DialogSure, and right goes on the cancel button, which calls DialogCancle. Outside taps are
     * ignored here.
     */
    fun BaseDialog(mContext: Context, content: String, left:String,right:String, dialogClick: DialogClick){
        val view = View.inflate(mContext, R.layout.dialog_two_btn, null)
        val dialog = RoundCornerDialog(mContext, 0, 0, view, R.style.RoundCornerDialog)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        val tv_message: TextView=view.findViewById(R.id.tv_message)
        val tv_confirm: TextView=view.findViewById(R.id.tv_logout_confirm)
        val tv_cancel: TextView=view.findViewById(R.id.tv_logout_cancel)
        tv_message.text=content
        tv_confirm.text=left
        tv_cancel.text=right
        tv_confirm.setOnClickListener{
            dialogClick.DialogSure(dialog)
        }
        tv_cancel.setOnClickListener{
            dialogClick.DialogCancle(dialog)
        }
    }
    /**
     * Shared across calls because CustomerDialog is a singleton object. Non-null means a
     * session-expired prompt is open, and only that prompt's two buttons reset it to null.
     */
    var loginDialog:RoundCornerDialog? = null
    /**
     * Shows the prompt only when code is 20001 and no prompt is already open; any other code does
     * nothing visible. Example: two requests that both return 20001 give one dialog, because the
     * second call sees loginDialog non-null.
     */
    fun BaseDialog(mContext: Context,code:Int ) {
           val view=View.inflate(mContext, R.layout.dialog_two_btn, null)
           if (loginDialog == null && code == 20001){
               loginDialog = RoundCornerDialog(mContext, 0, 0,view, R.style.RoundCornerDialog)
               loginDialog?.show()
               loginDialog?.setCanceledOnTouchOutside(false)
               // Outside taps and cancelling are both disabled, so the user must pick a button,
               // which is also the only path that clears loginDialog.
               loginDialog?.setCancelable(false)
               val tv_message: TextView=view.findViewById(R.id.tv_message)
               val tv_confirm:TextView=view.findViewById(R.id.tv_logout_confirm)
               val tv_cancel:TextView=view.findViewById(R.id.tv_logout_cancel)
               tv_confirm.text="回首页"
               tv_cancel.text="去登录"
               tv_message.text="登录过期，是否重新登录？"
               //清除AD_id和video_id
               AdSdk.getInstance().setUserId(null)
               VideoSdk.getInstance().setUserId(null)
               // Stored data is deleted and EventParam("one") is posted as soon as the prompt
               // appears, before any tap. The user is logged out even if they then choose the home
               // button.
               SPUtils.deleteData()
               EventBus.getDefault().post(EventParam("one"))
               // Both buttons dismiss and null the shared reference before starting the next
               // activity, so a later 20001 can show the prompt again. Confirm opens MainActivity
               // and cancel opens CodeLoginActivity.
               tv_confirm.setOnClickListener {
                   loginDialog?.dismiss()
                   loginDialog=null
                   mContext.startActivity<MainActivity>()
               }
               tv_cancel.setOnClickListener {
                   loginDialog?.dismiss()
                   loginDialog=null
                   mContext.startActivity<CodeLoginActivity>()
               }
           }
    }

    /**
     * Same as the first overload, except the caller chooses whether an outside tap closes the
     * dialog.
     */
    fun BaseDialog(mContext: Context,content:String,canceledOnTouchOutside:Boolean,dialogClick: DialogClick){
        val view = View.inflate(mContext, R.layout.dialog_two_btn, null)
        val dialog = RoundCornerDialog(mContext, 0, 0, view, R.style.RoundCornerDialog)
        dialog.show()
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        val tv_message: TextView=view.findViewById(R.id.tv_message)
        val tv_confirm: TextView=view.findViewById(R.id.tv_logout_confirm)
        val tv_cancel: TextView=view.findViewById(R.id.tv_logout_cancel)
        tv_message.text=content
        tv_confirm.setOnClickListener{
            dialogClick.DialogSure(dialog)
        }
        tv_cancel.setOnClickListener{
            dialogClick.DialogCancle(dialog)
        }
    }

    /**
     * Tip dialog hosting an ad view, attached before show(). Only the confirm button is wired, to
     * DialogSure, and outside taps are disabled.
     */
    fun BaseDialog(mContext: Context,mAdContainer: FrameLayout,dialogClick: DialogClick){
        val view = View.inflate(mContext, R.layout.dialog_tips, null)
        val dialog = RoundCornerDialog(mContext, 0, 0, view, R.style.RoundCornerDialog)
        val adContainer=view.findViewById<FrameLayout>(R.id.ad_container)
        // A View may have only one parent, so addView would throw IllegalStateException if the ad
        // view were still attached elsewhere. Detaching it first lets the same FrameLayout move
        // between dialogs.
        if(mAdContainer.parent != null){
            (mAdContainer.parent as ViewGroup).removeView(mAdContainer)
        }
        // Removes any existing children of the layout's container so the ad view is its only
        // child.
        adContainer.removeAllViews()
        adContainer.addView(mAdContainer)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        val buttom: Button=view.findViewById(R.id.button)
        buttom.setOnClickListener{
            dialogClick.DialogSure(dialog)
        }

    }

    /**
     * Sign dialog without an ad. Outside taps close it without a callback, and the button calls
     * DialogSure, which must dismiss.
     */
    fun SignDialog(mContext: Context,dialogClick: DialogClick){
        val view = View.inflate(mContext, R.layout.dialog_sign, null)
        val dialog = RoundCornerDialog(mContext, 0, 0, view, R.style.RoundCornerDialog)
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        val button: Button=view.findViewById(R.id.button)
        button.setOnClickListener{
            dialogClick.DialogSure(dialog)
        }
    }

    /**
     * Ad-hosting sign dialog with no callback: its button dismisses the dialog directly, and
     * outside taps are disabled.
     */
    fun SignDialog(mContext: Context,mAdContainer: FrameLayout){
        val view = View.inflate(mContext, R.layout.dialog_sign, null)
        val dialog = RoundCornerDialog(mContext, 0, 0, view, R.style.RoundCornerDialog)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        val button: Button=view.findViewById(R.id.button)
        val adContainer=view.findViewById<FrameLayout>(R.id.ad_container)
        if(mAdContainer.parent != null){
            (mAdContainer.parent as ViewGroup).removeView(mAdContainer)
        }
        adContainer.removeAllViews()
        adContainer.addView(mAdContainer)
        button.setOnClickListener{
            dialog.dismiss()
        }
    }

    /**
     * Ad dialog with a button and a close icon. The icon dismisses directly, while the button
     * defers to DialogSure. The dismiss listener runs on every close path, including a dismiss
     * done inside DialogSure, so DialogDismiss is the place for cleanup after the dialog closes.
     */
    fun AdDialog(mContext: Context,mAdContainer: FrameLayout,dialogClick: AdDialogClick){
        val view = View.inflate(mContext, R.layout.dialog_ad, null)
        val dialog = RoundCornerDialog(mContext, 0, 0, view, R.style.RoundCornerDialog)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        val buttom: Button=view.findViewById(R.id.button)
        val ad_close: ImageView=view.findViewById(R.id.ad_close)
        val adContainer=view.findViewById<FrameLayout>(R.id.ad_container)
        if(mAdContainer.parent != null){
            (mAdContainer.parent as ViewGroup).removeView(mAdContainer)
        }
        adContainer.removeAllViews()
        adContainer.addView(mAdContainer)
        buttom.setOnClickListener{
            dialogClick.DialogSure(dialog)
        }
        ad_close.setOnClickListener{
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            dialogClick.DialogDismiss(dialog)
        }
    }

    /**
     * Same as the first AdDialog, but the title, body and button label come from tvTitle,
     * tvContent and but and are set before the ad view is attached.
     */
    fun AdDialog(mContext: Context,mAdContainer: FrameLayout,dialogClick: AdDialogClick,tvTitle:String,tvContent:String,but:String){
        val view = View.inflate(mContext, R.layout.dialog_ad, null)
        val dialog = RoundCornerDialog(mContext, 0, 0, view, R.style.RoundCornerDialog)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        val buttom: Button=view.findViewById(R.id.button)
        val ad_close: ImageView=view.findViewById(R.id.ad_close)
        val ad_title:TextView=view.findViewById(R.id.ad_title)
        val ad_content:TextView=view.findViewById(R.id.ad_content)
        buttom.text=but
        ad_title.text=tvTitle
        ad_content.text=tvContent
        val adContainer=view.findViewById<FrameLayout>(R.id.ad_container)
        if(mAdContainer.parent != null){
            (mAdContainer.parent as ViewGroup).removeView(mAdContainer)
        }
        adContainer.removeAllViews()
        adContainer.addView(mAdContainer)
        buttom.setOnClickListener{
            dialogClick.DialogSure(dialog)
        }
        ad_close.setOnClickListener{
            dialog.dismiss()
        }
        dialog.setOnDismissListener {
            dialogClick.DialogDismiss(dialog)
        }
    }

    /**
     * Callback for the two-button dialogs. Each method receives the dialog so the implementation
     * controls when it closes.
     */
    interface DialogClick{
            fun DialogCancle(dialog: RoundCornerDialog)
            fun DialogSure(dialog: RoundCornerDialog)
    }

    /**
     * Adds DialogDismiss, which both AdDialog overloads wire to the dialog's dismiss listener.
     */
    interface AdDialogClick{
        fun DialogCancle(dialog: RoundCornerDialog)
        fun DialogSure(dialog: RoundCornerDialog)
        fun DialogDismiss(dialog: RoundCornerDialog)
    }

}
