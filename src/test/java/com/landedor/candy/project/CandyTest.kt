/*
 * Robolectric tests that drive the candy detail, give and give-record screens against the test
 * server, comparing what each screen shows with what the API returns for the same session. Each
 * test starts a session, either the seeded login or freshly registered users, funds it through the
 * seeded friend where needed, and reaches screens the way the user does, following each started
 * intent with next. CandyScreens records every controller it builds and closes them after the
 * test, and resets the tap guard before it. Its helpers wait through TestServer.waitUntil instead
 * of sleeping, except noMore.
 */
package com.landedor.candy.project

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.landedor.candy.project.api.ApiRetrofit
import com.landedor.candy.project.moudle.post.CertificationParam
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.moudle.post.EventParam
import com.landedor.candy.project.moudle.post.PagerParam
import com.landedor.candy.project.moudle.post.UserIdParam
import com.landedor.candy.project.ui.activity.CandyDetailActivity
import com.landedor.candy.project.ui.activity.GiveCandyActivity
import com.landedor.candy.project.ui.activity.SendRecordActivity
import com.landedor.candy.project.ui.home.MainActivity
import com.landedor.candy.project.ui.home.PersonalFragment
import com.landedor.candy.project.utils.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/** Candy detail, giving candy with its checks and counters, and the give records. */
class CandyTest : CandyScreens() {
    /**
     * The balance and first page are read from the API under the same session, so the screen is
     * compared with the server's figures rather than fixed numbers.
     */
    @Test
    fun candyDetailFromTileShowsBalanceCopiesAddressPagesOutputAndShowsBanner() {
        TestServer.loginSeed()
        val mine = api.getMyCandy(CodeParam()).blockingFirst().data
        val page1 = api.getCandyDeatil(PagerParam().apply { pageNum = 1; pageSize = 10; condition = PagerParam.ConditionBean() })
                .blockingFirst().data
        // The detail screen is reached through its tile on the personal tab rather than opened
        // directly.
        val root = tile(R.id.mine_detail).root
        // Waits for both the 10 rows of the first page and the balance text before any assertion.
        TestServer.waitUntil { rows(root) == 10 && root.text(R.id.candy_num) == mine.remainCandy }
        assertEquals(mine.candyId, root.text(R.id.candy_address))
        // Only the month and day of the dash-separated production date appear in the row title;
        // the year part is dropped.
        val (_, m, d) = page1.list[0].productDate.split("-")
        assertEquals("${m}月${d}日产出", row(root, 0).text(R.id.base_title))
        assertEquals("+ ${page1.list[0].currentProduct}", row(root, 0).text(R.id.my_energy))

        // The address tap must both toast and put the candy id on the clipboard.
        assertEquals("复制成功", clickForToast(root.findViewById(R.id.candy_address)))
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(mine.candyId, clip.primaryClip!!.getItemAt(0).text)

        // Each pass waits for the count to grow before pulling again, so a pull is never sent
        // while a load is still open.
        while (rows(root) < page1.total) {
            val n = rows(root)
            pullUp(root)
            TestServer.waitUntil { rows(root) > n }
        }
        noMore(root, page1.total)

        // The more icon shows a banner dialog whose button closes it.
        root.findViewById<View>(R.id.mMoreIV).performClick()
        idle()
        val banner = ShadowDialog.getLatestDialog()
        assertEquals("广告", (banner.findViewById<ViewGroup>(R.id.ad_container).getChildAt(0) as ViewGroup).getChildAt(0).text())
        banner.findViewById<View>(R.id.button).performClick()
        assertFalse(banner.isShowing)
    }

