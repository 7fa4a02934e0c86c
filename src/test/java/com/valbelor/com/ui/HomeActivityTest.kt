package com.valbelor.com.ui

import com.valbelor.com.AppDriver
import com.valbelor.com.ui.activity.InvitationActivity
import com.valbelor.com.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The launcher routes by the server's answer to isLogin. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    @Test
    fun notSignedInGoesToPhoneLogin() {
        val next = AppDriver.follow(AppDriver.launch(HomeActivity::class.java))
        assertTrue(next is LoginActivity)
        assertEquals("手机号登录", next.intent.getStringExtra("title"))
    }

    @Test
    fun memberGoesToMainAndNonMemberToInvitation() {
        // Per AppDriver.signIn, 13800000001 is a seed member and 13800000003 the seed non-member,
        // and each launch is followed on its own.
        AppDriver.signIn("13800000001")
        assertTrue(AppDriver.follow(AppDriver.launch(HomeActivity::class.java)) is MainActivity)
        AppDriver.signIn("13800000003")
        assertTrue(AppDriver.follow(AppDriver.launch(HomeActivity::class.java)) is InvitationActivity)
    }
}
