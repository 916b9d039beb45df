/*
 * Turns epoch milliseconds or timestamp strings into display text, with a new SimpleDateFormat on
 * each call, so the methods share no formatter state.
 */
package com.landedor.candy.project.utils

import java.text.SimpleDateFormat
import java.util.Date

object TimeTamp{
    fun getDate(value: Long): String {
        // value is epoch milliseconds. Output uses the device's default time zone.
        val date = Date(value)
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(date)
    }
    fun getMDate(value: Long): String {
        val date = Date(value)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return sdf.format(date)
    }
    fun getCurrentDate(): String {
        val date = Date(System.currentTimeMillis())
        val sdf = SimpleDateFormat("yyyyMMdd")
        return sdf.format(date)
    }
    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and drops year and seconds; on any parse failure it
     * returns the input unchanged.
     */
    fun getDate(value: String): String {
        val format01 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val d: Date?
        val format = SimpleDateFormat("MM-dd HH:mm")
        try {
            d = format01.parse(value)
        } catch (e: Exception) {
            e.printStackTrace()
            return value
        }
        return format.format(d)
    }
    /**
     * Same as getDate(String), but keeps the year and drops only seconds.
     */
    fun getDatenoS(value: String): String {
        val format01 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val d: Date?
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        try {
            d = format01.parse(value)
        } catch (e: Exception) {
            e.printStackTrace()
            return value
        }
        return format.format(d)
    }
    @JvmStatic
    fun main(arg0: Array<String>) {
        val value = "10.5304000"
        value.toFloat()
        println(value)
    }
}
