/*
 * Shows the user's saved addresses in a list and lets them add, edit or delete entries. Each
 * onStart calls getDetailsList, which fetches the list and refills mDatas in place before
 * notifying mAdapter. The adapter binds rows from that same list. Add and edit open
 * MyAdderssActivity. Delete asks for confirmation, then calls del, which on success calls
 * getDetailsList again so the list reflects the server.
 */
package com.valbelor.com.ui.activity.personal

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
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
import com.valbelor.com.view.dialog.DialogListener
import com.valbelor.com.view.dialog.DialogSubscribeTitle
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.layout_rx_rv.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

/*我的地址*/
class AdderssActivity : BaseCompatActivity() {
    /**
     * Same list instance the adapter reads; it is refilled with clear plus addAll rather than
     * reassigned, so the adapter never holds a stale reference.
     */
    var mDatas = ArrayList<MyAddressListbean.DataBean>()
    /**
     * Null until initView assigns it; the !! in getDetailsList relies on that assignment having
     * happened first.
     */
    var mAdapter: CommonAdapter<MyAddressListbean.DataBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.layout_rx_rv
    }

    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("我的地址")
        rx_title.setLeftFinish(this)
        rx_title.setRightTextVisibility(true)
        rx_title.setRightText("添加")
        rx_title.setRightTextOnClickListener(View.OnClickListener {
            // Adding sends an empty "bean" extra, while editing sends the row as JSON under the
            // same key.
            startActivity(Intent(mContext, MyAdderssActivity::class.java).apply {
                putExtra("bean", "")
            })
        })
        mAdapter = object : CommonAdapter<MyAddressListbean.DataBean>(mContext, R.layout.item_rv_address, mDatas) {
            override fun convert(holder: ViewHolder, t: MyAddressListbean.DataBean, position: Int) {
                holder.run {
                    // Name and mobile are joined by two spaces, e.g. "Li  13800000000".
                    setText(R.id.tv_name, "${t.realname}  ${t.mobile}")
                    // Address parts are concatenated with no separator, province first and street
                    // address last.
                    setText(R.id.tv_address, "${t.province}${t.city}${t.district}${t.address}")
                    // The default tag shows only when is_first is exactly 1; any other value hides
                    // it.
                    setVisible(R.id.tv_default, t.is_first == 1)
                    setOnClickListener(R.id.tv_edit, View.OnClickListener {
                        startActivity(Intent(mContext, MyAdderssActivity::class.java).apply {
                            putExtra("bean", Gson().toJson(t))
                        })
                    })
                    setOnClickListener(R.id.tv_del, View.OnClickListener {
                        // The dialog is shown first and its message is set afterwards.
                        DialogSubscribeTitle(this@AdderssActivity).run {
                            show()
                            setMessage("删除后地址需重新添加，\n是否删除？")
                            setOnDialogListener(object :DialogListener{
                                override fun Listener(view: View?) {
                                    // Deletion happens only when the dialog listener fires;
                                    // dismissing the dialog any other way leaves the address in
                                    // place.
                                    del(t.address_id)
                                }
                            })
                        }
                    })
                }
            }
        }
        xrecyclerview.layoutManager = LinearLayoutManager(this)
        xrecyclerview.adapter = mAdapter
        // The whole list arrives in one request, so paging is turned off.
        xrecyclerview.isLoadingMoreEnabled = false
        xrecyclerview.isLoadingMoreEnabled = false
    }

    /**
     * Reloading here rather than only in initView means returning from the add or edit screen
     * shows the changes.
     */
    override fun onStart() {
        super.onStart()
        getDetailsList()
    }
    //我的地址列表
    fun getDetailsList() {
        var map = HyjUtils.getHashMap(mContext)
        showProgressDialog("请稍后...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                .getMyAddress(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<MyAddressListbean> {
                    hideProgressDialog()
                    // On a true status the list is replaced; otherwise the server message is shown
                    // and the current rows stay.
                    if (it.isStatus()) {
                        mDatas.clear()
                        mDatas.addAll(it.data)
                        mAdapter!!.notifyDataSetChanged()
                    } else {
                        showToast(it.msg)
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // Failure only hides the progress dialog, so the previous rows stay visible
                    // with no message.
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                })
    }

    //删除地址
    fun del(id: String) {
        var map = HyjUtils.getHashMap(mContext)
        showProgressDialog("请稍后...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                .setAddressDoneDel(id,map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Basebean> {
                    hideProgressDialog()
                    if (it.isStatus()) {
                        showToast("删除成功！")
                        // The reload shows its own progress dialog and refreshes the rows from the
                        // server instead of removing the row locally.
                        getDetailsList()
                    } else {
                        showToast(it.msg)
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // A failed delete leaves the list untouched and shows nothing beyond closing
                    // the progress dialog.
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                })
    }
}
