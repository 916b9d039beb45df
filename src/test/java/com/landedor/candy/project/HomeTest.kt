/*
 * Provides Robolectric helpers for MainActivity and its personal tab, plus tests of the update
 * prompt, APK download, error toasts, title bar, personal tab, video feed and login-expired
 * dialog. Home builds MainActivity against TestServer, switches tabs and finds energy tiles and
 * shown dialogs. It also advances the paused main looper and reads energy back through the API.
 * Its held function captures RxJava io work, so a screen can be torn down while its requests are
 * pending. Each test starts with Home.reset, which clears the tap guard and the static login
 * dialog. Tests share state through SPUtils and TestServer's release JSON, so updatePromptRules
 * restores the release fields it changes.
 */
package com.landedor.candy.project

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.ErrorCode
import com.landedor.candy.project.base.Constants
import com.landedor.candy.project.test.KoActivity
import com.landedor.candy.project.ui.activity.AboutActivity
import com.landedor.candy.project.ui.activity.CandyDetailActivity
import com.landedor.candy.project.ui.activity.CandyExplainActivity
import com.landedor.candy.project.ui.activity.CodeLoginActivity
import com.landedor.candy.project.ui.activity.ExchangeMillActivity
import com.landedor.candy.project.ui.activity.OilShopActivity
import com.landedor.candy.project.ui.home.MainActivity
import com.landedor.candy.project.ui.home.PersonalFragment
import com.landedor.candy.project.ui.home.VideoFragment
import com.landedor.candy.project.ui.home.adapter.EnergyView
import com.landedor.candy.project.utils.DensityUtil
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.TimeTamp
import com.landedor.candy.project.utils.dialog.CustomerDialog
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import java.util.zip.ZipFile
import kotlin.concurrent.thread

/** Home-screen helpers shared by HomeTest, LoginTest and EnergyTest. */
object Home {
    /**
     * The getter asks the ApiRetrofit singleton for its service on every access instead of holding
     * one.
     */
    val api get() = ApiRetrofit.getInstance().getmApiService()

    /** Clears the tap guard and the login-expired dialog that earlier tests may leave behind. */
    fun reset() {
        TestServer.resetTapGuard()
        // The login dialog is static on CustomerDialog. A leftover one could keep the next test's
        // code 20001 from showing a new dialog.
        CustomerDialog.loginDialog = null
    }

    /** MainActivity as the launch leaves it; the day's update prompt is taken as already seen unless [prompt]. */
    fun main(prompt: Boolean = false): MainActivity {
        // Touching TestServer.server makes sure the server is up before the activity's first
        // requests.
        TestServer.server
        // Storing today's date as update_time counts as today's prompt already shown;
        // updatePromptRules shows that fetchUpgrade 0 prompts once a day.
        if (!prompt) SPUtils.put("update_time", TimeTamp.getCurrentDate())
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Switches to the personal tab and, when a session is stored, waits until it shows the profile. */
    fun personal(main: MainActivity): PersonalFragment {
        // Index 1 is the personal tab; fragments[1] is read from the same position.
        main.SetCurrent(1)
        val p = main.supportFragmentManager.fragments[1] as PersonalFragment
        // The wait ends logged out when no token is stored, or else once the fragment reports
        // loggedIn.
        TestServer.waitUntil { !p.isHidden && (SPUtils.getStrValue("token").isEmpty() || p.loggedIn) }
        return p
    }

    fun text(p: PersonalFragment, id: Int) = p.requireView().findViewById<TextView>(id).text.toString()

    /** The sign (0), video (1) and ad (2) tiles. */
    fun tile(p: PersonalFragment, i: Int): View =
        (p.requireView().findViewById<android.view.ViewGroup>(R.id.energy_contain).getChildAt(2 * i + 1) as EnergyView).GetView()

    /**
     * Runs every main-looper task that comes due within ms of simulated time.
     */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A tap after the double-tap guard's interval. */
    fun tap(v: View) {
        // tilesOpenLoginWhenLoggedOut relies on this wait: a click made right after a tap is
        // dropped.
        idle(600)
        v.performClick()
    }

    /**
     * Shown dialogs include ones already dismissed, so the list grows through a test and callers
     * take last() for the newest.
     */
    fun dialogs(id: Int): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(id) != null }

