/*
 * Builds a Toast whose view is the custom_toast layout and keeps its text view so that setText can
 * change the message. The setters change the duration, the text and the centered placement, and
 * show displays the toast. The two makeText factories apply these setters in one call; the short
 * form uses the application context, a long duration and no offset.
 */
package com.landedor.candy.project.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.landedor.candy.project.BaseApplication
import com.landedor.candy.project.R

/**
 * Toast with a custom layout, shown centered.
 */
class CustomToasts(internal var context: Context) {
    var toast: Toast
    var tvToastText: TextView

    init {
        toast = Toast(context)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent because the Toast, not a view hierarchy, holds the view.
        val view = inflater.inflate(R.layout.custom_toast, null)
        tvToastText = view.findViewById(R.id.toast_text)
        toast.view = view
    }

    fun setDuration(duration: Int) {
        toast.duration = duration
    }

    fun setText(text: CharSequence) {
        tvToastText.text = text
    }

    fun setGravity(xOffset: Int, yOffset: Int) {
        // Gravity is always CENTER, and the offsets shift the toast away from the screen center.
        toast.setGravity(Gravity.CENTER, xOffset, yOffset)
    }

    fun setGravity() {
        toast.setGravity(Gravity.CENTER, 0, 0)
    }

    fun show() {
        toast.show()
    }

    companion object {

        val LENGTH_SHORT = Toast.LENGTH_SHORT
        val LENGTH_LONG = Toast.LENGTH_LONG

        fun makeText(text: CharSequence): CustomToasts {
            val context = BaseApplication.getContext()
            val toasts = CustomToasts(context)
            toasts.setText(text)
            toasts.setDuration(LENGTH_LONG)
            toasts.setGravity()
            return toasts
        }

        fun makeText(context: Context, text: CharSequence, duration: Int, xOffset: Int, yOffset: Int): CustomToasts {
            val toasts = CustomToasts(context)
            toasts.setText(text)
            toasts.setDuration(duration)
            toasts.setGravity(xOffset, yOffset)
            return toasts
        }
    }
}
