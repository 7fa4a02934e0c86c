/*
 * Walks the cart tab through selection, quantity, deletion, address choice and checkout, checking
 * the total line after each step against the seed cart. row lays the list out and returns the view
 * of the nth goods row. tap clicks a view, then waits until the total shows the expected text. The
 * address picked on a separate screen is handed back through receiveResult, and the checkout
 * intent must carry that address id.
 */
package com.valbelor.com.ui.fragment

import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.activity.OrderSettlementActivity
import com.valbelor.com.ui.activity.RecoveryListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The cart tab: select one / all and quantity change the total, delete, recovery list,
 * checkout. Seed cart of 13800000001: 汝窑品茗杯 58.00 x2 (selected), 明前龙井 268.00 x1.
 */
@RunWith(RobolectricTestRunner::class)
class ShoppingCartFragmentTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    @Test
    fun selectQuantityDeleteRecoveryAndCheckout() {
        val main = AppDriver.launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bnve).selectedItemId = R.id.i_shop
        val cart = main.supportFragmentManager.fragments.first { it is ShoppingCartFragment }.view!!
        val list = cart.findViewById<RecyclerView>(R.id.recyclerview)
        val total = cart.findViewById<TextView>(R.id.tv_total)
        // rows follow the refresh header (0) and the address header (1)
        fun row(n: Int): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            // Because of the two headers, row(0) is adapter position 2.
            return list.findViewHolderForAdapterPosition(n + 2)!!.itemView
        }
        fun tap(view: View, expected: String) {
            view.performClick()
            assertTrue(total.text.toString(), AppDriver.idleUntil { total.text.toString() == expected })
        }
        // At the start only the first line is selected: 58.00 x2 gives ¥116.00 with 2 items.
        assertTrue(AppDriver.idleUntil { total.text.toString() == "合计：¥116.00（2）" })
        assertTrue(AppDriver.texts(cart).any { it.startsWith("林晓13800000001") })
        assertEquals(2, main.qBadgeView!!.badgeNumber)

        // Selecting the second line adds 268.00 x1: 116 + 268 = ¥384.00 with 3 items.
        tap(row(1).findViewById(R.id.single_checkBox), "合计：¥384.00（3）")
        // With everything selected, ll_all clears every selection, giving ¥0.00 (0); clicking it
        // again below selects all and brings back 384.00.
        tap(cart.findViewById(R.id.ll_all), "合计：¥0.00（0）")
        cart.findViewById<View>(R.id.tv_settle).performClick()
        // Checkout with nothing selected is refused with a toast.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())
        tap(cart.findViewById(R.id.ll_all), "合计：¥384.00（3）")
        // One more of the 58.00 item makes 384 + 58 = ¥442.00 with 4 items, and tv_cut takes it
        // back to 384.00.
        tap(row(0).findViewById(R.id.tv_add), "合计：¥442.00（4）")
        tap(row(0).findViewById(R.id.tv_cut), "合计：¥384.00（3）")

        // pick the second address (502): the cart reloads below keep it, and checkout gets it
        cart.findViewById<View>(R.id.tv_select).performClick()
        val picker = AppDriver.follow(main)
        val addresses = picker.findViewById<RecyclerView>(R.id.xrecyclerview)
        assertTrue(AppDriver.idleUntil { addresses.childCount == 3 })
        addresses.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Robolectric does not pass results between activities on its own, so request code 3 and
        // the picker's result intent are delivered to main by hand.
        shadowOf(main).receiveResult(picker.intent, 3, shadowOf(picker).resultIntent)

        row(1).findViewById<View>(R.id.iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_subscribe_sure).performClick()
        // Deleting the second line leaves 58.00 x2, so the total returns to ¥116.00 (2).
        assertTrue(AppDriver.idleUntil { total.text.toString() == "合计：¥116.00（2）" })
        assertEquals(1, ShopServer.current().cart("13800000001").size())
        // Subtracting 2 leaves out the refresh and address headers from the adapter count.
        assertEquals(1, list.adapter!!.itemCount - 2)

        cart.findViewById<View>(R.id.tv_recovery_list).performClick()
        val recovery = AppDriver.follow(main)
        assertTrue(recovery is RecoveryListActivity && AppDriver.texts(recovery).contains("回收清单"))

        cart.findViewById<View>(R.id.tv_settle).performClick()
        val settle = AppDriver.nextIntent(main)!!
        assertEquals(OrderSettlementActivity::class.java.name, settle.component!!.className)
        assertEquals("502", settle.getStringExtra("address_id"))
    }
}
