/*
 * Edits the nickname starting from MainActivity's My tab, driving the main activity by hand
 * through its controller. A blank name is refused with a toast. A padded name is trimmed and saved
 * on the server, and the My tab shows it once the main activity is restarted and resumed.
 */
package com.valbelor.com.ui.activity.personal

import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.fragment.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Edit the nickname from the My tab; an empty name is refused, the new one is saved and shown. */
@RunWith(RobolectricTestRunner::class)
class EditNickNameActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    @Test
    fun emptyNameRefusedNewNameSavedAndShown() {
        val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        val my = ctl.get().supportFragmentManager.fragments.filterIsInstance<MyFragment>().first().view!!
        val name = my.findViewById<TextView>(R.id.tv_username)
        assertTrue(AppDriver.idleUntil { name.text == "昵  称：林晓" })

        my.findViewById<View>(R.id.tv_edit).performClick()
        // The main activity is paused and stopped as if the edit screen covered it, so the later
        // restart and resume are what bring the new name onto the tab.
        ctl.pause().stop()
        val edit = AppDriver.follow(ctl.get()) as EditNickNameActivity
        // Two spaces count as empty, so the input is trimmed before the check.
        edit.findViewById<EditText>(R.id.et_name).setText("  ")
        edit.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())

        edit.findViewById<EditText>(R.id.et_name).setText(" 晓晓 ")
        edit.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(AppDriver.idleUntil { edit.isFinishing })
        assertEquals("晓晓", ShopServer.current().user("13800000001")!!["username"].asString)

        // The label changes only after this restart and resume, which shows the tab reloads the
        // name when it returns.
        ctl.restart().resume()
        assertTrue(AppDriver.idleUntil { name.text == "昵  称：晓晓" })
    }
}
