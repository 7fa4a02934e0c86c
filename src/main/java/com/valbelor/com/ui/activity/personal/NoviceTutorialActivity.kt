/*
 * Shows a fixed help list in the shared recycler layout. The rows come from
 * BaseCompatFragment.getDatas(), and convert binds nothing, so each row shows only what
 * item_rv_help contains. Load-more is disabled. Pull-to-refresh loads nothing; it just stops the
 * spinner after a delay.
 */
package com.valbelor.com.ui.activity.personal

import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.R
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder
import kotlinx.android.synthetic.main.layout_rx_rv.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class NoviceTutorialActivity: BaseCompatActivity()  {
    override fun getLayoutId(): Int = R.layout.layout_rx_rv


    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("新手教程")
        rx_title.setLeftFinish(this@NoviceTutorialActivity)
        // The adapter is a local value because nothing else in the class needs it after
        // setAdapter.
        val mAdapter = object : CommonAdapter<String>(mContext, R.layout.item_rv_help, BaseCompatFragment.getDatas()) {
            override fun convert(holder: ViewHolder, t: String, position: Int) {

            }
        }
        xrecyclerview.setLayoutManager(LinearLayoutManager(this@NoviceTutorialActivity))
        xrecyclerview.setAdapter(mAdapter)
        xrecyclerview.setLoadingMoreEnabled(false)
        xrecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // The spinner is cleared after the delay given by time, in milliseconds. The
                // list's data is not touched.
                Handler().postDelayed(Runnable { xrecyclerview.refreshComplete() }, time.toLong())
            }

            // Never called, because load-more is disabled above.
            override fun onLoadMore() {


            }
        })
    }
}
