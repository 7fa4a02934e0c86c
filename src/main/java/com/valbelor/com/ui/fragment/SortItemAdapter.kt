/*
 * Binds one category's classify entries as images in a grid. Tapping an image opens
 * SearchListActivity, passing the entry's name as "title", an empty "parameter" and its gc_id as
 * "classifyid". The activity is started through the owning SortAdapter's fragment.
 */
package com.valbelor.com.ui.fragment

import android.content.Context
import android.content.Intent
import android.view.View

import com.dravibex.pihu.R
import com.valbelor.com.bean.Sortbean
import com.valbelor.com.ui.activity.SearchListActivity
import com.valbelor.com.utils.GlideUtils
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder

class SortItemAdapter(private val outer: SortAdapter,
                      private val bean: Sortbean.DataBean,
                      context: Context,
                      layoutId: Int,
                      list: MutableList<Sortbean.DataBean.ClassifyBean>
) : CommonAdapter<Sortbean.DataBean.ClassifyBean>(context,layoutId,list){
    override fun convert(holder: ViewHolder, t: Sortbean.DataBean.ClassifyBean, position: Int) {
        GlideUtils.display(mContext,holder.getView(R.id.iv_photo),t.img_url)
        // The listener is attached again on each bind and captures this bind's entry, so a
        // recycled view opens the entry it currently shows.
        holder.setOnClickListener(R.id.iv_photo, View.OnClickListener {

            val intent = Intent(mContext, SearchListActivity::class.java)
            intent.putExtra("title", t.name)
            intent.putExtra("parameter", "")
            intent.putExtra("classifyid",t.gc_id)
            outer.fragment.startActivity(intent)
        })

    }
}
