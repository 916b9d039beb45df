/*
 * Tests the settings, account and nickname screens through AccountScreens helpers, with a reset
 * before each test and finish after it. Sessions come from TestServer.newUser(), whose returned
 * phone feeds the masked-phone checks. Results are read back from the server through api calls or
 * from SPUtils. Cache tests first empty the internal and external cache directories and write
 * files of known size, so the shown size is exact. Dialog answers go through confirm, which checks
 * the message and taps one of the two buttons.
 */
package com.landedor.candy.project

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.landedor.candy.project.AccountScreens.api
import com.landedor.candy.project.AccountScreens.app
import com.landedor.candy.project.AccountScreens.next
import com.landedor.candy.project.AccountScreens.open
import com.landedor.candy.project.AccountScreens.personal
import com.landedor.candy.project.AccountScreens.picture
import com.landedor.candy.project.AccountScreens.started
import com.landedor.candy.project.AccountScreens.tap
import com.landedor.candy.project.AccountScreens.text
import com.landedor.candy.project.TestServer.toast
import com.landedor.candy.project.AccountScreens.waitToast
import com.landedor.candy.project.ui.activity.AboutActivity
import com.landedor.candy.project.ui.activity.AccountActivity
import com.landedor.candy.project.ui.activity.NickActivity
import com.landedor.candy.project.ui.activity.SettingActivity
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.webview.WebViewActivity
import kotlinx.android.synthetic.main.activity_nick.*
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

