/*
 * Shows the user's message list and lets them mark one message or all messages as read. initView
 * sets up the title bar, binds the adapter to the shared mDatas list and starts the first load.
 * getMessage fills mDatas from the server. readMessage and readAllMessages each send a request
 * and, on a response, call getMessage again, so the list is reloaded from the server after every
 * read action. Every request is built from the common parameter map from HyjUtils.getHashMap.
 */
package com.valbelor.com.ui.activity.personal

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.Messagebean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.utils.HyjUtils
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.MultiItemTypeAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.layout_rx_rv.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class MyMessageActivity : BaseCompatActivity() {
    /**
     * Created once in initView. Later code dereferences it with !!, so it must not run before
     * initView.
     */
    var mAdapter: CommonAdapter<Messagebean.DataBean.MessageListBean>? = null
    /**
     * The adapter keeps this exact list instance. Refreshes must change its contents in place, as
     * getMessage does, rather than assign a new list.
     */
    var mDatas = arrayListOf<Messagebean.DataBean.MessageListBean>()
    /**
     * Sent as the "page" parameter. Nothing in this class changes it, so every load asks for page
     * 1.
     */
    var page = 1
    override fun getLayoutId(): Int = R.layout.layout_rx_rv
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("我的消息")
        rx_title.setLeftFinish(this@MyMessageActivity)
        rx_title.setRightTextVisibility(true)
        rx_title.setRightText("全部已读")
        // The right-hand "mark all read" text sends a read-all request, which then reloads the
        // list.
        rx_title.setRightTextOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                readAllMessages()
            }
        })
        // Each row only shows the message content.
        mAdapter = object : CommonAdapter<Messagebean.DataBean.MessageListBean>(mContext, R.layout.item_rv_message, mDatas) {
            override fun convert(holder: ViewHolder, t: Messagebean.DataBean.MessageListBean, position: Int) {
                holder.setText(com.dravibex.pihu.R.id.tv_message, t.content)
            }
        }
        mAdapter!!.setOnItemClickListener(object :MultiItemTypeAdapter.OnItemClickListener{
            override fun onItemClick(view: View ?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position counts the list header
                readMessage(mDatas[position-1].message_id)
            }
            // Returning false leaves long presses unhandled.
            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })
        setXRecyclerView(xrecyclerview)
        xrecyclerview.setAdapter(mAdapter)
        // Pull-to-refresh is off, so the list reloads only at start-up and after a read action.
        xrecyclerview.setPullRefreshEnabled(false)
        getMessage()
    }

    /**
     * Replaces the whole list with the server's page. When status is false, or the request fails,
     * the current rows stay as they are.
     */
    fun getMessage() {
        val map = HyjUtils.getHashMap(mContext)
        map.put("page", page)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.app.example/v4/api/").getMessage(map).compose(RxHelper.rxSchedulerHelper()).subscribe(object : Consumer<Messagebean> {
            override fun accept(t: Messagebean) {
                if (t.isStatus) {
                    // Clearing before addAll means a reload replaces the rows instead of appending
                    // them.
                    mDatas.clear()
                    mDatas.addAll(t.data.message_list)
                    mAdapter!!.notifyDataSetChanged()
                    // The empty view is set only after a successful response with zero messages.
                    if (mDatas.size == 0)
                        xrecyclerview.setEmptyView(ll_error)
                }
            }
        }, object : RxManager.ConsumerError<Throwable>() {
            override fun onError(errorCode: Int, message: String) {
            }
        })
    }

    /**
     * Marks the message with this id as read. When any response arrives, its status is not checked
     * and the list is reloaded.
     */
    fun readMessage(id:String) {

        val map = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.app.example/v4/api/").readMessage(id,map).compose(RxHelper.rxSchedulerHelper()).subscribe(object : Consumer<Basebean> {
            override fun accept(t: Basebean) {
                getMessage()
            }
        }, object : RxManager.ConsumerError<Throwable>() {
            override fun onError(errorCode: Int, message: String) {
            }
        })
    }

    /**
     * Uses readMessage1 with only the common parameters and no id. This marks every message read,
     * then reloads the list.
     */
    fun readAllMessages() {
        val map = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.app.example/v4/api/").readMessage1(map).compose(RxHelper.rxSchedulerHelper()).subscribe(object : Consumer<Basebean> {
            override fun accept(t: Basebean) {
                getMessage()
            }
        }, object : RxManager.ConsumerError<Throwable>() {
            override fun onError(errorCode: Int, message: String) {
            }
        })
    }

}
