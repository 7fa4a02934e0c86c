/*
 * Shows the user's shopping cart as a list under a header that holds the delivery address and
 * links to other screens. Every cart change (add, reduce, select one, select all, delete) is a
 * server call, and on success it reloads the whole cart through getCart instead of editing the
 * list locally, so the screen always mirrors the server. getCart refills the shared mDatas list,
 * sets the select-all icon and isAll, shows the server total and posts the selected quantity to
 * RxBus. The address comes from the picker result or, while none is chosen, from the cart
 * response, and settlement needs both an address and a selected row.
 */
package com.valbelor.com.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.valbelor.com.R
import com.valbelor.com.api.ApiService
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.bean.Cartbean
import com.valbelor.com.bean.MyAddressListbean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.RxManager
import com.valbelor.com.ui.activity.OrderSettlementActivity
import com.valbelor.com.ui.activity.RecoveryListActivity
import com.valbelor.com.ui.activity.personal.Adderss2Activity
import com.valbelor.com.ui.activity.personal.MyAdderssActivity
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.view.NumberView
import com.valbelor.com.view.dialog.DialogListener
import com.valbelor.com.view.dialog.DialogSubscribeTitle
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder
import com.sanchuan.hyj.comm.rxbus.RxBus
import com.sanchuan.hyj.comm.rxbus.Subscribe

import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fm_shopping_cart.*

class ShoppingCartFragment : BaseCompatFragment() {
    // Built in initUI and needed before getCart's callback runs notifyDataSetChanged.
    var mAdapter: CommonAdapter<Cartbean.DataBean.BrandListBean>? = null
    // Header views set in initUI; the address text is written both by the picker result and by
    // getCart.
    var tvAddress: TextView? = null
    var tvDg: TextView? = null
    // The adapter holds this same list instance, so getCart refills it with clear and addAll
    // rather than replacing it.
    var mDatas: ArrayList<Cartbean.DataBean.BrandListBean> = ArrayList()
    // Empty means no address chosen yet: settle then opens the address screen, and getCart may
    // take the server's address.
    var address_id = ""
    // Position handed to the address picker and read back from its result, so the picker can show
    // the last choice again.
    var index = 0
    override fun getLayoutId(): Int {
        return R.layout.fm_shopping_cart
    }

