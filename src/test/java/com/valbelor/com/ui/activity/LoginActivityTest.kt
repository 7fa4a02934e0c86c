/*
 * Drives the login screen under Robolectric against ShopServer. The test launches HomeActivity,
 * follows it to LoginActivity, and checks that an empty or five-digit phone number is refused by
 * both the send-code and the confirm button. It then logs two numbers in through login. login
 * fills the phone field, waits for the send button to start its countdown, types the code
 * ShopServer recorded for that number and confirms. The type of screen it returns shows where each
 * number was routed.
 */
package com.valbelor.com.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.HomeActivity
import com.valbelor.com.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Phone + SMS code login from the launcher; a bad or empty phone is refused. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    /** Types the phone, taps get-code, types the code the stand-in sent, taps login; returns the next screen. */
    private fun login(screen: Activity, mobile: String): Activity {
        screen.findViewById<TextView>(R.id.et_tel).setText(mobile)
        val send = screen.findViewById<TextView>(R.id.btn_send)
        send.performClick()
        // The send button must turn disabled and read 60s before the code is looked up, so the
        // lookup comes after the send-code request.
        assertTrue(AppDriver.idleUntil { !send.isEnabled })
        assertEquals("60s", send.text.toString())
        // The code is read back from ShopServer for this number, so the test never needs a fixed
        // code.
        screen.findViewById<TextView>(R.id.et_code).setText(ShopServer.current().lastSmsCode(mobile))
        screen.findViewById<TextView>(R.id.tv_sure).performClick()
        return AppDriver.follow(screen)
    }

    @Test
    fun smsLoginRoutesMemberToMainAndNonMemberToInvitation() {
        val screen = AppDriver.follow(AppDriver.launch(HomeActivity::class.java))
        assertTrue(screen is LoginActivity)
        // Each bad value is tried on both buttons. ShadowToast.reset after every tap makes each
        // assertion see only the toast of its own tap.
        for (bad in listOf("", "12345")) {
            screen.findViewById<TextView>(R.id.et_tel).setText(bad)
            screen.findViewById<TextView>(R.id.btn_send).performClick()
            assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
            screen.findViewById<TextView>(R.id.tv_sure).performClick()
            assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
        }
        AppDriver.settle(300)
        // After the settle ShopServer must hold no code for 12345, which shows the refused send
        // never reached it.
        assertNull(ShopServer.current().lastSmsCode("12345"))

        // 13800000001 must land on MainActivity, while 13800000003 below must land on
        // InvitationActivity.
        assertTrue(login(screen, "13800000001") is MainActivity)
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast())

        // A fresh LoginActivity is launched with a title extra, because the first screen has
        // already moved on.
        val again = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).putExtra("title", "手机号登录")
        assertTrue(login(AppDriver.launch(LoginActivity::class.java, again), "13800000003") is InvitationActivity)
        // cleartextCalls must report nothing over the whole flow.
        assertEquals(listOf<String>(), AppDriver.cleartextCalls())
    }
}
