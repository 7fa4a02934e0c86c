/*
 * Tests ShopDetailsActivity for shop 13 as user 13800000001. The first test waits for the shop's 5
 * goods and checks the header texts and the first rows. It then uses buy, collect, comment and
 * share on rows, checking each in ShopServer's state, and checks that scrolling to the end loads
 * no second page. After that it opens shops 11 and 12 for the returns label and the deposit text.
 * The second test runs offline and expects the failure toast with the progress dialog hidden. has
 * matches rows by user 1001 and a goods id in a named table, and tv forces a tall layout so row
 * holders exist.
 */
package com.valbelor.com.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.ShopServer
import com.bumptech.glide.Glide
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A shop's page (opened from a goods card): header, its goods, cart, collect, comment, share, paging; no network. */
@RunWith(RobolectricTestRunner::class)
class ShopDetailsActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /**
     * True if any row in the table matches both user_id 1001 and the goods id; duplicates are not
     * counted.
     */
    private fun has(table: String, goods: String) =
        ShopServer.current().state().getAsJsonArray(table).any { it.asJsonObject["user_id"].asString == "1001" && it.asJsonObject["goods_id"].asString == goods }

    @Test
    fun headerGoodsCartCollectCommentShareAndLastPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity::class.java).putExtra("id", "13")
        val shop = AppDriver.launch(ShopDetailsActivity::class.java, intent)
        // Five goods fill a single page, which the end-of-list check below relies on.
        AppDriver.idleUntil { shop.mDatas.size == 5 }
        val rv = shop.findViewById<XRecyclerView>(R.id.xrecyclerview)
        fun lay(h: Int) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 720, h)
        }
        fun tv(pos: Int, id: Int): TextView {
            // A 40000 px layout before each lookup makes sure the holder for pos is bound; the
            // cast to TextView is left to findViewById's generic type.
            lay(40000)
            return rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(id)
        }
        val texts = AppDriver.texts(shop)
        assertTrue(texts.toString(), texts.containsAll(listOf("木语工坊", "店铺名称 木语工坊", "销售数量 690", "总共发布  5", "双保认证  已缴纳")))
        // Positions 2 to 4 hold the first three goods, so two rows come before the first goods in
        // the adapter.
        assertEquals(listOf("黄杨木弥勒", "小叶紫檀笔筒", "鸡翅木镇纸"), (2..4).map { tv(it, R.id.tv_title).text.toString() })

        // Buy on row 2 must add goods 314 to the cart, and collect on row 3 must record 315 and
        // change the button's label.
        tv(2, R.id.tv_buy).performClick()
        assertTrue(AppDriver.idleUntil { ShopServer.current().cart("13800000001").any { it.asJsonObject["goods_id"].asString == "314" } })
        tv(3, R.id.tv_collect).performClick()
        assertTrue(AppDriver.idleUntil { has("collects", "315") })
        assertEquals("已收藏", tv(3, R.id.tv_collect).text.toString())

        tv(2, R.id.tv_write).performClick()
        val write = ShadowDialog.getLatestDialog()
        write.findViewById<EditText>(R.id.et_write).setText("包浆自然")
        write.findViewById<TextView>(R.id.tv_write).performClick()
        // The row's comment text must end with a colon and the new comment once the row is bound
        // again.
        assertTrue(AppDriver.idleUntil { tv(2, R.id.tv_comment).text.endsWith(":包浆自然") })
        assertTrue(ShopServer.current().state().toString().contains("包浆自然"))

        // the share opens (no WeChat here: its toast) only once all 4 pictures are saved
        val saved = File(System.getenv("EXTERNAL_STORAGE"), "valbelor").apply { deleteRecursively() }
        Glide.tearDown() // no picture of an earlier test in memory
        tv(4, R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_open).performClick()
        assertEquals(4, AppDriver.savedWhenShared(saved))
        // After the four saves, a forward of goods 316 must be recorded and the button's label
        // must change.
        assertTrue(AppDriver.idleUntil { has("forwards", "316") && tv(4, R.id.tv_share).text == "已转发" })

        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        lay(400)
        AppDriver.settle(300)
        // With all 5 goods on page 1, scrolling to the end must leave page at 1 and mDatas at 5.
        assertEquals(1, shop.page)
        assertEquals(5, shop.mDatas.size)

        // shop 11 gives 7-day returns: its page shows the label that shop 13's doesn't
        assertFalse("七天无理由退货" in texts)
        // Intent(intent) copies the extras, so only the id changes.
        val returns = AppDriver.launch(ShopDetailsActivity::class.java, Intent(intent).putExtra("id", "11"))
        assertTrue(AppDriver.idleUntil { "七天无理由退货" in AppDriver.texts(returns) })
        // shop 12 has not paid the deposit (ispremium "0")
        val unpaid = AppDriver.launch(ShopDetailsActivity::class.java, Intent(intent).putExtra("id", "12"))
        assertTrue(AppDriver.idleUntil { "双保认证  未缴纳" in AppDriver.texts(unpaid) })
    }

    @Test
    fun noNetworkHidesTheSpinner() {
        AppDriver.offline {
            val intent = Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity::class.java).putExtra("id", "13")
            val shop = AppDriver.launch(ShopDetailsActivity::class.java, intent)
            assertTrue(AppDriver.idleUntil { ShadowToast.showedToast("网络异常，请检查网络重试") })
            // mWaitPorgressDialog must exist (!! fails otherwise) and must be hidden after the
            // network failure.
            assertFalse(shop.mWaitPorgressDialog!!.isShowing)
        }
    }
}
