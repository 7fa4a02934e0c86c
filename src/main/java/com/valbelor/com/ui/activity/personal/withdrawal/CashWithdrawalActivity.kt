/*
 * Screen for requesting a cash withdrawal: it inflates ac_cash_withdrawal and sets up the title
 * bar, whose left button finishes the activity, with the title 申请提现.
 */
package com.valbelor.com.ui.activity.personal.withdrawal

import android.os.Bundle

import com.valbelor.com.R
import com.valbelor.com.view.RxTitle

import kotlinx.android.synthetic.main.ac_cash_withdrawal.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class CashWithdrawalActivity : BaseCompatActivity() {
    override fun getLayoutId(): Int {
        return R.layout.ac_cash_withdrawal
    }

    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setLeftFinish(this)
        rx_title.title = "申请提现"
    }

}
