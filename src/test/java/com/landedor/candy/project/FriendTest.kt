/*
 * Drives the energy history, activity and friend-list screens against the test server. Each test
 * first builds its data with blocking API calls, then logs in as the user whose screen is checked.
 * It then opens that screen from a personal-tab tile or directly and waits for its rows. Paging is
 * checked by pulling up through pages of ten. TestServer's offline helpers fail one request, so
 * the next pull must ask for the same page again. The twelve-invitee team built by leader is kept
 * in the companion object, so a later call that finds it set only logs the leader in again.
 */
package com.landedor.candy.project

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.ui.activity.ActiveActivity
import com.landedor.candy.project.ui.activity.EnergyActivity
import com.landedor.candy.project.ui.activity.MyFriendActivity
import com.landedor.candy.project.ui.activity.ShareFriendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Energy history, activity value and friends' activity, and the friends' tabs. */
class FriendTest : CandyScreens() {
    /** Logs in a user with 12 invitees (the first two passed the advanced check, the first runs a mill); gives the first's phone. */
    private fun leader(): String {
        // team holds the pair (leader phone, first invitee phone); only when it is null is the
        // team registered and stored.
        val (leader, miner) = team ?: run {
            val leader = register()
            // The invite code is read from the new leader's profile, so each register(code) below
            // joins that leader's team.
            val code = api.MineInfo(id()).blockingFirst().data.inviteCode
            // Twelve invitees make one full page of ten plus a page of two. Later tests expect the
            // tab counts 12 invited, 2 certified, 10 not certified and 1 mining.
            val phones = (0 until 12).map { i ->
                register(code).also {
                    // Only invitees 0 and 1 are certified.
                    if (i < 2) certify()
                    // Invitee 0 alone buys a machine, so it is the single row on the mining tab
                    // and the only friend adding activity.
                    if (i == 0) assertEquals(1, api.buyMach(CodeParam().apply { machCode = "00" }).blockingFirst().code)
                }
            }
            (leader to phones[0]).also { team = it }
        }
        // The leader is logged back in, so the screens opened next show the leader's team and not
        // the session left by the setup calls.
        TestServer.login(leader)
        return miner
    }

    @Test
    fun energyFromTilePagesTheHistoryToItsTotal() {
        register()
        api.UserSign(CodeParam()).blockingFirst()
        // One sign-in of 100 and twenty ad rewards of 135 give 100 + 20 × 135 = 2800 energy over
        // 21 history rows.
        repeat(20) { assertEquals(1, api.getADEnergy(CodeParam()).blockingFirst().code) }
        val root = tile(R.id.energy_container).root
        // Rows come newest first, so row 0 of the first page of ten is an ad reward.
        TestServer.waitUntil { rows(root) == 10 }
        assertEquals("2800", root.text(R.id.tv_energy))
        assertEquals("看广告", row(root, 0).text(R.id.base_title))
        assertEquals("+ 135", row(root, 0).text(R.id.my_energy))
        pullUp(root)
        TestServer.waitUntil { rows(root) == 20 }
        pullUp(root)
        // The third pull brings the one remaining row, the oldest, which is the sign-in.
        TestServer.waitUntil { rows(root) == 21 }
        noMore(root, 21)
        val first = row(root, 20)
        assertEquals("每日签到", first.text(R.id.base_title))
        assertEquals("+ 100", first.text(R.id.my_energy))
        // Only the last row of the whole list shows the bottom tip; row 19 keeps it hidden.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.bottom_tip).visibility)
        assertEquals(View.GONE, row(root, 19).findViewById<View>(R.id.bottom_tip).visibility)
    }

    @Test
    fun energyPageThatFailsIsLoadedByTheNextPullAndAFailedRefreshLeavesAnEmptyList() {
        register()
        // Twenty ad rewards make exactly two pages of history.
        repeat(20) { assertEquals(1, api.getADEnergy(CodeParam()).blockingFirst().code) }
        val root = open(EnergyActivity::class.java).root
        TestServer.waitUntil { rows(root) == 10 }
        // With getEnergy offline, the second page's pull fails and toasts.
        assertEquals("获取数据失败请重试！", TestServer.toastOffline("getEnergy") { pullUp(root) })
        // The next pull asks for that same second page again.
        pullUp(root)
        TestServer.waitUntil { rows(root) == 20 }
        // A refresh that fails leaves no rows at all, not the earlier twenty.
        TestServer.toastOffline("getEnergy") { TestServer.refreshAndScroll(root) }
        assertEquals(0, rows(root))
    }

    @Test
    fun activeFromTileShowsTheValueAndTheFriendsActivity() {
        val miner = leader()
        val root = tile(R.id.active).root
        // The detail reads own activity 0 plus the 0.1 helped by the one mining friend.
        TestServer.waitUntil { rows(root) == 1 && root.text(R.id.active_detail) == "0+0.1" }
        val row = row(root, 0)
        // The phone is masked: its first three characters, four stars, then everything from the
        // eighth character on.
        assertEquals(miner.take(3) + "****" + miner.drop(7), row.text(R.id.nick_name))
        assertEquals("0.1", row.text(R.id.help_active))
        assertEquals("挖矿活跃度1", row.text(R.id.active))
        noMore(root, 1)
    }

    @Test
    fun activeLoadMoreThatFailsKeepsTheRowsAndTheNextPullLoadsThatPage() {
        val leader = register()
        val code = api.MineInfo(id()).blockingFirst().data.inviteCode
        // Eleven certified invitees that each run a mill make one full page plus one row of
        // activity.
        repeat(11) {
            register(code)
            certify()
            assertEquals(1, api.buyMach(CodeParam().apply { machCode = "00" }).blockingFirst().code)
        }
        TestServer.login(leader)
        val root = open(ActiveActivity::class.java).root
        TestServer.waitUntil { rows(root) == 10 }
        // A failed load-more keeps the ten rows and must not show the empty view.
        assertEquals("获取数据失败请重试！", TestServer.toastOffline("getActiveList") { pullUp(root) })
        assertEquals(10, rows(root))
        assertFalse(TestServer.emptyShown(root))
        pullUp(root)
        TestServer.waitUntil { rows(root) == 11 }
    }

