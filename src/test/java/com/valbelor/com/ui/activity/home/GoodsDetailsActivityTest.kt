/*
 * Tests GoodsDetailsActivity as user 13800000001. open launches it with a goods id and waits until
 * goodsId matches. The first test, on goods 321, checks prices, stock and an existing comment, the
 * banner's three images and the preview intent a tap starts. It then runs collect, comment, share
 * and buy, each checked on screen or in ShopServer. It ends by checking that goods 303 cannot be
 * bought. The second test reseeds ShopServer from a copy of the seed file with the price written
 * as 58 and expects it shown with two decimals.
 */
package com.valbelor.com.ui.activity.home

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import backend.ShopServer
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
import java.io.File

/** Goods details: banner and price, collect, comment, share, add to cart (badge). */
@RunWith(RobolectricTestRunner::class)
class GoodsDetailsActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    private fun open(id: String): GoodsDetailsActivity {
        val i = Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity::class.java).putExtra("id", id)
        val a = AppDriver.launch(GoodsDetailsActivity::class.java, i)
        // Waiting on goodsId makes sure the page has loaded this id before its texts are read.
        assertTrue(AppDriver.idleUntil { a.goodsId == id })
        return a
    }

    /**
     * True when the table has a row for user 1001 and goods 321.
     */
    private fun marked(table: String) = ShopServer.current().state().getAsJsonArray(table)
        .any { it.asJsonObject["user_id"].asString == "1001" && it.asJsonObject["goods_id"].asString == "321" }

    @Test
    fun detailsCollectCommentShareAndAddToCart() {
        // 正山小种: 3 photos and a video, two comments; neither collected nor shared yet
        val a = open("321")
        val shown = AppDriver.texts(a)
        assertTrue(shown.containsAll(listOf("¥ 198.00", "¥158.00", "库存  90", "包邮", "林晓物流很快")))
        // the banner shows the 3 gallery images; a tap on the second (pager page 2) opens the
        // preview on that picture, after the video cover
        val banner = a.findViewById<ViewGroup>(R.id.banner_goods)
        // The banner's second child holds one view per gallery image, three here.
        assertEquals(3, (banner.getChildAt(1) as ViewGroup).childCount)
        AppDriver.page(banner.getChildAt(0) as ViewPager, 2).performClick()
        val preview = AppDriver.nextIntent(a)!!
        // Four entries are the three gallery images plus the video cover placed before them.
        assertEquals(4, preview.getStringArrayListExtra("imgList")!!.size)
        assertEquals(2, preview.getIntExtra("position", -1)) // the cover, picture 1, picture 2
        assertTrue(preview.getStringExtra("video")!!.endsWith("g321.mp4"))

        // Neither mark may exist yet, so the checks below show that the taps made them.
        assertFalse(marked("collects") || marked("forwards"))
        a.findViewById<android.view.View>(R.id.iv_collect).performClick()
        assertTrue(AppDriver.idleUntil { marked("collects") })

        a.findViewById<TextView>(R.id.tv_write).performClick()
        val write = ShadowDialog.getLatestDialog()
        write.findViewById<EditText>(R.id.et_write).setText("釉色温润")
        write.findViewById<TextView>(R.id.tv_write).performClick()
        val comments = a.findViewById<LinearLayout>(R.id.ll_write)
        // The new comment must appear among the texts under ll_write.
        assertTrue(AppDriver.idleUntil { AppDriver.texts(comments).any { it.endsWith("釉色温润") } })

        val saved = File(System.getenv("EXTERNAL_STORAGE"), "valbelor").apply { deleteRecursively() }
        a.findViewById<TextView>(R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_open).performClick()
        // Three pictures must be saved by the time the share goes on, and a forward must then be
        // on record.
        assertEquals(3, AppDriver.savedWhenShared(saved))
        assertTrue(marked("forwards"))

        val badge = a.qBadgeView!!.badgeNumber
        a.findViewById<TextView>(R.id.tv_buy).performClick()
        // The badge is read before the tap and must rise by exactly one.
        assertTrue(AppDriver.idleUntil { a.qBadgeView!!.badgeNumber == badge + 1 })
        assertTrue(ShopServer.current().cart("13800000001").any { it.asJsonObject["goods_id"].asString == "321" })

        // out of stock: buying is off
        assertFalse(open("303").findViewById<TextView>(R.id.tv_buy).isEnabled)
    }

    @Test
    fun priceWithoutDecimalPoint() {
        // the stand-in re-seeded with goods 302 priced "58"
        val seed = File("target/seed-price.json")
        // Every "goods_price":"58.00" in the seed becomes "58" in the copy written under target.
        seed.writeText(File("stubs/backend/data.json").readText().replace("\"goods_price\":\"58.00\"", "\"goods_price\":\"58\""))
        System.setProperty("backend.data", seed.path)
        // reset reads the copy named by the property. finally clears the property even if reset
        // throws, so nothing later reads this seed.
        try { ShopServer.current().reset() } finally { System.clearProperty("backend.data") }
        // Signing in is repeated after the reset, since the before-hook's sign-in came before it.
        AppDriver.signIn("13800000001")
        assertTrue(AppDriver.texts(open("302")).contains("¥58.00"))
    }
}
