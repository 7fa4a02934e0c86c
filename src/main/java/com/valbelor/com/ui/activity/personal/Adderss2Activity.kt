/*
 * Lists the user's saved addresses and lets them pick one, add, edit or delete entries. The list
 * is fetched from the address API in onStart, so it reloads whenever the screen becomes visible
 * again, including after the add/edit screen closes. mDatas is the one list shared with the
 * adapter and is refilled in place. Tapping a row sends that entry as JSON plus its position back
 * to the caller with result code 3. Deleting asks for confirmation, calls the delete API, then
 * reloads the list.
 */
package com.valbelor.com.ui.activity.personal

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.google.gson.Gson
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.MyAddressListbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.view.dialog.DialogSubscribeTitle
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.MultiItemTypeAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder

import kotlinx.android.synthetic.main.layout_rx_rv.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class Adderss2Activity : BaseCompatActivity() {

    override fun getLayoutId(): Int = R.layout.layout_rx_rv

    /**
     * Position of the checked entry; it starts from the caller's "index" extra (default 0) and
     * changes when a row is tapped.
     */
    var index = 0
    /**
     * This is the same instance the adapter renders, so it is cleared and refilled rather than
     * reassigned.
     */
    var mDatas = ArrayList<MyAddressListbean.DataBean>()
    var mAdapter: CommonAdapter<MyAddressListbean.DataBean>? = null

    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("我的地址")
        rx_title.setLeftFinish(this)
        index = intent.getIntExtra("index", 0)
        rx_title.setRightTextVisibility(true)
        rx_title.setRightText("添加")
        // Add opens the edit screen with an empty "bean" extra, while each row's edit button
        // passes that entry serialized by Gson.
        rx_title.setRightTextOnClickListener(View.OnClickListener {
            startActivity(Intent(mContext, MyAdderssActivity::class.java).apply {
                putExtra("bean", "")
            })
        })

        mAdapter = object : CommonAdapter<MyAddressListbean.DataBean>(mContext, R.layout.item_rv_address, mDatas) {
            override fun convert(holder: ViewHolder, t: MyAddressListbean.DataBean, position: Int) {
                holder.setText(R.id.tv_name, t.realname + "  " + t.mobile)
                holder.setText(R.id.tv_address, t.province + t.city + t.district + t.address)
                // The default badge is shown only when is_first equals 1.
                holder.setVisible(R.id.tv_default, t.is_first == 1)
                holder.setOnClickListener(R.id.tv_edit, View.OnClickListener {
                    startActivity(Intent(mContext, MyAdderssActivity::class.java).apply {
                        putExtra("bean", Gson().toJson(t))
                    })
                })
                // The check mark is shown only on the row whose adapter position equals index.
                holder.setVisible(R.id.iv_yes, index == position)
                holder.setOnClickListener(R.id.tv_del, View.OnClickListener {
                    var dialogSubscribeTitle = DialogSubscribeTitle(this@Adderss2Activity)
                    dialogSubscribeTitle.show()
                    dialogSubscribeTitle.setMessage("删除后地址需重新添加，\n是否删除？")
                    // The delete request is sent only after the user confirms in the dialog, and
                    // it uses the entry's address_id.
                    dialogSubscribeTitle.setOnDialogListener { del(t.address_id) }
                })
            }
        }
        mAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                // index takes the raw tapped position and is sent back unchanged; only the mDatas
                // lookup subtracts one.
                index=position
                mAdapter!!.notifyDataSetChanged()
                val intent = Intent()
                // 列表位置包含 XRecyclerView 的刷新头，需减一
                intent.putExtra("address",Gson().toJson(mDatas.get(position-1)))
                intent.putExtra("index",index)
                // The result carries "address" and "index" extras, and the activity closes right
                // after.
                setResult(3,intent)
                finish()
            }
        })

        xrecyclerview.setLayoutManager(LinearLayoutManager(this))
        xrecyclerview.setAdapter(mAdapter)

        // Load-more is off because getDetailsList replaces the whole list on each call.
        xrecyclerview.loadingMoreEnabled = false
    }

    /**
     * Reloading here rather than in initView refreshes the list after the user returns from adding
     * or editing an address.
     */
    override fun onStart() {
        super.onStart()
        getDetailsList()
    }

    fun getDetailsList() {
        var hashMap = HyjUtils.getHashMap(mContext)
        showProgressDialog("请稍后...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/").getMyAddress(hashMap)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe({ t: MyAddressListbean ->
                    hideProgressDialog()
                    // On a success status the rows are replaced wholesale. Otherwise the server
                    // message is toasted and the old rows stay.
                    when (t.isStatus) {
                        true -> {
                            mDatas.clear()
                            mDatas.addAll(t.data)
                            mAdapter!!.notifyDataSetChanged()

                        }
                        else -> {
                            showToast(t.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // Errors only dismiss the dialog. No message is shown and the list is left as
                    // it was.
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                })
    }

    /**
     * A successful delete shows a toast and reloads the list.
     */
    fun del(id: String) {
        // This uses the same API base and common parameters as getDetailsList, with the address id
        // passed separately.
        var hashMap = HyjUtils.getHashMap(mContext)
        showProgressDialog("请稍后...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/").setAddressDoneDel(id, hashMap)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe({ t: Basebean ->
                    hideProgressDialog()
                    when (t.isStatus) {
                        true -> {
                            showToast("删除成功！")
                            // This reload opens its own progress dialog after this one has been
                            // hidden.
                            getDetailsList()
                        }
                        else -> {
                            showToast(t.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // A failed request only closes the dialog, so the row stays listed until the
                    // next reload.
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                })
    }
}
