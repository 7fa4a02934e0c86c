/*
 * Opens a sell link through MainActivity and follows it to SelectPhotoActivity for goods 301. It
 * checks the grid, the toast for an empty selection, and saving one photo and one video into the
 * valbelor folder under EXTERNAL_STORAGE. saved counts that folder's files by extension. The
 * folder is cleared just before the save, so only this save is counted. LegacyMediaStore.inserts
 * must then hold a single entry, for the video.
 */
package com.valbelor.com.ui.activity

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import com.valbelor.com.AppDriver
import com.valbelor.com.LegacyMediaStore
import com.valbelor.com.R
import com.valbelor.com.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A shared material link opens its photos and video; the selected ones are saved. */
@RunWith(RobolectricTestRunner::class)
class SelectPhotoActivityTest {
    private val dir = File(System.getenv("EXTERNAL_STORAGE"), "valbelor")

    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /**
     * Gives 0 when the folder does not exist, since listFiles then returns null.
     */
    private fun saved(ext: String) = dir.listFiles { f -> f.name.endsWith(ext) }?.size ?: 0

    @Test
    fun selectPhotoAndVideoAndSaveThem() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("http://sell.shop.example/goApp/301"))
            .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        val a = AppDriver.follow(AppDriver.launch(MainActivity::class.java, link)) as SelectPhotoActivity
        assertTrue(AppDriver.texts(a).contains("青瓷盖碗"))
        val list = a.findViewById<RecyclerView>(R.id.recyclerview)
        // Adapter position 0 is the header, so the five items sit at positions 1 to 5.
        assertEquals(5, list.adapter!!.itemCount - 1) // 4 photos and 1 video after the refresh header

        a.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请选择图片！", ShadowToast.getTextOfLatestToast())

        // the first photo and the video (item 4, after the refresh header row)
        for (item in listOf(1, 5)) list.findViewHolderForAdapterPosition(item)!!.itemView.performClick()
        // The video's row shows its play icon.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.iv_play).visibility)
        dir.deleteRecursively()
        a.findViewById<View>(R.id.tv_sure).performClick()
        // Exactly one png and one mp4 are expected, one file for each selected item.
        assertTrue(AppDriver.idleUntil { saved(".png") == 1 && saved(".mp4") == 1 })
        assertTrue(AppDriver.idleUntil { ShadowToast.showedToast("成功保存在${System.getenv("EXTERNAL_STORAGE")}/valbelor/") })
        assertEquals("video/mp4", LegacyMediaStore.inserts.single().getAsString("mime_type"))
    }
}
