package com.landedor.candy.project.api

import android.os.Handler
import android.os.Looper
import com.landedor.candy.project.utils.CustomToasts

/**
 * 处理错误码
 */
object ErrorCode {
    /**
     * Only 400, 401 and 500 show a toast; every other code returns without doing anything. The toast
     * is posted to the main thread, so any thread may call this and it returns at once.
     */
    fun codeTips(code: Int) {
        when (code) {
            400, 401 -> {
                Handler(Looper.getMainLooper()).post { CustomToasts.makeText("请求异常请重试！").show() }
            }
            500 -> {
                Handler(Looper.getMainLooper()).post { CustomToasts.makeText("服务器开小差啦～").show() }
            }
        }
    }
}
