/*
 * Supplies an HttpLoggingInterceptor logger whose callback body is empty, so every log message it
 * receives is dropped.
 */
package com.landedor.candy.project.api.interceptor

import okhttp3.logging.HttpLoggingInterceptor

//log 拦截器
object LogInterceptor {
    fun InterceptorLog(): HttpLoggingInterceptor.Logger {
        return HttpLoggingInterceptor.Logger { }
    }
}
