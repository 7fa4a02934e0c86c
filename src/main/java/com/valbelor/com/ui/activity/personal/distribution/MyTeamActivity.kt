/*
 * Shows the user's team as three tabbed pages over a view pager, reusing the distribution order
 * layout and wiring it the same way as DistributionOrderActivity.
 */
package com.valbelor.com.ui.activity.personal.distribution

import android.os.Bundle
import android.support.v4.app.Fragment
import com.valbelor.com.R
import com.valbelor.com.ui.fragment.distribution.DistributionOrderAllFragment
import com.valbelor.com.utils.Rankingutils
import kotlinx.android.synthetic.main.ac_distribution_order.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

/**
 * 我的团队
 */
class MyTeamActivity : BaseCompatActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("我的团队")
        rx_title.setLeftFinish(this)

        // Three argument-less DistributionOrderAllFragment pages, the same fragment class the
        // order screen uses.
        val frags = ArrayList<Fragment>()

        frags.add(DistributionOrderAllFragment())
        frags.add(DistributionOrderAllFragment())
        frags.add(DistributionOrderAllFragment())



        val mFragmentTitles = ArrayList<String>()
        // The level counts in these titles are fixed at zero; no member count is filled in here.
        mFragmentTitles.add("一级（0）")
        mFragmentTitles.add("二级（0）")
        mFragmentTitles.add("三级（0）")
        Rankingutils.setupViewPager(viewpager, frags, mFragmentTitles, supportFragmentManager, 0)
        tablayout.setupWithViewPager(viewpager)
    }

    override fun getLayoutId(): Int =R.layout.ac_distribution_order
}
