/*
 * Shows the layout_rx_rv layout with a title and a left title-bar button that finishes the
 * activity.
 */
package com.valbelor.com.ui.activity

import android.os.Bundle
import com.valbelor.com.R
import com.valbelor.com.view.RxTitle
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class RecoveryListActivity : BaseCompatActivity() {
    override fun getLayoutId() = R.layout.layout_rx_rv

    override fun initView(savedInstanceState: Bundle?) {
      findViewById<RxTitle>(R.id.rx_title).setTitle("回收清单")
        findViewById<RxTitle>(R.id.rx_title).setLeftFinish(this)
    }
}
