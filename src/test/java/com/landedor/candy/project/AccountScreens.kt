package com.landedor.candy.project

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.ui.home.MainActivity
import com.landedor.candy.project.ui.home.PersonalFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration
import java.util.Random

/** Shared steps of the share, notice, settings, account and certification tests. */
object AccountScreens {
    private val started = ArrayList<ActivityController<*>>()
    val app get() = RuntimeEnvironment.getApplication()
    val api get() = ApiRetrofit.getInstance().getmApiService()

    /** Called before each test: a fresh tap clock (the guard's last time outlives the test's clock). */
    fun reset() {
        TestServer.resetTapGuard()
    }

    /** Called after each test: the screens started are destroyed, so none stays on the event bus. */
    fun finish() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { started.add(it) }.setup().get()

    /** The next screen [from] started, which must be [cls]; then that screen, set up. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T = open(cls, started(from, cls))

    fun started(from: Activity, cls: Class<*>): Intent =
        shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component?.className) }

    /** The home screen on its personal tab, once the profile of the stored session has loaded. */
    fun personal(): Pair<MainActivity, PersonalFragment> {
        TestServer.server
        val main = open(MainActivity::class.java)
        TestServer.waitUntil { main.supportFragmentManager.fragments.size >= 2 }
        main.findViewById<RadioGroup>(R.id.act_main_tab_radioGroup).getChildAt(1).performClick()
        val me = main.supportFragmentManager.fragments.filterIsInstance<PersonalFragment>().single()
        TestServer.waitUntil { me.loggedIn && !me.isHidden }
        return main to me
    }

    fun View.tap(id: Int) = findViewById<View>(id).performClick()
    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Lets the tap guard's 500 ms pass on the main looper's clock. */
    fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    fun clip() = app.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString()

    fun waitToast(text: String) = TestServer.waitUntil { TestServer.toast() == text }

    /** A noisy PNG (so well over Luban's 100 KB) of the given size in the files dir. */
    fun picture(name: String, w: Int = 400, h: Int = 400): File {
        val rnd = Random(name.hashCode().toLong())
        val bmp = Bitmap.createBitmap(IntArray(w * h) { Color.rgb(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)) },
                w, h, Bitmap.Config.ARGB_8888)
        return File(app.filesDir, name).also { f -> f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** Marks every order the user asked for as paid on the server, as the payment service would. */
    fun markPaid(userId: String) {
        val orders = TestServer.state<Map<String, String>>("orders")
        TestServer.state<MutableSet<String>>("paid").addAll(orders.filterValues { it == userId }.keys)
    }
}