    /**
     * A failed load-more must keep the 10 rows and not show the empty view; the next pull then
     * asks for page 2 again, so row 10 is the first entry of page 2 from the API.
     */
    @Test
    fun candyDetailLoadMoreThatFailsKeepsTheRowsAndTheNextPullLoadsThatPage() {
        TestServer.loginSeed()
        val page2 = api.getCandyDeatil(PagerParam().apply { pageNum = 2; pageSize = 10; condition = PagerParam.ConditionBean() })
                .blockingFirst().data.list
        val root = open(CandyDetailActivity::class.java).root
        TestServer.waitUntil { rows(root) == 10 }
        assertEquals("获取数据失败请重试！", TestServer.toastOffline("getCandyDeatil") { pullUp(root) })
        assertEquals(10, rows(root))
        assertFalse(TestServer.emptyShown(root))
        pullUp(root)
        TestServer.waitUntil { rows(root) == 10 + page2.size }
        assertEquals("+ ${page2[0].currentProduct}", row(root, 10).text(R.id.my_energy))
    }

    /**
     * Two new users: the first only receives, the second gets 2 candy from the seeded friend and
     * gives.
     */
    @Test
    fun giveFromCandyDetailSendsTheWholeAllowanceThenShowsTheRecord() {
        register()
        val to = id()
        register()
        fund(id(), "2")
        val detail = open(CandyDetailActivity::class.java)
        TestServer.waitUntil { detail.root.text(R.id.candy_num) == "2.00000000" }
        detail.findViewById<View>(R.id.give_candy).performClick()
        val give = next(detail)
        // Here the allowance is 0.02 of a balance of 2.
        assertEquals("当前可赠送：0.02000000", give.root.text(R.id.pay_cash))
        give.findViewById<EditText>(R.id.pay_address).setText(to)
        give.findViewById<View>(R.id.candy_all).performClick()
        // candy_all fills in the whole allowance with 8 decimals.
        assertEquals("0.02000000", give.root.text(R.id.give_num))
        assertEquals("赠送成功", clickForToast(give.findViewById(R.id.btn)))
        // A successful give finishes the give screen and starts the record screen, which next
        // follows.
        assertTrue(give.isFinishing)

        val record = next(give).root
        // Two rows from one give: the give just made and the funding received from the seeded
        // friend.
        TestServer.waitUntil { rows(record) == 2 }
        // Titles use the device date, so the test formats today the same way.
        assertEquals(SimpleDateFormat("MM月dd日赠送").format(Date()), row(record, 0).text(R.id.base_title))
        assertEquals("接收地址：$to", row(record, 0).text(R.id.base_content))
        assertEquals("-0.02000000", row(record, 0).text(R.id.tv_energy1))
        noMore(record, 2)
        // The balance drops by exactly the amount given: 2 - 0.02 = 1.98.
        assertEquals("1.98000000", api.getMyCandy(CodeParam()).blockingFirst().data.remainCandy)
    }

    /**
     * The user receives 0.01 eleven times and sends 0.01 once, so 12 records: a first page of 10
     * and a second of 2, newest first with the give on top.
     */
    @Test
    fun recordFromGiveCandyPagesSentAndReceivedToTheTotal() {
        register()
        val me = id()
        fund(me, "0.01", 11)
        // send gives as the session's user, here the new user, to the seeded friend.
        send("100002", "0.01")
        // "0.10000000" matches the real balance: 11 × 0.01 − 0.01.
        val give = open(GiveCandyActivity::class.java, giveIntent(me, "0.10000000"))
        // The record screen is reached from the right action of the give screen's title bar.
        give.findViewById<View>(R.id.mRightTV).performClick()
        val record = next(give).root
        TestServer.waitUntil { rows(record) == 10 }
        assertEquals("接收地址：100002", row(record, 0).text(R.id.base_content))
        assertEquals("-0.01000000", row(record, 0).text(R.id.tv_energy1))
        assertEquals(SimpleDateFormat("MM月dd日接收").format(Date()), row(record, 1).text(R.id.base_title))
        assertEquals("赠送地址：100002", row(record, 1).text(R.id.base_content))
        assertEquals("+0.01000000", row(record, 1).text(R.id.tv_energy1))
        pullUp(record)
        TestServer.waitUntil { rows(record) == 12 }
        noMore(record, 12)
    }

