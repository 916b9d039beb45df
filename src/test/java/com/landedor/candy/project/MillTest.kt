/*
 * Tests the mill shop screen. Its first page lists mills to buy, the second the user's running
 * mills and the third the expired ones. Tests set up users with register, certify and fund, open
 * the shop from its tile, and act through the rows' pay buttons and confirmation dialogs. They
 * check the shown base speed and row counts and compare them with what api calls return from the
 * server. The pages fill after requests return, so most checks poll with TestServer.waitUntil.
 */
package com.landedor.candy.project

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.landedor.candy.project.moudle.post.CertificationParam
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.ui.activity.CertificationActivity
import com.landedor.candy.project.ui.activity.OilShopActivity
import org.junit.Assert.assertEquals
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The mill shop, its certification gate, own running and expired mills, and the tab row. */
class MillTest : CandyScreens() {
    /**
     * Gives the pay button of a row on the shop page 0; position is the row index, so 0 is the
     * first mill listed.
     */
    private fun payButton(shop: Activity, position: Int) = row(page(shop, 0), position).findViewById<View>(R.id.bt_pay)

    @Test
    fun millShopFromTileBuysAMillThatThenRunsAndRaisesTheSpeed() {
        register()
        certify()
        // Funds exactly 10 candy, the price the confirm dialog names, so the balance ends at zero.
        fund(id(), "10")
        val shop = tile(R.id.mill_mall)
        // Waits for both the list and the speed line; a fresh user starts at speed zero.
        TestServer.waitUntil { rows(page(shop, 0)) >= 5 && shop.root.text(R.id.active_detail) == "当前基础速度：0.00000000" }
        assertEquals("新手矿机", row(page(shop, 0), 0).text(R.id.mill_name))
        assertEquals("注册赠送", payButton(shop, 0).text())
        assertEquals("初级矿机", row(page(shop, 0), 1).text(R.id.mill_name))
        assertEquals("兑换", payButton(shop, 1).text())
        // Page 1 holds no running mill before the purchase.
        assertEquals(0, rows(page(shop, 1)))

        payButton(shop, 1).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确定花费10糖果兑换该矿机？", confirm.text(R.id.tv_message))
        // Here the view with id tv_logout_cancel is the button that confirms the exchange.
        assertEquals("兑换成功", clickForToast(confirm.findViewById(R.id.tv_logout_cancel)))
        // After buying, the base speed reads 0.4, the shop keeps its five rows and page 1 holds
        // the new mill.
        TestServer.waitUntil {
            shop.root.text(R.id.active_detail) == "当前基础速度：0.40000000" && rows(page(shop, 0)) == 5 && rows(page(shop, 1)) == 1
        }
        val tabs = shop.findViewById<LinearLayout>(R.id.friend_parent)
        assertChosen(tabs, 0)
        // Tapping the second tab header moves the pager to page 1, and the tab row marks that tab
        // as chosen.
        tabs.getChildAt(1).performClick()
        assertEquals(1, shop.findViewById<ViewPager>(R.id.contentViewPager1).currentItem)
        assertChosen(tabs, 1)
        assertEquals("初级矿机", row(page(shop, 1), 0).text(R.id.mill_name))
        // The server balance is the 10 funded minus the 10-candy price, printed with eight
        // decimals.
        assertEquals("0.00000000", api.getMyCandy(CodeParam()).blockingFirst().data.remainCandy)
    }

