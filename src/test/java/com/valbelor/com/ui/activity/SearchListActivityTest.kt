package com.valbelor.com.ui.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 8: the result list of an empty search: sort by price both ways, then page to the last page. */
@RunWith(RobolectricTestRunner::class)
class SearchListActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /** Scrolls to the last row as a user's fling would, so the list asks for more. */
    private fun toBottom(rv: RecyclerView) {
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 400)
        AppDriver.settle(300)
    }

    @Test
    fun sortByPriceBothWaysThenPageToTheEnd() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchListActivity::class.java)
            .putExtra("title", "搜索：").putExtra("parameter", "").putExtra("classifyid", "")
        val list = AppDriver.launch(SearchListActivity::class.java, intent)
        AppDriver.idleUntil { list.mDatas.size == 10 }
        val prices = { list.mDatas.map { it.goods_price.toDouble() } }

        list.findViewById<View>(R.id.rl_price).performClick()
        AppDriver.idleUntil { list.mDatas[0].goods_name == "山水小品" }
        assertEquals(prices().sortedDescending(), prices())
        list.findViewById<View>(R.id.rl_price).performClick()
        AppDriver.idleUntil { list.mDatas[0].goods_price == "0.00" }
        assertEquals(10, list.mDatas.size)

        val rv = list.findViewById<RecyclerView>(R.id.xrecyclerview)
        toBottom(rv)
        AppDriver.idleUntil { list.mDatas.size == 20 }
        toBottom(rv)
        AppDriver.idleUntil { list.mDatas.size == 24 }
        toBottom(rv)
        assertEquals(24, list.mDatas.size)
        assertEquals(3, list.page)
        assertEquals(26, rv.adapter!!.itemCount)
        assertEquals(prices().sorted(), prices())
    }
}