    /**
     * 12 receipts make a full first page and a 2-row second page.
     */
    @Test
    fun recordsSurviveAScrollDuringRefreshAFailedPageAndAPostedReload() {
        register()
        fund(id(), "0.01", 12)
        val record = open(SendRecordActivity::class.java).root
        TestServer.waitUntil { rows(record) == 10 }
        // The wait checks that a refresh with a scroll during it settles back on the whole first
        // page.
        TestServer.refreshAndScroll(record)
        TestServer.waitUntil { rows(record) == 10 }
        // With getSendCandy failing during the pull the screen toasts its load error and keeps its
        // rows.
        assertEquals("获取数据失败请重试！", TestServer.toastOffline("getSendCandy") { pullUp(record) })
        assertEquals(10, rows(record))
        pullUp(record)
        TestServer.waitUntil { rows(record) == 12 }
        // An EventParam "one" on the bus reloads from the first page, so 12 rows drop back to 10.
        EventBus.getDefault().post(EventParam("one"))
        TestServer.waitUntil { rows(record) == 10 }
        // A further second of idle time proves no late load adds rows after that reload.
        idle(1000)
        assertEquals(10, rows(record))
    }

    /**
     * The seed user's balance gives an allowance capped at 10; candy_all then writes "10" with no
     * decimals, unlike the 8-decimal allowance written for the funded user.
     */
    @Test
    fun giveChecksRefuseEmptyFieldsTinyAmountsAndMoreThanTheCappedAllowance() {
        TestServer.loginSeed()
        val balance = api.getMyCandy(CodeParam()).blockingFirst().data.remainCandy
        val give = open(GiveCandyActivity::class.java, giveIntent("100001", balance))
        assertEquals("当前可赠送：10.00000000", give.root.text(R.id.pay_cash))
        give.findViewById<View>(R.id.candy_all).performClick()
        assertEquals("10", give.root.text(R.id.give_num))
        val btn = give.findViewById<View>(R.id.btn)
        // An empty amount disables the button; tryGive asserts that any non-empty text, even blank
        // or a lone dot, enables it again.
        give.findViewById<EditText>(R.id.give_num).setText("")
        assertFalse(btn.isEnabled)
        fun tryGive(address: String, amount: String): String {
            give.findViewById<EditText>(R.id.pay_address).setText(address)
            give.findViewById<EditText>(R.id.give_num).setText(amount)
            assertTrue(btn.isEnabled)
            return clickForToast(btn)
        }
        assertEquals("地址不能为空", tryGive("  ", "1"))
        assertEquals("糖果数量不能为空", tryGive("100002", " "))
        // 0.000000009 lies below the smallest unit of 8 decimals, and a lone dot is refused with
        // the same minimum message.
        assertEquals("赠送数量不得低于0.00000001个糖果", tryGive("100002", "0.000000009"))
        assertEquals("赠送数量不得低于0.00000001个糖果", tryGive("100002", "."))
        // One unit of the 8th decimal over the cap of 10 is refused.
        assertEquals("当前最多赠送10个糖果", tryGive("100002", "10.00000001"))
        // No refused try may change the balance on the server.
        assertEquals(balance, api.getMyCandy(CodeParam()).blockingFirst().data.remainCandy)
    }

    /**
     * The give screen reads both users' counters; a successful give must raise each by one, read
     * from the server before and after.
     */
    @Test
    fun giveReadsBothCountersRefusesUnknownOrOwnAddressAndBumpsTheCounters() {
        register()
        val to = id()
        register()
        val me = id()
        fund(me, "1")
        val give = open(GiveCandyActivity::class.java, giveIntent(me, "1.00000000"))
        fun tryGive(address: String): String {
            give.findViewById<EditText>(R.id.pay_address).setText(address)
            give.findViewById<EditText>(R.id.give_num).setText("0.01")
            return clickForToast(give.findViewById(R.id.btn))
        }
        // 999999 is an unknown address; the user's own id is refused with nearly the same text,
        // without the exclamation mark.
        assertEquals("糖果地址有误！", tryGive("999999"))
        assertEquals("糖果地址有误", tryGive(me))
        // Refusals keep the give screen open.
        assertFalse(give.isFinishing)
        val before = api.getPayVersion(me, to).blockingFirst().data
        assertEquals("赠送成功", tryGive(to))
        val after = api.getPayVersion(me, to).blockingFirst().data
        assertEquals(before.giveAwayFromVersion + 1, after.giveAwayFromVersion)
        assertEquals(before.giveAwayToVersion + 1, after.giveAwayToVersion)
        // 1 - 0.01 = 0.99.
        assertEquals("0.99000000", api.getMyCandy(CodeParam()).blockingFirst().data.remainCandy)
    }

