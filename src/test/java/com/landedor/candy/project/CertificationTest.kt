/*
 * Robolectric tests of certification: the base check form, the buttons for each state, the pay
 * gate before the face check, and the ID photo upload, each against the test server with a fresh
 * or seeded session. Screens come from AccountScreens, which tracks them and destroys them after
 * each test. The pay outcome is switched through CertPayStatus and set back to unpaid in tearDown,
 * so a paid test cannot carry over. Screens started for a result are opened from the recorded
 * intent, and their result is handed back by hand with receiveResult.
 */
package com.landedor.candy.project

import android.Manifest
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.Button
import com.alipay.sdk.app.CertPayStatus
import com.landedor.candy.project.AccountScreens.api
import com.landedor.candy.project.AccountScreens.app
import com.landedor.candy.project.AccountScreens.later
import com.landedor.candy.project.AccountScreens.markPaid
import com.landedor.candy.project.AccountScreens.next
import com.landedor.candy.project.AccountScreens.open
import com.landedor.candy.project.AccountScreens.personal
import com.landedor.candy.project.AccountScreens.picture
import com.landedor.candy.project.AccountScreens.tap
import com.landedor.candy.project.AccountScreens.text
import com.landedor.candy.project.TestServer.offline
import com.landedor.candy.project.TestServer.toast
import com.landedor.candy.project.AccountScreens.waitToast
import com.landedor.candy.project.base.BaseActivity
import com.landedor.candy.project.moudle.post.CertificationParam
import com.landedor.candy.project.ui.activity.BaseCertificationActivity
import com.landedor.candy.project.ui.activity.CertificationActivity
import com.landedor.candy.project.ui.activity.HighCertificationActivity
import com.landedor.candy.project.ui.activity.SureInfoActivity
import com.landedor.candy.project.ui.activity.VipPayActivity
import com.landedor.candy.project.utils.SPUtils
import kotlinx.android.synthetic.main.activity_base_certification.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** Certification (pay, face check) and the ID photos; the ID-number check, button states, pay gate. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CertificationTest {
    @Before fun setUp() = AccountScreens.reset()
    @After fun tearDown() {
        CertPayStatus.status = "6001"
        AccountScreens.finish()
    }

    private val validId = "110105199003070017"
    /**
     * The current user's profile from the server, used to check stored names and certification
     * states.
     */
    private fun mine() = api.MineInfo("").blockingFirst().data

    /**
     * Both states arrive as String extras, so each look can be tested without that state on the
     * server.
     */
    private fun certification(base: String, high: String) = open(CertificationActivity::class.java,
            Intent(app, CertificationActivity::class.java).putExtra("baseAuthState", base).putExtra("highAuthState", high))

    /** Taps the pay dialog's pay button, which must open the pay screen. */
    private fun payDialog(from: Activity): VipPayActivity {
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Lets the tap guard's interval pass after the tap that showed the dialog.
        later()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.to_zfb_pay).performClick()
        return next(from, VipPayActivity::class.java)
    }

    /**
     * A new user walks the whole path, starting from the certification tile on the personal tab.
     */
    @Test
    fun certificationTileLeadsThroughBaseCheckPaymentAndFaceCheck() {
        TestServer.newUser()
        val (main, me) = personal()
        me.requireView().tap(R.id.certification)
        val cert = next(main, CertificationActivity::class.java)
        later()
        // The face check is refused while the base check is still open.
        cert.tap(R.id.high_button)
        assertEquals("请先完成基础认证", toast())

        cert.tap(R.id.base_button)
        // The base check is started for a result; it is opened from the recorded intent and its
        // result handed back to the certification screen.
        val ask = shadowOf(cert).nextStartedActivityForResult
        val base = open(BaseCertificationActivity::class.java, ask.intent)
        base.cert_name.setText("王小明")
        base.cert_id.setText(validId)
        base.tap(R.id.login_next)
        waitToast("认证成功")
        assertTrue(base.isFinishing)
        shadowOf(cert).receiveResult(ask.intent, shadowOf(base).resultCode, shadowOf(base).resultIntent)
        assertEquals("已认证", cert.text(R.id.base_button))
        assertFalse(cert.findViewById<Button>(R.id.base_button).isEnabled)

        cert.tap(R.id.high_button)
        val pay = payDialog(cert)
        later()
        // The first attempt runs with the default unpaid status and is refused; after switching to
        // "9000" the next one succeeds.
        pay.tap(R.id.pay_button)
        waitToast("您未完成付款")
        CertPayStatus.status = "9000"
        later()
        pay.tap(R.id.pay_button)
        waitToast("付款成功")
        val face = next(pay, SureInfoActivity::class.java)
        // The face check screen loads the ID number saved by the base check from the server.
        TestServer.waitUntil { face.text(R.id.high_id).contains(validId) }
        assertTrue(face.text(R.id.high_name).contains("王小明"))
        face.tap(R.id.pay_button)
        waitToast("认证成功")
        assertTrue(face.isFinishing)
        // 2 is the state the buttons test shows as certified.
        assertEquals(2, mine().highAuthState)
    }

    /**
     * A blank name is refused, then every bad ID number gets the same toast and nothing is sent,
     * which the null userName on the server confirms.
     */
    @Test
    fun baseCheckSendsOnlyANameAndAValidIdNumber() {
        TestServer.newUser()
        val base = open(BaseCertificationActivity::class.java)
        fun submit(name: String, id: String): String? {
            // Clears earlier toasts so a stale one cannot pass for this try's answer.
            ShadowToast.reset()
            base.cert_name.setText(name)
            base.cert_id.setText(id)
            base.tap(R.id.login_next)
            return toast()
        }
        assertEquals("用户名不能为空", submit("  ", validId))
        for (bad in listOf("", "11010519900307001", "1101051990030700171", "11010519900307001A", "110105199003070018",
                "110105199002300028", "110105209901010020", "110105189912310023")) {
            assertEquals(bad, "请输入正确身份号码", submit("王小明", bad))
        }
        assertFalse(base.isFinishing)
        assertNull(mine().userName)
        // The accepted try pads the name with spaces and ends the ID number with a lowercase x;
        // the result extra carries the trimmed name.
        submit(" 张三 ", "11010519491231002x")
        waitToast("认证成功")
        assertEquals(RESULT_OK, shadowOf(base).resultCode)
        assertEquals("张三", shadowOf(base).resultIntent.getStringExtra("name"))
        assertEquals(2, mine().baseAuthState)
    }

    @Test
    fun buttonsShowEachCertificationState() {
        TestServer.loginSeed()
        // States 1, 2 and 3 each have their own text, background and enabled state, applied alike
        // to both buttons; only state 3 allows another try.
        val looks = mapOf("1" to Triple("审核中", R.drawable.shape_cert02, false),
                "2" to Triple("已认证", R.drawable.shape_cert03, false), "3" to Triple("未通过", R.drawable.shape_cert04, true))
        for ((state, look) in looks) {
            val cert = certification(state, state)
            for (id in listOf(R.id.base_button, R.id.high_button)) {
                val button = cert.findViewById<Button>(id)
                assertEquals(state, look.first, button.text.toString())
                assertEquals(state, look.second, shadowOf(button.background).createdFromResId)
                assertEquals(state, look.third, button.isEnabled)
            }
        }
        // State 0 shows the start text and leaves the face check button enabled.
        val fresh = certification("0", "0")
        assertEquals("去认证", fresh.text(R.id.base_button))
        assertTrue(fresh.findViewById<Button>(R.id.high_button).isEnabled)
    }

    @Test
    fun advancedCheckOpensOnlyOnceTheOrderIsPaid() {
        TestServer.newUser()
        val userId = SPUtils.getStrValue("userId")
        // The base check passes straight through the API, so only the pay gate is under test.
        assertEquals(1, api.Certificaton(CertificationParam().apply { userName = "王小明"; certificationNumber = validId }).blockingFirst().code)
        val cert = certification("2", "0")
        cert.tap(R.id.high_button)
        val pay = payDialog(cert)
        later()
        pay.tap(R.id.pay_button)
        waitToast("您未完成付款")
        assertFalse(pay.isFinishing)
        // Pay status reads "0" while unpaid and "2" once markPaid records the user's orders as
        // paid.
        assertEquals("0", api.getPayStatus(userId).blockingFirst().data)

        markPaid(userId)
        assertEquals("2", api.getPayStatus(userId).blockingFirst().data)
        val again = certification("2", "0")
        // A new screen loads the pay status; its private isPay flag is polled by reflection so the
        // tap comes only after that load has landed.
        val isPay = CertificationActivity::class.java.getDeclaredField("isPay").apply { isAccessible = true }
        TestServer.waitUntil { isPay.getBoolean(again) }
        again.tap(R.id.high_button)
        // Once paid, the tap starts the face check for a result with request code 25 instead of
        // showing the pay dialog.
        assertEquals(25, shadowOf(again).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun threeIdPhotosAreUploadedAndSubmittedForReview() {
        TestServer.newUser()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val high = open(HighCertificationActivity::class.java,
                Intent(app, HighCertificationActivity::class.java).putExtra("userName", "王小明"))
        assertEquals("请上传王小明本人的身份证照片", high.text(R.id.high_name))
        val missing = listOf("请上传身份证正面", "请上传身份证反面！", "请上上传手持身份证照片！")
        // Each submit names the first empty slot, front, back, then hand-held, so the loop fills
        // them in that order; slot i is picked with request code 21 + i.
        for ((i, slot) in listOf(R.id.id_front, R.id.id_back, R.id.id_all).withIndex()) {
            high.tap(R.id.submit_button)
            assertEquals(missing[i], toast())
            later()
            high.tap(slot)
            val pick = shadowOf(high).nextStartedActivityForResult
            assertEquals(21 + i, pick.requestCode)
            // The pick's result is a file URI of a generated picture in the app's files dir.
            shadowOf(high).receiveResult(pick.intent, RESULT_OK, Intent().setData(Uri.fromFile(picture("id$i.png"))))
        }
        high.tap(R.id.submit_button)
        waitToast("提交成功，等待审核")
        assertTrue(high.isFinishing)
        // 1 marks the face check as submitted and awaiting review.
        assertEquals(1, mine().highAuthState)
    }

    /** The three slots filled with pictures of distinct widths: the front one large (slow to compress), the others plain and small. */
    @Test
    fun idPhotosKeepTheirFieldsAndSubmitRecoversFromFailures() {
        TestServer.newUser()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val high = open(HighCertificationActivity::class.java, Intent(app, HighCertificationActivity::class.java).putExtra("userName", "王小明"))
        fun plain(side: Int) = File(app.filesDir, "plain$side.png").also { f ->
            f.outputStream().use { Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        for ((i, photo) in listOf(picture("front.png", 1000, 1000), plain(500), plain(600)).withIndex()) {
            later()
            high.tap(listOf(R.id.id_front, R.id.id_back, R.id.id_all)[i])
            val pick = shadowOf(high).nextStartedActivityForResult
            shadowOf(high).receiveResult(pick.intent, RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
        // The base activity's private loading view, read by reflection, must be hidden again after
        // the failed submit.
        val spinner = BaseActivity::class.java.getDeclaredField("mStateView").apply { isAccessible = true }.get(high) as View
        val token = SPUtils.getStrValue("token")
        SPUtils.put("token", "expired")
        ShadowToast.reset()
        high.tap(R.id.submit_button)
        // An expired token makes the submit fail; the wait needs exactly three toasts since the
        // reset, the last one the expired-login message.
        TestServer.waitUntil { ShadowToast.shownToastCount() == 3 }
        assertEquals("登录已过期，请重新登录", toast())
        assertEquals(View.GONE, spinner.visibility)

        SPUtils.put("token", token)
        // With Certificaton failing, the submit reports an error while the uploaded URLs stay on
        // the screen.
        offline("Certificaton") {
            high.tap(R.id.submit_button)
            waitToast("请求异常请重试！")
        }
        @Suppress("UNCHECKED_CAST")
        val urls = HighCertificationActivity::class.java.getDeclaredField("urlList").apply { isAccessible = true }.get(high) as List<String>
        // Only each uploaded picture's bounds are decoded; widths 1000, 500 and 600 show every
        // slot kept its own picture, even with the front one slowest to compress.
        val widths = urls.map { URL(it).readBytes().let { b -> BitmapFactory.Options().apply { inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(b, 0, b.size, this) }.outWidth } }
        assertEquals(listOf(1000, 500, 600), widths)
        // With a valid token and the server back, the same URLs are submitted and accepted.
        high.tap(R.id.submit_button)
        waitToast("提交成功，等待审核")
        assertTrue(high.isFinishing)
    }

    /** A dropped connection: the pay status load and the upload of a passed face check tell the user. */
    @Test
    fun failedPayStatusAndAuditUploadAreReported() {
        TestServer.newUser()
        // Base state 2 with face state 0 makes the screen load the pay status, which fails here.
        offline("getPayStatus") {
            certification("2", "0")
            waitToast("获取数据失败请重试！")
        }
        assertEquals(1, api.Certificaton(CertificationParam().apply { userName = "王小明"; certificationNumber = validId }).blockingFirst().code)
        val face = open(SureInfoActivity::class.java)
        TestServer.waitUntil { face.text(R.id.high_id).contains(validId) }
        // A passed face check whose result upload fails keeps the screen open so the user can try
        // again.
        offline("AuthResult") {
            face.tap(R.id.pay_button)
            waitToast("请求异常请重试！")
        }
        assertFalse(face.isFinishing)
    }
}
