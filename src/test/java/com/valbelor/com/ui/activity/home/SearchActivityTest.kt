/*
 * Drives the search screen from the home tab on Robolectric: it waits for the hot-word tags,
 * submits a padded query through the keyboard action, taps a hot tag, reopens the screen to find
 * both searches in history with the latest first, then clears that history. The single test
 * depends on its order, because the history checked after reopening is built by the two searches
 * made before it.
 */
package com.valbelor.com.ui.activity.home

import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.activity.SearchListActivity
import com.valbelor.com.utils.SpUtils
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Search from the home tab: hot words, typed query, history kept and cleared. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    private fun tags(a: SearchActivity, id: Int): List<String> = AppDriver.texts(a.findViewById<TagFlowLayout>(id))

    @Test
    fun hotWordsTypedQueryHistoryAndClear() {
        val main = AppDriver.launch(MainActivity::class.java)
        // A local function, so the same tap on the search icon can be repeated later; each call
        // follows to a new SearchActivity.
        fun open(): SearchActivity {
            main.findViewById<View>(R.id.iv_search).performClick()
            return AppDriver.follow(main) as SearchActivity
        }
        var search = open()
        AppDriver.idleUntil { tags(search, R.id.tag_hot).size == 7 }
        assertEquals(listOf("青瓷", "茶具", "书法", "紫檀", "龙井", "国画", "摆件"), tags(search, R.id.tag_hot))
        assertEquals(View.GONE, search.findViewById<View>(R.id.ll_history).visibility)

        // The spaces around the query show that it is trimmed before it goes into the parameter
        // extra.
        search.findViewById<EditText>(R.id.et_search).setText(" 龙井 ")
        search.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEND)
        val list = AppDriver.follow(search) as SearchListActivity
        assertEquals("龙井", list.intent.getStringExtra("parameter"))
        AppDriver.idleUntil { list.mDatas.size == 1 }
        // Adding EXACTLY to a size builds a measure spec, because the mode bits sit above the size
        // bits. Without this measure and layout pass the recycler binds no rows, and no row texts
        // would be found.
        list.findViewById<View>(R.id.xrecyclerview).run { measure(720 or EXACTLY, 4000 or EXACTLY); layout(0, 0, 720, 4000) }
        assertTrue(AppDriver.texts(list).containsAll(listOf("搜索：龙井", "明前龙井")))

        // Child 1 is the second hot tag; only the intent it starts is checked, and no list screen
        // is followed.
        search.findViewById<TagFlowLayout>(R.id.tag_hot).getChildAt(1).performClick()
        assertEquals("茶具", AppDriver.nextIntent(search)!!.getStringExtra("parameter"))

        search = open()
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.ll_history).visibility)
        // The latest search comes first, ahead of the earlier typed query.
        assertEquals(listOf("茶具", "龙井"), tags(search, R.id.tag_history))
        search.findViewById<TagFlowLayout>(R.id.tag_history).getChildAt(1).performClick()
        assertEquals("龙井", AppDriver.nextIntent(search)!!.getStringExtra("parameter"))

        search.findViewById<View>(R.id.tv_clean).performClick()
        assertEquals(View.GONE, search.findViewById<View>(R.id.ll_history).visibility)
        // Clearing empties the stored history as well as hiding the view.
        assertTrue(SpUtils.readSearch(search).isEmpty())
    }
}
