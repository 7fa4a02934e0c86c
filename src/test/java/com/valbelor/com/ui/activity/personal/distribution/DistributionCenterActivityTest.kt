/*
 * Starts the distribution centre directly and checks that each of its seven entries launches the
 * expected activity, which must show the expected title. Two destinations get extra checks. The
 * order screen must show four status tabs backed by a four-page pager. The team screen must show
 * three levels, each with zero members.
 */
package com.valbelor.com.ui.activity.personal.distribution

import android.support.v4.view.ViewPager
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.ui.activity.personal.withdrawal.CashWithdrawalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The distribution centre (nothing starts it) opens each of its screens. */
@RunWith(RobolectricTestRunner::class)
class DistributionCenterActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    @Test
    fun eachEntryOpensItsScreen() {
        AppDriver.signIn("13800000001")
        val centre = AppDriver.launch(DistributionCenterActivity::class.java)
        assertTrue(AppDriver.texts(centre).contains("分销中心"))
        // Each triple is a clickable view id, the activity class it must start, and a title that
        // must appear among that activity's texts.
        val entries = listOf(
                Triple(R.id.ll_commission, DistributionCommissionActivity::class.java, "分销佣金"),
                Triple(R.id.ll_order, DistributionOrderActivity::class.java, "分销订单"),
                Triple(R.id.ll_my_team, MyTeamActivity::class.java, "我的团队"),
                Triple(R.id.ll_invitation_code, MyInvitationCodeActivity::class.java, "我的邀请码"),
                Triple(R.id.ll_commission_detail, DetailsCommissionActivity::class.java, "佣金明细"),
                Triple(R.id.ll_presentation_details, DetailsPresentationActivity::class.java, "提现明细"),
                Triple(R.id.tv_withdrawal, CashWithdrawalActivity::class.java, "申请提现"))
        for ((id, screen, title) in entries) {
            centre.findViewById<android.view.View>(id).performClick()
            // follow is always called on the centre, so every entry is tested from the same
            // starting screen rather than from the previous destination.
            val next = AppDriver.follow(centre)
            assertEquals(screen, next.javaClass)
            val shown = AppDriver.texts(next)
            // The message carries every shown text, so a failure tells which title was expected
            // and what appeared instead.
            assertTrue("$title in $shown", shown.contains(title))
            when (next) {
                is DistributionOrderActivity -> {
                    assertTrue(shown.containsAll(listOf("全部", "待付款", "已付款", "已完成")))
                    assertEquals(4, next.findViewById<ViewPager>(R.id.viewpager).adapter!!.count)
                }
                is MyTeamActivity -> assertTrue(shown.containsAll(listOf("一级（0）", "二级（0）", "三级（0）")))
            }
        }
    }
}
