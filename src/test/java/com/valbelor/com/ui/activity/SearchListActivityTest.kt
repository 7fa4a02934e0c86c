/*
 * Exercises SearchListActivity opened for an empty search by user 13800000001. open launches it
 * with an empty parameter and classifyid, and results arrive in mDatas ten at a time. toBottom
 * scrolls to the last adapter row and forces a 720x400 layout so the list asks for its next page.
 * The first test toggles the price sort and pages to the end, then re-sorts. The second lays rows
 * out in a very tall layout to reach their view holders, then checks the price format, that share
 * saves every picture, and that a comment reaches ShopServer.
 */
package com.valbelor.com.ui.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.ShopServer
import com.bumptech.glide.Glide
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The result list of an empty search: sort by price both ways, page to the last page, sort again; a card's price, share and comment. */
@RunWith(RobolectricTestRunner::class)
class SearchListActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /** Scrolls to the last row as a user's fling would, so the list asks for more. */
    private fun toBottom(rv: RecyclerView) {
        // itemCount is more than mDatas.size: 24 items give 26 at the end, so the last position
        // lies past the data rows.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        // A measure and layout pass after the scroll lays out the rows at the end, which makes the
        // list ask for more; the 300 ms settle then lets the answer arrive.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 400)
        AppDriver.settle(300)
    }

    private fun open(): SearchListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchListActivity::class.java)
            .putExtra("title", "搜索：").putExtra("parameter", "").putExtra("classifyid", "")
        return AppDriver.launch(SearchListActivity::class.java, intent)
    }

    @Test
    fun sortByPriceBothWaysThenPageToTheEnd() {
        val list = open()
        // This wait is not asserted; the assertions that follow catch a short first page.
        AppDriver.idleUntil { list.mDatas.size == 10 }
        val prices = { list.mDatas.map { it.goods_price.toDouble() } }

        // The first tap sorts by price highest first, with the named item at the top; the second
        // tap sorts lowest first, with a 0.00 item first, and goes back to a single page of 10.
        list.findViewById<View>(R.id.rl_price).performClick()
        AppDriver.idleUntil { list.mDatas[0].goods_name == "山水小品" }
        assertEquals(prices().sortedDescending(), prices())
        list.findViewById<View>(R.id.rl_price).performClick()
        AppDriver.idleUntil { list.mDatas[0].goods_price == "0.00" }
        assertEquals(10, list.mDatas.size)

        val rv = list.findViewById<RecyclerView>(R.id.xrecyclerview)
        toBottom(rv)
        // Pages of 10 give 10, then 20, then 24 on page 3. The third scroll finds nothing more, so
        // mDatas stays at 24, page stays 3, and the adapter holds 24 + 2 = 26 items.
        AppDriver.idleUntil { list.mDatas.size == 20 }
        toBottom(rv)
        AppDriver.idleUntil { list.mDatas.size == 24 }
        toBottom(rv)
        assertEquals(24, list.mDatas.size)
        assertEquals(3, list.page)
        assertEquals(26, rv.adapter!!.itemCount)
        // The order stays ascending across all three pages, so every page continues the same sort.
        assertEquals(prices().sorted(), prices())

        // a new sort after the last page pages again from its first page
        list.findViewById<View>(R.id.rl_price).performClick()
        AppDriver.idleUntil { list.mDatas[0].goods_name == "山水小品" }
        toBottom(rv)
        // One scroll after the re-sort gives 20 again, so the new sort restarts from page 1 rather
        // than continuing from page 3.
        assertTrue(AppDriver.idleUntil { list.mDatas.size == 20 })
    }

    @Test
    fun wholePriceShareAfterSavingAndComment() {
        val list = open()
        AppDriver.idleUntil { list.mDatas.size == 10 }
        val rv = list.findViewById<RecyclerView>(R.id.xrecyclerview)
        fun row(pos: Int): View {
            // A 40000 px tall layout binds enough rows for findViewHolderForAdapterPosition to
            // find pos; !! fails the test otherwise.
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 720, 40000)
            return rv.findViewHolderForAdapterPosition(pos)!!.itemView
        }
        // mDatas[0] sits at adapter position 1, so changing item 0 needs notifyItemChanged(1). The
        // price 12 must show as ¥12.00, with two decimals.
        list.mDatas[0].goods_price = "12"
        rv.adapter!!.notifyItemChanged(1)
        assertEquals("¥12.00", row(1).findViewById<TextView>(R.id.tv_price1).text.toString())

        // the share opens (no WeChat here: its toast) only once all the pictures are saved
        val goods = { id: String -> ShopServer.current().state().getAsJsonArray("goods").first { it.asJsonObject["goods_id"].asString == id }.asJsonObject }
        // The number of pictures ShopServer holds for this goods is the count the share must save.
        val pictures = goods(list.mDatas[0].goods_id)["pictures"].asJsonArray.size()
        // Clearing the folder and Glide's memory makes savedWhenShared count only files this share
        // loads and writes.
        val saved = File(System.getenv("EXTERNAL_STORAGE"), "valbelor").apply { deleteRecursively() }
        Glide.tearDown() // no picture of an earlier test in memory
        row(1).findViewById<View>(R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_open).performClick()
        assertEquals(pictures, AppDriver.savedWhenShared(saved))

        row(2).findViewById<View>(R.id.tv_write).performClick()
        val write = ShadowDialog.getLatestDialog()
        write.findViewById<EditText>(R.id.et_write).setText("刀工利落")
        write.findViewById<TextView>(R.id.tv_write).performClick()
        // Row 2 shows mDatas[1], so the comment must appear on that goods in ShopServer's state.
        assertTrue(AppDriver.idleUntil { goods(list.mDatas[1].goods_id)["comments"].toString().contains("刀工利落") })
    }
}
