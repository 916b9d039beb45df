/*
 * Builds and shows a payment dialog from the face_pay_dialog layout and routes its two controls to
 * a caller-supplied DialogClick. The dialog is shown before the listeners are attached. Each
 * listener ignores taps that OnClickUtil.isTooFast reports, then passes the dialog itself to the
 * callback, so closing it is left to the caller.
 */
package com.landedor.candy.project.utils.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.landedor.candy.project.R
import com.landedor.candy.project.utils.OnClickUtil

object PayDialog {

    interface DialogClick {
        fun toPay(dialog: AlertDialog)
        fun toClose(dialog: AlertDialog)
    }

    fun AilPayDialog(mContext: Context, dialogClick: DialogClick) {
        val builder = AlertDialog.Builder(mContext)
        val view = View.inflate(mContext, R.layout.face_pay_dialog, null)
        val payClose = view.findViewById<ImageView>(R.id.pay_close)
        val toAilPay = view.findViewById<Button>(R.id.to_zfb_pay)
        builder.setView(view)
        val dialog = builder.create()
        // Back presses and taps outside do nothing, so the dialog closes only when the caller's
        // toClose or toPay dismisses it.
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawableResource(R.color.colorTranslate)
        dialog.show()
        payClose.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (OnClickUtil.isTooFast()){
                    return
                }
                dialogClick.toClose(dialog)
            }
        })
        toAilPay.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (OnClickUtil.isTooFast()){
                    return
                }
                dialogClick.toPay(dialog)
            }
        })

    }
}
