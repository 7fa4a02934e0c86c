/*
 * Binds each category row in the sort list by setting its title and image, then filling a nested
 * four-column grid with that row's classify entries through a new SortItemAdapter. SortFragment
 * builds this adapter over its own data list and passes itself in, so the nested items can start
 * activities from the fragment.
 */
package com.valbelor.com.ui.fragment

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.dravibex.pihu.R
import com.valbelor.com.bean.Sortbean
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.view.GridItemDecoration
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder

class SortAdapter( val fragment: SortFragment,
                   context: Context,
                   layoutId: Int,
                   list: MutableList<Sortbean.DataBean>) : CommonAdapter<Sortbean.DataBean>(context,layoutId,list) {
    override fun convert(holder: ViewHolder, t: Sortbean.DataBean, position: Int) {
        holder.setText(R.id.tv_title,t.name)
        GlideUtils.display(mContext,holder.getView(R.id.iv_photo),t.img_url)
        val recyclerview = holder.getView<RecyclerView>(R.id.recyclerview)
        // The inner list gets its decoration once, at its first bind.
        if (recyclerview.itemDecorationCount == 0) recyclerview.addItemDecoration(
                GridItemDecoration(
                        fragment.activity
                ))
        // Row views are recycled, so the grid layout manager and a new item adapter over this
        // row's classify list are set on every bind, replacing whatever the view held for an
        // earlier row.
        recyclerview.layoutManager = GridLayoutManager(fragment.activity, 4)
        // Passing this adapter lets each item click reach outer.fragment to start the next screen.
        val itemAdapter = SortItemAdapter(this,t, mContext, com.valbelor.com.R.layout.item_rv_sort_item, t.classify)
        itemAdapter.openAnimation(false)
        recyclerview.adapter = itemAdapter


    }
}
