/*
 * Checks the My tab of MainActivity, reached by following HomeActivity to its next screen, against
 * the signed-in member's seed data. It covers the profile lines, ten order counters, the badge and
 * the balance. It also checks that a name changed straight through the API shows once the tab is
 * chosen again. Finally it checks the screen and extras each menu entry opens, and the
 * customer-service dialog.
 */
package com.valbelor.com.ui.fragment

import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.widget.TextView
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.api.ApiService
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.ui.HomeActivity
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.ui.activity.personal.AccountBalanceActivity
import com.valbelor.com.ui.activity.personal.AdderssActivity
import com.valbelor.com.ui.activity.personal.AfterSaleActivity
import com.valbelor.com.ui.activity.personal.EditNickNameActivity
import com.valbelor.com.ui.activity.personal.MyMessageActivity
import com.valbelor.com.ui.activity.personal.SettingsActivity
import com.valbelor.com.ui.activity.personal.order.MyOrderActivity
import com.valbelor.com.utils.HyjUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The My tab — profile, counters, badge, menus, customer service; it refreshes when the tab is chosen. */
@RunWith(RobolectricTestRunner::class)
class MyFragmentTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    @Test
    fun myTabShowsProfileCountersAndOpensItsScreens() {
        // HomeActivity must forward to MainActivity; the cast fails the test if another screen
        // comes next.
        val main = AppDriver.follow(AppDriver.launch(HomeActivity::class.java)) as MainActivity
        val my = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().first()
        val root = my.view!!
        fun text(id: Int) = root.findViewById<TextView>(id).text.toString()
        assertTrue(AppDriver.idleUntil { text(R.id.tv_username) == "昵  称：林晓" })

        // The name changes elsewhere (another device); choosing the tab shows it.
        val app = RuntimeEnvironment.getApplication()
        // The rename goes through the API, outside the UI, so only the refresh on choosing the tab
        // can bring the new name into view.
        RetrofitCreateHelper.createApi(ApiService::class.java, "http://app.shop.example/v4/api/")
                .changeName(HyjUtils.getHashMap(app).apply { put("name", "林小晓") }).blockingFirst()
        main.findViewById<BottomNavigationView>(R.id.bnve).selectedItemId = R.id.i_my
        assertTrue(AppDriver.idleUntil { text(R.id.tv_username) == "昵  称：林小晓" })
        assertTrue(my.isVisible)

        assertEquals(listOf("手机号：13800000001", "代购号：1001"), listOf(text(R.id.tv_mobile), text(R.id.tv_dg)))
        val counters = listOf(R.id.tv_unpay, R.id.tv_waitship, R.id.tv_picking, R.id.tv_shipped, R.id.tv_cancel,
                R.id.tv_out, R.id.tv_canceled, R.id.tv_returning, R.id.tv_returned, R.id.tv_process)
        // Expected values follow the order of the ids above, so each value pairs with the id at
        // the same index.
        assertEquals(listOf("3", "3", "2", "3", "2", "3", "3", "2", "2", "2"), counters.map { text(it) })
        // 13 equals the first five counters added together, 3 + 3 + 2 + 3 + 2.
        assertEquals(13, my.qBadgeView!!.badgeNumber)
        assertTrue(AppDriver.texts(root).containsAll(listOf("已实名", "128.50")))

        // Drains intents that were already started, so each nextIntent inside opens sees only the
        // one from its own click.
        while (AppDriver.nextIntent(main) != null) Unit
        fun opens(id: Int, screen: Class<*>, index: Int? = null): Intent {
            root.findViewById<View>(id).performClick()
            val next = AppDriver.nextIntent(main)!!
            assertEquals(screen.name, next.component!!.className)
            // -1 is the fallback, so a missing index extra fails against any expected tab.
            if (index != null) assertEquals(index, next.getIntExtra("index", -1))
            return next
        }
        opens(R.id.ll_order_2, MyOrderActivity::class.java, 2)
        opens(R.id.tv_more, MyOrderActivity::class.java, 0)
        opens(R.id.ll_sale_0, AfterSaleActivity::class.java, 1)
        opens(R.id.rl_after_sale, AfterSaleActivity::class.java, 0)
        opens(R.id.siv_address, AdderssActivity::class.java)
        opens(R.id.tv_edit, EditNickNameActivity::class.java)
        opens(R.id.tv_settings, SettingsActivity::class.java)
        opens(R.id.tv_message, MyMessageActivity::class.java)
        assertEquals("128.50", opens(R.id.siv_account, AccountBalanceActivity::class.java).getStringExtra("balance"))
        assertEquals("http://help.example/website/apphtml/help", opens(R.id.siv_help_center, WebActivity::class.java).getStringExtra("url"))

        root.findViewById<View>(R.id.siv_service).performClick()
        // The service dialog may not show at once, so the test waits for it before reading its
        // texts.
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val service = ShadowDialog.getLatestDialog()
        assertEquals("客服在线时间：每天 9:00-21:00，扫码添加客服微信", service.findViewById<TextView>(R.id.tv_content).text.toString())
        assertEquals("4000000000", service.findViewById<TextView>(R.id.tv_tel).text.toString())
    }
}
