package com.landedor.candy.project.api

import android.os.Looper
import com.landedor.candy.project.utils.CustomToasts

/**
 * 处理错误码
 */
object ErrorCode {
    /**
     * Only 400, 401 and 500 show a toast; every other code returns without doing anything.
     */
    fun codeTips(code: Int) {
        when (code) {
            400, 401 -> {
                Looper.prepare()
                CustomToasts.makeText("请求异常请重试！").show()
                Looper.loop()
            }
            500 -> {
                Looper.prepare()
                CustomToasts.makeText("服务器开小差啦～").show()
                Looper.loop()
            }
        }
    }
}
