/*
 * Shows the withdrawal detail screen, titled 提现明细, and only configures its title bar.
 */
package com.valbelor.com.ui.activity.personal.distribution

import android.os.Bundle
import com.valbelor.com.R
import kotlinx.android.synthetic.main.layout_rx_rv.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

/**
 * 分销提现明细
 */
class DetailsPresentationActivity :BaseCompatActivity(){
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("提现明细")
        rx_title.setLeftFinish(this)
    }

    /**
     * Shares layout_rx_rv with DetailsCommissionActivity; only the title text set in initView
     * differs.
     */
    override fun getLayoutId(): Int = R.layout.layout_rx_rv

}
