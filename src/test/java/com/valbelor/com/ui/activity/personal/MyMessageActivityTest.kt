/*
 * Reads messages for user 1001 and checks both the list and the fake server's message_reads
 * records. Reading one message removes it, and the next unread one moves up while the page stays
 * at ten. Reading all empties the list and shows the error view in place of the recycler. The test
 * ends by expecting AppDriver.cleartextCalls to be empty.
 */
package com.valbelor.com.ui.activity.personal

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.ShopServer
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Messages — the first page of unread ones, read one, read all (read ones leave the list). */
@RunWith(RobolectricTestRunner::class)
class MyMessageActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /**
     * The ids of the messages user 1001 has read, in stored order.
     */
    private fun reads() = ShopServer.current().state().getAsJsonArray("message_reads")
            .map { it.asJsonObject }.filter { it["user_id"].asString == "1001" }.map { it["message_id"].asString }

    /**
     * Text of the first data row, at position 1 after the header. It is null while that row is
     * unbound, so waits can poll it safely.
     */
    private fun first(rv: XRecyclerView) =
            rv.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView>(R.id.tv_message)?.text?.toString()

    private fun find(root: View, text: String): View? = if (root is TextView && root.text == text) root else
        (root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), text) }.firstOrNull() }

    @Test
    fun readOneThenAll() {
        val act = AppDriver.launch(MyMessageActivity::class.java)
        val rv = act.findViewById<XRecyclerView>(R.id.xrecyclerview)
        // 13 unread messages: the list shows the first page of 10, newest first.
        assertTrue(AppDriver.idleUntil { act.mDatas.size == 10 && first(rv) == "欢迎加入会员" })
        assertEquals("夏季发货时间调整通知", act.mDatas[1].content)

        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The read message drops out and the next one moves first. With 12 unread left, the page
        // still fills to 10.
        assertTrue(AppDriver.idleUntil { first(rv) == "夏季发货时间调整通知" })
        assertEquals(listOf("913"), reads())
        assertEquals(10, act.mDatas.size)

        find(act.window.decorView, "全部已读")!!.performClick()
        assertTrue(AppDriver.idleUntil { act.mDatas.isEmpty() })
        // All 13 are recorded as read, including 913 from the earlier step.
        assertEquals(13, reads().size)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.ll_error).visibility)
        assertEquals(View.GONE, rv.visibility)
        assertEquals(listOf<String>(), AppDriver.cleartextCalls())
    }
}
