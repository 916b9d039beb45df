package com.landedor.candy.project

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.landedor.candy.project.moudle.post.CodeParam
import com.landedor.candy.project.ui.home.FilmFragment
import com.landedor.candy.project.ui.home.PersonalFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EnergyTest {
    @Before
    fun setUp() = Home.reset()

    private fun ads() = Home.dialogs(R.id.ad_title)

    /** The placeholder banner the dialog shows in its ad container. */
    private fun banner(d: Dialog): String {
        val slot = (d.findViewById<FrameLayout>(R.id.ad_container).getChildAt(0) as ViewGroup).getChildAt(0)
        return (slot as TextView).text.toString()
    }

    private fun assertAdDialog(d: Dialog, title: String, content: String, button: String) {
        Home.idle(0)
        assertEquals(listOf(title, content, button), listOf(R.id.ad_title, R.id.ad_content, R.id.button).map { Home.dialogText(d, it) })
        assertEquals("广告", banner(d))
        val titleView = d.findViewById<TextView>(R.id.ad_title)
        assertTrue((titleView.parent as View).width >= 280 * titleView.resources.displayMetrics.density)
        assertEquals(listOf(1, 1), listOf(titleView, d.findViewById<TextView>(R.id.ad_content)).map { it.lineCount })
    }

    private fun energyShown(p: PersonalFragment, value: String) =
            TestServer.waitUntil { Home.text(p, R.id.energy_num) == value }

    /** The sign tile signs in, shows the sign dialog with a banner ad and adds 100 energy. */
    @Test
    fun signTileGivesEnergyWithBannerDialog() {
        TestServer.newUser()
        val p = Home.personal(Home.main())
        Home.tile(p, 0).performClick()
        energyShown(p, "100")
        val d = Home.dialogs(R.id.ad_container).single()
        assertTrue(d.isShowing)
        assertEquals("广告", banner(d))
        d.findViewById<Button>(R.id.button).performClick()
        assertFalse(d.isShowing)
        assertEquals("100", Home.energy())
    }

    /** The ad tile plays a reward video for 135 energy; after it closes a dialog offers the next one. */
    @Test
    fun adTileGivesEnergyAndOffersAnother() {
        TestServer.newUser()
        val p = Home.personal(Home.main())
        Home.tile(p, 2).performClick()
        energyShown(p, "135")
        Home.idle(1000)
        val d = ads().single()
        assertAdDialog(d, "恭喜！", "任务已完成", "确定")
        d.findViewById<Button>(R.id.button).performClick()
        assertFalse(d.isShowing)
        energyShown(p, "270")
        Home.idle(1000)
        assertEquals(2, ads().size)
        assertEquals("270", Home.energy())
    }

    /**
     * Daily caps as the personal tab reads MineInfo's today totals: a second sign-in is refused; the ad that
     * reaches 2700 ends with the final dialog and, at the cap, the tile shows the cap dialog and earns nothing;
     * below 1200 the video tile opens the film tab, at 1200 it shows the cap dialog first.
     */
    @Test
    fun dailyCapsShowCapDialogs() {
        TestServer.newUser()
        assertEquals(1, Home.api.UserSign(CodeParam()).blockingFirst().code)
        repeat(19) { assertEquals(1, Home.api.getADEnergy(CodeParam()).blockingFirst().code) }
        repeat(29) { i -> assertEquals(1, Home.api.getVideoEnergy(CodeParam().apply { videoAddress = "cap$i" }).blockingFirst().code) }
        val main = Home.main()
        val p = Home.personal(main)
        energyShown(p, "3825")

        Home.tile(p, 0).performClick()
        TestServer.waitUntil { TestServer.toast() == "今日已签到" }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty())

        Home.tile(p, 2).performClick()
        energyShown(p, "3960")
        Home.idle(1000)
        val last = ads().single()
        assertAdDialog(last, "恭喜！+135能量", "看广告任务已完成", "好的")
        last.findViewById<Button>(R.id.button).performClick()
        assertFalse(last.isShowing)

        Home.tile(p, 2).performClick()
        val cap = ads().last()
        assertAdDialog(cap, "恭喜！", "看广告任务已完成", "继续看广告")
        cap.findViewById<Button>(R.id.button).performClick()
        Home.idle(1000)
        assertEquals(2, ads().size)
        assertEquals("3960", Home.energy())

        val film = main.supportFragmentManager.fragments[0] as FilmFragment
        Home.tile(p, 1).performClick()
        Home.idle(0)
        assertFalse(film.isHidden)
        Home.idle(5000)
        TestServer.waitUntil { Home.text(p, R.id.energy_num) == "4000" }
        Home.personal(main)
        Home.tile(p, 1).performClick()
        val videoCap = ads().last()
        assertAdDialog(videoCap, "恭喜！", "看视频任务已完成", "继续看视频")
        assertTrue(film.isHidden)
        videoCap.findViewById<Button>(R.id.button).performClick()
        Home.idle(0)
        assertFalse(videoCap.isShowing)
        assertFalse(film.isHidden)
    }
}