    @Test
    fun friendsFromTileShowTheFourCountsPageTheListAndInvite() {
        leader()
        val friends = tile(R.id.my_friend)
        val tabs = friends.findViewById<LinearLayout>(R.id.friend_parent)
        // Waits for the first tab's first page and for all four counts that leader's team
        // produces.
        TestServer.waitUntil { rows(page(friends, 0)) == 10 && (0..3).map { tabs.getChildAt(it).text(R.id.tab_num) } == listOf("12", "2", "10", "1") }
        assertEquals(listOf("已邀请", "已认证", "未认证", "挖矿中"), (0..3).map { tabs.getChildAt(it).text(R.id.tab_title) })
        assertEquals("好友每日助力活跃度：0.1", friends.root.text(R.id.friends_help))
        assertChosen(tabs, 0)
        pullUp(page(friends, 0))
        TestServer.waitUntil { rows(page(friends, 0)) == 12 }
        noMore(page(friends, 0), 12)

        // Clicking the fourth header moves the ViewPager to page 3 and marks that header chosen.
        tabs.getChildAt(3).performClick()
        assertEquals(3, friends.findViewById<ViewPager>(R.id.contentViewPager1).currentItem)
        assertChosen(tabs, 3)
        // Row 0 on the mining tab is invitee 0, which is certified and runs a mill.
        val mining = row(page(friends, 3), 0)
        assertEquals(View.VISIBLE, mining.findViewById<View>(R.id.is_mill).visibility)
        assertEquals("已认证", mining.text(R.id.is_cert))

        friends.findViewById<View>(R.id.invite_button).performClick()
        assertEquals(ShareFriendActivity::class.java.name, shadowOf(friends).nextStartedActivity.component!!.className)
    }

    @Test
    fun helpFriendTabsStopPagingAtAShortOrAnExactlyFullPage() {
        leader()
        val friends = open(MyFriendActivity::class.java)
        // The certified tab ends on a short page of 2, and the not-certified tab ends on an
        // exactly full page of 10. Both must report no more pages.
        TestServer.waitUntil { rows(page(friends, 1)) == 2 && rows(page(friends, 2)) == 10 }
        noMore(page(friends, 1), 2)
        noMore(page(friends, 2), 10)
        // Setting the pager directly, without a click, must also move the chosen header.
        friends.findViewById<ViewPager>(R.id.contentViewPager1).currentItem = 2
        assertChosen(friends.findViewById<LinearLayout>(R.id.friend_parent), 2)
    }

    private fun layout(root: View) = root.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefreshLayout)

    /** The load-more footer shows. */
    private fun loading(root: View) = layout(root).getChildAt(1).visibility == View.VISIBLE

    /** A later page lost on the network closes its footer and is asked for again; an empty later page keeps the rows shown. */
    @Test
    fun friendPagesAskAgainForAFailedPageAndKeepTheirRowsWhenALaterPageIsEmpty() {
        val leader = register()
        val code = api.MineInfo(id()).blockingFirst().data.inviteCode
        // Twenty-one uncertified invitees fill two pages plus one row on both the all tab and the
        // not-certified tab. Only the last phone is kept, so it can be certified later.
        val last = (0 until 21).map { register(code) }.last()
        TestServer.login(leader)
        val friends = open(MyFriendActivity::class.java)
        val all = page(friends, 0)
        val unchecked = page(friends, 2)
        TestServer.waitUntil { rows(all) == 10 && rows(unchecked) == 10 }
        // Both list requests fail while offline; the wait ends once both footers have closed.
        TestServer.offline("getFriendList", "getFriendStatus") {
            pullUp(all)
            pullUp(unchecked)
            TestServer.waitUntil { !loading(all) && !loading(unchecked) }
        }
        assertEquals("获取数据失败请重试！", TestServer.toast())
        // These pulls ask again for the second page of each tab.
        pullUp(all)
        pullUp(unchecked)
        TestServer.waitUntil { rows(all) == 20 && rows(unchecked) == 20 }
        // Certifying the last invitee takes it off the not-certified tab, leaving 20 there, so
        // that tab's third page comes back empty.
        TestServer.login(last)
        certify()
        TestServer.login(leader)
        pullUp(unchecked)
        TestServer.waitUntil { !loading(unchecked) }
        assertEquals(20, rows(unchecked))
    }

    /** A pull-down empties the shown rows at once; leaving while it loads, its answer touches nothing. */
    @Test
    fun friendPagesEmptyOnRefreshAndLeaveWhileLoading() {
        leader()
        val screen = Robolectric.buildActivity(MyFriendActivity::class.java).setup()
        idle(1000)
        val pages = listOf(page(screen.get(), 0), page(screen.get(), 2))
        TestServer.waitUntil { pages.all { rows(it) == 10 } }
        idle(1200)
        // held keeps the refresh requests back until the screen is destroyed, then delivers their
        // answers; a crash in any answer fails the test.
        Home.held {
            pages.forEach { layout(it).autoRefresh() }
            idle(400)
            // The rows are cleared as soon as the refresh starts, before its answer comes.
            pages.forEach { assertEquals(0, it.findViewById<RecyclerView>(R.id.mRecyclerView).childCount) }
            screen.pause().stop().destroy()
        }
    }

    companion object {
        private var team: Pair<String, String>? = null
    }
}
