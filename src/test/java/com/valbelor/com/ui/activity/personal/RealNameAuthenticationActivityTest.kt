/*
 * Fills the real-name form for user 13800000003. The front ID photo comes from the camera and the
 * back from the album, and the test plays the crop step for each before submitting the name and ID
 * number. The crop helper writes a random-pixel PNG of a chosen size where the crop intent's
 * EXTRA_OUTPUT points. The 400-pixel front is therefore large enough to be replaced by a smaller
 * Luban copy, while the 60-pixel back is used as it is. The crop files land on a real /sdcard
 * path, so each one is recorded and deleted after the test.
 */
package com.valbelor.com.ui.activity.personal

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.EditText
import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.util.Random

/** Name, ID number and both ID photos (camera and album, each cropped, Luban) go to setCard. */
@RunWith(RobolectricTestRunner::class)
class RealNameAuthenticationActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        // External storage reports mounted, since the crop output goes under /sdcard.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    /**
     * The files crop has written, so tidy can delete them.
     */
    private val written = ArrayList<File>()

    @After
    fun tidy() { // the crop output lies outside the sandbox: remove it, and the folders if now empty
        written.forEach { it.delete() }
        // A directory delete only succeeds when the directory is empty. The deeper folder
        // therefore comes first, and a non-empty /sdcard is left in place.
        listOf("/sdcard/ll1x", "/sdcard").forEach { File(it).delete() }
    }

    /** Taps a side, picks camera or album in DialogCamera; returns the intent the screen started. */
    private fun choose(a: RealNameAuthenticationActivity, side: Int, option: Int): Intent {
        a.findViewById<android.view.View>(side).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(option).performClick()
        // The dialog option starts an activity for result, and the test reads that request rather
        // than letting any app answer it.
        return shadowOf(a).nextStartedActivityForResult.intent
    }

    /** Plays the crop app: writes a [size]-pixel picture where the crop request asks, answers OK. */
    private fun crop(a: RealNameAuthenticationActivity, size: Int): File {
        val crop = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        // The path is taken from the crop request itself, so the file goes wherever the screen
        // expects to read it.
        val out = File(crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        out.parentFile!!.mkdirs() // the screen writes to /sdcard/ll1x, a device path
        // The generator is seeded with the size, so each picture is the same on every run. Random
        // pixels barely compress: 400 by 400 by 4 bytes is 640,000 raw, which keeps the PNG over
        // 100 KB.
        val rnd = Random(size.toLong())
        // OR-ing in 0xff shl 24 sets the alpha byte, so every ARGB_8888 pixel is opaque.
        val pixels = IntArray(size * size) { rnd.nextInt() or (0xff shl 24) }
        FileOutputStream(out).use { Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        written.add(out)
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, Intent())
        return out
    }

    @Test
    fun submitsNameIdAndBothPhotos() {
        AppDriver.signIn("13800000003")
        val uid = ShopServer.current().user("13800000003")!!["user_id"].asString
        val intent = Intent(RuntimeEnvironment.getApplication(), RealNameAuthenticationActivity::class.java)
                .putExtra("url", "https://service.example/website/apphtml/realname?tid=$uid") // isLogin's name_auth
        val a = AppDriver.launch(RealNameAuthenticationActivity::class.java, intent)

        val capture = choose(a, R.id.iv_front, R.id.self_tv_xiangji)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The camera answer carries no data; the crop request that follows is read next by crop.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null)
        val front = crop(a, 400)
        assertTrue(AppDriver.idleUntil { a.mFrontFile != null })
        assertNotEquals(front, a.mFrontFile) // over 100 KB: Luban wrote a smaller copy
        assertTrue(a.mFrontFile!!.length() < front.length())

        val pick = choose(a, R.id.iv_side, R.id.self_tv_xiangce)
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val back = crop(a, 60)
        assertTrue(AppDriver.idleUntil { a.mBackFile != null })
        // 60 by 60 by 4 bytes is about 14,400 bytes of pixels, well under the limit, so the
        // cropped file itself is kept.
        assertEquals(back, a.mBackFile) // small enough: used as it is

        a.findViewById<EditText>(R.id.et_name).setText("张三")
        // The same digits fail the format check when they end in 1 and pass when they end in X.
        a.findViewById<EditText>(R.id.et_card).setText("110105194912310021")
        a.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals("身份证号码格式不对", ShadowToast.getTextOfLatestToast())
        a.findViewById<EditText>(R.id.et_card).setText("11010519491231002X")
        a.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(AppDriver.idleUntil { a.isFinishing })
        assertEquals("提交成功，请稍等认证！", ShadowToast.getTextOfLatestToast())
        assertEquals("1", ShopServer.current().user("13800000003")!!["isreal"].asString)
        val sent = ShopServer.current().state().getAsJsonArray("realname").last().asJsonObject
        assertEquals("张三", sent["realname"].asString)
        assertEquals("11010519491231002X", sent["idcard"].asString)
        // The server received the Luban copy for the front and the original crop file for the
        // back, compared by file name.
        assertEquals(setOf(a.mFrontFile!!.name, back.name),
                sent.getAsJsonArray("images").map { it.asJsonObject["filename"].asString }.toSet())
    }
}
