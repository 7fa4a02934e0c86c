/*
 * Shows the category list and loads it from the getSort API. initUI builds a SortAdapter over
 * mDatas, starts getDetail and attaches the adapter to a vertical list. getDetail shows a progress
 * dialog and registers the request with mRxManager. On a true status it replaces the contents of
 * mDatas in place and notifies the adapter; on a false status it shows the returned message. A
 * request error only hides the dialog.
 */
package com.valbelor.com.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.bean.Sortbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.activity.home.SearchActivity
import com.valbelor.com.utils.HyjUtils
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fm_sort.*

class SortFragment  : BaseCompatFragment() {
    // Set once in initUI; the success callback dereferences it with !!, so it must be assigned
    // before the request starts.
    var mAdapter: CommonAdapter<Sortbean.DataBean>? = null
    // The same list instance is handed to SortAdapter, which is why it is never reassigned.
    val mDatas = ArrayList<Sortbean.DataBean>()

    override fun initUI(view: View, savedInstanceState: Bundle?) {
        mAdapter = SortAdapter(this, mContext, R.layout.item_rv_sort, mDatas)
        // The request is sent before the adapter is attached to recyclerview, but mAdapter already
        // exists by this point.
        getDetail()
        recyclerview.layoutManager =
                LinearLayoutManager(activity)
        recyclerview.adapter = mAdapter
        //搜索
        iv_search.setOnClickListener {
            startActivity(SearchActivity::class.java)

        }
    }
    fun getDetail() {
        val map = HyjUtils.getHashMap(mContext)
        showProgressDialog("请稍后...")
        mRxManager.register(RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.example/v4/api/")
                .getSort(map)
                .compose(RxHelper.rxSchedulerHelper<Sortbean>())
                .subscribe(object : Consumer<Sortbean> {
                    override fun accept(sortbean: Sortbean) {
                        hideProgressDialog()
                        if (sortbean.isStatus) {
                            // Clearing and refilling the shared list keeps the adapter's reference
                            // valid; assigning a new list would leave the adapter showing old
                            // data.
                            mDatas.clear()
                            mDatas.addAll(sortbean.data)
                            mAdapter!!.notifyDataSetChanged()

                        } else {
                            showToast(sortbean.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                        // The error path only hides the dialog, so the list keeps whatever it
                        // showed before.
                        hideProgressDialog()
                    }
                }))
    }
    override fun getLayoutId(): Int {
        return R.layout.fm_sort
    }
    companion object {

        /**
         * 返回一个SortFragment实例
         */
        fun newInstance(): SortFragment {
            val args = Bundle()

            val fragment = SortFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
