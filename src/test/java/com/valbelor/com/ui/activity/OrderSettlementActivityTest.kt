/*
 * Checks checkout against ShopServer for user 13800000001, who is signed in before each test. The
 * first test opens OrderSettlementActivity with address 501 and waits for an order number. It then
 * checks the address and totals shown, and that only goods 302 left the cart. Next it pays through
 * payBothWays, fetches the same order through ApiService.getMyOrder, and reopens it in
 * OrderSettlement2Activity from its JSON to pay again. payBothWays counts pay_requests on the
 * server's order record, so its before argument must equal the taps already made. The second test
 * checks which type DialogPay reports for each row.
 */
package com.valbelor.com.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import backend.ShopServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.api.ApiService
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.view.dialog.DialogPay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Checkout makes an order of the selected cart items; WeChat and Alipay leave it unpaid. */
@RunWith(RobolectricTestRunner::class)
class OrderSettlementActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun boot() {
        AppDriver.boot()
        AppDriver.signIn("13800000001")
    }

    /**
     * Finds the order by number in this user's list on ShopServer; first throws if the number is
     * absent, which fails the test.
     */
    private fun order(sn: String): JsonObject =
        ShopServer.current().orders("13800000001").map { it.asJsonObject }.first { it["order_no"].asString == sn }

    /** Taps WeChat then Alipay on [screen]: each asks the server to pay, and the stand-ins answer unpaid. */
    private fun payBothWays(screen: android.app.Activity, sn: String, before: Int) {
        screen.findViewById<View>(R.id.ll_wx).performClick()
        // Each tap must raise pay_requests by one: with before = 0 the counts expected are 1 then
        // 2.
        assertTrue(AppDriver.idleUntil { order(sn)["pay_requests"]?.asInt == before + 1 })
        screen.findViewById<View>(R.id.ll_zfb).performClick()
        assertTrue(AppDriver.idleUntil { order(sn)["pay_requests"]?.asInt == before + 2 })
        AppDriver.settle(800)
        // After the settle the screen must still be open and the order still unpay, so a pay
        // request alone neither closes checkout nor pays the order.
        assertFalse(screen.isFinishing)
        assertEquals("unpay", order(sn)["state"].asString)
    }

    @Test
    fun orderFromSelectedCartItemsStaysUnpaid() {
        // the extra the cart gives: the default address; the cart holds 汝窑品茗杯 58.00 x2 selected
        val i = Intent(app, OrderSettlementActivity::class.java).putExtra("address_id", "501")
        val a = AppDriver.launch(OrderSettlementActivity::class.java, i)
        // order_sn stays empty until the order is made, so waiting on it gates every later
        // order(a.order_sn) lookup.
        assertTrue(AppDriver.idleUntil { a.order_sn.isNotEmpty() })
        // 116.00 is 58.00 x 2, the two selected cups.
        assertTrue(AppDriver.texts(a).containsAll(listOf("林晓 13800000001", "浙江省杭州市西湖区文三路100号", "¥ 116.00", "¥ 0.00")))
        val made = order(a.order_sn)
        assertEquals("302", made["goods"].asJsonArray.single().asJsonObject["goods_id"].asString)
        // Only goods 319 is left in the cart, so goods 302 was taken out when it was ordered.
        assertEquals(listOf("319"), ShopServer.current().cart("13800000001").map { it.asJsonObject["goods_id"].asString })

        a.findViewById<EditText>(R.id.et_remark).setText("周末送货")
        payBothWays(a, a.order_sn, 0)
        // The remark typed before the pay taps is stored on the order.
        assertEquals("周末送货", order(a.order_sn)["remark"].asString)

        // the same order paid later from the order list (OrderSettlement2Activity, "bean" as JSON)
        val map = HyjUtils.getHashMap(app)
        // The map starts from HyjUtils.getHashMap and gets status 1 for the order list call.
        map["status"] = "1"
        // blockingFirst waits for the Retrofit response; first throws if the new order is missing
        // from the list.
        val listed = RetrofitCreateHelper.createApi(ApiService::class.java, "http://api.shop.example/v4/api/")
            .getMyOrder(map).blockingFirst().data.order_list.first { it.order_no == a.order_sn }
        val b = AppDriver.launch(OrderSettlement2Activity::class.java,
            Intent(app, OrderSettlement2Activity::class.java).putExtra("bean", Gson().toJson(listed)))
        assertTrue(AppDriver.texts(b).containsAll(listOf("林晓 13800000001", "¥ 116.00")))
        // before is 2 because the two taps on the first screen already raised pay_requests to 2,
        // so 3 and 4 are expected here.
        payBothWays(b, a.order_sn, 2)
    }

    @Test
    fun payDialogReportsTheWayTapped() {
        val a = AppDriver.launch(OrderSettlementActivity::class.java,
            Intent(app, OrderSettlementActivity::class.java).putExtra("address_id", "501"))
        val chosen = ArrayList<Int>()
        for (row in listOf(R.id.ll_wx, R.id.ll_zfb)) {
            // A new dialog is made for each row, and the listener is set after show and before the
            // taps, so each tap reports into chosen once.
            val d = DialogPay(a)
            d.show()
            d.setOnDialogListener(object : DialogPay.DialogListener {
                override fun onListener(type: Int) { chosen.add(type) }
            })
            d.findViewById<View>(row).performClick()
            d.findViewById<View>(R.id.tv_sure).performClick()
        }
        assertEquals(listOf(0, 1), chosen) // 0 WeChat, 1 Alipay (OpenMembershipActivity.pay)
    }
}
