/*
 * Shows a settlement screen for one order and lets the user pay it through one of two channels.
 * The order arrives as JSON in the intent extra "bean". initView fills the address and amount rows
 * from it, keeps its order number and wires the two payment rows. Each click posts the order
 * number with a type key and an optional remark, then hands the server's reply to the matching
 * payment client. The screen closes on an Alipay success callback or on a bus event with code 5
 * that reports a paid order.
 */
package com.valbelor.com.ui.activity

import android.os.Bundle
import com.google.gson.Gson
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.MyOrderbean
import com.valbelor.com.bean.PayZfbbean
import com.valbelor.com.bean.Paybean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.alipay.AliPayTools
import com.valbelor.com.utils.alipay.OnRequestListener
import com.valbelor.com.wxapi.PayAPI
import com.valbelor.com.wxapi.WechatPayReq
import com.sanchuan.hyj.comm.rxbus.Subscribe
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.ac_order_settlement.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

/**
 *@类说明：  支付方式
 */
public class OrderSettlement2Activity : BaseCompatActivity() {

    /**
     * Assigned in initView before the click listeners exist, so every pay request carries the
     * parsed order's number.
     */
    var order_no: String = ""

    /**
     * Handles only bus events tagged with code 5 and finishes only when the event says payment
     * succeeded. The WeChat branch below never calls finish itself.
     */
    @Subscribe(code = 5)
    public fun rxBusEvent(bean: RxBusbean) {
        if (bean.isPyaSuccess) {
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("订单结算")
        rx_title.setLeftFinish(this)
        val stringExtra = intent.getStringExtra("bean")
        // The caller must put the order JSON under "bean". Gson returns null for a missing extra,
        // and the next line would then throw.
        var bean = Gson().fromJson<MyOrderbean.DataBean.OrderListBean>(stringExtra, MyOrderbean.DataBean.OrderListBean::class.java)

        order_no = bean.order_no
        tv_name.setText(bean.realname + " " + bean.mobile)
        // The parts are joined with no separators, so "A" + "B" + "C" + "D" shows as "ABCD".
        tv_address.setText(bean.province + bean.city + bean.district + bean.address)
        // Amounts are shown exactly as the bean holds them, with only the currency prefix added.
        siv_goods_amount.setRightText("¥ " + bean.goods_amount)
        siv_discount_amount.setRightText("¥ " + bean.discount_amount)
        siv_shipping_amount.setRightText("¥ " + bean.shipping_amount)
        siv_order_amount.setRightText("¥ " + bean.order_amount)

        ll_zfb.setOnClickListener { payZfbOrder() }
        ll_wx.setOnClickListener { payWxOrder() }
    }

    private fun payWxOrder() {
        var params = HyjUtils.getHashMap(mContext)
        // The "type" key tells the server which channel to prepare.
        params["type"] = "wechat"
      // The remark is trimmed and sent only when something is left, so a remark of only spaces is
      // omitted.
      if (et_remark.text.toString().trim().isNotEmpty()){
          params["remark"] = et_remark.text.toString().trim()
      }

        RetrofitCreateHelper.createApi(ApiService::class.java, "https://mall.example/v4/api/")
                .payWxOrder(order_no,params)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Paybean> { payBean ->
                    if (payBean.isStatus) {
                        val data = payBean.data
                        // The prepay id, nonce, timestamp and sign come from the server reply. The
                        // app and partner ids are fixed strings in this code.
                        val builder = WechatPayReq.Builder()
                                .with(this@OrderSettlement2Activity)
                                .setAppId("WECHAT_APP_ID")
                                .setPartnerId("WECHAT_PARTNER_ID")
                                .setPrepayId(data.prepayid)
                                .setNonceStr(data.noncestr)
                                .setTimeStamp("" + data.timestamp.toString())
                                .setSign(data.sign)
                                .create()
                        PayAPI.getInstance().sendPayRequest(builder)

                    } else {
                        // If status is false, the server's message is shown and no payment client
                        // is opened.
                        showToast(payBean.msg)
                    }


                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {}
                })



    }

    private fun payZfbOrder() {
        var params = HyjUtils.getHashMap(mContext)
        params["type"] = "alipay"
        if (et_remark.text.toString().trim().isNotEmpty()){
            params["remark"] = et_remark.text.toString().trim()
        }
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://mall.example/v4/api/")
                .payZfbOrder(order_no,params)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<PayZfbbean> { zfbBean ->
                    if (zfbBean.isStatus) {
                        // The whole data field is turned into a string and passed to AliPayTools
                        // as the signed order.
                        val sign = zfbBean.data.toString()
                        AliPayTools.aliPay(this@OrderSettlement2Activity, sign, object : OnRequestListener<String> {
                            // A success from the payment client shows a toast and closes the
                            // screen without waiting for a bus event.
                            override fun onSuccess(s: String) {
                                showToast("支付成功！")
                                finish()
                            }

                            override fun onError(s: String) {

                            }
                        })
                    } else {
                        showToast(zfbBean.msg)
                    }

                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {

                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.ac_order_settlement
    }

}
