/*
 * Exercises the SMS-code login and registration screens against the test server. Codes are read
 * back from the server's record of what it sent and typed into the screen. Outcomes are checked
 * through started intents, toasts, and the token and account stored in SPUtils. Every test starts
 * from Home.reset(). The sendCode helper waits for the sent toast before reading the code, so the
 * server has stored it for that phone.
 */
package com.landedor.candy.project

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.landedor.candy.project.ui.activity.CodeLoginActivity
import com.landedor.candy.project.ui.activity.PandaRegisterActivity
import com.landedor.candy.project.ui.home.MainActivity
import com.landedor.candy.project.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() = Home.reset()

    private fun Activity.edit(id: Int) = findViewById<EditText>(id)
    private fun Activity.button(id: Int) = findViewById<Button>(id)

    /** Types [phone] and taps send; gives the code the SMS gateway got. */
    private fun sendCode(login: Activity, phone: String): String {
        login.edit(R.id.login_phone).setText(phone)
        Home.tap(login.button(R.id.send_code))
        TestServer.waitUntil { TestServer.toast() == "验证码已发送" }
        return TestServer.server.lastCode(phone)
    }

    /** Logged out, the name opens the SMS login; a new number goes on to registration with an invite code. */
    @Test
    fun newNumberRegistersWithInviteCode() {
        // Builds a fresh 11-digit number on each run so the server does not know it and
        // registration follows: 137 plus the low eight digits of the microsecond clock,
        // zero-padded. For example, nanoTime 123456789012345 gives 123456789012, mod 10^8 is
        // 56789012, so the number is 13756789012.
        val phone = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000)
        val main = Home.main()
        val p = Home.personal(main)
        Home.tap(p.requireView().findViewById(R.id.mine_name))
        // The login screen is built from the intent that the name tap started, so any extras it
        // carries reach the activity.
        val login = Robolectric.buildActivity(CodeLoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val code = sendCode(login, phone)
        login.edit(R.id.login_code).setText(code)
        login.button(R.id.login_next).performClick()
        // peek leaves the intent queued, so the next line can still take it.
        TestServer.waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val toRegister = shadowOf(login).nextStartedActivity
        assertEquals(PandaRegisterActivity::class.java.name, toRegister.component!!.className)
        assertEquals(phone, toRegister.getStringExtra("phone"))

        val reg = Robolectric.buildActivity(PandaRegisterActivity::class.java, toRegister).setup().get()
        // An invite code the server does not know must raise a toast and start nothing.
        reg.edit(R.id.login_invite).setText("NOPE99")
        reg.button(R.id.login_next).performClick()
        TestServer.waitUntil { TestServer.toast() == "邀请码不存在" }
        assertNull(shadowOf(reg).nextStartedActivity)
        // The seed invite is padded with spaces, so success also shows the field is trimmed before
        // sending.
        reg.edit(R.id.login_invite).setText(" ${TestServer.SEED_INVITE} ")
        reg.button(R.id.login_next).performClick()
        TestServer.waitUntil { reg.isFinishing }
        val home = shadowOf(reg).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // Only the length is checked: a token longer than ten characters counts as a session.
        assertTrue(SPUtils.getStrValue("token").length > 10)

        // The home screen built from the registration intent must show the new phone as the name
        // and a prefixed invite code.
        val profile = Home.personal(Robolectric.buildActivity(MainActivity::class.java, home).setup().get())
        assertEquals(phone, Home.text(profile, R.id.mine_name))
        assertTrue(Home.text(profile, R.id.mine_invite).startsWith("邀请码："))
    }

    /** A known number: a wrong code is refused with the server's message; the right one (spaces trimmed) logs in and the open personal tab follows. */
    @Test
    fun knownNumberLogsInAfterWrongCodeRefused() {
        val main = Home.main()
        val p = Home.personal(main)
        val login = Robolectric.buildActivity(CodeLoginActivity::class.java).setup().get()
        val code = sendCode(login, TestServer.SEED_PHONE)
        // Changes only the last digit and wraps 9 to 0, so 483921 becomes 483922 and 483929
        // becomes 483920.
        val wrong = code.dropLast(1) + ((code.last() - '0' + 1) % 10)
        login.edit(R.id.login_code).setText(wrong)
        login.button(R.id.login_next).performClick()
        TestServer.waitUntil { TestServer.toast() == "验证码错误" }
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        // A refused code must leave no token stored.
        assertEquals("", SPUtils.getStrValue("token"))

        login.edit(R.id.login_code).setText(" $code ")
        login.button(R.id.login_next).performClick()
        TestServer.waitUntil { login.isFinishing }
        // The screen finishes with RESULT_OK; the last wait then expects the personal fragment
        // built before login to show the seed user's name.
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(SPUtils.getStrValue("token").length > 10)
        assertEquals(TestServer.SEED_PHONE, SPUtils.getStrValue("account"))
        TestServer.waitUntil { p.loggedIn && Home.text(p, R.id.mine_name) == "糖果达人" }
    }

    /** Send-code accepts only 11-digit mainland mobile numbers; only then can a typed code enable login; a quick second tap sends nothing. */
    @Test
    fun sendCodeChecksPhoneNumber() {
        TestServer.server
        val login = Robolectric.buildActivity(CodeLoginActivity::class.java).setup().get()
        val send = login.button(R.id.send_code)
        val next = login.button(R.id.login_next)
        // Each bad input breaks one rule: empty, ten digits, twelve digits, second digit 2, or a
        // letter in the last place.
        for (bad in listOf("", "1380013800", "138001380001", "12800138000", "1380013800a")) {
            login.edit(R.id.login_phone).setText(bad)
            Home.tap(send)
            assertEquals("请填写正确手机号！", TestServer.toast())
            // A typed code must not enable login while the phone is invalid, and the server must
            // hold no code for that input.
            login.edit(R.id.login_code).setText("123456")
            assertFalse(bad, next.isEnabled)
            assertNull(TestServer.server.lastCode(bad))
        }
        // The label never turned into a countdown, because no request went out.
        assertEquals("获取验证码", send.text.toString())

        val good = "19912345678"
        val first = sendCode(login, good)
        // After a valid send, the label is a countdown ending in " s".
        assertTrue(send.text.endsWith(" s"))
        // A second tap during the countdown. The 300 ms wall-clock sleep gives any request time to
        // reach the server before the looper is drained; the stored code staying equal to the
        // first shows nothing new was sent.
        send.performClick()
        Thread.sleep(300)
        Home.idle(0)
        assertEquals(first, TestServer.server.lastCode(good))
        // Once a code has been sent, a single typed character is enough to enable login.
        login.edit(R.id.login_code).setText("1")
        assertTrue(next.isEnabled)
    }

    /** A dropped connection: a failed code request stops the countdown so a code can be asked again; a failed login says so. */
    @Test
    fun failedCodeRequestAndLoginAreReported() {
        val login = Robolectric.buildActivity(CodeLoginActivity::class.java).setup().get()
        // The two named requests are made to fail while this block runs.
        TestServer.offline("getSMSCode", "LoginRegister") {
            login.edit(R.id.login_phone).setText(TestServer.SEED_PHONE)
            Home.tap(login.button(R.id.send_code))
            TestServer.waitUntil { TestServer.toast() == "请求异常请重试！" }
            // A failed request resets the button to 重新获取 and leaves it clickable, so the user can
            // ask for a code again.
            assertEquals("重新获取", login.button(R.id.send_code).text.toString())
            assertTrue(login.button(R.id.send_code).isClickable)
            // Cleared so that the wait below sees the toast from the failed login, not the one
            // left by the failed code request.
            ShadowToast.reset()
            login.edit(R.id.login_code).setText("123456")
            login.button(R.id.login_next).performClick()
            TestServer.waitUntil { TestServer.toast() == "请求异常请重试！" }
        }
        assertFalse(login.isFinishing)
    }
}
