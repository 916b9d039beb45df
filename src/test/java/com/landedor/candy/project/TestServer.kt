package com.landedor.candy.project

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.nukc.stateview.StateView
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.api.ApiService
import com.landedor.candy.project.moudle.bean.LoginBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.utils.OnClickUtil
import com.landedor.candy.project.utils.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.CandyServer
import io.reactivex.Observable
import java.io.IOException
import java.lang.reflect.Proxy
import java.net.URI
import java.time.Duration

/** The server stand-in on the port of the app's base_url setting, started once for all tests, sessions on it, and steps every test shares. */
object TestServer {
    const val SEED_PHONE = "13800138000"
    const val SEED_INVITE = "CANDY1"
    private var nextPhone = 13900000000L

    val server: CandyServer by lazy {
        CandyServer.start(URI(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
    }

    private val api get() = ApiRetrofit.getInstance().getmApiService()

    fun loginSeed() = login(SEED_PHONE)

    /** Logs a known number in and stores the session as CodeLoginActivity does. */
    fun login(phone: String) = store(api.LoginRegister(CodeParam().apply {
        areaNo = "+86"; authCode = code(phone); account = phone; loginType = "3"
    }).blockingFirst())

    /** Registers a new number invited by [invite] (by default the seed user), stores its session, and gives the number. */
    fun newUser(invite: String = SEED_INVITE): String {
        val phone = (nextPhone++).toString()
        store(api.ToRegister(CodeParam().apply {
            areaNo = "+86"; authCode = code(phone); this.phone = phone; inviteCode = invite
        }).blockingFirst())
        return phone
    }

    /** A field of the server stand-in's state, for what only the tests may read or set. */
    @Suppress("UNCHECKED_CAST")
    fun <T> state(field: String): T {
        val state = CandyServer::class.java.getDeclaredField("state").apply { isAccessible = true }.get(server)
        return state.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(state) as T
    }

    /** Runs [block] with the named API calls failing as on a dropped connection; the other calls reach the server. */
    fun <T> offline(vararg calls: String, block: () -> T): T {
        val field = ApiRetrofit::class.java.getDeclaredField("mApiService").apply { isAccessible = true }
        val real = api
        field.set(ApiRetrofit.getInstance(), Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, m, args ->
            if (m.name in calls) Observable.error<Any>(IOException("offline")) else m.invoke(real, *(args ?: arrayOf()))
        })
        try { return block() } finally { field.set(ApiRetrofit.getInstance(), real) }
    }

    /** Runs [action] with the named API call failing as on a dropped connection, and gives the toast that follows. */
    fun toastOffline(call: String, action: () -> Unit): String = offline(call) {
        val before = ShadowToast.getLatestToast()
        action()
        waitUntil { ShadowToast.getLatestToast() !== before }
        toast()!!
    }

    /** Drags the list of the screen at [root] up at its end, once the refresh and earlier loads have closed. */
    fun pullUp(root: View) {
        idle(1200)
        val rv = root.findViewById<RecyclerView>(R.id.mRecyclerView)
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        idle(50)
        val layout = root.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        val t = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f))
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, y, 0))
    }

    /** Starts a refresh of the list at [root] and scrolls it down right after the refresh listener ran, before any reply. */
    fun refreshAndScroll(root: View) {
        idle(1200)
        val layout = root.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        val rv = root.findViewById<RecyclerView>(R.id.mRecyclerView)
        layout.autoRefresh()
        layout.postDelayed({ rv.scrollBy(0, rv.height); rv.scrollBy(0, -rv.height) }, 300) // the screens' rebound duration, after which the listener runs
        idle(300)
    }

    /** Whether the screen at [root] shows the empty view over its list. */
    fun emptyShown(root: View) = root.findViewById<ViewGroup>(R.id.mRefreshLayout).let { g ->
        (0 until g.childCount).any { g.getChildAt(it) is StateView && g.getChildAt(it).visibility == View.VISIBLE }
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Robolectric restarts the clock for each test while OnClickUtil keeps the last tap's time: forget it. */
    fun resetTapGuard() = OnClickUtil::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)

    /** The text of the latest CustomToasts toast. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_text)?.text?.toString()

    private fun code(phone: String): String {
        server
        assertEquals(1, api.getSMSCode("+86", "3", phone).blockingFirst().code)
        return server.lastCode(phone)
    }

    private fun store(t: LoginBean) {
        assertEquals(t.msg, 1, t.code)
        SPUtils.put("token", t.data.id)
        SPUtils.put("userId", t.data.loginUser.id)
        SPUtils.put("account", t.data.loginUser.phone)
    }

    /** Runs the main looper, its clock moving with real time, until [done] holds; the io threads answer in between. */
    fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(10)
        }
    }
}
