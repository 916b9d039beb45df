/*
 * CountDownTimer that shows the whole seconds left on a button, blocks clicks while counting, and
 * restores clicks with red text when done.
 */
package com.landedor.candy.project.utils

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.Button

class TimeCount(
    millisInFuture: Long,
    countDownInterval: Long,
    button: Button) : CountDownTimer(millisInFuture, countDownInterval) {
    val countButton: Button = button
    override fun onTick(millisUntilFinished: Long) {
        countButton.isClickable = false
        // Integer division truncates: 4999 ms left shows 4 s.
        countButton.text = ("${millisUntilFinished / 1000} s")
    }

    override fun onFinish() {
        countButton.isClickable = true
        countButton.setTextColor(Color.parseColor("#FF245D"))
        countButton.text = "重新获取"
    }
}
