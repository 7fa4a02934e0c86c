/*
 * Exercises the order list screen, whose tabs each host an AllOrdersFragment filtered by a status
 * argument. It runs against ShopServer seed data for one signed-in member. The helpers are used in
 * order: open starts the screen on a tab, page waits until that tab's fragment holds an exact row
 * count, card lays the list out and returns one order card, and tap clicks a labelled button in
 * that card. Each test checks both the list and the order's state on the server, found by its
 * order number.
 */
package com.valbelor.com.ui.activity.personal.order

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.design.widget.TabLayout
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import backend.ShopServer
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.api.ApiService
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.ui.activity.OrderSettlement2Activity
import com.valbelor.com.ui.fragment.order.AllOrdersFragment
import com.valbelor.com.utils.HyjUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Orders by status — cancel, pay (unpaid), confirm, detail with copied number, delete. */
@RunWith(RobolectricTestRunner::class)
class MyOrderActivityTest {
    /**
     * This is a getter rather than a stored value, so the application is looked up after
     * Robolectric has created it for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /**
     * The index extra picks the starting tab; the tests then pass the same number as the status
     * argument, so open(1) goes with status "1".
     */
    private fun open(tab: Int) = AppDriver.launch(MyOrderActivity::class.java,
            Intent(app, MyOrderActivity::class.java).putExtra("index", tab))

    private fun page(act: MyOrderActivity, status: String, size: Int): AllOrdersFragment {
        var f: AllOrdersFragment? = null
        // The fragment is searched for again on every idle pass because it may not exist yet when
        // the tab opens. The wait ends only when the fragment exists and its data holds exactly
        // size rows; the assert fails the test if that never happens.
        assertTrue(AppDriver.idleUntil {
            f = act.supportFragmentManager.fragments.filterIsInstance<AllOrdersFragment>()
                    .firstOrNull { it.arguments!!.getString("status") == status }
            f?.mDatas?.size == size
        })
        return f!!
    }

    /** The card of the [n]th order (row 0 is the list's refresh header). */
    private fun card(f: AllOrdersFragment, n: Int): View {
        val rv = f.view!!.findViewById<XRecyclerView>(R.id.xrecyclerview)
        // Rows are bound only after an explicit measure and layout; without it
        // findViewHolderForAdapterPosition would find no holder. The fixed 8000-pixel height
        // leaves room for several cards.
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 8000)
        // n + 1 skips the header, so card(f, 0) is the first order.
        return rv.findViewHolderForAdapterPosition(n + 1)!!.itemView
    }

    private fun tap(card: View, label: String) {
        val row = card.findViewById<ViewGroup>(R.id.ll_order_tab)
        // Every button in the row holds a TextView with the same id, so the label text, not the
        // id, picks the button.
        val tv = (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(R.id.tv) }.firstOrNull { it.text == label }
        assertNotNull("$label in ${AppDriver.texts(card)}", tv)
        tv!!.performClick()
    }

    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_subscribe_sure).performClick()

    /**
     * Reads the order straight from the server's orders for this member; first throws if no order
     * has that number.
     */
    private fun state(no: String) = ShopServer.current().orders("13800000001")
            .map { it.asJsonObject }.first { it["order_no"].asString == no }

    @Test
    fun unpaidOrderIsPaidUnpaidThenCancelled() {
        val act = open(1)
        val f = page(act, "1", 3)
        val card = card(f, 0)
        assertTrue(AppDriver.texts(card).containsAll(listOf("墨香书画", "山水小品", "待支付", "查看订单", "订单支付", "取消订单")))

        tap(card, "订单支付")
        val pay = AppDriver.follow(act) as OrderSettlement2Activity
        pay.findViewById<View>(R.id.ll_zfb).performClick()
        // Choosing this payment method must first reach the server as a payment request. settle
        // then lets pending work run, after which the order is still unpaid and the payment screen
        // stays open.
        assertTrue(AppDriver.idleUntil { state("202403037026").has("pay_requests") })
        AppDriver.settle()
        assertEquals("unpay", state("202403037026")["state"].asString)
        assertFalse(pay.isFinishing)

        tap(card, "取消订单")
        confirmDialog()
        // Cancelling removes the card from the unpaid tab, so the list drops from 3 rows to 2.
        assertTrue(AppDriver.idleUntil { f.mDatas.size == 2 })
        assertEquals("cancel", state("202403037026")["state"].asString)
    }

    @Test
    fun shippedOrderConfirmedDetailCopiedAndCancelledOrderDeleted() {
        val act = open(4)
        val f = page(act, "4", 3)
        tap(card(f, 0), "确认收货")
        confirmDialog()
        // Confirming receipt moves the order out of the shipped tab, from 3 rows to 2, and marks
        // it done on the server.
        assertTrue(AppDriver.idleUntil { f.mDatas.size == 2 })
        assertEquals("done", state("202403117130")["state"].asString)

        // Card 0 is now the order that moved up after the confirmed one left the list.
        tap(card(f, 0), "查看订单")
        val detail = AppDriver.follow(act)
        // The detail screen fills in later, so the wait keys on the order-number line appearing.
        assertTrue(AppDriver.idleUntil { "订单编号：202403107117" in AppDriver.texts(detail) })
        assertTrue(AppDriver.texts(detail).containsAll(listOf("已发货", "顺丰速运", "SF1000004330", "合计：2件")))
        // A long press on the shipping-number row must copy the bare tracking number to the
        // clipboard.
        detail.findViewById<View>(R.id.siv_shipping_sn).performLongClick()
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("SF1000004330", clip.primaryClip!!.getItemAt(0).text.toString())

        // Selecting tab 5 shows the cancelled orders; page then waits for that tab's fragment to
        // hold 2 rows.
        act.findViewById<TabLayout>(R.id.tablayout).getTabAt(5)!!.select()
        val cancelled = page(act, "5", 2)
        tap(card(cancelled, 0), "删除订单")
        confirmDialog()
        assertTrue(AppDriver.idleUntil { cancelled.mDatas.size == 1 })
        // After deletion the order is still in the server state, now carrying a deleted field.
        assertTrue(state("202403157182").has("deleted"))
        // the My tab's 已取消 counter (from isLogin) counts what the list shows
        val counters = RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                .isLogin(HyjUtils.getHashMap(app)).blockingFirst().data.orderinfo
        assertEquals("1", counters.cancel)
        assertEquals(listOf<String>(), AppDriver.cleartextCalls())
    }

    @Test
    fun failedLoadMoreIsAskedForAgain() {
        val act = open(0)
        val all = page(act, "0", 10)
        val rv = all.view!!.findViewById<XRecyclerView>(R.id.xrecyclerview)
        // failLoadMore is applied to this list. Scrolling to the last item then requests more
        // rows, and the test passes only once the list has grown from 10 rows to 15.
        AppDriver.failLoadMore(rv)
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        assertTrue(AppDriver.idleUntil { all.mDatas.size == 15 })
    }
}
