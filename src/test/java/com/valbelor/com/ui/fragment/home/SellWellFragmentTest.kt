/*
 * Drives the home screen's hot-sellers tab under Robolectric against the running ShopServer. Each
 * test boots the app driver, signs in one mobile and waits for the tab's first page of ten goods.
 * It then acts on rows of the tab's XRecyclerView and checks both the views and the server's
 * state. The first test walks one goods card through its description toggle, photo preview,
 * collect, add-to-cart, comment, share and the shop and author links, then checks a price format.
 * The second scrolls to the bottom twice, first offline, and expects twenty goods only after the
 * online pass.
 */
package com.valbelor.com.ui.fragment.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.ShopServer
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.WebAuthorActivity
import com.valbelor.com.ui.activity.ShopDetailsActivity
import com.valbelor.com.ui.activity.home.PreviewPhotoActivity
import com.valbelor.com.ui.fragment.HomeFragment
import com.valbelor.com.view.ExpandableTextView
import com.valbelor.com.view.RxTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The goods card of the hot-sellers list (rows sit after the refresh header and the banner). */
@RunWith(RobolectricTestRunner::class)
class SellWellFragmentTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /**
     * Reads the server's state on each call, so it can be polled through idleUntil; both ids are
     * compared as strings, and user_id "1001" is fixed here rather than looked up from the
     * signed-in mobile.
     */
    private fun marked(table: String, goods: String) =
        ShopServer.current().state().getAsJsonArray(table).any { it.asJsonObject["user_id"].asString == "1001" && it.asJsonObject["goods_id"].asString == goods }

    /** The hot-sellers tab of [main]'s home, once its first page of 10 is in. */
    private fun firstPage(main: MainActivity): SellWellFragment {
        // The hot-sellers tab lives inside HomeFragment, so it is looked up through the home
        // fragment's childFragmentManager, not the activity's.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        var sell: SellWellFragment? = null
        // The lookup is repeated inside the poll because the child fragment may not exist yet; the
        // wait ends only when its list holds exactly ten goods.
        AppDriver.idleUntil { sell = home.childFragmentManager.fragments.filterIsInstance<SellWellFragment>().firstOrNull(); sell?.mDatas?.size == 10 }
        // If the poll gave up before the fragment appeared, sell is still null and !! fails the
        // test here.
        return sell!!
    }

    @Test
    fun previewExpandCollectCartCommentShareShopAndAuthor() {
        val main = AppDriver.launch(MainActivity::class.java)
        val sell = firstPage(main)
        val rv = sell.requireView().findViewById<XRecyclerView>(R.id.xrecyclerview)
        fun row(pos: Int): View {
            // Each lookup re-measures and lays the list out in a 720 by 40000 box so every row of
            // the first page is bound; findViewHolderForAdapterPosition gives null for a row that
            // is not laid out, and laying out again picks up rows rebound after a click.
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 720, 40000)
            return rv.findViewHolderForAdapterPosition(pos)!!.itemView
        }
        // Adapter position 2 holds mDatas[0] and position 3 holds mDatas[1], as the price check at
        // the end shows.
        fun tv(id: Int) = row(2).findViewById<TextView>(id)
        assertEquals("竹雕臂搁", tv(R.id.tv_title).text.toString())

        tv(R.id.tv_open).performClick()
        assertEquals("收起", tv(R.id.tv_open).text.toString())
        assertTrue(row(2).findViewById<ExpandableTextView>(R.id.tv_content).isExpanded)

        val gallery = row(2).findViewById<RecyclerView>(R.id.recyclerview)
        // Tapping the second picture (index 1) of the card's gallery opens the preview on it;
        // "2/3" is that one-based position over the goods' three pictures.
        gallery.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val preview = AppDriver.follow(main) as PreviewPhotoActivity
        assertEquals("2/3", preview.findViewById<RxTitle>(R.id.rx_title).title)

        tv(R.id.tv_collect).performClick()
        // The collect is checked on the server first, then on the label, so a label that changed
        // without a saved row would still fail.
        assertTrue(AppDriver.idleUntil { marked("collects", "318") })
        assertEquals("已收藏", tv(R.id.tv_collect).text.toString())

        tv(R.id.tv_buy).performClick()
        assertTrue(AppDriver.idleUntil { ShopServer.current().cart("13800000001").any { it.asJsonObject["goods_id"].asString == "318" } })

        tv(R.id.tv_write).performClick()
        val write = ShadowDialog.getLatestDialog()
        // The first send has an empty field, so it only raises the toast checked next; the same
        // dialog is then filled and sent again.
        write.findViewById<TextView>(R.id.tv_write).performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        write.findViewById<EditText>(R.id.et_write).setText("雕工很细")
        write.findViewById<TextView>(R.id.tv_write).performClick()
        val comments = { ShopServer.current().state().getAsJsonArray("goods").first { it.asJsonObject["goods_id"].asString == "318" }.asJsonObject["comments"].toString() }
        assertTrue(AppDriver.idleUntil { comments().contains("雕工很细") })
        // Both waits are needed: the server may store the comment before the card's comment line
        // is redrawn.
        assertTrue(AppDriver.idleUntil { tv(R.id.tv_comment).text.endsWith(":雕工很细") })
        // The new comment is added after the seeded one: the line keeps starting with the first
        // seeded comment and ends with ":雕工很细"; the message argument prints the whole line if this
        // fails.
        assertTrue(tv(R.id.tv_comment).text.toString(), tv(R.id.tv_comment).text.startsWith("小方:第二次购买了"))

        // the share opens once the goods' 3 pictures are saved
        val saved = File(System.getenv("EXTERNAL_STORAGE"), "valbelor").apply { deleteRecursively() }
        // tv_open in the share dialog confirms the share; the pictures folder was emptied first,
        // so savedWhenShared counts only the three files written by this share.
        tv(R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_open).performClick()
        assertEquals(3, AppDriver.savedWhenShared(saved))
        assertTrue(AppDriver.idleUntil { marked("forwards", "318") && tv(R.id.tv_share).text == "已转发" })

        row(2).findViewById<View>(R.id.iv_photo).performClick()
        // Tapping the card's shop photo starts ShopDetailsActivity with the shop id "13" as the
        // string extra "id".
        val shop = AppDriver.nextIntent(main)!!
        assertEquals(ShopDetailsActivity::class.java.name, shop.component!!.className)
        assertEquals("13", shop.getStringExtra("id"))
        // Row 3 is the second goods; its author link opens WebAuthorActivity with a url whose
        // query ends with the author's name.
        row(3).findViewById<View>(R.id.tv_author).performClick()
        val author = AppDriver.nextIntent(main)!!
        assertEquals(WebAuthorActivity::class.java.name, author.component!!.className)
        assertTrue(author.getStringExtra("url")!!.endsWith("auther=孙白"))

        // a whole-number price shows with ".00"
        sell.mDatas[1].goods_price = "12"
        // Changing the item alone does not redraw the row; notifyDataSetChanged rebinds it, and
        // the bound price gains the two decimals.
        sell.mAdapter!!.notifyDataSetChanged()
        assertEquals("¥12.00", row(3).findViewById<TextView>(R.id.tv_price1).text.toString())
    }

    /** A load-more that fails leaves the page where it was, so the next one loads page 2, not 3. */
    @Test
    fun failedLoadMoreAsksForThePageAgain() {
        val sell = firstPage(AppDriver.launch(MainActivity::class.java))
        val rv = sell.requireView().findViewById<XRecyclerView>(R.id.xrecyclerview)
        fun toBottom() {
            // Scrolls first to position 0 and then to the last adapter position, settling after
            // each, so the list reaches its end from above and XRecyclerView asks for the next
            // page.
            for (pos in listOf(0, rv.adapter!!.itemCount - 1)) {
                rv.scrollToPosition(pos)
                AppDriver.settle(300)
            }
        }
        // The first load-more runs offline and fails, leaving ten goods; the second, online, must
        // bring exactly twenty, that is, one more page of ten.
        AppDriver.offline { toBottom() }
        assertEquals(10, sell.mDatas.size)
        toBottom()
        assertTrue(AppDriver.idleUntil { sell.mDatas.size == 20 })
    }
}
