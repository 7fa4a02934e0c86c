/*
 * Shows the user's orders as six tabbed pages over a view pager. The caller's "index" intent extra
 * is forwarded, with the fragment and title lists, to Rankingutils.setupViewPager before the tab
 * layout is attached.
 */
package com.valbelor.com.ui.activity.personal.order

import android.os.Bundle
import android.support.v4.app.Fragment
import com.valbelor.com.R
import com.valbelor.com.ui.fragment.order.AllOrdersFragment
import com.valbelor.com.utils.Rankingutils
import kotlinx.android.synthetic.main.ac_my_order.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class MyOrderActivity : BaseCompatActivity() {
    override fun initView(savedInstanceState: Bundle?) {


        rx_title.setLeftFinish(this)
        rx_title.setTitle("我的订单")

        // Defaults to 0 when the caller sets no "index" extra; it is not checked against the six
        // pages.
        val index = intent.getIntExtra("index", 0)



        val frags = ArrayList<Fragment>()
        // Each fragment gets its position as a string, from "0" to "5", matching the title at the
        // same position; for example, "2" pairs with 待发货.
        frags.add(AllOrdersFragment.newInstance("0"))
        frags.add(AllOrdersFragment.newInstance("1"))
        frags.add(AllOrdersFragment.newInstance("2"))
        frags.add(AllOrdersFragment.newInstance("3"))
        frags.add(AllOrdersFragment.newInstance("4"))
        frags.add(AllOrdersFragment.newInstance("5"))


        val mFragmentTitles = ArrayList<String>()
        mFragmentTitles.add("全  部")
        mFragmentTitles.add("待支付")
        mFragmentTitles.add("待发货")
        mFragmentTitles.add("待分拣")
        mFragmentTitles.add("已发货")
        mFragmentTitles.add("已取消")



        Rankingutils.setupViewPager(viewpager, frags, mFragmentTitles, supportFragmentManager, index)
        tablayout.setupWithViewPager(viewpager)



    }

    override fun getLayoutId(): Int = R.layout.ac_my_order


}
