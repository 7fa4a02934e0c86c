package com.valbelor.com.ui

import android.content.Context
import com.valbelor.com.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** On start, MainActivity sets the push alias to the signed-in mobile. */
@RunWith(RobolectricTestRunner::class)
class MainActivityPushAliasTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    @Test
    fun startSetsTheAliasToTheMobile() {
        AppDriver.signIn("13800000002")
        val push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
        // Clearing first means the alias read afterwards was written during this launch, not kept
        // from sign-in.
        push.edit().clear().commit()
        assertTrue(AppDriver.follow(AppDriver.launch(HomeActivity::class.java)) is MainActivity)
        assertEquals("13800000002", push.getString("alias", null))
    }
}
