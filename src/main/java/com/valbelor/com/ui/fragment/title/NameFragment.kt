/*
 * Shows two server-provided lists: a ranked hot list in a vertical list and a history list in a
 * five-column grid. Tapping an item in either list opens its name and url in WebActivity. Both
 * adapters are built over the mHotDatas and mHistoryDatas list objects. getDetail and clean change
 * the contents of those lists in place and then notify the adapters. The click listeners read
 * items from the same lists by position, so what is tapped matches what is shown. clean asks the
 * server to clear history and, on success, empties only the local history list.
 */
package com.valbelor.com.ui.fragment.title

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.Titlebean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.utils.HyjUtils
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.MultiItemTypeAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder
import io.reactivex.functions.Consumer

class NameFragment : BaseCompatFragment() {

    var mHotAdapter: CommonAdapter<Titlebean.DataBean.HotBean>? = null
    /**
     * Both adapters are created in initUI. The response handlers dereference mHistoryAdapter with
     * !!, so those handlers may only run after initUI.
     */
    var mHistoryAdapter: CommonAdapter<Titlebean.DataBean.HistoryBean>? = null
    var mHotDatas = ArrayList<Titlebean.DataBean.HotBean>()
    var mHistoryDatas = ArrayList<Titlebean.DataBean.HistoryBean>()
    override fun getLayoutId(): Int {
        return R.layout.fm_name
    }

    override fun initUI(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerview_g).layoutManager = GridLayoutManager(activity, 5)
        // The hot list gets a rank badge. Positions 0, 1 and 2 each use a different red
        // background, and any later position uses grey.
        mHotAdapter = object : CommonAdapter<Titlebean.DataBean.HotBean>(mContext, R.layout.item_rv_title, mHotDatas) {
            override fun convert(holder: ViewHolder, t: Titlebean.DataBean.HotBean, position: Int) {
                holder.getView<TextView>(R.id.tv_ranking).let { ranking ->

                    holder.setText(com.dravibex.pihu.R.id.tv_name, t.name)
                    // The badge shows a rank that starts at 1, so position 0 shows 1 and position
                    // 4 shows 5.
                    ranking.text = (position + 1).toString()
                    ranking.setBackgroundResource(when (position) {
                        0 -> {
                            R.drawable.bg_range_solid_color_red_60
                        }
                        1 -> {
                            R.drawable.bg_range_solid_color_red_60_1
                        }
                        2 -> {
                            R.drawable.bg_range_solid_color_red_60_2
                        }
                        else -> {
                            R.drawable.bg_range_solid_color_grey_60
                        }
                    })
                }
            }

        }
        mHistoryAdapter = object : CommonAdapter<Titlebean.DataBean.HistoryBean>(mContext, R.layout.item_rv_title_history, mHistoryDatas) {
            override fun convert(holder: ViewHolder, t: Titlebean.DataBean.HistoryBean, position: Int) {
                holder.setText(com.dravibex.pihu.R.id.tv_name,t.name)
            }

        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = mHotAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerview_g).adapter = mHistoryAdapter
        // The fetch starts only after both adapters exist and are attached, because its success
        // handler notifies mHistoryAdapter through !!.
        getDetail()

        // position indexes mHotDatas directly, which lines up with the displayed row because the
        // adapter renders that same list.
        mHotAdapter!!.setOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener { _, _, position ->
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", mHotDatas[position].name)
            intent.putExtra("url", mHotDatas[position].url)
            startActivity(intent)
        })

        mHistoryAdapter!!.setOnItemClickListener(MultiItemTypeAdapter.OnItemClickListener { _, _, position ->
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", mHistoryDatas[position].name)
            intent.putExtra("url", mHistoryDatas[position].url)
            startActivity(intent)
        })

        // Tapping the clean text sends the clear request; the hot list is not affected.
        requireView().findViewById<TextView>(R.id.tv_clean).setOnClickListener { clean() }
    }

    /**
     * Sends the clear request with the common parameter map from HyjUtils. On a success status it
     * empties the local history so the grid goes blank without refetching. On any other status it
     * toasts the server message and leaves the rows as they are.
     */
    fun clean() {
        val hashMap: HashMap<String, Any> = HyjUtils.getHashMap(mContext)

        showProgressDialog("请稍后...")
        // A new API instance is created for each call, with the same base URL and scheduler helper
        // as getDetail.
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.example/v4/api/").setAuthorClear(hashMap)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Basebean> { t: Basebean ->

                    hideProgressDialog()
                    if (t.isStatus) {
                        mHistoryDatas.clear()
                        mHistoryAdapter!!.notifyDataSetChanged()
                    } else
                        showToast(t.msg)

                }, object : RxManager.ConsumerError<Throwable>() {
                    // Request errors only dismiss the dialog; no message is shown and the lists
                    // are unchanged.
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()

                    }
                })
    }

    /**
     * Fetches both lists in one request and replaces the local contents. Clearing before addAll
     * keeps a repeated call from duplicating rows. A non-success status keeps the previous rows
     * and shows the server message instead.
     */
    fun getDetail() {
        val hashMap: HashMap<String, Any> = HyjUtils.getHashMap(mContext)

        showProgressDialog("请稍后...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.example/v4/api/").getTitle(hashMap)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Titlebean> { t: Titlebean ->

                    hideProgressDialog()
                    if (t.isStatus) {
                        mHotDatas.clear()
                        mHistoryDatas.clear()
                        mHotDatas.addAll(t.data.hot)
                        mHistoryDatas.addAll(t.data.history)
                        mHotAdapter?.notifyDataSetChanged()
                        mHistoryAdapter!!.notifyDataSetChanged()
                    } else
                        showToast(t.msg)

                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()

                    }
                })
    }

    companion object {
        /**
         * Builds the fragment with an empty argument Bundle; it reads no arguments.
         */
        fun newInstance(): NameFragment {
            val args = Bundle()
            val fragment = NameFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
