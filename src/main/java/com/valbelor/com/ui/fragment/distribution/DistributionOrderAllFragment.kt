/*
 * Provides a fragment that inflates the fm_distribution_all layout and adds no behaviour of its
 * own, because initUI is empty; newInstance builds it with an empty argument Bundle.
 */
package com.valbelor.com.ui.fragment.distribution

import android.os.Bundle
import android.view.View
import com.valbelor.com.R
import com.valbelor.com.base.fragment.BaseCompatFragment

class  DistributionOrderAllFragment : BaseCompatFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fm_distribution_all
    }

    override fun initUI(view: View?, savedInstanceState: Bundle?) {

    }
    companion object {
        fun newInstance() : DistributionOrderAllFragment {
            val args = Bundle()
            val fragment = DistributionOrderAllFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
