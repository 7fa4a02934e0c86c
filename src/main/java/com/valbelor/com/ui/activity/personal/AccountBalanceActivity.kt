/*
 * Shows the balance passed in the "balance" extra under a title bar whose back button finishes the
 * activity.
 */
package com.valbelor.com.ui.activity.personal

import android.os.Bundle

import com.valbelor.com.R

import kotlinx.android.synthetic.main.ac_account_balance.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class AccountBalanceActivity : BaseCompatActivity() {


    override fun getLayoutId(): Int = R.layout.ac_account_balance

    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("账户余额")
        rx_title.setLeftFinish(this)
        // A missing extra makes the string template print the text null.
        val balance = intent.getStringExtra("balance")
        tv_balance.text = "账户余额：¥$balance"
    }
}