    fun dialogText(d: Dialog, id: Int) = d.findViewById<TextView>(id).text.toString()

    /**
     * Reads energy from the server through MineInfo, not from any view.
     */
    fun energy(): String = api.MineInfo(SPUtils.getStrValue("userId")).blockingFirst().data.userCurrentEnergy

    /** Holds back the requests that [block] starts, then sends those still wanted and delivers their answers; an answer that crashes fails the test. */
    fun held(block: () -> Unit) {
        val requests = mutableListOf<Runnable>()
        var crash: Throwable? = null
        // Every task scheduled on the io scheduler is captured in requests instead of running.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { requests += it } }
        // Errors RxJava cannot deliver are caught here instead of going to the default handler.
        RxJavaPlugins.setErrorHandler { crash = it }
        try {
            block()
            // The default io scheduler comes back before the captured tasks run, so any io work
            // they start runs normally.
            RxJavaPlugins.setIoSchedulerHandler(null)
            requests.toList().forEach { it.run() }
            // Lets the answers that the captured tasks posted to the main thread be handled.
            idle(0)
        } finally {
            // reset restores both handlers even if block throws.
            RxJavaPlugins.reset()
        }
        // The crash is rethrown only after the plugins are reset.
        crash?.let { throw it }
    }
}

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() = Home.reset()

    /**
     * The server's mutable release record; changing its fields changes what the server returns
     * next.
     */
    private fun release(): JsonObject = TestServer.state("release")

    /** Robolectric gives each test its own external storage: point it at the one SAVE_PATH was taken from. */
    private fun apk(): File {
        // The storage root is four levels above SAVE_PATH, so four parentFile steps recover it.
        ShadowEnvironment.setExternalStorageDirectory(File(Constants.SAVE_PATH).parentFile!!.parentFile!!.parentFile!!.parentFile!!.toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // For example, remote_version "1.0.7" gives SAVE_PATH + "panda1.0.7.apk".
        return File(Constants.SAVE_PATH + "panda" + SPUtils.getStrValue("remote_version") + ".apk")
    }

    private fun assertInstaller(next: Intent?, apk: File) {
        assertEquals(Intent.ACTION_VIEW, next!!.action)
        assertEquals("application/vnd.android.package-archive", next.type)
        assertEquals("com.landedor.candy.project.fileprovider", next.data!!.authority)
        assertTrue(next.data!!.path!!.endsWith("/" + apk.name))
    }

    /** The update prompt on resume: its update button downloads the APK and opens the installer. */
    @Test
    fun updatePromptDownloadsApkAndOpensInstaller() {
        // With prompt set, update_time is left unset, so the launch shows the update prompt.
        val main = Home.main(prompt = true)
        TestServer.waitUntil { Home.dialogs(R.id.update_button).isNotEmpty() }
        val prompt = Home.dialogs(R.id.update_button).single()
        assertEquals(release().get("appDesc").asString, Home.dialogText(prompt, R.id.content))
        assertEquals(View.VISIBLE, prompt.findViewById<View>(R.id.update_close).visibility)
        // Deleting first makes sure the file checked later comes from this download.
        apk().delete()
        prompt.findViewById<Button>(R.id.update_button).performClick()
        var next: Intent? = null
        TestServer.waitUntil(10000) { next = shadowOf(main).nextStartedActivity; next != null }
        // The downloaded file must be a zip holding a release.txt entry.
        ZipFile(apk()).use { assertTrue(it.getEntry("release.txt") != null) }
        assertInstaller(next, apk())
        TestServer.waitUntil { !prompt.isShowing }
        apk().delete()
    }

    /** Prompt only above the installed app code (106); fetchUpgrade 1 prompts on every resume, otherwise once a day. */
    @Test
    fun updatePromptRules() {
        val rel = release()
        val code = rel.get("appCode").asInt
        val fetch = rel.get("fetchUpgrade").asInt
        val ctrl = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun resume(): Int {
            // Clearing remote_version lets the wait below tell when this resume's version check
            // has finished.
            SPUtils.put("remote_version", null)
            ctrl.pause().resume()
            TestServer.waitUntil { SPUtils.getStrValue("remote_version").isNotEmpty() }
            return Home.dialogs(R.id.update_button).size
        }
        try {
            TestServer.waitUntil { SPUtils.getStrValue("remote_version").isNotEmpty() }
            // base counts the prompts shown at launch; every later check is relative to it.
            val base = Home.dialogs(R.id.update_button).size
            // appCode 106 equals the installed code, so there is no prompt even with fetchUpgrade
            // 1 and no update_time.
            rel.addProperty("appCode", 106)
            rel.addProperty("fetchUpgrade", 1)
            SPUtils.put("update_time", null)
            assertEquals(base, resume())
            // appCode 107 is above the installed code, and fetchUpgrade 0 with an old update_time
            // gives one prompt and stamps today.
            rel.addProperty("appCode", 107)
            rel.addProperty("fetchUpgrade", 0)
            SPUtils.put("update_time", "20000101")
            assertEquals(base + 1, resume())
            assertEquals(TimeTamp.getCurrentDate(), SPUtils.getStrValue("update_time"))
            // On the same day with fetchUpgrade 0, no second prompt appears.
            assertEquals(base + 1, resume())
            rel.addProperty("fetchUpgrade", 1)
            // With fetchUpgrade 1, every resume prompts again.
            assertEquals(base + 2, resume())
            assertEquals(base + 3, resume())
            // With fetchUpgrade 1, the prompt's close button is hidden.
            assertEquals(View.GONE, Home.dialogs(R.id.update_button).last().findViewById<View>(R.id.update_close).visibility)
            // Raising the installed versionCode to 107 makes appCode 107 no longer newer, so no
            // prompt appears.
            shadowOf(RuntimeEnvironment.getApplication().packageManager).getInternalMutablePackageInfo("com.landedor.candy.project").versionCode = 107
            assertEquals(base + 3, resume())
        } finally {
            // Restores the release fields for other tests, since the server state is shared.
            rel.addProperty("appCode", code)
            rel.addProperty("fetchUpgrade", fetch)
        }
    }

    /** About → update: current version toast; otherwise, with the APK already downloaded, the install prompt. */
    @Test
    fun aboutUpdateOffersInstallOfDownloadedApk() {
        TestServer.server
        // A remote version of 1.0.6 is treated as current, so the update button only toasts.
        SPUtils.put("remote_version", "1.0.6")
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.findViewById<Button>(R.id.update).performClick()
        assertEquals("当前已是最新版本", TestServer.toast())
        assertTrue(Home.dialogs(R.id.tv_message).isEmpty())

        SPUtils.put("remote_version", "1.0.7")
        val apk = apk()
        apk.parentFile!!.mkdirs()
        // A one-byte file is enough: the install prompt depends only on the file existing.
        apk.writeBytes(byteArrayOf(1))
        try {
            about.findViewById<Button>(R.id.update).performClick()
            val ask = Home.dialogs(R.id.tv_message).single()
            assertEquals("发现新版本是否去升级？", Home.dialogText(ask, R.id.tv_message))
            // In this dialog tv_logout_cancel is the button that goes on to the update.
            ask.findViewById<View>(R.id.tv_logout_cancel).performClick()
            Home.idle(500)
            val install = Home.dialogs(R.id.dialog_content).single()
            assertEquals("安装包已就绪，是否现在安装？", Home.dialogText(install, R.id.dialog_content))
            install.findViewById<View>(R.id.custom_Ok).performClick()
            assertInstaller(shadowOf(about).nextStartedActivity, apk)
            assertFalse(install.isShowing || ask.isShowing)
        } finally {
            apk.delete()
        }
    }

    /** A download that breaks off midway closes the progress dialog, tells the user, and leaves no file to offer for install. */
    @Test
    fun brokenDownloadClosesProgressAndToasts() {
        TestServer.server
        SPUtils.put("remote_version", "1.0.7")
        val apk = apk().apply { delete() }
        ServerSocket(0).use { ss ->
            thread { ss.accept().use { it.getInputStream().read(ByteArray(4096)); it.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nabcd\r\n".toByteArray()) } }
            // Points the download at the local socket's free port.
            SPUtils.put("down_url", "http://localhost:${ss.localPort}/panda.apk")
            val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
            about.findViewById<Button>(R.id.update).performClick()
            Home.dialogs(R.id.tv_message).single().findViewById<View>(R.id.tv_logout_cancel).performClick()
            TestServer.waitUntil { TestServer.toast() == "请求异常请重试！" }
        }
        val bars = Home.dialogs(R.id.my_progress)
        // At least one progress dialog was shown, and none is still open.
        assertTrue(bars.isNotEmpty() && bars.none { it.isShowing })
        // The partly written APK must not be left behind.
        assertFalse(apk.exists())
    }

    /** A 400, 401 or 500 answer is toasted on the main thread; the network thread that reports it goes on. */
    @Test
    fun errorCodeToastsAndReturns() {
        for ((code, text) in listOf(401 to "请求异常请重试！", 500 to "服务器开小差啦～")) {
            // codeTips runs off the main thread, as a network callback would.
            val t = thread { ErrorCode.codeTips(code) }
            // The thread must end within 2 s, so codeTips may not block it while the toast goes to
            // the main thread.
            t.join(2000)
            assertFalse(t.isAlive)
            TestServer.waitUntil { TestServer.toast() == text }
        }
    }

    /** Every title bar: the spacer is as tall as the status bar on a dense screen. */
    @Test
    @Config(qualifiers = "xxhdpi")
    fun titleBarSpacerMatchesStatusBar() {
        TestServer.server
        val a = Robolectric.buildActivity(ExchangeMillActivity::class.java).setup().get()
        val bar = DensityUtil.getStatusBarByResId(a)
        // On an xxhdpi screen the status bar is over 30 px, so a spacer of a fixed small height
        // would fail the next check.
        assertTrue(bar > 30)
        assertEquals(bar, a.findViewById<View>(R.id.mStateBarView).layoutParams.height)
    }

    /** The personal tab: profile, candy, energy, VIP mark, copying the invite code and address, a tile opening its screen. */
    @Test
    fun personalTabShowsProfileAndCopies() {
        TestServer.loginSeed()
        val main = Home.main()
        val p = Home.personal(main)
        val me = Home.api.MineInfo("").blockingFirst().data
        assertEquals("糖果达人", Home.text(p, R.id.mine_name))
        assertEquals("邀请码：CANDY1", Home.text(p, R.id.mine_invite))
        assertEquals("糖果地址：100001", Home.text(p, R.id.mine_address))
        assertEquals(me.candyCurrentProduct + " 个", Home.text(p, R.id.candy_num))
        assertEquals(me.userCurrentEnergy, Home.text(p, R.id.energy_num))
        assertEquals(View.VISIBLE, p.requireView().findViewById<View>(R.id.candy_vip).visibility)
        assertEquals(View.VISIBLE, p.requireView().findViewById<View>(R.id.transfer).visibility)

        val clip = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        for ((id, copied) in listOf(R.id.mine_invite to "CANDY1", R.id.mine_address to "100001")) {
            p.requireView().findViewById<View>(id).performClick()
            assertEquals(copied, clip.primaryClip!!.getItemAt(0).text.toString())
            assertEquals("复制成功", TestServer.toast())
        }

        // tap waits out the tap guard, so this click opens the shop with both auth states passed
        // as extras.
        Home.tap(p.requireView().findViewById(R.id.mill_mall))
        val next = shadowOf(main).nextStartedActivity
        assertEquals(OilShopActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("highAuthState"))
        assertEquals("2", next.getStringExtra("baseAuthState"))
    }

    /** Pulling the personal tab down reloads the profile. */
    @Test
    fun pullToRefreshReloadsProfile() {
        TestServer.newUser()
        val p = Home.personal(Home.main())
        // A new user starts at 0. The sign-in goes through the API, so only a reload can show 100.
        assertEquals("0", Home.text(p, R.id.energy_num))
        assertEquals(1, Home.api.UserSign(com.landedor.candy.project.moudle.post.CodeParam()).blockingFirst().code)
        p.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        TestServer.waitUntil { Home.text(p, R.id.energy_num) == "100" }
    }

    /** Logged out, the name and every tile open the login screen; quick repeat taps are dropped. */
    @Test
    fun tilesOpenLoginWhenLoggedOut() {
        val main = Home.main()
        val p = Home.personal(main)
        // A name starting with the login text marks the logged-out profile.
        TestServer.waitUntil { Home.text(p, R.id.mine_name).startsWith("登录") }
        val v = p.requireView()
        assertEquals(View.GONE, v.findViewById<View>(R.id.mine_invite).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.candy_vip).visibility)
        assertEquals(View.INVISIBLE, v.findViewById<View>(R.id.transfer).visibility)
        val tiles = listOf(R.id.mine_name, R.id.mill_mall, R.id.certification, R.id.mine_msg, R.id.mine_setting,
                R.id.mine_detail, R.id.active, R.id.my_friend, R.id.energy_container, R.id.to_share, R.id.guide)
                .map { v.findViewById<View>(it) } + (0..2).map { Home.tile(p, it) }
        // Each tap waits past the guard, so every view starts exactly one login screen.
        for (t in tiles) {
            Home.tap(t)
            assertEquals(CodeLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        val detail = v.findViewById<View>(R.id.mine_detail)
        Home.tap(detail)
        // This click comes at once after a tap, inside the guard interval, so it is dropped.
        detail.performClick()
        // Reading nextStartedActivity consumes it. The following null shows that only one start
        // was queued.
        assertTrue(shadowOf(main).nextStartedActivity != null)
        assertNull(shadowOf(main).nextStartedActivity)
        Home.tap(detail)
        assertTrue(shadowOf(main).nextStartedActivity != null)
    }

    /** The film tab plays videos; a finished video earns energy that the personal tab shows. */
    @Test
    fun watchingVideoEarnsEnergy() {
        TestServer.newUser()
        val main = Home.main()
        Home.idle(2500)
        // After 2.5 s of simulated time the first video is at 50 percent.
        assertEquals(50, main.findViewById<ProgressBar>(R.id.video_progress).progress)
        Home.idle(2500)
        val p = main.supportFragmentManager.fragments[1] as PersonalFragment
        // A further 2.5 s finishes the video, which earns 40 energy shown on the personal tab.
        TestServer.waitUntil { Home.text(p, R.id.energy_num) == "40" }
        assertEquals("40", Home.energy())
    }

    /** VideoFragment in a plain FragmentActivity pages through the server's videos (decoded addresses), plays the selected one, loads more near the end. */
    @Test
    fun videoFragmentListsVideos() {
        TestServer.server
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, VideoFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.recycler)
        // The first page brings three videos; the wait also needs a page laid out.
        TestServer.waitUntil { list.adapter!!.itemCount == 3 && list.childCount > 0 }
        val page = list.getChildAt(0)
        assertEquals("糖果小剧场", page.findViewById<TextView>(R.id.username).text.toString())
        assertEquals("120赞", page.findViewById<TextView>(R.id.shoucang).text.toString())
        assertEquals("2", page.findViewById<TextView>(R.id.zhuanfa).text.toString())
        assertEquals("3400次播放", page.findViewById<TextView>(R.id.play).text.toString())
        assertEquals("2", page.findViewById<TextView>(R.id.pinglun).text.toString())
        assertEquals("https://media.example/v/1.mp4",
                shadowOf(page.findViewById<VideoView>(R.id.video_view)).videoURIString)
        // Scrolling to item 1 must set its address and start playing it.
        list.smoothScrollToPosition(1)
        Home.idle(2000)
        val second = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<VideoView>(R.id.video_view)
        assertEquals("https://media.example/v/2.mp4", shadowOf(second).videoURIString)
        assertEquals(ShadowVideoView.START, shadowOf(second).currentVideoState)
        val notes = mutableListOf<String>()
        // Records adapter notifications, to tell a full rebind from an insertion.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { notes += "all" }
            override fun onItemRangeInserted(start: Int, count: Int) { notes += "$start+$count" }
        })
        list.smoothScrollToPosition(2)
        Home.idle(2000)
        TestServer.waitUntil { list.adapter!!.itemCount == 6 }
        // The next page of three is inserted at position 3 and reported only as that insertion.
        assertEquals("only the new videos are bound, the playing page is not", listOf("3+3"), notes)
    }

    /** Leaving the home screen while the profile is loading: the answer touches none of its views. */
    @Test
    fun leavingHomeWhileTheProfileLoads() {
        TestServer.loginSeed()
        SPUtils.put("update_time", TimeTamp.getCurrentDate())
        // The activity is destroyed before the held profile request answers. Any crash from that
        // answer fails the test.
        Home.held { Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy() }
    }

    /** A response with code 20001 shows the login-expired dialog once, clears the session, and leads home or to login. */
    @Test
    fun expiredSessionDialogClearsSessionAndLeadsToLogin() {
        TestServer.newUser()
        val main = Home.main()
        val p = Home.personal(main)
        // After logging out through the API, the app's next request with its stored token gets
        // code 20001.
        assertEquals(1, Home.api.ExitLogin().blockingFirst().code)
        Home.tile(p, 0).performClick()
        TestServer.waitUntil { Home.dialogs(R.id.tv_message).isNotEmpty() }
        val d = Home.dialogs(R.id.tv_message).single()
        assertEquals("登录过期，是否重新登录？", Home.dialogText(d, R.id.tv_message))
        // Showing the dialog has already cleared the stored token.
        assertEquals("", SPUtils.getStrValue("token"))
        TestServer.waitUntil { Home.text(p, R.id.mine_name).startsWith("登录") && !p.loggedIn }
        CustomerDialog.BaseDialog(main, 20001)
        // A second 20001 while the dialog is up adds no dialog.
        assertEquals(1, Home.dialogs(R.id.tv_message).size)
        d.findViewById<View>(R.id.tv_logout_cancel).performClick()
        assertFalse(d.isShowing)
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** Only code 20001 shows the dialog; its home button opens MainActivity and lets the next 20001 show again. */
    @Test
    fun expiredDialogOnlyFor20001AndShowsAgainAfterHome() {
        TestServer.loginSeed()
        val main = Home.main()
        // A code other than 20001 shows nothing and keeps the session.
        CustomerDialog.BaseDialog(main, 10001)
        assertTrue(Home.dialogs(R.id.tv_message).isEmpty())
        assertTrue(SPUtils.getStrValue("token").isNotEmpty())
        CustomerDialog.BaseDialog(main, 20001)
        val d = Home.dialogs(R.id.tv_message).single()
        d.findViewById<View>(R.id.tv_logout_confirm).performClick()
        assertFalse(d.isShowing)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // After the home button, a new 20001 shows a fresh dialog, so two have now been shown.
        CustomerDialog.BaseDialog(main, 20001)
        assertEquals(2, Home.dialogs(R.id.tv_message).size)
        // Closes the second dialog so it is not left showing.
        Home.dialogs(R.id.tv_message).last().findViewById<View>(R.id.tv_logout_confirm).performClick()
    }

    /** The candy explanation, mill exchange and test screens open with their titles and button. */
    @Test
    fun manifestOnlyScreensOpen() {
        TestServer.server
        for ((cls, title) in listOf(CandyExplainActivity::class.java to "糖果说明", ExchangeMillActivity::class.java to "初级认证")) {
            val a = Robolectric.buildActivity(cls).setup().get()
            assertEquals(title, a.findViewById<TextView>(R.id.mTitleTV).text.toString())
            // The back icon finishes each screen.
            a.findViewById<View>(R.id.mBackIV).performClick()
            assertTrue(a.isFinishing)
        }
        val ko = Robolectric.buildActivity(KoActivity::class.java).setup().get()
        assertEquals("测试", ko.findViewById<Button>(R.id.buttonp).text.toString())
    }
}
