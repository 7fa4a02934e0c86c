/*
 * Shows a paged list of the user's orders for one status, with per-order action buttons. initUI
 * builds a CommonAdapter over mDatas, attaches it to the XRecyclerView and loads the first page
 * through getDetails. The loading listener then drives later pages using the shared page and
 * lastPageSize counters. setDrop, cancel and setConfirm each send one order request and, on
 * success, remove that order from mDatas locally instead of reloading. Every request handler
 * writes into the same mDatas list that the adapter renders.
 */
package com.valbelor.com.ui.fragment.order

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.MyOrderbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.activity.OrderSettlement2Activity
import com.valbelor.com.ui.activity.personal.order.OrderDetailActivity
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.view.dialog.DialogSubscribeTitle
import com.sanchuan.hyj.comm.baseadapter.CommonAdapter
import com.sanchuan.hyj.comm.baseadapter.MultiItemTypeAdapter
import com.sanchuan.hyj.comm.baseadapter.base.ViewHolder

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.layout_rv.*

class AllOrdersFragment : BaseCompatFragment() {
    // Built in initUI and read with !! in every response handler, so no request may be issued
    // before initUI has run.
    var mAdapter: CommonAdapter<MyOrderbean.DataBean.OrderListBean>? = null
    // Backing list for the adapter, shared by paging and by the three order actions; each mutation
    // is followed by notifyDataSetChanged.
    var mDatas = ArrayList<MyOrderbean.DataBean.OrderListBean>()
    // Size of the most recent page returned; starting at 10 means the first load-more attempt is
    // allowed.
    var lastPageSize = 10
    // One-based page number sent with each list request; incremented on load-more, reset to 1 on
    // refresh and stepped back on a failed request.
    var page = 1

    override fun getLayoutId(): Int {
        return R.layout.layout_rv
    }