/** Settings, account (avatar) and nickname; the cache text, logout, nickname length, masked phone. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsAccountTest {
    @Before fun setUp() = AccountScreens.reset()
    @After fun tearDown() = AccountScreens.finish()

    /**
     * The external cache directory can be null, and listOfNotNull drops it.
     */
    private fun caches() = listOfNotNull(app.cacheDir, app.externalCacheDir)
    /**
     * Deletes each directory's contents but keeps the directory; a null listFiles result is
     * skipped.
     */
    private fun emptyCaches() = caches().forEach { d -> d.listFiles()?.forEach { it.deleteRecursively() } }

    /** The two-button dialog now showing: its message, then a tap on 取消 (false) or 确定 (true). */
    private fun confirm(message: String, sure: Boolean): Dialog = ShadowDialog.getLatestDialog().apply {
        assertEquals(message, findViewById<TextView>(R.id.tv_message).text.toString())
        // The ids map opposite to their names: true taps tv_logout_cancel and false taps
        // tv_logout_confirm.
        findViewById<TextView>(if (sure) R.id.tv_logout_cancel else R.id.tv_logout_confirm).performClick()
    }

    /**
     * Keeps the first three characters and everything from the eighth on, so 13912345678 becomes
     * 139****5678.
     */
    private fun masked(phone: String) = phone.take(3) + "****" + phone.drop(7)

    @Test
    fun settingsTileShowsVersionLinksCacheAndLogsOut() {
        TestServer.newUser()
        // Kept so it can be restored after logout, to show the server no longer accepts it.
        val token = SPUtils.getStrValue("token")
        emptyCaches()
        // 3 shl 20 is 3145728 bytes, which the screen shows as 3.0MB.
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(3 shl 20)) }
        val (main, me) = personal()
        me.requireView().tap(R.id.mine_setting)
        val set = next(main, SettingActivity::class.java)
        assertEquals("V1.0.6", set.text(R.id.version_data))
        assertEquals("3.0MB", set.text(R.id.cache_data))
        set.tap(R.id.cache)
        // Confirming closes the dialog and clears the cache: the size drops to 0.0KB and the file
        // is gone.
        assertFalse(confirm("确认清除？", true).isShowing)
        assertEquals("0.0KB", set.text(R.id.cache_data))
        assertFalse(junk.exists())

        // Each legal row opens the web view with a URL whose query has keypath set to that row's
        // key.
        for ((row, key) in listOf(R.id.service_container to "protocol", R.id.privacy_container to "policy")) {
            set.tap(row)
            assertTrue(started(set, WebViewActivity::class.java).getStringExtra("webxxx")!!.contains("keypath=$key&"))
        }
        set.tap(R.id.about_my)
        started(set, AboutActivity::class.java)

        // Logout takes the confirm and then the server's success toast; afterwards the screen
        // finishes, the stored token is empty and the personal tab shows logged out.
        set.tap(R.id.exit)
        confirm("确认退出？", true)
        waitToast("退出成功")
        assertTrue(set.isFinishing)
        assertEquals("", SPUtils.getStrValue("token"))
        TestServer.waitUntil { !me.loggedIn }
        // With the old token put back, the server answers MineInfo with code 20001.
        SPUtils.put("token", token)
        assertEquals(20001, api.MineInfo("").blockingFirst().code)
    }

    @Test
    fun cacheSizeTextCountsBothCachesAndCancelKeepsThem() {
        emptyCaches()
        // 1024 bytes in a subfolder of the internal cache plus 512 bytes in the external cache
        // make 1536 bytes, shown as 1.5KB, so subfolders and both directories are counted.
        File(app.cacheDir, "img/a").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1024)) }
        File(app.externalCacheDir, "b").writeBytes(ByteArray(512))
        val set = open(SettingActivity::class.java)
        assertEquals("1.5KB", set.text(R.id.cache_data))
        set.tap(R.id.cache)
        // Cancel closes the dialog and deletes nothing.
        assertFalse(confirm("确认清除？", false).isShowing)
        assertEquals("1.5KB", set.text(R.id.cache_data))
        assertTrue(File(app.externalCacheDir, "b").exists())
    }

    @Test
    fun logoutClearsSessionOnlyWhenConfirmedAndAcceptedByServer() {
        TestServer.newUser()
        val set = open(SettingActivity::class.java)
        set.tap(R.id.exit)
        assertFalse(confirm("确认退出？", false).isShowing)
        assertFalse(set.isFinishing)

        // The session is ended on the server first, so the confirmed logout meets an expired
        // login: the screen stays open and the local token is kept.
        assertEquals(1, api.ExitLogin().blockingFirst().code)
        set.tap(R.id.exit)
        confirm("确认退出？", true)
        waitToast("登录已过期，请重新登录")
        assertFalse(set.isFinishing)
        assertTrue(SPUtils.getStrValue("token").isNotEmpty())
    }

    @Test
    fun accountFromSettingsMasksPhoneAndUploadsPickedAvatar() {
        val phone = TestServer.newUser()
        // Storage permissions are granted before the avatar picker is opened.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val set = open(SettingActivity::class.java)
        set.tap(R.id.account_manager)
        val account = next(set, AccountActivity::class.java)
        assertEquals(masked(phone), account.text(R.id.my_phone))
        // With no nickname set, the nickname row shows the masked phone.
        TestServer.waitUntil { account.text(R.id.nickname) == masked(phone) }

        account.tap(R.id.to_avatar)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_take_pic).performClick()
        val pick = shadowOf(account).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = picture("avatar.png")
        // Hands a file URI back as the picker's result, which starts the upload.
        shadowOf(account).receiveResult(pick.intent, RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitToast("修改成功")
        val served = URL(api.getAccountInfo("").blockingFirst().data.avatar).readBytes()
        // The stored avatar begins with the JPEG marker FF D8 and is smaller than the picked PNG,
        // so the upload was re-encoded.
        assertEquals(listOf(0xFF, 0xD8), served.take(2).map { it.toInt() and 0xFF })
        assertTrue(served.size < photo.length())
    }

    @Test
    fun nicknameFromAccountIsSavedAndShown() {
        val phone = TestServer.newUser()
        val account = open(AccountActivity::class.java)
        TestServer.waitUntil { account.text(R.id.nickname) == masked(phone) }
        account.tap(R.id.to_nick)
        val edit = shadowOf(account).nextStartedActivityForResult
        val nick = open(NickActivity::class.java, edit.intent)
        // The hint is the full, unmasked phone.
        assertEquals(phone, nick.feedback_text.hint.toString())
        nick.feedback_text.setText("小糖果")
        nick.tap(R.id.mRightTV)
        waitToast("昵称修改成功")
        assertTrue(nick.isFinishing)
        assertEquals(RESULT_OK, shadowOf(nick).resultCode)
        // Delivers the result back to the account screen, which must then show the new nickname.
        shadowOf(account).receiveResult(edit.intent, RESULT_OK, null)
        TestServer.waitUntil { account.text(R.id.nickname) == "小糖果" }
    }

    @Test
    fun nicknameMustBeOneToEightCharactersAfterTrimming() {
        TestServer.newUser()
        val nick = open(NickActivity::class.java)
        fun stored() = api.getAccountInfo("").blockingFirst().data.nickName
        // Empty, spaces-only and nine-character names are each refused; the toast is reset every
        // time so each input is checked on its own.
        for (bad in listOf("", "   ", "一二三四五六七八九")) {
            ShadowToast.reset()
            nick.feedback_text.setText(bad)
            nick.tap(R.id.mRightTV)
            assertEquals("昵称需为1-8个字符", toast())
        }
        assertFalse(nick.isFinishing)
        // Nothing was saved, so the server nickname is still null.
        assertNull(stored())
        // Eight characters with outer spaces pass once trimmed and are stored without the spaces.
        nick.feedback_text.setText(" 一二三四五六七八 ")
        nick.tap(R.id.mRightTV)
        waitToast("昵称修改成功")
        assertEquals("一二三四五六七八", stored())
    }

    @Test
    fun accountMasksPhoneMiddleOnlyFromSevenCharacters() {
        TestServer.newUser()
        // Eleven and seven characters get masked (1234567 becomes 123****), while five characters
        // show an empty string.
        for ((account, shown) in listOf("13912345678" to "139****5678", "1234567" to "123****", "12345" to "")) {
            SPUtils.put("account", account)
            assertEquals(shown, open(AccountActivity::class.java).text(R.id.my_phone))
        }
    }

    /** The check compares the server's version with the installed one, whatever that is. */
    @Test
    fun aboutUpdateComparesWithTheInstalledVersion() {
        // The installed version and the stored remote_version are set equal, so the check reports
        // that no newer version exists.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "2.0.1"
        SPUtils.put("remote_version", "2.0.1")
        open(AboutActivity::class.java).tap(R.id.update)
        assertEquals("当前已是最新版本", toast())
    }
}
