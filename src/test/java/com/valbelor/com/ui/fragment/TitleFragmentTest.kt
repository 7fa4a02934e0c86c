/*
 * Drives the title tab, whose child fragment switches between a name page of hot and recent
 * authors and a search results page. The test checks that clicking a hot author or a result starts
 * a screen titled with that author's name. Clearing the recent authors must also empty them on the
 * server. After a search the button reads 取消, and clicking it returns to the name page, which then
 * shows two recent authors.
 */
package com.valbelor.com.ui.fragment

import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.fragment.title.NameFragment
import com.valbelor.com.ui.fragment.title.TitleSeachFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The title tab: hot and recent authors, clearing the recent ones, searching authors. */
@RunWith(RobolectricTestRunner::class)
class TitleFragmentTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    private fun rows(v: View, id: Int): List<String> {
        val rv = v.findViewById<RecyclerView>(id)
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 720, 4000)
        return AppDriver.texts(rv)
    }

    /**
     * Waits until a child fragment of type T exists; unlike the home tab helper, it does not also
     * wait for a view.
     */
    private inline fun <reified T : Any> shown(title: TitleFragment): T {
        var f: T? = null
        AppDriver.idleUntil { f = title.childFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); f != null }
        return f!!
    }

    @Test
    fun hotAndRecentAuthorsClearAndSearch() {
        val main = AppDriver.launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bnve).selectedItemId = R.id.i_title
        val title = main.supportFragmentManager.fragments.filterIsInstance<TitleFragment>().first()
        // This is a var because the name page is looked up again after the search page has been
        // shown.
        var names = shown<NameFragment>(title)
        AppDriver.idleUntil { names.mHotDatas.size == 3 }
        // Each hot row shows a rank and a name, so three authors give six texts.
        assertEquals(listOf("1", "王青山", "2", "李墨", "3", "赵木然"), rows(names.view!!, R.id.recyclerview))
        assertEquals(listOf("孙白"), rows(names.view!!, R.id.recyclerview_g))
        // Position 1 is the second hot author, whose name must arrive as the title extra.
        names.view!!.findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("李墨", AppDriver.nextIntent(main)!!.getStringExtra("title"))

        names.view!!.findViewById<View>(R.id.tv_clean).performClick()
        AppDriver.idleUntil { names.mHistoryDatas.isEmpty() }
        assertEquals(emptyList<String>(), rows(names.view!!, R.id.recyclerview_g))
        // Clearing must also remove the rows for user 1001 from the server's author history, not
        // only from the list.
        assertEquals(0, ShopServer.current().state().getAsJsonArray("author_history").count { it.asJsonObject["user_id"].asString == "1001" })

        title.view!!.findViewById<EditText>(R.id.et_search).setText("陶瓷")
        val searchButton = title.view!!.findViewById<TextView>(R.id.tv_search)
        searchButton.performClick()
        // After a search the same button reads 取消; clicking it again at the end goes back to the
        // name page.
        assertEquals("取消", searchButton.text.toString())
        val found = shown<TitleSeachFragment>(title)
        AppDriver.idleUntil { found.mDatas.size == 2 }
        // The count line must report the two results.
        assertEquals("共搜索到2位艺师", found.view!!.findViewById<TextView>(R.id.tv_author_number).text.toString())
        assertTrue(rows(found.view!!, R.id.recyclerview).containsAll(listOf("王青山", "吴瓷", "从事专业：陶瓷")))
        found.view!!.findViewById<RecyclerView>(R.id.recyclerview).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("吴瓷", AppDriver.nextIntent(main)!!.getStringExtra("title"))

        searchButton.performClick()
        names = shown<NameFragment>(title)
        AppDriver.idleUntil { names.mHistoryDatas.size == 2 }
        assertEquals(listOf("吴瓷", "王青山"), rows(names.view!!, R.id.recyclerview_g))
    }
}
