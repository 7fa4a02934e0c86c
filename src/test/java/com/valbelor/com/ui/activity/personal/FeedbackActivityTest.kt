/*
 * Submits feedback with two photos chosen through the system picker and checks what the fake
 * server stored. The test first taps submit with no text to see the refusal. It then taps the add
 * cell and answers the ACTION_GET_CONTENT request with a ClipData of two PNG files, fills in text
 * and phone, and submits again. The stored content is checked trimmed, with the same user id that
 * is put in the url extra, and the images are checked by their upload part names.
 */
package com.valbelor.com.ui.activity.personal

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** Feedback text with photos from the picker goes to setFeed; an empty text is refused. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    /**
     * Writes a real 40 by 30 PNG into the app cache and returns its file Uri, so each picked item
     * is a readable image.
     */
    private fun photo(name: String): Uri {
        val f = File(RuntimeEnvironment.getApplication().cacheDir, name)
        FileOutputStream(f).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(f)
    }

    @Test
    fun sendsTextPhoneAndTwoPickedPhotos() {
        AppDriver.signIn("13800000002")
        val uid = ShopServer.current().user("13800000002")!!["user_id"].asString
        // MyFragment hands over isLogin's feedback_url
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java)
                .putExtra("url", "http://api.example/website/apphtml/feedback?tid=$uid")
        val a = AppDriver.launch(FeedbackActivity::class.java, intent)
        a.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals("问题和意见不能为空", ShadowToast.getTextOfLatestToast())

        val recycler = a.findViewById<RecyclerView>(R.id.recycler)
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // the "add" cell
        val pick = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The first Uri starts the ClipData and the second is added as another item, the way a
        // multi-select pick answers.
        val clip = ClipData.newRawUri("", photo("a.png")).apply { addItem(ClipData.Item(photo("b.png"))) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        assertEquals(3, recycler.adapter!!.itemCount) // two photos and the add cell

        // The surrounding spaces show the content is trimmed before it is sent.
        a.findViewById<EditText>(R.id.et_yj).setText("  包装破损  ")
        a.findViewById<EditText>(R.id.et_phone).setText("13900000000")
        a.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(AppDriver.idleUntil { a.isFinishing })
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast())
        val sent = ShopServer.current().state().getAsJsonArray("feedback").last().asJsonObject
        assertEquals(uid, sent["user_id"].asString)
        assertEquals("包装破损", sent["content"].asString)
        assertEquals("13900000000", sent["phone"].asString)
        // The part names follow the pick order, choose0 and choose1. They are sorted so the check
        // does not depend on the order the server stored them in.
        assertEquals(listOf("choose0", "choose1"), sent.getAsJsonArray("images").map { it.asJsonObject["part"].asString }.sorted())
    }
}
