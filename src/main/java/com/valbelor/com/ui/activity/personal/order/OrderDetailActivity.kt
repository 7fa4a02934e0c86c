/*
 * Shows one order's details. On creation it sets the title bar, then requests the order using the
 * id passed in the launching intent, and fills the page from the reply. A progress dialog appears
 * before the request and is hidden in both the success and the error callback. A successful reply
 * fills the status, order number, time, address, amount, remark and shipping rows, then rebuilds
 * the goods list from scratch. A reply whose status flag is false only shows its message as a
 * toast, and an error only closes the dialog.
 */
package com.valbelor.com.ui.activity.personal.order

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.OrderDetailsbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.utils.ClipboardUtil
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.RxTextTool
import com.valbelor.com.view.RxTitle
import com.valbelor.com.view.ScrollviewItemView
import io.reactivex.functions.Consumer
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class OrderDetailActivity : BaseCompatActivity() {

    /**
     * Layout used by the base activity; every view id looked up below must exist in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_order_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        (findViewById<RxTitle>(R.id.rx_title)).title = "订单详情"
        // Tapping the title bar's left button finishes this activity.
        findViewById<RxTitle>(R.id.rx_title).setLeftFinish(this@OrderDetailActivity)
        // The request starts as soon as the views are set up, so the page stays unfilled until the
        // reply arrives.
        getDetails()

    }

    /**
     * Creates the API client for a fixed base URL on every call, then requests the order and binds
     * the reply to the views.
     */
    fun getDetails() {
        // Parameter map built from the context and sent with the order id.
        val hashMap = HyjUtils.getHashMap(mContext)
        showProgressDialog("请稍后...")
        val apiServiceHyj = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
        val orderId = intent.getStringExtra("id")
        // Successful replies go to the first consumer; failures go to the RxManager error
        // consumer.
        apiServiceHyj.getOrderDetails(orderId, hashMap)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(object : Consumer<OrderDetailsbean> {
                override fun accept(orderDetailsbean: OrderDetailsbean) {
                    hideProgressDialog()
                    // When the flag is false, nothing on the page is filled in.
                    if (orderDetailsbean.isStatus) {
                        val data: OrderDetailsbean.DataBean = orderDetailsbean.data
                        findViewById<ScrollviewItemView>(R.id.siv_dd).run {
                            // The status text comes from the launching intent's "status" extra,
                            // not from the server reply.
                            setRightText(intent.getStringExtra("status"))
                        }
                        findViewById<ScrollviewItemView>(R.id.siv_dd).run {
                            setLeftText("订单编号：" + (data.orderinfo).order_no)
                        }
                        findViewById<TextView>(R.id.tv_time).run {
                            text = (data.orderinfo).add_time
                        }
                        findViewById<TextView>(R.id.tv_address).run {
                            text = (data.orderinfo).realname + " " + (data.orderinfo).mobile + "\n" + (data.orderinfo).province + (data.orderinfo).city + (data.orderinfo).district + (data.orderinfo).address
                        }
                        findViewById<ScrollviewItemView>(R.id.siv_price).run {
                            // The count is the number of goods entries, not a sum of quantities: a
                            // reply with 3 entries gives a label ending in "(3件) ：".
                            setLeftText("商品金额（" + data.ordergoods.size + "件) ：")
                        }
                        findViewById<ScrollviewItemView>(R.id.siv_price).run {
                            setRightText("￥" + (data.orderinfo).goods_amount)
                        }
                        findViewById<ScrollviewItemView>(R.id.siv_discount_amount).run {
                            setRightText("¥" + (data.orderinfo).discount_amount)
                        }
                        findViewById<ScrollviewItemView>(R.id.siv_shipping_amount).run {
                            setRightText("¥" + (data.orderinfo).shipping_amount)
                        }
                        findViewById<ScrollviewItemView>(R.id.siv_remark).run {
                            setRightText((data.orderinfo).remark)
                        }

                        // The label and the amount are joined into one styled text, colored with
                        // the app's red, and written into the settlement view.
                        RxTextTool.getBuilder("")
                            .append(mContext, "结算金额：")
                            .append(mContext, "¥" + (data.orderinfo).order_amount)
                            .setForegroundColor(HyjUtils.getColor(mContext, R.color.app_red))
                            .into(mContext, findViewById(R.id.tv_settlement_amount))

                        findViewById<ScrollviewItemView>(R.id.siv_shipping).run {
                            setRightText((data.orderinfo).logis_info.shipping_name)
                        }
                        findViewById<ScrollviewItemView>(R.id.siv_shipping_sn).run {
                            setRightText((data.orderinfo).logis_info.shipping_sn)
                            // Long press copies the tracking number to the clipboard
                            setOnLongClickListener {
                                ClipboardUtil.copyClipboar1(mContext, (data.orderinfo).logis_info.shipping_sn)
                                false
                            }
                        }
                        findViewById<ScrollviewItemView>(R.id.siv_details).run {
                            // An empty tracking number such as "" hides the details row; any
                            // non-empty value shows it.
                            visibility = if ((data.orderinfo).logis_info.shipping_sn.isEmpty()) {View.GONE} else {View.VISIBLE}
                        }

                        val ordergoods = orderDetailsbean.data.ordergoods
                        val tv_zj = findViewById<TextView>(R.id.tv_zj)
                        tv_zj.text = "合计：" + ordergoods.size + "件"
                        val ll_content = findViewById<LinearLayout>(R.id.ll_content)
                        // Clears rows left from an earlier reply, so repeated calls replace the
                        // goods rows instead of stacking them.
                        ll_content.removeAllViews()
                        for (i in ordergoods.indices) {
                            // One row per goods entry, showing its image, name and price, appended
                            // in the order of the reply.
                            val row = layoutInflater.inflate(R.layout.item_ll_order_details, null)
                            val iv_photo = row.findViewById<ImageView>(com.dravibex.pihu.R.id.iv_photo)
                            GlideUtils.display(mContext, iv_photo, ordergoods[i].goods_img)
                            val tv_shop_name = row.findViewById<TextView>(com.dravibex.pihu.R.id.tv_shop_name)
                            val tv_price = row.findViewById<TextView>(com.dravibex.pihu.R.id.tv_price)
                            tv_shop_name.text = ordergoods[i].goods_name
                            tv_price.text="结算价："+ordergoods[i].goods_price
                            ll_content.addView(row)
                        }
                    } else {
                        showToast(orderDetailsbean.msg)
                    }
                }
            }, object : RxManager.ConsumerError<Throwable>() {
                // Only the dialog is closed; the user sees no message.
                override fun onError(errorCode: Int, message: String) {
                    hideProgressDialog()
                }
            })
    }


}
