/*
 * Robolectric tests that drive the app from the personal screen into the invite-share page, the
 * notice list and notice pages, the contact-channel page and the guide web page, checking what
 * each shows and what the server records. Sessions come from TestServer. loginSeed logs in the
 * seed number. newUser registers a fresh number that the seed's invite code CANDY1 invites.
 * Replies arrive on io threads, so the tests wait with TestServer.waitUntil, which advances the
 * main looper in 10 ms slices and fails after 5 seconds.
 */
package com.landedor.candy.project

import android.Manifest
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.landedor.candy.project.AccountScreens.api
import com.landedor.candy.project.AccountScreens.app
import com.landedor.candy.project.AccountScreens.clip
import com.landedor.candy.project.AccountScreens.next
import com.landedor.candy.project.AccountScreens.open
import com.landedor.candy.project.AccountScreens.personal
import com.landedor.candy.project.AccountScreens.started
import com.landedor.candy.project.AccountScreens.tap
import com.landedor.candy.project.AccountScreens.text
import com.landedor.candy.project.TestServer.toast
import com.landedor.candy.project.AccountScreens.waitToast
import com.landedor.candy.project.ui.activity.AssociationActivity
import com.landedor.candy.project.ui.activity.NewsActivity
import com.landedor.candy.project.ui.activity.NoticeActivity
import com.landedor.candy.project.ui.activity.ShareFriendActivity
import com.landedor.candy.project.utils.SPUtils
import com.landedor.candy.project.utils.TextUtils
import com.landedor.candy.project.webview.WebViewActivity
import kotlinx.android.synthetic.main.activity_news.*
import kotlinx.android.synthetic.main.activity_share_friend.*
import kotlinx.android.synthetic.main.mine_fragment.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Share, notices, contact channels and web pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareNoticeTest {
    @Before fun setUp() = AccountScreens.reset()
    @After fun tearDown() = AccountScreens.finish()

    @Test
    fun shareTileShowsInviteQrCodeAndSharePanel() {
        // The seed account's invite code is CANDY1, which both the invite text and the decoded
        // link below expect.
        TestServer.loginSeed()
        // Granted up front so that the save-picture action at the end of the test runs with
        // storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (main, me) = personal()
        me.requireView().tap(R.id.to_share)
        val share = next(main, ShareFriendActivity::class.java)
        // The QR bitmap is set only after the server's reply, so the test waits for it before
        // reading the name and invite code.
        TestServer.waitUntil { share.qr_code.drawable != null }
        assertEquals("糖果达人", share.name.text.toString())
        assertEquals("您的邀请码为：CANDY1", share.invite.text.toString())
        val qr = (share.qr_code.drawable as BitmapDrawable).bitmap
        // getPixels fills one ARGB int per pixel, row by row with a stride of qr.width, which is
        // the layout RGBLuminanceSource expects.
        val px = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val link = "https://app.example/register?invitecode=CANDY1"
        // Decoding the image with ZXing checks the encoded content itself, not just that some
        // image was shown.
        assertEquals(link, QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, px)))).text)

        // Each call taps the title-bar button to open a fresh share dialog, clicks one of its
        // buttons, and returns the dialog so the caller can check whether it closed.
        fun panel(button: Int) = share.run {
            tap(R.id.mRightTV)
            ShadowDialog.getLatestDialog().also { it.findViewById<View>(button).performClick() }
        }
        // Copying closes the dialog, puts the register link on the clipboard and shows a toast.
        assertFalse(panel(R.id.copy_url).isShowing)
        assertEquals(link, clip())
        assertEquals("复制成功", toast())
        // No WeChat app is installed in the Robolectric environment, so this action only toasts
        // that WeChat is missing.
        panel(R.id.wechat)
        assertEquals("您还没有安装微信", toast())
        panel(R.id.save_pic)
        // Saving finishes after a delay, so the toast is awaited rather than read at once.
        waitToast("保存成功")
    }

    @Test
    fun bellListsNoticesAndReadingThemClearsDotsAndUnreadFlag() {
        // A fresh account starts with all three notices unread and the unread flag at 1.
        TestServer.newUser()
        val (main, me) = personal()
        me.requireView().tap(R.id.mine_msg)
        val news = next(main, NewsActivity::class.java)
        val list = news.mRecyclerView
        // The !! fails if the row is not bound, so this is only called after the wait below sees
        // row 2 bound.
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        TestServer.waitUntil { list.adapter!!.itemCount == 3 && list.findViewHolderForAdapterPosition(2) != null }
        assertEquals(listOf("矿机兑换说明", "糖果赠送功能上线", "欢迎来到糖果世界"),
                (0..2).map { row(it).findViewById<TextView>(R.id.base_title).text.toString() })
        // The list shows month-day and time, while the notice page checked below shows the full
        // year.
        assertEquals("05-20 09:00", row(0).findViewById<TextView>(R.id.base_date).text.toString())
        // Only three notices exist, fewer than a page of 10, so the list offers no further pages.
        assertFalse(news.mRefreshLayout.isEnableLoadMore)

        // Asks the server directly, blocking, so the flag is checked independently of what the
        // screens show.
        fun unread() = api.MineInfo(SPUtils.getStrValue("userId")).blockingFirst().data.unReadNoticeFlag
        // The flag stays 1 until every notice is read. It is still 1 before the third notice
        // opens, with two already read.
        for (i in 0..2) {
            assertEquals(View.VISIBLE, row(i).findViewById<View>(R.id.base_dot).visibility)
            assertEquals(1, unread())
            val title = row(i).findViewById<TextView>(R.id.base_title).text.toString()
            row(i).performClick()
            val notice = next(news, NoticeActivity::class.java)
            // The notice page fills in after its own request, so the test waits until the title
            // matches the tapped row.
            TestServer.waitUntil { notice.text(R.id.notice_title) == title }
            if (i == 0) {
                assertEquals("2024-05-20 09:00", notice.text(R.id.notice_time))
                assertEquals("兑换矿机需先完成高级认证。", notice.text(R.id.notice_content).trim())
            }
            // The row may be rebound while the notice page is open, so it is looked up again
            // through null-safe calls.
            TestServer.waitUntil { list.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<View>(R.id.base_dot)?.visibility == View.GONE }
        }
        assertEquals(0, unread())
        // Once nothing is unread, the bell on the personal screen switches to the plain notice
        // drawable.
        TestServer.waitUntil { shadowOf(me.requireView().mine_msg.drawable).createdFromResId == R.drawable.notice }
    }

    @Test
    fun noticesSurviveAScrollDuringRefreshAndAFailedPageThatTheNextPullLoads() {
        TestServer.newUser()
        // This is the server's live notice list, read by reflection, so changes to it change what
        // the server returns.
        val notices = TestServer.state<MutableList<JsonObject>>("notices")
        // Ten copies of the first notice get distinct ids extra1 to extra10, making 13 notices: a
        // first page of 10 and a second page of 3.
        val added = (1..10).map { i -> notices[0].deepCopy().apply { addProperty("id", "extra$i") } }
        notices.addAll(added)
        // The server is started once for all tests, so the finally block removes the added notices
        // even if an assertion fails.
        try {
            val news = open(NewsActivity::class.java)
            val root = news.window.decorView
            fun rows() = news.mRecyclerView.adapter!!.itemCount
            TestServer.waitUntil { rows() == 10 }
            // Scrolling while the refresh runs must neither duplicate nor drop rows, so the count
            // must still be 10.
            TestServer.refreshAndScroll(root)
            TestServer.waitUntil { rows() == 10 }
            // Only the noticeList call fails here, as a dropped connection, during one pull-up.
            // The returned toast is its error message.
            assertEquals("获取数据失败请重试！", TestServer.toastOffline("noticeList") { TestServer.pullUp(root) })
            // The failed page keeps the 10 rows already shown and does not cover them with the
            // empty view.
            assertEquals(10, rows())
            assertFalse(TestServer.emptyShown(root))
            TestServer.pullUp(root)
            // With the connection back, the next pull loads the second page: 10 + 3 = 13 rows.
            TestServer.waitUntil { rows() == 13 }
        } finally {
            notices.removeAll(added)
        }
    }

    @Test
    fun joinUsLinkOpensChannelsThatCopyIdsAndOpenGroupPage() {
        TestServer.loginSeed()
        val (main, me) = personal()
        // single() fails unless the link text carries exactly one clickable span, which is then
        // clicked as a user would.
        val link = me.requireView().contact_us
        (link.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(link) }
        val channels = next(main, AssociationActivity::class.java)
        // Each pair is a tile and the string resource that tapping it must copy.
        for ((id, copied) in listOf(R.id.wechat_group to R.string.wechat_id, R.id.qq_group to R.string.qq_id,
                R.id.qq_service_id to R.string.qq_service)) {
            channels.tap(id)
            assertEquals(app.getString(copied), clip())
            assertEquals("复制成功", toast())
        }
        channels.tap(R.id.telegram_group)
        // The Telegram tile opens the in-app web page, passing the group link in the extra named
        // webxxx.
        assertEquals("https://t.me/joinchat/INVITE_CODE", started(channels, WebViewActivity::class.java).getStringExtra("webxxx"))
    }

    /** TextUtils beside the contact helpers: the copy icon after text that fits one line, and the next button an entered ID enables. */
    @Test
    fun textEndAndIdButton() {
        val a = open(Activity::class.java)
        val (tv, id, next) = Triple(TextView(a), EditText(a), Button(a))
        // The text view is 300 px wide with wrap-content height, so whether the ID fits one line
        // is measured against a fixed width.
        a.setContentView(LinearLayout(a).apply { orientation = LinearLayout.VERTICAL; addView(tv, 300, -2); addView(id); addView(next) })
        Home.idle(100)
        TextUtils.setTextEnd(tv, "100001", a)
        Home.idle(100)
        // The ID gains one trailing character, after which the copy icon follows the text.
        assertEquals("100001 ", tv.text.toString())
        // The next button follows the ID field's content: enabled with an 18-character ID ending
        // in X, disabled once the field is empty.
        TextUtils.setButon(id, "张三", a, next)
        id.setText("11010519491231002X")
        assertTrue(next.isEnabled)
        id.setText("")
        assertFalse(next.isEnabled)
    }

    @Test
    fun guideTileLoadsItsPage() {
        TestServer.loginSeed()
        val (main, me) = personal()
        me.requireView().tap(R.id.guide)
        val web = next(main, WebViewActivity::class.java)
        // The shadow WebView records the URL of the last loadUrl call, which is what the guide
        // tile must have loaded.
        val view = shadowOf(web.findViewById<WebView>(R.id.web_view))
        assertEquals("https://webapp.example/text-display?from=app&platform=android&keypath=guide&directbackpath=text-display",
                view.lastLoadedUrl)
    }
}
