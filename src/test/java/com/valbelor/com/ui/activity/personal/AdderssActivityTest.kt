/*
 * Exercises the address list, the add/edit form and the address picker against the fake
 * ShopServer's addresses for user 1001. The first test runs one ordered scenario on a single list
 * screen: read the rows, add an address through the city picker with a bad phone and then a good
 * one, edit another address by pasting text for recognition, and delete one, checking server state
 * after each step. The other two tests start Adderss2Activity, once to get a tapped row back as
 * the activity result and once to delete a row in place. Helpers walk view trees and the latest
 * dialog so that taps can target views by text or by type.
 */
package com.valbelor.com.ui.activity.personal

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import backend.ShopServer
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.kyleduo.switchbutton.SwitchButton
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Address list, add with the city picker and default flag (bad phone refused), recognition, delete, choose. */
@RunWith(RobolectricTestRunner::class)
class AdderssActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /**
     * Reads the addresses straight from the server's JSON state, keeping only user 1001's, so
     * checks see what was stored rather than what the list shows.
     */
    private fun addresses() = ShopServer.current().state().getAsJsonArray("addresses")
            .map { it.asJsonObject }.filter { it["user_id"].asString == "1001" }

    /**
     * Depth-first search that tests the root, then each child in order. The sequence stops at the
     * first subtree with a match, and the result is null when nothing matches.
     */
    private fun find(root: View, match: (View) -> Boolean): View? = if (match(root)) root else
        (root as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), match) }.firstOrNull() }

    private fun tapText(root: View, text: String) = find(root) { it is TextView && it.text == text }!!.performClick()

    /**
     * Position 0 is the refresh header, so row(rv, 1) is the first address.
     */
    private fun row(rv: XRecyclerView, n: Int) = rv.findViewHolderForAdapterPosition(n)!!.itemView

    /**
     * Each city level is a ListView in the newest dialog. The item equal to name is clicked, and
     * first throws if it is missing, which fails the test.
     */
    private fun pick(name: String) {
        val list = find(ShadowDialog.getLatestDialog().window!!.decorView) { it is ListView } as ListView
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it) == name }
        list.performItemClick(null, i, i.toLong())
    }

    private fun <T : View> View.v(id: Int) = findViewById<T>(id)

    @Test
    fun listAddEditRecogniseAndDelete() {
        val list = AppDriver.launch(AdderssActivity::class.java)
        val rv = list.findViewById<XRecyclerView>(R.id.xrecyclerview)
        // The three items are the header and two addresses. childCount is also awaited so that the
        // row views exist before they are read.
        assertTrue(AppDriver.idleUntil { rv.adapter!!.itemCount == 3 && rv.childCount == 3 })
        assertEquals(listOf("林晓  13800000001", "浙江省杭州市西湖区文三路100号"), AppDriver.texts(row(rv, 1)).take(2))
        assertEquals(View.VISIBLE, row(rv, 1).v<View>(R.id.tv_default).visibility)
        assertEquals(View.GONE, row(rv, 2).v<View>(R.id.tv_default).visibility)

        // Launched on its own to show that without a bean extra the form has an empty addressId,
        // which is the add case.
        assertEquals("", AppDriver.launch(MyAdderssActivity::class.java).addressId) // no "bean" extra: a new address
        tapText(list.window.decorView, "添加")
        val add = AppDriver.follow(list).window.decorView
        add.v<EditText>(R.id.et_name).setText("王五")
        // Only seven digits, so the first submit is refused with the phone toast and nothing is
        // stored.
        add.v<EditText>(R.id.et_phone).setText("1370000")
        add.v<EditText>(R.id.et_address).setText("中山路1号")
        add.v<View>(R.id.tv_city).performClick()
        // Each pick reads the latest dialog, so province, city and district must be chosen in this
        // order.
        pick("江苏省"); pick("南京市"); pick("鼓楼区")
        assertEquals("所在地区：江苏省南京市鼓楼区", add.v<TextView>(R.id.tv_city).text.toString())
        add.v<View>(R.id.tv_sure).performClick()
        assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast())
        add.v<EditText>(R.id.et_phone).setText("13700000000")
        add.v<SwitchButton>(R.id.swb).isChecked = true
        add.v<View>(R.id.tv_sure).performClick()
        assertTrue(AppDriver.idleUntil { addresses().size == 3 })
        val added = addresses().first { it["realname"].asString == "王五" }
        assertEquals(listOf("江苏省", "南京市", "鼓楼区", "1"), listOf("province", "city", "district", "is_first").map { added[it].asString })
        // Marking the new address as default leaves exactly one default, so the old default was
        // cleared.
        assertEquals(1, addresses().count { it["is_first"].asInt == 1 })

        // Row 2 is address 502, and the form opens with its saved name.
        row(rv, 2).v<View>(R.id.tv_edit).performClick()
        val edit = AppDriver.follow(list).window.decorView
        assertEquals("林母", edit.v<EditText>(R.id.et_name).text.toString())
        // Name, phone and full address come in one string. Recognition fills the fields
        // asynchronously, hence the wait that follows.
        edit.v<EditText>(R.id.et_content).setText("赵六 13600000000 上海市上海市徐汇区漕溪北路8号")
        edit.v<View>(R.id.tv_discern).performClick()
        assertTrue(AppDriver.idleUntil { edit.v<EditText>(R.id.et_name).text.toString() == "赵六" })
        assertEquals("所在地区：上海市上海市徐汇区", edit.v<TextView>(R.id.tv_city).text.toString())
        edit.v<View>(R.id.tv_sure).performClick()
        // Saving keeps address_id 502, so the edit updated that address rather than adding one.
        assertTrue(AppDriver.idleUntil { addresses().any { it["address_id"].asString == "502" && it["realname"].asString == "赵六" } })

        row(rv, 1).v<View>(R.id.tv_del).performClick()
        // The delete only goes ahead after the dialog's confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_subscribe_sure).performClick()
        assertTrue(AppDriver.idleUntil { "删除成功！" == ShadowToast.getTextOfLatestToast() })
        assertTrue(addresses().none { it["address_id"].asString == "501" })
        assertTrue(AppDriver.idleUntil { list.mDatas.none { it.address_id == "501" } }) // the list reloads
    }

    @Test
    fun choosingAnAddressReturnsItToTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        // The extra says index 0, yet the result carries 2 after row 2 is tapped.
        val act = AppDriver.launch(Adderss2Activity::class.java, Intent(app, Adderss2Activity::class.java).putExtra("index", 0))
        val rv = act.findViewById<XRecyclerView>(R.id.xrecyclerview)
        assertTrue(AppDriver.idleUntil { rv.adapter!!.itemCount == 3 && rv.childCount == 3 })
        row(rv, 2).performClick()
        // The result code is 3, and the address travels as a JSON string, checked here by its
        // address_id field.
        assertEquals(3, shadowOf(act).resultCode)
        val result = shadowOf(act).resultIntent
        assertTrue(result.getStringExtra("address")!!.contains("\"address_id\":\"502\""))
        assertEquals(2, result.getIntExtra("index", 0))
        assertTrue(act.isFinishing)
    }

    @Test
    fun deletingInThePickerDropsTheRow() {
        val act = AppDriver.launch(Adderss2Activity::class.java)
        val rv = act.findViewById<XRecyclerView>(R.id.xrecyclerview)
        assertTrue(AppDriver.idleUntil { rv.adapter!!.itemCount == 3 && rv.childCount == 3 })
        row(rv, 1).v<View>(R.id.tv_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_subscribe_sure).performClick()
        assertTrue(AppDriver.idleUntil { rv.adapter!!.itemCount == 2 })
        // After row 1 (address 501) is deleted, only 502 is left in the picker's data.
        assertEquals("502", act.mDatas.single().address_id)
    }
}
