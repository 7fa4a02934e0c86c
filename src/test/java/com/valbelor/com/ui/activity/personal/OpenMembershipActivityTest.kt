/*
 * Orders a membership for user 13800000003 twice, once paying by WeChat and once by Alipay through
 * DialogPay, and checks that neither payment completes. orderAndPay waits for a new DialogPay,
 * picks a row and confirms. It then waits until member_orders reaches the expected count and its
 * last order has a pay_requests record. Log tags WechatPayReq and PayTask show which payment path
 * ran.
 */
package com.valbelor.com.ui.activity.personal

import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.view.dialog.DialogPay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Membership order, pay dialog, WeChat and Alipay both answer unpaid; the orders stay unpaid. */
@RunWith(RobolectricTestRunner::class)
class OpenMembershipActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    private fun memberOrders() = ShopServer.current().state().getAsJsonArray("member_orders").map { it.asJsonObject }

    /** Taps 开通, picks [row] in the pay dialog and confirms; waits for the pay request. */
    private fun orderAndPay(a: OpenMembershipActivity, row: Int, orders: Int) {
        // The dialog shown before the tap is kept so the wait can tell a new dialog from an old
        // one. On the second order, the first DialogPay would otherwise match at once.
        val before = ShadowDialog.getLatestDialog()
        a.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog() !== before && ShadowDialog.getLatestDialog() is DialogPay })
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.view.View>(row).performClick()
        dialog.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(AppDriver.idleUntil { memberOrders().size == orders && memberOrders().last().has("pay_requests") })
    }

    @Test
    fun ordersStayUnpaidWithWechatAndAlipay() {
        AppDriver.signIn("13800000003")
        val a = AppDriver.launch(OpenMembershipActivity::class.java)
        // The price and the level come from the server for this user, who is not yet a member.
        assertTrue(AppDriver.idleUntil { a.findViewById<TextView>(R.id.tv_price).text == "¥ 199.00" })
        assertEquals("普通用户", a.findViewById<TextView>(R.id.tv_vip).text)

        orderAndPay(a, R.id.ll_wx, 1)
        assertTrue(AppDriver.idleUntil { ShadowLog.getLogsForTag("WechatPayReq").isNotEmpty() })
        orderAndPay(a, R.id.ll_zfb, 2)
        assertTrue(AppDriver.idleUntil { ShadowLog.getLogsForTag("PayTask").isNotEmpty() })
        AppDriver.settle()
        // One entry per tag after both orders shows that each pay-dialog row started only its own
        // payment path.
        assertEquals(1, ShadowLog.getLogsForTag("WechatPayReq").size) // each row chose its own way
        assertEquals(1, ShadowLog.getLogsForTag("PayTask").size)
        // Both orders stay unpay, the screen stays open and member_flag remains 0.
        assertEquals(listOf("unpay", "unpay"), memberOrders().map { it["state"].asString })
        assertFalse(a.isFinishing)
        assertEquals("0", ShopServer.current().user("13800000003")!!["member_flag"].asString)
    }
}