    /**
     * With getMyCandy failing while the detail opens, the give screen's cap reads 0, so even 1
     * candy is refused.
     */
    @Test
    fun giveAfterTheBalanceFailedToLoadRefusesEveryAmount() {
        TestServer.loginSeed()
        val detail = TestServer.offline("getMyCandy") { open(CandyDetailActivity::class.java) }
        detail.findViewById<View>(R.id.give_candy).performClick()
        val give = next(detail)
        give.findViewById<EditText>(R.id.pay_address).setText("100002")
        give.findViewById<EditText>(R.id.give_num).setText("1")
        assertEquals("当前最多赠送0个糖果", clickForToast(give.findViewById(R.id.btn)))
    }

    /**
     * The extras the give screen reads: the user's own candy id and the balance, both as Strings.
     */
    private fun giveIntent(candyId: String, candyNum: String) = Intent(RuntimeEnvironment.getApplication(), GiveCandyActivity::class.java)
            .putExtra("candyId", candyId).putExtra("candyNum", candyNum)
}

/**
 * Screens opened as the user opens them, sessions and candy for the candy, mill and friend tests. Native graphics as
 * in LaunchTest, so that all share one sandbox and with it TestServer's one server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class CandyScreens {
    /**
     * Controllers in build order, so closeScreens can close the newest first.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    protected val api get() = ApiRetrofit.getInstance().getmApiService()

    @Before
    fun startServerAndForgetLastClick() {
        // The server is read before each test so it exists before any screen sends a request.
        TestServer.server
        TestServer.resetTapGuard()
    }

    @After
    fun closeScreens() {
        // Closes in the reverse of the order the screens were built.
        opened.reversed().forEach { it.close() }
    }

    /**
     * Runs main-looper tasks due within ms of paused time; 0 runs only what is already due.
     */
    protected fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Builds the screen and lets a second pass, the delay of a refresh it starts. */
    protected fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T {
        val c = Robolectric.buildActivity(cls, intent).setup()
        opened += c
        idle(1000)
        return c.get()
    }

    @Suppress("UNCHECKED_CAST")
    protected fun next(from: Activity): Activity {
        // Each call consumes one started intent; with none started, the !! below fails.
        val i = shadowOf(from).nextStartedActivity
        // The target class is taken from the intent itself, and the same intent is passed so its
        // extras reach the new screen.
        return open(Class.forName(i.component!!.className) as Class<Activity>, i)
    }

    /** The personal tab of the home screen, once it shows the session: taps tile [id] and opens what it starts. */
    protected fun tile(id: Int): Activity {
        val main = open(MainActivity::class.java)
        // Switches straight to the personal tab instead of tapping the tab bar.
        main.SetCurrent(1)
        val personal = main.supportFragmentManager.fragments.filterIsInstance<PersonalFragment>().first()
        TestServer.waitUntil { personal.loggedIn }
        personal.requireView().findViewById<View>(id).performClick()
        opened.last().pause().stop() // as the platform does under the started screen (the video feed stops)
        return next(main)
    }

    protected val Activity.root: View get() = window.decorView
    protected fun View.text(id: Int) = findViewById<View>(id).text()
    protected fun View.text() = (this as TextView).text.toString()
    protected fun Dialog.text(id: Int) = findViewById<View>(id).text()
    /**
     * Counts adapter items, not rows laid out on screen.
     */
    protected fun rows(root: View) = root.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount

    protected fun row(root: View, position: Int): View {
        val rv = root.findViewById<RecyclerView>(R.id.mRecyclerView)
        // A holder exists only for a laid-out row, so the list scrolls and lays out first; an
        // off-screen row would fail at !!.
        rv.scrollToPosition(position)
        idle(50)
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The view of page [i] of the screen's pager. */
    protected fun page(screen: Activity, i: Int) = (screen as FragmentActivity).supportFragmentManager
            .findFragmentByTag("android:switcher:${R.id.contentViewPager1}:$i")!!.requireView()

    /** Only tab [chosen] of the row shows its indicator and has its title and count in the accent colour. */
    protected fun assertChosen(tabs: ViewGroup, chosen: Int) {
        val res = tabs.resources
        // Every tab is checked both ways: the chosen one must match the accent look and every
        // other one must not.
        for (i in 0 until tabs.childCount) {
            val tab = tabs.getChildAt(i)
            assertEquals(i == chosen, tab.findViewById<View>(R.id.tab_indicator).visibility == View.VISIBLE)
            assertEquals(res.getColor(if (i == chosen) R.color.color_f9546e else R.color.color_50white),
                    tab.findViewById<TextView>(R.id.tab_title).currentTextColor)
            assertEquals(res.getColor(if (i == chosen) R.color.color_f9546e else R.color.white),
                    tab.findViewById<TextView>(R.id.tab_num).currentTextColor)
        }
    }

    protected fun clickForToast(view: View): String {
        // Waits for a toast object other than this one, so a repeat of the same text still counts
        // as a new toast.
        val before = ShadowToast.getLatestToast()
        view.performClick()
        TestServer.waitUntil { ShadowToast.getLatestToast() !== before }
        return TestServer.toast()!!
    }

    /** Drags the list up at its end, once the refresh and earlier loads have closed. */
    protected fun pullUp(root: View) = TestServer.pullUp(root)

    /** Load-more is off and a further pull-up leaves [count] rows. */
    protected fun noMore(root: View, count: Int) {
        assertFalse(root.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).isEnableLoadMore)
        pullUp(root)
        // The sleep and idle give any load a pull might start time to finish, so an unchanged
        // count means no load ran.
        Thread.sleep(300)
        idle(600)
        assertEquals(count, rows(root))
    }

    /**
     * The session's user id as stored in preferences.
     */
    protected fun id(): String = SPUtils.getStrValue("userId")

    /** A new number invited by [invite] (by default a seeded friend's, so the seed user keeps its friends), its session kept. */
    protected fun register(invite: String = "FRD002") = TestServer.newUser(invite)

    /** The session's user gives [amount] to [to] as GiveCandyActivity does: both counters, then the transfer. */
    protected fun send(to: String, amount: String) {
        // The counters are read right before the transfer, so repeated sends never reuse old ones;
        // the test requires code 1.
        val v = api.getPayVersion(id(), to).blockingFirst().data
        assertEquals(1, api.SendCandy(CodeParam().apply {
            giveAwayFromAddress = id(); giveAwayFromVersion = "${v.giveAwayFromVersion}"
            giveAwayToAddress = to; giveAwayToVersion = "${v.giveAwayToVersion}"; giveAwayNum = amount
        }).blockingFirst().code)
    }

    /** The seeded friend 100002, who holds candy, gives [amount] to [to] [times] times; the session is kept. */
    protected fun fund(to: String, amount: String, times: Int = 1) {
        // login replaces the stored session, so its three values are saved first and written back
        // after the transfers.
        val keep = listOf("token", "userId", "account").map { it to SPUtils.getStrValue(it) }
        TestServer.login("13900139001")
        repeat(times) { send(to, amount) }
        keep.forEach { (k, v) -> SPUtils.put(k, v) }
    }

    /** Passes the session's user through the base and the advanced (face) check. */
    protected fun certify() {
        // Base check, then a face-check token for the same name and ID number, then the result for
        // that token's bizId; only the last call's code is asserted.
        val idNo = "11010519900307001X"
        api.Certificaton(CertificationParam().apply { userName = "测试"; certificationNumber = idNo }).blockingFirst()
        val t = api.getAuthToken(CodeParam().apply { name = "测试"; idCardNumber = idNo }).blockingFirst()
        assertEquals(1, api.AuthResult(UserIdParam().apply { bizId = t.data.bizId }).blockingFirst().code)
    }
}
