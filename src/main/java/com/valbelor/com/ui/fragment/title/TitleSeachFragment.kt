/*
 * Searches authors by a keyword and shows the results in a list. newInstance stores the keyword in
 * the arguments. initUI reads it back, starts the request, builds an adapter over mDatas and wires
 * row clicks to open WebActivity. search() sends the keyword with the shared parameter map. On a
 * successful status it replaces mDatas, refreshes the adapter and writes a result count; otherwise
 * it shows the server message. mDatas is the one list read by the adapter, the click handler and
 * the response handler, so all three stay in step by position.
 */
package com.valbelor.com.ui.fragment.title

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.bean.Authorbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.RxTextTool
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.MultiItemTypeAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder

import io.reactivex.functions.Consumer

class TitleSeachFragment : BaseCompatFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fm_title_search
    }

    companion object {
        /**
         * Passing the keyword through arguments keeps it across fragment recreation; the key
         * "search" must match the one read in initUI.
         */
        fun newInstance(search: String): TitleSeachFragment {
            val args = Bundle()
            val fragment = TitleSeachFragment()
            args.putString("search", search)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initUI(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the fragment was created without newInstance, since arguments would be
        // null.
        val keyword = arguments!!.getString("search")
        search(keyword)
        // The adapter holds the mDatas list itself, so the response handler changes its contents
        // in place and calls notifyDataSetChanged rather than building a new adapter.
        mAdapter = object : CommonAdapter<Authorbean.DataBean.AuthorBean>(mContext, R.layout.item_rv_title_search, mDatas) {
            override fun convert(holder: ViewHolder, t: Authorbean.DataBean.AuthorBean, position: Int) {
                holder.setText(com.dravibex.pihu.R.id.tv_name, t.name)
                holder.setText(R.id.tv_job, t.job_title)
                holder.setText(R.id.tv_age, "出生年月：" + t.birthdate)
                holder.setText(R.id.tv_work, "从事专业：" + t.professial)
                GlideUtils.display(mContext, holder.getView<ImageView>(com.dravibex.pihu.R.id.iv_photo), t.avatar)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        // position indexes mDatas directly, which is valid because the adapter displays that same
        // list in the same order.
        mAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                val intent = Intent(mContext, WebActivity::class.java)
                intent.putExtra("title", mDatas.get(position).name)
                intent.putExtra("url", mDatas.get(position).url)
                startActivity(intent)

            }
        })
    }

    var mAdapter: CommonAdapter<Authorbean.DataBean.AuthorBean>? = null
    /**
     * Starts empty, so the list shows no rows until the first successful response fills it.
     */
    var mDatas = ArrayList<Authorbean.DataBean.AuthorBean>()
    fun search(keyword: String) {
        val api = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.example/v4/api/")
        // The map starts with platform and registrationId from HyjUtils.getHashMap; only the
        // keyword is added here.
        val map = HyjUtils.getHashMap(mContext)
        map.put("keyword", keyword)
        showProgressDialog("搜索中...")
        mRxManager.register(api.author(map)
                .compose(RxHelper.rxSchedulerHelper<Authorbean>())
                .subscribe(object : Consumer<Authorbean> {
                    override fun accept(authorbean: Authorbean?) {
                        // The dialog is dismissed on both outcomes here, and the error callback
                        // below dismisses it too.
                        hideProgressDialog()
                        if (authorbean!!.isStatus) {
                            // Clearing before addAll replaces the previous results instead of
                            // appending to them.
                            mDatas.clear()
                            mDatas.addAll(authorbean.data.author)
                            mAdapter!!.notifyDataSetChanged()
                            // Builds the count line from three appended parts. For example, 3
                            // authors gives "共搜索到", then "3", then "位艺师".
                            val builder = RxTextTool.getBuilder("")
                                    .append(mContext, "共搜索到")
                                    .append(mContext, mDatas.size.toString())
                            builder.setForegroundColor(HyjUtils.getColor(mContext, R.color.app_red))
                                    .append(mContext, "位艺师")
                                    .into(mContext, requireView().findViewById<TextView>(R.id.tv_author_number))

                        } else {
                            // On a false status the previous list is left untouched and only the
                            // message is shown.
                            showToast(authorbean.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // Network or parse errors only close the dialog: no message is shown and the
                    // list keeps its old contents.
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                }))
    }
}
