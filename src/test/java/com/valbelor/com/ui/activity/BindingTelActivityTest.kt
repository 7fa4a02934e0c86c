package com.valbelor.com.ui.activity

import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.view.RxTitle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A signed-in member binds a new phone number with an SMS code (nothing in the UI starts this screen). */
@RunWith(RobolectricTestRunner::class)
class BindingTelActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    @Test
    fun bindsNewNumberToSignedInAccount() {
        AppDriver.signIn("13800000002")
        val screen = AppDriver.launch(BindingTelActivity::class.java)
        assertEquals("绑定手机号", screen.findViewById<RxTitle>(R.id.rx_title).title)
        val tel = screen.findViewById<TextView>(R.id.et_tel)
        tel.setText("1390000")
        screen.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast())

        tel.setText("13900000009")
        val send = screen.findViewById<TextView>(R.id.btn_send)
        send.performClick()
        // A disabled send button is taken as the sign that the code request went out, before the
        // logged code is read.
        assertTrue(AppDriver.idleUntil { !send.isEnabled })
        screen.findViewById<TextView>(R.id.et_code).setText(ShopServer.current().lastSmsCode("13900000009"))
        screen.findViewById<TextView>(R.id.tv_sure).performClick()

        assertTrue(AppDriver.follow(screen) is MainActivity)
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast())
        assertEquals("1002", ShopServer.current().user("13900000009")!!.get("user_id").asString)
        // The old number no longer maps to any user, so the account moved rather than being
        // copied.
        assertNull(ShopServer.current().user("13800000002"))
        assertEquals("13900000009", SpUtils.getString(screen, "user_mobile", ""))
    }
}
