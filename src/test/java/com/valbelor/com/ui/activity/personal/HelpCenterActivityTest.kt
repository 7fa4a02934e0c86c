package com.valbelor.com.ui.activity.personal

import android.support.v7.widget.RecyclerView
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Help centre and novice tutorial (nothing starts them) show their titles and rows. */
@RunWith(RobolectricTestRunner::class)
class HelpCenterActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    @Test
    fun helpCentreAndTutorialShow() {
        assertTrue(AppDriver.texts(AppDriver.launch(HelpCenterActivity::class.java)).contains("帮助中心"))
        val tutorial = AppDriver.launch(NoviceTutorialActivity::class.java)
        assertTrue(AppDriver.texts(tutorial).contains("新手教程"))
        val rows = tutorial.findViewById<RecyclerView>(R.id.xrecyclerview).adapter!!.itemCount
        assertEquals(30, rows - 1) // 30 tutorial rows under the refresh header
    }
}