    override fun initUI(view: View, savedInstanceState: Bundle?) {
        recyclerview.setLoadingMoreEnabled(false)
        recyclerview.setPullRefreshEnabled(false)
        recyclerview.setLayoutManager(LinearLayoutManager(activity))
        // Inflated with no parent, so the root's layout params are lost; they are set again below
        // so the header spans the full width.
        val heardView = layoutInflater.inflate(R.layout.ac_shopping_heard, null)
        tvAddress = heardView.findViewById(R.id.tv_address)
        tvDg = heardView.findViewById(R.id.tv_dg_num)
        heardView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        recyclerview.addHeaderView(heardView)
        heardView.findViewById<TextView>(R.id.tv_recovery_list).setOnClickListener { startActivity(RecoveryListActivity::class.java) }
        heardView.findViewById<TextView>(R.id.tv_select).setOnClickListener {
            var intent = Intent(mContext, Adderss2Activity::class.java)
            intent.putExtra("index", index)
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1)
        }
        mAdapter = object : CommonAdapter<Cartbean.DataBean.BrandListBean>(
            mContext,
            R.layout.item_rv_shopping,
            mDatas
        ) {
            // Runs for each row; a row counts as selected when can_handsel is "1", the same test
            // getCart and the settle button use.
            override fun convert(holder: ViewHolder, t: Cartbean.DataBean.BrandListBean, position: Int) {
                GlideUtils.display(mContext, holder.getView<ImageView>(R.id.iv_heard_photo), t.store_logo)
                GlideUtils.display(mContext, holder.getView<ImageView>(R.id.iv_photo), t.goods_img)
                holder.setText(R.id.tv_shop_name, t.store_name)
                holder.setText(R.id.tv_content, t.goods_name)
                holder.setText(R.id.tv_price, "¥${t.goods_price}")
                // goods_number must be a numeric string, or toInt throws while binding.
                holder.getView<NumberView>(R.id.tv_number_view).setNumber(t.goods_number.toInt())
                // Status 1 calls initAdd and any other status calls initRed; the number shown
                // changes only after getCart reloads.
                holder.getView<NumberView>(R.id.tv_number_view)
                    .setOnNumberClickLister { status, num ->//  1加    2减
                        if (status == 1) initAdd(t) else initRed(t)
                    }
                holder.setImageResource(
                    R.id.single_checkBox,
                    if (t.can_handsel == "1") R.mipmap.icon_cart_select else R.mipmap.icon_cart_unselect
                )
                holder.setOnClickListener(R.id.single_checkBox) {
                    initSel(t)
                }
                holder.setOnClickListener(R.id.iv_delete) {
                    // Needs the fragment to be attached, since activity is forced non-null.
                    DialogSubscribeTitle(activity!!).apply {
                        show()
                        setMessage("是否确定删除该商品？")
                        setOnDialogListener(object : DialogListener {
                            override fun Listener(myView: View) {
                                // Runs only when the dialog is confirmed.
                                removeId(t.rec_id)
                            }
                        })
                    }
                }
            }
        }
        recyclerview.adapter = mAdapter
        // Sends state "0" while not every row is selected and "1" once all are, so the value
        // depends on isAll from the last getCart.
        ll_all.setOnClickListener {
            if (!isAll) {
                initSelall("0")
            } else {
                initSelall("1")
            }
        }
        // Counts selected rows in the local copy, so the check uses the cart as last loaded from
        // the server.
        tv_settle.setOnClickListener {
            var selected = 0
            for (i in 0 until mDatas.size) {
                if (mDatas[i].can_handsel == "1") {
                    selected++
                }
            }
            if (address_id.isNotEmpty()) {
                if (selected > 0) {
                    var intent = Intent(mContext, OrderSettlementActivity::class.java)
                    intent.putExtra("address_id", address_id)
                    startActivity(intent)
                } else {
                    showToast("请选择商品")
                }
            } else {
                // With no address, the user is sent to add one instead of to settlement.
                var intent = Intent(mContext, MyAdderssActivity::class.java)
                intent.putExtra("bean", "")
                startActivity(intent)
            }
        }
        iv_close.setOnClickListener {
            relativeLayout.visibility = View.GONE
        }
        // First load; until it returns the list is empty and isAll is false.
        getCart()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on the picker's result code 3; any other result leaves the address as it was.
        if (requestCode == 1 && resultCode == 3) {
            // The result must carry the address as JSON, since data is forced non-null and parsed
            // with Gson.
            val json = data!!.getStringExtra("address")
            index = data.getIntExtra("index", 0)
            val address = Gson().fromJson(json, MyAddressListbean.DataBean::class.java)
            address_id = address.address_id
            // Setting address_id here also stops later getCart calls from replacing it with the
            // server's address.
            tvAddress!!.text =
                address.realname + address.mobile + "\n" + address.province + address.city + address.district + address.address
        }
    }

    //加减
    fun initRed(t: Cartbean.DataBean.BrandListBean) {
        // Every request in this class starts from this shared parameter map and adds only its own
        // fields.
        val params = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
            .selRedGoods(
                t.rec_id, params
            )
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer {
                // Success reloads the cart; failure shows the server message and leaves the list
                // as it is.
                if (it.isStatus) {
                    getCart()
                } else showToast(it.msg)
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                }
            })
    }

    //删除
    fun removeId(recId: String) {
        val params = HyjUtils.getHashMap(mContext)
        // Unlike add and reduce, a failed delete shows no message.
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/").setCartRemove(recId, params)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer {
                if (it.isStatus) {
                    getCart()
                }
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                }
            })
    }

    //全选反选
    private fun initSelall(state: String) {
        val params = HyjUtils.getHashMap(mContext)
        // The only call that adds a field to the shared parameter map.
        params["state"] = state
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
            .cartSellall(
                params
            )
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer {
                if (it.isStatus) getCart()
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                }
            })
    }

    //选择
    fun initSel(t: Cartbean.DataBean.BrandListBean) {
        val params = HyjUtils.getHashMap(mContext)
        // Asks the server to toggle the row; its new checkbox state appears only after getCart
        // reloads.
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
            .selGoods(
                t.rec_id, params
            )
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer {
                if (it.isStatus) getCart()
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                }
            })
    }

    // Counterpart of initRed, called from the number view's status 1.
    fun initAdd(t: Cartbean.DataBean.BrandListBean) {
        val params = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
            .selAddGoods(
                t.rec_id, params
            )
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer {
                if (it.isStatus) getCart()
                else showToast(it.msg)
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                }
            })
    }

    // Every successful change ends up here, so this is the one place that updates the list,
    // totals, select-all icon, badge and address.
    fun getCart() {
        val params = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/").getCart(params)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer {
                if (it.isStatus) {
                    val total = it.data.total
                    val mAddressBean = it.data.address
                    var data = it.data.brand_list
                    // The server's address is taken only while none is picked (address_id
                    // empty), so an address picked earlier is kept.
                    if (mAddressBean != null && address_id.isEmpty()) {
                        address_id = it.data.address.address_id
                        tvAddress!!.text =
                            mAddressBean.realname + mAddressBean.mobile + "\n" + mAddressBean.province + mAddressBean.city + mAddressBean.district + mAddressBean.address
                    }
                    var selected = 0
                    for (i in 0 until data.size) {
                        if (data[i].can_handsel == "1") {
                            selected++
                        }
                    }
                    // Badge count is the sum of quantities of selected rows, not the number of
                    // rows. With rows (selected, 2), (selected, 5) and (unselected, 4), mDg is 7
                    // and selected is 2.
                    var mDg = 0
                    for (i in 0 until data.size) {
                        if (data[i].can_handsel == "1") {
                            mDg += data[i].goods_number.toInt()
                        }
                    }
                    // An empty cart shows the unselected icon even though zero selected equals
                    // zero rows.
                    iv_all.setImageResource(
                        if (selected == data.size && data.size != 0) R.mipmap.icon_cart_select else R.mipmap.icon_cart_unselect
                    )
                    isAll = if (selected == data.size && data.size != 0) true else false
                    // Price and count come from the server's total, not from the rows.
                    tv_total.text = "合计：¥${total.price}（${total.number}）"
                    val busbean = RxBusbean()
                    busbean.badgeNumber = mDg
                    busbean.isUpdataBadge = true
                    busbean.isUpdataCart = false
                    // Posts on code 0 with isUpdataCart false, while this class listens on code 1,
                    // so the post does not come back here as a reload.
                    RxBus.get().send(0, busbean)
                    mDatas.clear()
                    mDatas.addAll(data)
                    // Refilled only on success, so a failed reload keeps the previous rows on
                    // screen.
                    mAdapter!!.notifyDataSetChanged()
                }
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {

                }
            });
    }

    // Written only by getCart and read by the select-all click.
    var isAll = false
    @Subscribe(code = 1)
    fun rxBusEvent(bean: RxBusbean) {
        // Reloads only when the sender asks for a cart update; badge-only events are ignored.
        if (bean.isUpdataCart) {
            getCart()
        }
    }

    companion object {
        /**
         * Gives the fragment an empty arguments bundle; no values are passed in.
         */
        fun newInstance() = ShoppingCartFragment()
            .apply {
                arguments = Bundle()
            }
    }

}
