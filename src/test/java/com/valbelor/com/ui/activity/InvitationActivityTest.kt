package com.valbelor.com.ui.activity

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import backend.ShopServer
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.HomeActivity
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.ui.activity.personal.OpenMembershipActivity
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.view.dialog.DialogPay
import com.valbelor.com.view.dialog.DialogWxService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The gate for a signed-in non-member: about, customer service, buy membership, invitation code, log out. */
@RunWith(RobolectricTestRunner::class)
class InvitationActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    private fun memberOrders() = ShopServer.current().state().getAsJsonArray("member_orders")

    @Test
    fun gateMenusInvitationCodeAndLogout() {
        AppDriver.signIn("13800000003")
        val gate = AppDriver.follow(AppDriver.launch(HomeActivity::class.java))
        assertTrue(gate is InvitationActivity)

        gate.findViewById<TextView>(R.id.tv_about).performClick()
        // Only the started intent is checked; the web screen itself is never launched.
        val about = AppDriver.nextIntent(gate)!!
        assertEquals(WebActivity::class.java.name, about.component!!.className)
        assertEquals("关于我们", about.getStringExtra("title"))

        gate.findViewById<TextView>(R.id.tv_server).performClick()
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog() is DialogWxService })
        val service = ShadowDialog.getLatestDialog()
        service.findViewById<TextView>(R.id.tv_follow).performClick()
        assertFalse(service.isShowing)
        // No WeChat client exists under Robolectric, so the follow action ends in this toast.
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "请先安装微信客户端" })

        // Buy membership: the order is made, the pay dialog's Alipay answers unpaid, the order stays unpaid.
        gate.findViewById<TextView>(R.id.tv_buy).performClick()
        val buy = AppDriver.follow(gate)
        assertTrue(buy is OpenMembershipActivity)
        assertTrue(AppDriver.idleUntil { AppDriver.texts(buy).contains("¥ 199.00") })
        buy.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(AppDriver.idleUntil { ShadowDialog.getLatestDialog() is DialogPay })
        val pay = ShadowDialog.getLatestDialog()
        pay.findViewById<android.view.View>(R.id.ll_zfb).performClick()
        pay.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(AppDriver.idleUntil { memberOrders().size() == 1 && memberOrders()[0].asJsonObject.has("pay_requests") })
        AppDriver.settle()
        assertEquals("unpay", memberOrders()[0].asJsonObject.get("state").asString)
        assertNotEquals("支付成功！", ShadowToast.getTextOfLatestToast())
        // An unpaid result leaves the buy screen open.
        assertFalse(buy.isFinishing)

        // Invitation code: empty refused, unknown refused, a seed member's code makes this user a member.
        gate.findViewById<TextView>(R.id.tv_invitation).performClick()
        val fill = AppDriver.follow(gate)
        val code = fill.findViewById<TextView>(R.id.et_code)
        fill.findViewById<TextView>(R.id.tv_sure).performClick()
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast())
        code.text = "VB9999"
        fill.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(AppDriver.idleUntil { ShadowToast.getTextOfLatestToast() == "邀请码无效" })
        code.text = "VB1001"
        fill.findViewById<TextView>(R.id.tv_sure).performClick()
        assertTrue(AppDriver.follow(fill) is MainActivity)
        assertEquals("1", ShopServer.current().user("13800000003")!!.get("member_flag").asString)

        // Log out (the underlined span), then the launcher asks for the phone login again.
        val out = gate.findViewById<TextView>(R.id.tv_sign_out)
        (out.text as Spanned).getSpans(0, out.text.length, ClickableSpan::class.java)[0].onClick(out)
        assertTrue(AppDriver.idleUntil { gate.isFinishing })
        assertEquals("", SpUtils.getString(gate, "user_mobile", ""))
        // With the mobile cleared, the launcher sends the user to LoginActivity again.
        assertTrue(AppDriver.follow(AppDriver.launch(HomeActivity::class.java)) is LoginActivity)
        assertEquals(listOf<String>(), AppDriver.cleartextCalls())
    }
}
