/*
 * Exercises the goods cards of the home tab's collected list against the ShopServer state for user
 * 1001. Asking for a price records an inquiry and shows a thank-you dialog. The card also formats
 * a whole-number price and sends a comment to the server. Sharing saves the goods' pictures and
 * records a forward, and un-collecting removes rows one at a time. has reads a server table
 * directly, and tv lays the list out again before each lookup, so views reflect the latest
 * binding.
 */
package com.valbelor.com.ui.fragment.home

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.ShopServer
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The goods card of the collected list (rows sit after the refresh header): inquire, share, un-collect. */
@RunWith(RobolectricTestRunner::class)
class CollectedFragmentTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /**
     * True when the named table holds a row for user 1001 and the given goods id.
     */
    private fun has(table: String, goods: String) =
        ShopServer.current().state().getAsJsonArray(table).any { it.asJsonObject["user_id"].asString == "1001" && it.asJsonObject["goods_id"].asString == goods }

    @Test
    fun inquireShareAndUncollect() {
        val main = AppDriver.launch(MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        var collected: CollectedFragment? = null
        // The collected fragment is found in the home fragment's child manager; the wait ends once
        // it has loaded ten goods.
        AppDriver.idleUntil { collected = home.childFragmentManager.fragments.filterIsInstance<CollectedFragment>().firstOrNull(); collected?.mDatas?.size == 10 }
        val rv = collected!!.view!!.findViewById<XRecyclerView>(R.id.xrecyclerview)
        fun layout() {
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 720, 40000)
        }
        fun tv(pos: Int, id: Int): TextView {
            // Data changes and rebinds happen between lookups, so laying out each time keeps the
            // returned holder in step with the current data.
            layout()
            return rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(id)
        }
        // Position 6 is the sixth goods, after the header; its buy button asks for a price.
        assertEquals("天青釉大罐", tv(6, R.id.tv_title).text.toString())
        assertEquals("立即询价", tv(6, R.id.tv_buy).text.toString())
        tv(6, R.id.tv_buy).performClick()
        // Goods 307 is the card clicked above; its inquiry must reach the server before the dialog
        // is checked.
        assertTrue(AppDriver.idleUntil { has("inquiries", "307") })
        AppDriver.idleUntil { ShadowDialog.getLatestDialog() != null }
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("非常感谢您的咨询价格") })

        // a whole-number price shows with ".00"
        collected!!.mDatas[1].goods_price = "12"
        collected!!.mAdapter!!.notifyDataSetChanged()
        // Item index 1 is adapter position 2 because of the header, and "12" must show as ¥12.00.
        assertEquals("¥12.00", tv(2, R.id.tv_price1).text.toString())

        // the comment's text reaches the server
        tv(2, R.id.tv_write).performClick()
        ShadowDialog.getLatestDialog().apply { findViewById<EditText>(R.id.et_write).setText("釉色温润") }.findViewById<TextView>(R.id.tv_write).performClick()
        assertTrue(AppDriver.idleUntil { ShopServer.current().state().getAsJsonArray("goods").toString().contains("釉色温润") })

        // the share opens once the goods' 3 pictures are saved
        val saved = File(System.getenv("EXTERNAL_STORAGE"), "valbelor").apply { deleteRecursively() }
        assertEquals("花鸟斗方", tv(1, R.id.tv_title).text.toString())
        tv(1, R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_open).performClick()
        // This goods has 3 pictures; the directory was wiped, so only this share's files are
        // counted.
        assertEquals(3, AppDriver.savedWhenShared(saved))
        // Both the server's forward record for goods 312 and the button's new label must appear
        // before the wait ends.
        assertTrue(AppDriver.idleUntil { has("forwards", "312") && tv(1, R.id.tv_share).text == "已转发" })

        // un-collecting every row: each time the rows shown are the loaded goods the server still holds
        val loaded = collected!!.mDatas.map { it.goods_id }
        // Each pass removes the row at adapter position 1, the first goods, so the loop ends when
        // the list is empty.
        while (collected!!.mDatas.isNotEmpty()) {
            val goods = collected!!.mDatas[0].goods_id
            tv(1, R.id.tv_collect).performClick()
            assertTrue(AppDriver.idleUntil { !has("collects", goods) })
            // After each removal the list must equal the loaded ids that the server still holds,
            // in their loaded order, so no row is dropped twice or comes back out of order.
            assertEquals(loaded.filter { has("collects", it) }, collected!!.mDatas.map { it.goods_id })
            // The titles bound at each position must match the data, which catches a row still
            // showing a removed goods.
            assertEquals(collected!!.mDatas.map { it.goods_name }, collected!!.mDatas.indices.map { tv(it + 1, R.id.tv_title).text.toString() })
        }
        layout()
        // Once every row is gone, the first goods' title must no longer be shown.
        assertFalse(AppDriver.texts(rv).contains("花鸟斗方"))
    }
}
