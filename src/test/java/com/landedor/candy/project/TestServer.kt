package com.landedor.candy.project

import android.os.Looper
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.moudle.bean.LoginBean
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.CandyServer
import java.net.URI
import java.time.Duration

/** The server stand-in on the port of the app's base_url setting, started once for all tests, and sessions on it. */
object TestServer {
    const val SEED_PHONE = "13800138000"
    const val SEED_INVITE = "CANDY1"
    private var nextPhone = 13900000000L

    val server: CandyServer by lazy {
        CandyServer.start(URI(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
    }

    private val api get() = ApiRetrofit.getInstance().getmApiService()

    /** Logs the seed user in and stores the session as CodeLoginActivity does. */
    fun loginSeed() = store(api.LoginRegister(CodeParam().apply {
        areaNo = "+86"; authCode = code(SEED_PHONE); account = SEED_PHONE; loginType = "3"
    }).blockingFirst())

    /** Registers a new number invited by the seed user, stores its session, and gives the number. */
    fun newUser(): String {
        val phone = (nextPhone++).toString()
        store(api.ToRegister(CodeParam().apply {
            areaNo = "+86"; authCode = code(phone); this.phone = phone; inviteCode = SEED_INVITE
        }).blockingFirst())
        return phone
    }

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
