/*
 * Drives the settings screen under Robolectric against the backend that AppDriver boots. Two menu
 * rows must each open the web page screen with the expected title and page path. Signing out must
 * clear the stored mobile number, end the session on the server too, and route through the home
 * screen to the login screen. Setup signs in before every test, so there is a live session for the
 * log-out half to end.
 */
package com.valbelor.com.ui.activity.personal

import android.content.Intent
import android.view.View
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.api.ApiService
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.ui.HomeActivity
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.ui.activity.LoginActivity
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Settings — about and privacy pages, log out back to the login route with the session ended. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        // Without this sign-in, the isLogin check below could not tell a real log-out from never
        // having signed in.
        AppDriver.signIn("13800000001")
    }

    @Test
    fun pagesOpenAndLogOutEndsTheSession() {
        val app = RuntimeEnvironment.getApplication()
        val act = AppDriver.launch(SettingsActivity::class.java)
        // Each triple pairs a menu row's view id with the title and the last path segment the
        // opened web screen must receive. The expected URL is built from that segment, so "about"
        // must give a url ending in apphtml/about.
        for ((id, title, page) in listOf(Triple(R.id.siv_about_us, "关于我们", "about"), Triple(R.id.siv_privacy, "隐私政策", "privacy"))) {
            act.findViewById<View>(id).performClick()
            val web = AppDriver.follow(act)
            assertTrue(web is WebActivity)
            assertEquals(title, web.intent.getStringExtra("title"))
            assertEquals("http://service.example/website/apphtml/$page", web.intent.getStringExtra("url"))
        }

        act.findViewById<View>(R.id.tv_sign_out).performClick()
        // Sign-out first asks for confirmation in a dialog, and only its confirm button starts the
        // log-out.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_subscribe_sure).performClick()
        val home = AppDriver.follow(act)
        assertTrue(home is HomeActivity)
        // The clear-task flag must be set so the signed-out user cannot go back into screens left
        // over from the old session.
        assertTrue(home.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(act.isFinishing)
        assertEquals("", SpUtils.getString(app, "user_mobile", ""))
        val api = RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
        // The server must report the session as ended, not only the local preferences;
        // blockingFirst makes the call wait for its answer.
        assertFalse(api.isLogin(HyjUtils.getHashMap(app)).blockingFirst().isStatus)
        val login = AppDriver.follow(home)
        assertTrue(login is LoginActivity)
        assertEquals("手机号登录", login.intent.getStringExtra("title"))
    }
}
