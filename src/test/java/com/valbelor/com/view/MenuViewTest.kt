package com.valbelor.com.view

import android.view.View
import com.valbelor.com.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each sort field of the sort bar keeps its own direction: desc on its first tap, then asc, and so on. */
@RunWith(RobolectricTestRunner::class)
class MenuViewTest {
    @Test
    fun eachFieldTogglesItsOwnDirection() {
        val menu = MenuView(RuntimeEnvironment.getApplication(), null)
        val told = ArrayList<String>()
        menu.setOnNumberClickLister(object : MenuView.onNumberClickLister {
            override fun changeLister(index: String, status: String) {
                told.add("$index $status")
            }
        })
        for (id in listOf(R.id.rl_price, R.id.rl_price, R.id.rl_sales, R.id.rl_new, R.id.rl_price, R.id.rl_sales, R.id.tv_zh)) {
            menu.findViewById<View>(id).performClick()
        }
        assertEquals(listOf("price desc", "price asc", "sales desc", "newest desc", "price desc", "sales asc", " "), told)
    }
}