    override fun initUI(view: View, savedInstanceState: Bundle?) {
        // The status comes from the arguments set by newInstance; without them the !! throws.
        val status = arguments!!.getString("status")
        mAdapter = object : CommonAdapter<MyOrderbean.DataBean.OrderListBean>(mContext, R.layout.item_rv_order_all, mDatas) {
            override fun convert(holder: ViewHolder, t: MyOrderbean.DataBean.OrderListBean, position: Int) {
                val llContent = holder.getView<LinearLayout>(R.id.ll_content)
                GlideUtils.display(mContext, holder.getView<ImageView>(R.id.iv_shop_photo), "https://gss3.bdstatic.com/-Po3dSag_xI4khGkpoWK1HF6hhy/baike/c0%3Dbaike116%2C5%2C5%2C116%2C38/sign=791bc7463e2ac65c73086e219a9bd974/7dd98d1001e9390162a3961870ec54e736d19676.jpg")
                // Rows are recycled, so the previous order's goods views are cleared before new
                // ones are added; otherwise goods from earlier orders would pile up in this row.
                llContent.removeAllViews()
                // Running total of item quantities across all goods lines, e.g. lines with
                // quantities 2 and 3 give 5 for the summary text.
                var goodsNumber = 0
                for (i in 0 until t.goods_list.size) {
                    val inflate = layoutInflater.inflate(R.layout.item_ll_order, null)
                    val tvShopName = inflate.findViewById<TextView>(R.id.tv_shop_name)
                    tvShopName.text = t.goods_list[i].goods_name
                    val tvPrice = inflate.findViewById<TextView>(R.id.tv_price)
                    // Shows the price followed by the quantity, e.g. price "9.90" and quantity 2
                    // display as "9.90x2".
                    tvPrice.text = t.goods_list[i].goods_price + "x" + t.goods_list[i].goods_number
                    val imageView = inflate.findViewById<ImageView>(R.id.iv_photo)
                    GlideUtils.display(mContext, imageView, t.goods_list[i].goods_img)
                    llContent.addView(inflate)
                    goodsNumber += t.goods_list[i].goods_number
                }
                val llOrderTab = holder.getView<LinearLayout>(R.id.ll_order_tab)
                // Cleared for the same recycling reason as the goods container, so buttons from a
                // previous order do not remain.
                llOrderTab.removeAllViews()
                // One button is inflated per entry in the order's menu, and the label comes from
                // HyjUtils.getOrderTab. The click handler branches on the raw menu key, and the
                // keys it matches are "view", "pay", "drop", "confirm" and "cancel".
                for (i in 0 until t.order_cs.menu.size) {
                    val inflate = layoutInflater.inflate(R.layout.item_ll_order_tab, null)
                    val tv = inflate.findViewById<TextView>(R.id.tv)
                    tv.text = HyjUtils.getOrderTab(t.order_cs.menu[i])
                    tv.setOnClickListener {
                        if (t.order_cs.menu[i] == "view") {
                            val intent = Intent(mContext, OrderDetailActivity::class.java)
                            intent.putExtra("id", t.order_no)
                            intent.putExtra("status", t.order_cs.status_str)
                            startActivity(intent)
                        } else if (t.order_cs.menu[i] == "pay") {
                            val intent = Intent(mContext, OrderSettlement2Activity::class.java)
                            // The whole order bean is serialized to JSON so the settlement screen
                            // receives the goods and amounts without another request.
                            intent.putExtra("bean", Gson().toJson(t))
                            startActivity(intent)
                        } else if (t.order_cs.menu[i] == "drop") {
                            val dialogSubscribeTitle = DialogSubscribeTitle(activity!!)
                            dialogSubscribeTitle.show()
                            dialogSubscribeTitle.setMessage("是否关闭该订单？")
                            // The listener passed to the dialog sends the close request, and the
                            // row position is carried along so the success handler can remove the
                            // matching entry.
                            dialogSubscribeTitle.setOnDialogListener { setDrop(t.order_id, position) }
                        } else if (t.order_cs.menu[i] == "return") {

                        } else if (t.order_cs.menu[i] == "confirm") {
                            val dialogSubscribeTitle = DialogSubscribeTitle(activity!!)
                            dialogSubscribeTitle.show()
                            dialogSubscribeTitle.setMessage("是否收到货物？")
                            dialogSubscribeTitle.setOnDialogListener { setConfirm(t.order_id, position) }
                        } else if (t.order_cs.menu[i] == "cancel") {
                            val dialogSubscribeTitle = DialogSubscribeTitle(activity!!)
                            dialogSubscribeTitle.show()
                            dialogSubscribeTitle.setMessage("是否取消该订单？")
                            dialogSubscribeTitle.setOnDialogListener { cancel(t.order_id, position) }
                        }
                    }
                    llOrderTab.addView(inflate)
                }
                // The summary combines the summed quantity with the server-provided goods and
                // shipping amounts as given, without any client-side arithmetic on prices.
                holder.setText(R.id.tv_hj, "共$goodsNumber" + "件商品 合计：" + t.goods_amount + "（含运费¥" + t.shipping_amount + ")")
                holder.setText(R.id.tv_shop_name, t.store_info.store_name)
                holder.setText(R.id.tv_status, t.order_cs.status_str)
            }
        }
        mAdapter!!.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                val intent = Intent(mContext, OrderDetailActivity::class.java)
                // The reported position is one ahead of the mDatas index, so position 1 opens
                // mDatas[0]; the remove calls in the action handlers use the same offset.
                intent.putExtra("id", mDatas[position - 1].order_no)
                intent.putExtra("status", mDatas[position - 1].order_cs.status_str)
                startActivity(intent)
            }
        })
        // Pull-to-refresh is switched off, while load-more stays available through the listener
        // below.
        xrecyclerview.isPullRefreshEnabled = false
        setXRecyclerView(xrecyclerview)
        xrecyclerview.adapter = mAdapter
        getDetails(status)
        xrecyclerview.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // After the inherited delay `time`, paging restarts at 1, so the response clears
                // mDatas and replaces the list rather than appending.
                Handler().postDelayed(Runnable {
                    page = 1
                    getDetails(status)
                    xrecyclerview.refreshComplete()
                }, time.toLong())
            }

            override fun onLoadMore() {
                // A page shorter than 10 is taken to be the last. For example, if page 2 returns 7
                // orders, lastPageSize becomes 7, and the next scroll to the bottom calls
                // setNoMore instead of requesting page 3.
                if (lastPageSize == 10) {    // 上一页满10条时才继续加载
                    page++
                    getDetails(status)
                    // This runs right after the request is issued, not when its response arrives.
                    xrecyclerview.loadMoreComplete()
                } else {
                    xrecyclerview.setNoMore(true)
                }
            }
        })
    }

    fun getDetails(status: String) {
        // Starts from the common parameter map from HyjUtils and adds the current page and the
        // status filter.
        val hashMap = HyjUtils.getHashMap(mContext)
        hashMap["page"] = page
        hashMap["status"] = status
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .getMyOrder(hashMap)
                .compose(RxHelper.rxSchedulerHelper<MyOrderbean>())
                .subscribe(object : Consumer<MyOrderbean> {
                    @Throws(Exception::class)
                    override fun accept(orderbean: MyOrderbean) {
                        if (orderbean.isStatus) {
                            val orderList = orderbean.data.order_list
                            // Only a first-page response replaces the list; later pages are
                            // appended.
                            if (page == 1) {
                                mDatas.clear()
                            }
                            mDatas.addAll(orderList)
                            mAdapter!!.notifyDataSetChanged()
                            // The empty view is attached only when the combined list ends up with
                            // no orders.
                            if (mDatas.size == 0) {
                                xrecyclerview.emptyView = ll_error
                            }
                            // Recorded for the onLoadMore check, so it reflects this response
                            // alone and not the total list size.
                            lastPageSize = orderList.size
                        } else {
                            // When the server flags failure, its message is shown and mDatas, page
                            // and lastPageSize are left unchanged.
                            showToast(orderbean.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                        // Undoes the increment from onLoadMore, so the next load-more requests the
                        // same page again; page 1 is never decremented.
                        if (page > 1) page--
                    }
                })
    }

    // Closes an order by id. On success the row is removed from mDatas using the same one-off
    // offset as the click listener. No refetch follows, so paging counters stay as they were.
    fun setDrop(id: String, position: Int) {
        val map = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .dropOrder(id, map)
                .compose(RxHelper.rxSchedulerHelper<Basebean>())
                .subscribe(object : Consumer<Basebean> {
                    @Throws(Exception::class)
                    override fun accept(basebean: Basebean) {
                        if (basebean.isStatus) {
                            mDatas.removeAt(position - 1)
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            showToast(basebean.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // Transport errors are ignored here, and the list is left as it was.
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }

    // Cancels an order by id, following the same pattern as setDrop: remove locally on success, or
    // show the server message when the status is false.
    fun cancel(id: String, position: Int) {
        val map = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .cancel(id, map)
                .compose(RxHelper.rxSchedulerHelper<Basebean>())
                .subscribe(object : Consumer<Basebean> {
                    @Throws(Exception::class)
                    override fun accept(basebean: Basebean) {
                        if (basebean.isStatus) {
                            mDatas.removeAt(position - 1)
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            showToast(basebean.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }

    // Confirms receipt of an order by id. On success the row is dropped from the current status
    // list without reloading.
    fun setConfirm(id: String, position: Int) {
        val map = HyjUtils.getHashMap(mContext)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .confirm(id, map)
                .compose(RxHelper.rxSchedulerHelper<Basebean>())
                .subscribe(object : Consumer<Basebean> {
                    @Throws(Exception::class)
                    override fun accept(basebean: Basebean) {
                        if (basebean.isStatus) {
                            mDatas.removeAt(position - 1)
                            mAdapter!!.notifyDataSetChanged()
                        } else {
                            showToast(basebean.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }

    companion object {
        /**
         * The only shown way to supply the status argument that initUI requires; the value is
         * passed unchanged as the status request parameter.
         */
        fun newInstance(status: String): AllOrdersFragment {
            val args = Bundle()
            args.putString("status", status)
            val fragment = AllOrdersFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
