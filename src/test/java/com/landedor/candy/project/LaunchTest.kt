/*
 * Drives a cold start under Robolectric with native graphics: a launcher intent builds the splash
 * screen, two seconds of main-looper time let it hand off to the home screen, and the intent it
 * started then builds that home screen. The test checks the home screen's tab fragments and
 * renders its whole window to a PNG file. The test server is touched and three runtime permissions
 * are granted before the splash is built, so both are in place when it starts.
 */
package com.landedor.candy.project

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.RadioGroup
import org.robolectric.RuntimeEnvironment
import com.landedor.candy.project.ui.activity.SplashActivity
import com.landedor.candy.project.ui.home.FilmFragment
import com.landedor.candy.project.ui.home.MainActivity
import com.landedor.candy.project.ui.home.PersonalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** The launch, as the README starts it: launcher intent → splash ad → the two-tab home, saved as a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {
    @Test
    fun launcherIntentReachesTwoTabHome() {
        // The property read alone touches the shared test server before any screen starts; the
        // value is not kept.
        TestServer.server
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // This is virtual time, not wall time: the main looper runs every task due within the next
        // two seconds, and the splash must have handed off by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Polls until at least two fragments are attached, because the indexing below needs both.
        TestServer.waitUntil { main.supportFragmentManager.fragments.size >= 2 }
        val tabs = main.findViewById<RadioGroup>(R.id.act_main_tab_radioGroup)
        assertEquals(2, tabs.childCount)
        val fragments = main.supportFragmentManager.fragments
        assertTrue(fragments[0] is FilmFragment && !fragments[0].isHidden)
        assertTrue(fragments[1] is PersonalFragment && fragments[1].isHidden)

        val root = main.window.decorView
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        // The path is relative to the working directory; the absolute path is printed so the image
        // can be found.
        val png = File("target/home.png").absoluteFile
        FileOutputStream(png).use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen: $png")
    }
}
