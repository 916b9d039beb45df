/*
 * Reads this app's own version code and version name from PackageManager. If the package lookup
 * throws NameNotFoundException, it returns 0 or an empty string instead.
 */
package com.landedor.candy.project.utils.version

import android.content.Context
import android.content.pm.PackageManager

object VersionUtils {


    fun getVersionCode(mContext: Context): Int {
        var versionCode = 0
        try {
            val pm = mContext.packageManager
            val pi = pm.getPackageInfo(mContext.packageName, 0)
            // Reads the int versionCode field, which carries only the lower 32 bits of the
            // package's long version code.
            versionCode = pi.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    fun getVerName(context: Context):String{
        var verName = ""
        try {
            verName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return verName
    }
}
