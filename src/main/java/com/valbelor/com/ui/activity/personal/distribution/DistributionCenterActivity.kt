/*
 * Hub screen for the distribution section. initView makes this activity the shared click listener
 * on seven entry views. onClick routes each click by view id to the screen it opens: the
 * commission, order, detail, invitation-code and team screens in this package, and the withdrawal
 * screen from another package.
 */
package com.valbelor.com.ui.activity.personal.distribution

import android.os.Bundle
import android.view.View
import com.dravibex.pihu.R
import com.valbelor.com.ui.activity.personal.withdrawal.CashWithdrawalActivity
import kotlinx.android.synthetic.main.ac_distribution_center.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

/**
 * 分销中心
 */
class DistributionCenterActivity : BaseCompatActivity() ,View.OnClickListener{
    override fun onClick(v: View?) {
        // These ids come from the imported com.dravibex.pihu.R, while the layout id is named
        // through com.valbelor.com.R; a null view throws at the !!, and an id not listed here does
        // nothing.
        when(v!!.id){
            R.id.tv_withdrawal-> startActivity(CashWithdrawalActivity::class.java)
            R.id.ll_commission->startActivity(DistributionCommissionActivity::class.java)
            R.id.ll_order->startActivity(DistributionOrderActivity::class.java)
            R.id.ll_commission_detail->startActivity(DetailsCommissionActivity::class.java)
            R.id.ll_presentation_details->startActivity(DetailsPresentationActivity::class.java)
            R.id.ll_invitation_code->startActivity(MyInvitationCodeActivity::class.java)
            R.id.ll_my_team->startActivity(MyTeamActivity::class.java)
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("分销中心")
        rx_title.setLeftFinish(this)
        tv_withdrawal.setOnClickListener(this)
        ll_commission.setOnClickListener(this)
        ll_order.setOnClickListener(this)
        ll_commission_detail.setOnClickListener(this)
        ll_presentation_details.setOnClickListener(this)
        ll_invitation_code.setOnClickListener(this)
        ll_my_team.setOnClickListener(this)

    }

    override fun getLayoutId(): Int =com.valbelor.com.R.layout.ac_distribution_center

}
