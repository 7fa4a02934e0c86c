/*
 * Builds the after-sale screen as six tabs, each backed by an AfterSaleFragment created with its
 * tab number 0 to 5. Titles are matched to fragments by position. The pager opens on the tab given
 * by the "index" extra.
 */
package com.valbelor.com.ui.activity.personal

import android.os.Bundle
import android.support.v4.app.Fragment
import com.valbelor.com.R
import com.valbelor.com.ui.fragment.AfterSaleFragment
import com.valbelor.com.utils.Rankingutils
import kotlinx.android.synthetic.main.ac_my_order.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class AfterSaleActivity : BaseCompatActivity() {
    override fun getLayoutId(): Int {
        return R.layout.ac_my_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setLeftFinish(this)
        rx_title.setTitle("我的售后")
        // If the extra is missing, the value defaults to 0, which opens the "全部" tab.
        val index = intent.getIntExtra("index",0)
        // Fragment order must match the title order below, because the two lists are paired by
        // position.
        var list = ArrayList<Fragment>().apply {
            add(AfterSaleFragment.newInstance(0))
            add(AfterSaleFragment.newInstance(1))
            add(AfterSaleFragment.newInstance(2))
            add(AfterSaleFragment.newInstance(3))
            add(AfterSaleFragment.newInstance(4))
            add(AfterSaleFragment.newInstance(5))
        }
        var title = ArrayList<String>().apply {
            add("全部")
            add("缺货")
            add("用户取消")
            add("退货中")
            add("已退货")
            add("售后申请")
        }
        Rankingutils.setupViewPager(
                viewpager,
                list,
                title, supportFragmentManager,index)
        // The tab strip is linked only after the pager is set up, so it can take its tabs from the
        // pager.
        tablayout.setupWithViewPager(viewpager)

    }

}
