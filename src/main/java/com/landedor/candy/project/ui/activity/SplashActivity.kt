/*
 * Shows a splash ad and then hands over to MainActivity, after making sure three runtime
 * permissions are held. If a permission is missing, the system request runs first, and
 * onRequestPermissionsResult loads the ad whatever the user chose. Ad dismissal or an ad error
 * leads to next(). mPaused is set in onPause and cleared in onResume, so a dismissal while the
 * screen is in the background leaves navigation to the next onResume.
 */
package com.landedor.candy.project.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.widget.FrameLayout

import com.landedor.candy.project.R
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.ui.home.MainActivity
import com.linkin.adsdk.AdSdk

class SplashActivity : BaseActivity() {
    private var mPaused : Boolean = false
    /**
     * Passed to AdSdk.loadSplashAd as its timeout argument.
     */
    private val SPLASH_LOAD_TIMEOUT = 3000
    private val PERMISSIONS_REQUEST_CODE = 1024


    override fun setViews(savedInstanceState: Bundle?) {
        if (checkAndRequestPermission()) {
            loadSplashAd()
        }
    }

    override fun setData() {

    }

    override fun setLayout(): Int {
        return R.layout.activity_splash
    }


    /**
     * Returns true when the ad can load now: below API 23, or when phone state, fine location and
     * storage write are all granted. Otherwise it requests only the missing ones (for example just
     * ACCESS_FINE_LOCATION if the other two are held) and returns false.
     */
    private fun checkAndRequestPermission(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        val permissions = ArrayList<String>()
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (permissions.isEmpty()) {
            return true
        }
        requestPermissions(permissions.toTypedArray(), PERMISSIONS_REQUEST_CODE)
        return false
    }

    private fun loadSplashAd() {
        AdSdk.getInstance().loadSplashAd(this, "s1", findViewById<FrameLayout>(R.id.container), SPLASH_LOAD_TIMEOUT,
                object : AdSdk.SplashAdListener {
                    override fun onAdShow(posId: String?) {
                    }

                    override fun onAdClick(posId: String?) {
                    }

                    // While paused, leaving is deferred: mPaused stays true, so onResume calls
                    // next().
                    override fun onAdDismiss(posId: String?) {
                        if (!mPaused) {
                            next()
                        }
                    }

                    // Errors leave at once, without the pause check.
                    override fun onError(posId: String?, code: Int, message: String?) {
                        next()
                    }

                })
    }


    /**
     * overridePendingTransition(0, 0) drops the exit animation, and the ad views are cleared from
     * the container 500 ms after finish() is called.
     */
    private fun next() {
        if (isLauncher) {
            val intent = Intent(this@SplashActivity, MainActivity::class.java)
            startActivity(intent)
        }
        android.os.Handler().postDelayed({
            findViewById<FrameLayout>(R.id.container).removeAllViews()
        }, 500)
        finish()
        overridePendingTransition(0, 0)
    }


    /**
     * True only for an intent with both ACTION_MAIN and CATEGORY_LAUNCHER; any other start just
     * finishes without opening MainActivity.
     */
    private val isLauncher: Boolean
        get() {
            return intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action
        }

    /**
     * Returning true consumes Back, so the splash can't be closed before next() runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // The permission dialog paused the screen and set mPaused. Clearing it keeps that
            // pause from counting as leaving, and the ad loads whatever grantResults hold.
            mPaused = false
            loadSplashAd()
        }
    }




    override fun onResume() {
        super.onResume()
        if (mPaused) {
            next()
        }
        mPaused = false
    }

    override fun onPause() {
        super.onPause()
        mPaused = true
    }
}
