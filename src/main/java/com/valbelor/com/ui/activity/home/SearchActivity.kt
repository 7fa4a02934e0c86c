/*
 * Search screen showing hot keywords from the server and stored search history as two tag flows,
 * each of which opens SearchListActivity for the chosen keyword. Both adapters wrap the mutable
 * lists mDatas and mSaveDatas, so content is refreshed by changing those lists in place and
 * calling notifyDataChanged. getHotList fills mDatas from the searchHot API, and onStart reloads
 * mSaveDatas from SpUtils each time the screen starts. Hot-tag clicks and editor submissions pass
 * the keyword to SpUtils.saveSearchList before launching; history-tag clicks do not. Every launch
 * sends the keyword as "parameter", a "搜索："-prefixed "title" and an empty "classifyid".
 */
package com.valbelor.com.ui.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.gson.Gson
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.SearchHotbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.activity.SearchListActivity
import com.valbelor.com.utils.Hyj
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.view.ClearableEditTextWithIcon
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.ac_search.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class SearchActivity : BaseCompatActivity() {
    /**
     * Nullable only because it is built in initView; onStart and getHotList dereference it with
     * !!, so both need initView to have assigned it first.
     */
    var mTagHotAdapter: TagAdapter<SearchHotbean.DataBean>? =null
    var mTagHistoryAdapter: TagAdapter<String>?=null
    /**
     * Backing list handed to the hot adapter; it is cleared and refilled in place, never replaced,
     * so the adapter keeps reading the same instance.
     */
    val mDatas = ArrayList<SearchHotbean.DataBean>()
    /**
     * Backing list of the history adapter, refilled in place by onStart.
     */
    val mSaveDatas= ArrayList<String>()
    override fun initView(savedInstanceState: Bundle?) {
        tv_close.setOnClickListener { finish() }
        mTagHotAdapter=object :TagAdapter<SearchHotbean.DataBean>(mDatas){
            override fun getView(parent: FlowLayout?, position: Int, t: SearchHotbean.DataBean): View {
                // Inflated with tag_hot only for layout parameters and attach set to false, since
                // the flow layout adds the returned view itself.
                var view  = layoutInflater.inflate(R.layout.item_rv_search_hot,tag_hot, false)
                var tv_name  = view.findViewById<TextView>(com.dravibex.pihu.R.id.tv_name)
                tv_name.text=t.keywords
                return view
            }

        }
        mTagHistoryAdapter=object :TagAdapter<String>(mSaveDatas){
            override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                var view  = layoutInflater.inflate(R.layout.item_rv_search_hot,tag_hot, false)
                var tv_name  = view.findViewById<TextView>(com.dravibex.pihu.R.id.tv_name)
                tv_name.text=t
                return view
            }
        }
        val flowlayout_history = findViewById<TagFlowLayout>(R.id.tag_history)
        val flowlayout = findViewById<TagFlowLayout>(R.id.tag_hot)
        flowlayout.adapter = mTagHotAdapter
        flowlayout_history.adapter = mTagHistoryAdapter
        // The position indexes mDatas directly, matching what the hot adapter rendered; returning
        // true marks the click as handled.
        tag_hot.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                SpUtils.saveSearchList(mContext, mDatas.get(position).keywords)
                var intent: Intent = Intent(mContext, SearchListActivity::class.java)
                intent.putExtra("title",  "搜索：" + mDatas.get(position).keywords)
                intent.putExtra("parameter", mDatas.get(position).keywords)
                intent.putExtra("classifyid", "")
                startActivity(intent)
                return true
            }

        })
        getHotList()

        // Reacts to the IME send action or a hardware Enter key-down. Returning false leaves the
        // editor's default handling in place. The text is trimmed for each use, so a blank field
        // yields an empty keyword.
        et_search.setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_ENTER == event.keyCode) {
                SpUtils.saveSearchList(mContext, et_search.text.toString().trim())
                var intent: Intent = Intent(mContext, SearchListActivity::class.java)
                intent.putExtra("title", "搜索：" + et_search.text.toString().trim())
                intent.putExtra("parameter", et_search.text.toString().trim())
                intent.putExtra("classifyid", "")
                startActivity(intent)
            }
            false
        })
        tag_history.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                var intent: Intent = Intent(mContext, SearchListActivity::class.java)
                intent.putExtra("title",  "搜索：" +  mSaveDatas.get(position))
                intent.putExtra("parameter", mSaveDatas.get(position))
                intent.putExtra("classifyid", "")
                startActivity(intent)
                return true
            }
        })


        // The history block is hidden and storage cleared; mSaveDatas keeps its items until the
        // next onStart reloads it.
        tv_clean.setOnClickListener {
            ll_history.visibility = View.GONE
            SpUtils.cleanHistory(mContext)
        }
    }

    override fun onStart() {
        super.onStart()
        // Cleared first so that each onStart, such as on return from SearchListActivity, rebuilds
        // the list from storage instead of appending to the earlier items; a keyword saved before
        // launching therefore shows on return.
        mSaveDatas.clear()
        Hyj.L("AAAAAA",Gson().toJson(SpUtils.readSearch(mContext)))
        // The history block is shown only when storage returns at least one keyword.
        if (SpUtils.readSearch(mContext).size > 0) {
            ll_history.visibility = View.VISIBLE
            mSaveDatas.addAll(SpUtils.readSearch(mContext))
            mTagHistoryAdapter!!.notifyDataChanged()
        } else {
            ll_history.visibility = View.GONE
        }
    }
    override fun getLayoutId(): Int =R.layout.ac_search
    /**
     * Shows a progress dialog and requests hot keywords with the parameter map from
     * HyjUtils.getHashMap. When the response has isStatus set, mDatas is replaced by its data and
     * the hot flow redrawn, otherwise its msg is toasted; on error only the dialog is hidden,
     * leaving any earlier tags in place.
     */
    fun getHotList() {
        var params = HyjUtils.getHashMap(mContext)
        showProgressDialog("请稍后...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.example/v4/api/").searchHot(params)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<SearchHotbean> {
                    hideProgressDialog()
                    if (it.isStatus) {
                        mDatas.clear()
                        mDatas.addAll(it.data)
                        mTagHotAdapter!!.notifyDataChanged()
                    } else {
                        showToast(it.msg)
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                })
    }
}
