/*
 * Tests PreviewPhotoActivity with the extras a goods page passes: a video and five images, the
 * first being the video cover. The first test checks the title counter on swipes and that page 0's
 * play icon opens SimplePlayerActivity with the video. It then checks that a long press saves the
 * video to the valbelor folder with one mp4 media entry. Share must save four pictures before the
 * missing-WeChat toast, a photo page's long press must offer to save all four, and the pay button
 * must put goods 301 in ShopServer's cart. The second test gives a video address the server
 * answers with 404 and expects a failure and no media entry.
 */
package com.valbelor.com.ui.activity.home

import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.AppDriver
import com.valbelor.com.LegacyMediaStore
import com.valbelor.com.R
import com.valbelor.com.ui.SimplePlayerActivity
import com.valbelor.com.view.RxTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Photo preview: swipe pages, play and save the video, save photos, share, add to cart. */
@RunWith(RobolectricTestRunner::class)
class PreviewPhotoActivityTest {
    private val img = "http://img.shop.example/p/g301"
    private val dir = File(System.getenv("EXTERNAL_STORAGE"), "valbelor")

    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
        // The folder is emptied before each test, so the saved counts start at zero.
        dir.deleteRecursively()
    }

    /** Turns the pager to [position] and returns that page's view. */
    private fun page(vp: ViewPager, position: Int): View {
        // Without smooth scrolling the page becomes current at once, before AppDriver.page looks
        // it up.
        vp.setCurrentItem(position, false)
        return AppDriver.page(vp, position)
    }

    private fun saved(ext: String) = dir.listFiles { f -> f.name.endsWith(ext) }?.size ?: 0

    @Test
    fun swipePlaySaveShareAndAddToCart() {
        // the extras GoodsDetailsActivity gives for goods 301 (a video and four photos)
        val i = Intent(RuntimeEnvironment.getApplication(), PreviewPhotoActivity::class.java)
            .putExtra("position", 0).putExtra("content", "青瓷盖碗").putExtra("goods_id", "301")
            .putExtra("goods_price", "168.00").putExtra("market_price", "228.00")
            .putExtra("video", "http://img.shop.example/v/g301.mp4")
            .putStringArrayListExtra("imgList", arrayListOf("$img-cover.png", "$img-1.png", "$img-2.png", "$img-3.png", "$img-4.png"))
        val a = AppDriver.launch(PreviewPhotoActivity::class.java, i)
        val title = a.findViewById<RxTitle>(R.id.rx_title)
        val vp = a.findViewById<ViewPager>(R.id.vp_preview_photo)
        // The title is position + 1 over the list size: position 0 of 5 reads 1/5, and item 2
        // reads 3/5.
        assertEquals("1/5", title.title)
        vp.currentItem = 2
        assertEquals("3/5", title.title)

        val first = page(vp, 0)
        first.findViewById<View>(R.id.iv_play).performClick()
        val player = AppDriver.follow(a)
        assertTrue(player is SimplePlayerActivity)
        assertEquals("http://img.shop.example/v/g301.mp4", player.intent.getStringExtra("video"))

        // Page 0 carries the video, so its long press offers to save the video rather than the
        // photos.
        first.findViewById<View>(R.id.photoview).performLongClick()
        val videoDialog = ShadowDialog.getLatestDialog()
        assertEquals("保存当前视频", videoDialog.findViewById<TextView>(R.id.self_tv_xiangce).text.toString())
        videoDialog.findViewById<View>(R.id.self_tv_xiangce).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.showedToast("保存成功！") })
        assertEquals(1, saved(".mp4"))
        val entry = LegacyMediaStore.inserts.single()
        assertEquals("video/mp4", entry.getAsString("mime_type"))
        // _data holds the saved file's path, and a non-zero length shows that bytes were written.
        assertTrue(File(entry.getAsString("_data")).length() > 0)

        // the share's pictures are loaded here first (later loads of them come from memory at once)
        a.findViewById<View>(R.id.tv_share).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_open).performClick()
        // Both conditions must hold together: the WeChat toast and four png files.
        assertTrue(AppDriver.idleUntil { ShadowToast.showedToast("请先安装微信客户端") && saved(".png") == 4 })
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast()) // after its 4 pictures' 保存成功!
        // The folder is cleared so the photo save below is counted on its own.
        dir.deleteRecursively()

        page(vp, 1).findViewById<View>(R.id.photoview).performLongClick()
        val photoDialog = ShadowDialog.getLatestDialog()
        // The dialog counts 4 photos although imgList holds 5 entries, the first of them being the
        // cover.
        assertEquals("保存所有照片(4张)", photoDialog.findViewById<TextView>(R.id.self_tv_xiangce).text.toString())
        photoDialog.findViewById<View>(R.id.self_tv_xiangce).performClick()
        assertTrue(AppDriver.idleUntil { saved(".png") >= 4 })

        a.findViewById<View>(R.id.tv_pay).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.showedToast("加入成功") })
        // The pay button must both show its success toast and put goods 301 in the cart.
        assertTrue(ShopServer.current().cart("13800000001").any { it.asJsonObject["goods_id"].asString == "301" })
    }

    @Test
    fun videoTheServerCannotFindIsNotSaved() {
        val i = Intent(RuntimeEnvironment.getApplication(), PreviewPhotoActivity::class.java)
            .putExtra("goods_id", "301").putExtra("video", "http://img.shop.example/v/g301") // answered 404
            .putStringArrayListExtra("imgList", arrayListOf("$img-cover.png", "$img-1.png"))
        val a = AppDriver.launch(PreviewPhotoActivity::class.java, i)
        page(a.findViewById(R.id.vp_preview_photo), 0).findViewById<View>(R.id.photoview).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.self_tv_xiangce).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.showedToast("保存失败") })
        // A failed download must leave no media store entry.
        assertTrue(LegacyMediaStore.inserts.isEmpty())
    }
}
