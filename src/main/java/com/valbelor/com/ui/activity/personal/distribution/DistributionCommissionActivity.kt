/*
 * Shows the distribution commission screen, titled 分销佣金, on the ac_distribution layout; initView
 * only configures its title bar.
 */
package com.valbelor.com.ui.activity.personal.distribution

import android.os.Bundle
import com.valbelor.com.R
import kotlinx.android.synthetic.main.ac_distribution.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

/**
 * 分销佣金
 */
class DistributionCommissionActivity : BaseCompatActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("分销佣金")
        rx_title.setLeftFinish(this)


    }

    /**
     * Uses its own layout, unlike the detail screens that share layout_rx_rv.
     */
    override fun getLayoutId(): Int = R.layout.ac_distribution
}
