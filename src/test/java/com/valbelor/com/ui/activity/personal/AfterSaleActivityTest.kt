/*
 * Checks the after-sale screen's fragments, one for each status argument, against the fake server.
 * The full list (status 0) loads ten entries and grows to twelve once scrolled to the end, and tab
 * 3's fragment (status 3) shows two rows. page polls until the fragment with the given status
 * exists and holds exactly the expected count, so one wait covers both fragment creation and
 * loading.
 */
package com.valbelor.com.ui.activity.personal

import android.content.Intent
import android.support.design.widget.TabLayout
import android.view.View.MeasureSpec
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.fragment.AfterSaleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** After-sale lists per status, the full list paging on. */
@RunWith(RobolectricTestRunner::class)
class AfterSaleActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    private fun page(act: AfterSaleActivity, status: String, size: Int): AfterSaleFragment {
        var f: AfterSaleFragment? = null
        assertTrue(AppDriver.idleUntil {
            // f is reassigned on every poll because the fragment may not exist yet on early polls;
            // the value left afterwards is the one that met the condition.
            f = act.supportFragmentManager.fragments.filterIsInstance<AfterSaleFragment>()
                    .firstOrNull { it.arguments!!.getString("status") == status }
            f?.mDatas?.size == size
        })
        return f!!
    }

    /**
     * A 1080 by 1920 measure and layout lets the recycler bind the rows that are read.
     */
    private fun list(f: AfterSaleFragment) = f.view!!.findViewById<XRecyclerView>(R.id.xrecyclerview).apply {
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    @Test
    fun fullListPagesAndStatusTabFilters() {
        val act = AppDriver.launch(AfterSaleActivity::class.java,
                Intent(RuntimeEnvironment.getApplication(), AfterSaleActivity::class.java).putExtra("index", 0))
        val all = page(act, "0", 10)
        val rv = all.view!!.findViewById<XRecyclerView>(R.id.xrecyclerview)
        // A load-more that fails (no network) is asked for again at the next scroll to the end.
        AppDriver.failLoadMore(rv)
        // Scrolling to the end of the first page loads the next one.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        // Twelve is the first page of ten plus two more, which arrive even though a failed
        // load-more was set up first.
        assertTrue(AppDriver.idleUntil { all.mDatas.size == 12 })

        act.findViewById<TabLayout>(R.id.tablayout).getTabAt(3)!!.select()
        val returning = page(act, "3", 2)
        // Positions 1 and 2 are the data rows after the header. The first three texts of each are
        // the order number, the status and the product.
        val rows = (1..2).map { AppDriver.texts(list(returning).findViewHolderForAdapterPosition(it)!!.itemView) }
        assertEquals(listOf("订单号：202403157182", "退货中", "白茶饼"), rows[0].take(3))
        assertEquals(listOf("订单号：202403057052", "退货中", "正山小种"), rows[1].take(3))
    }
}
