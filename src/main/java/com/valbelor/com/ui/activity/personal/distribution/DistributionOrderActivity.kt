/*
 * Shows distribution orders as four tabs (all, awaiting payment, paid, completed) over a view
 * pager. initView builds the fragment and title lists, hands both to Rankingutils.setupViewPager,
 * then ties the tab layout to the pager.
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
 * 分销订单
 */
class DistributionOrderActivity : BaseCompatActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("分销订单")
        rx_title.setLeftFinish(this)


        // Four distinct DistributionOrderAllFragment instances built without arguments; only their
        // tab titles differ.
        val frags = ArrayList<Fragment>()

        frags.add(DistributionOrderAllFragment())
        frags.add(DistributionOrderAllFragment())
        frags.add(DistributionOrderAllFragment())
        frags.add(DistributionOrderAllFragment())


        val mFragmentTitles = ArrayList<String>()
        mFragmentTitles.add("全部")
        mFragmentTitles.add("待付款")
        mFragmentTitles.add("已付款")
        mFragmentTitles.add("已完成")
        Rankingutils.setupViewPager(viewpager, frags, mFragmentTitles, supportFragmentManager, 0)
        // Runs after the pager is set up, so the tabs take their titles from the pager's adapter.
        tablayout.setupWithViewPager(viewpager)
    }

    override fun getLayoutId(): Int = R.layout.ac_distribution_order
}
