/*
 * Opens the categories tab and checks its four category rows, each holding a nested grid of tiles.
 * Clicking the first tile must open the search list for that category, showing four goods. lay
 * must run before rows are looked up, because rows are bound only once the list is measured and
 * laid out.
 */
package com.valbelor.com.ui.fragment

import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.activity.SearchListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The categories tab; a category's picture opens its results. */
@RunWith(RobolectricTestRunner::class)
class SortFragmentTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    private fun lay(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 8000)
    }

    @Test
    fun categoryOpensItsResults() {
        val main = AppDriver.launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bnve).selectedItemId = R.id.i_classification
        val sort = main.supportFragmentManager.fragments.filterIsInstance<SortFragment>().first()
        // The wait's result is not asserted; the text check below fails if four categories never
        // load.
        AppDriver.idleUntil { sort.mDatas.size == 4 }
        assertTrue(sort.isVisible)
        val rv = sort.view!!.findViewById<RecyclerView>(R.id.recyclerview)
        lay(rv)
        assertEquals(listOf("陶瓷", "书画", "木作", "茶叶"), AppDriver.texts(rv))
        // rows bound again (the list refreshed) keep one grid decoration each
        sort.mAdapter!!.notifyDataSetChanged()
        lay(rv)
        assertEquals(listOf(1, 1, 1, 1), (0 until 4).map { rv.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<RecyclerView>(R.id.recyclerview).itemDecorationCount })
        val tiles = rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recyclerview)
        // The first category holds 3 tiles, and the first tile is the one clicked.
        assertEquals(3, tiles.adapter!!.itemCount)
        tiles.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_photo).performClick()

        val list = AppDriver.follow(main) as SearchListActivity
        // The search list must receive the first category's id, 101, in its intent.
        assertEquals("101", list.intent.getStringExtra("classifyid"))
        AppDriver.idleUntil { list.mDatas.size == 4 }
        lay(list.findViewById(R.id.xrecyclerview))
        assertTrue(AppDriver.texts(list).containsAll(listOf("茶具", "青瓷盖碗", "汝窑品茗杯", "影青公道杯", "茶席套装")))
    }
}