    @Test
    fun millGateSendsTheUncertifiedToCertificationAndTheServerRefusesABuyWithoutCandy() {
        register()
        // Only this basic certification request is sent. The extras checked below carry
        // baseAuthState 2 and highAuthState 0, and with those states each pay button opens the
        // certification prompt instead of a purchase.
        api.Certificaton(CertificationParam().apply { userName = "测试"; certificationNumber = "11010519900307001X" }).blockingFirst()
        val shop = tile(R.id.mill_mall)
        TestServer.waitUntil { rows(page(shop, 0)) >= 5 }
        // The gift row and the paid row are gated the same way.
        for (position in 0..1) {
            payButton(shop, position).performClick()
            val prompt = ShadowDialog.getLatestDialog()
            assertEquals("请完成实名认证后进行兑换", prompt.text(R.id.tv_message))
            assertEquals("去认证", prompt.text(R.id.tv_logout_cancel))
            prompt.findViewById<View>(R.id.tv_logout_cancel).performClick()
            val cert = shadowOf(shop).nextStartedActivity
            assertEquals(CertificationActivity::class.java.name, cert.component!!.className)
            assertEquals(listOf("2", "0"), listOf(cert.getStringExtra("baseAuthState"), cert.getStringExtra("highAuthState")))
        }

        // A second, fresh user who is certified but never funded, so the confirmed purchase is
        // refused.
        register()
        certify()
        val poor = tile(R.id.mill_mall)
        TestServer.waitUntil { rows(page(poor, 0)) >= 5 }
        payButton(poor, 1).performClick()
        assertEquals("糖果余额不足", clickForToast(ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_cancel)))
        // Lets a late answer land before checking that no mill was added.
        idle(500)
        assertEquals(0, rows(page(poor, 1)))
    }

    /** The first load shows each mill once; a refused refresh stops its spinner; leaving while it loads is safe. */
    @Test
    fun millShopListsEachMillOnceStopsARefusedRefreshAndLeavesWhileLoading() {
        val phone = register()
        // The server's mill count is the expected row count, so rows duplicated on first load
        // would show.
        val mills = api.getMill(CodeParam()).blockingFirst().data!!.size
        // Kept as the controller so that the screen can be paused, stopped and destroyed at the
        // end.
        lateinit var shop: org.robolectric.android.controller.ActivityController<OilShopActivity>
        Home.held {
            shop = Robolectric.buildActivity(OilShopActivity::class.java).setup()
            idle(1000)
        }
        assertEquals(mills, rows(page(shop.get(), 0)))
        val layout = page(shop.get(), 0).findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        // Ends the session on the server while the screen stays open, so the next refresh is
        // refused.
        assertEquals(1, api.ExitLogin().blockingFirst().code)
        layout.autoRefresh()
        // A refused refresh must show a message dialog and also stop the inner
        // SwipeRefreshLayout's spinner.
        TestServer.waitUntil { Home.dialogs(R.id.tv_message).isNotEmpty() && !(layout.getChildAt(0) as SwipeRefreshLayout).isRefreshing }
        // After a fresh login, a refresh is started and the screen is destroyed 400 ms later,
        // while an answer may still be pending; the test passes if nothing throws.
        Home.reset()
        TestServer.login(phone)
        Home.held {
            layout.autoRefresh()
            idle(400)
            shop.pause().stop().destroy()
        }
    }

    @Test
    fun ownMillsSplitIntoRunningAndExpiredAndSwipingRecoloursTheTab() {
        // Uses the seed user; the server's running and expired lists give the expected rows, and
        // both must be non-empty for the [0] lookups.
        TestServer.loginSeed()
        val running = api.getMyMach(CodeParam().apply { machStatus = "1" }).blockingFirst().data
        val expired = api.getMyMach(CodeParam().apply { machStatus = "0" }).blockingFirst().data
        // Both auth states are passed in as 2.
        val shop = open(OilShopActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OilShopActivity::class.java)
                .putExtra("highAuthState", "2").putExtra("baseAuthState", "2"))
        TestServer.waitUntil { rows(page(shop, 1)) == running.size && rows(page(shop, 2)) == expired.size }
        assertEquals(running[0].machName, row(page(shop, 1), 0).text(R.id.mill_name))
        assertEquals(expired[0].machName, row(page(shop, 2), 0).text(R.id.mill_name))
        val tabs = shop.findViewById<LinearLayout>(R.id.friend_parent)
        assertEquals(listOf("矿机商城", "运行中", "已过期"), (0..2).map { tabs.getChildAt(it).text(R.id.tab_title) })
        // Setting the page directly, without a tap, must still recolour the tab row.
        shop.findViewById<ViewPager>(R.id.contentViewPager1).currentItem = 2
        assertChosen(tabs, 2)
    }
}
