/*
 * Drives the home tab of MainActivity for a signed-in member. The first test checks the four child
 * tabs: their titles, list contents, the banner's link, price formatting, sharing with saved
 * pictures, a comment sent to the server, and the help tab's web page. The second test destroys
 * the activity while the home tab's delayed notice is pending, then runs the clock past that
 * delay, so work that touches the destroyed view fails the test. child waits for a child fragment
 * that has a view; rows lays a list out and collects its texts.
 */
package com.valbelor.com.ui.fragment

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import backend.ShopServer
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.ui.fragment.home.CollectedFragment
import com.valbelor.com.ui.fragment.home.ForwardFragment
import com.valbelor.com.ui.fragment.home.HelpFragment
import com.valbelor.com.ui.fragment.home.SellWellFragment
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The home tabs of a signed-in member (hot sellers with banner, collected, forwarded, help). */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /**
     * The wait's result is not asserted; if the fragment never gets a view, the !! below throws
     * instead.
     */
    private inline fun <reified T : Fragment> child(home: HomeFragment): T {
        var f: T? = null
        AppDriver.idleUntil { f = home.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); f?.view != null }
        return f!!
    }

    /** Lays the list out tall enough for every row and returns the visible texts. */
    private fun rows(f: Fragment): List<String> {
        val rv = f.view!!.findViewById<XRecyclerView>(R.id.xrecyclerview)
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 40000)
        return AppDriver.texts(rv)
    }

    @Test
    fun tabsListsBannerAndHelpPage() {
        val main = AppDriver.launch(MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tablayout)
        // The tabs are added only once their data arrives, so their titles are read after four
        // exist.
        AppDriver.idleUntil { tabs.tabCount == 4 }
        assertEquals(listOf("热销", "收藏", "转发", "帮助"), (0 until 4).map { tabs.getTabAt(it)!!.text.toString() })

        val sell = child<SellWellFragment>(home)
        AppDriver.idleUntil { sell.mDatas.size == 10 }
        // The banner shows its first picture, which opens its event page.
        val pager = sell.requireView().findViewById<Banner>(R.id.banner_home).getChildAt(0) as ViewPager
        pager.currentItem = 1
        val hot = rows(sell)
        assertTrue(hot.toString(), hot.containsAll(listOf("竹雕臂搁", "花鸟斗方", "青瓷小鹿摆件")))
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.performClick()
        // nextIntent yields the intent the activity started, so only its component and url extra
        // are compared.
        val web = AppDriver.nextIntent(main)!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("http://web.shop.example/website/apphtml/event", web.getStringExtra("url"))

        val collected = child<CollectedFragment>(home)
        AppDriver.idleUntil { collected.mDatas.size == 10 }
        assertTrue(rows(collected).containsAll(listOf("花鸟斗方", "山水小品")))

        tabs.getTabAt(2)!!.select()
        val forwarded = child<ForwardFragment>(home)
        AppDriver.idleUntil { forwarded.mDatas.size == 3 }
        assertTrue(rows(forwarded).containsAll(listOf("隶书对联", "冰裂纹花插", "青瓷盖碗")))
        // Setting a whole-number price and rebinding checks that the adapter prints two decimals,
        // so "12" shows as ¥12.00.
        forwarded.mDatas[1].goods_price = "12"
        forwarded.mAdapter!!.notifyDataSetChanged()
        assertTrue(rows(forwarded).contains("¥12.00"))
        // sharing the first row (after the refresh header) saves its 4 pictures, each named with its
        // index, so two that arrive in one millisecond don't take one name
        val saved = File(System.getenv("EXTERNAL_STORAGE"), "valbelor").apply { deleteRecursively() }
        // Adapter position 1 is the first goods row, because position 0 is the refresh header.
        val first = forwarded.requireView().findViewById<XRecyclerView>(R.id.xrecyclerview).findViewHolderForAdapterPosition(1)!!
        first.itemView.findViewById<View>(R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_open).performClick()
        // The directory is wiped beforehand, so the count of 4 and the file names come only from
        // this share.
        assertEquals(4, AppDriver.savedWhenShared(saved))
        assertTrue(AppDriver.idleUntil { saved.list()?.size == 4 })
        // Only the part from the underscore on is compared, so the prefix may differ from file to
        // file while the suffixes must be exactly _0.png to _3.png.
        assertEquals((0..3).map { "_$it.png" }, saved.list()!!.map { it.substring(it.indexOf('_')) }.sorted())
        first.itemView.findViewById<View>(R.id.tv_write).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.et_write).setText("字写得好") }.findViewById<View>(R.id.tv_write).performClick()
        // The comment counts as sent once its text appears anywhere in the server's goods array.
        assertTrue(AppDriver.idleUntil { ShopServer.current().state().getAsJsonArray("goods").toString().contains("字写得好") })

        tabs.getTabAt(3)!!.select()
        val help = child<HelpFragment>(home)
        val webView = help.requireView().findViewById<WebView>(R.id.webview)
        // The WebView's shadow records the last URL loaded, so this checks the help tab's page
        // without real network access.
        assertEquals("http://help.example/website/apphtml/course", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun hintTimerAfterTheHomeScreenIsGone() {
        // setup takes the activity through create, start, resume and visible, so the home fragment
        // exists and begins loading.
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = ctl.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        // Waiting for four tabs means the data has arrived, and so the notice's delayed hide is
        // already scheduled, before the activity goes away.
        assertTrue(AppDriver.idleUntil { home.requireView().findViewById<TabLayout>(R.id.tablayout).tabCount == 4 })
        ctl.pause().stop().destroy()
        // the notice hides itself 5 s after the data came; by then its view is gone
        AppDriver.settle(6500)
    }
}
