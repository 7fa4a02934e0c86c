/*
 * Loads a settlement summary for the address id passed in the intent, shows the recipient, address
 * and amounts, and keeps the returned order_sn. Tapping the Alipay or WeChat row posts that
 * order_sn with the payment type and an optional remark, then passes the server's reply to the
 * matching payment client. The summary request and the payment taps run independently, so a tap
 * before the summary arrives sends an empty order_sn. The screen closes after Alipay reports
 * success or when a bus event on code 5 carries isPyaSuccess.
 */
package com.valbelor.com.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.valbelor.com.R
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.alipay.AliPayTools
import com.valbelor.com.utils.alipay.OnRequestListener
import com.valbelor.com.view.ClearableEditTextWithIcon
import com.valbelor.com.view.RxTitle
import com.valbelor.com.view.ScrollviewItemView
import com.valbelor.com.wxapi.PayAPI
import com.valbelor.com.wxapi.WechatPayReq
import com.sanchuan.hyj.comm.rxbus.RxBus
import com.sanchuan.hyj.comm.rxbus.Subscribe
import com.valbelor.com.RxManager
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class OrderSettlementActivity : BaseCompatActivity() {
    /**
     * Stays "" until a setOrder reply with isStatus true arrives in initDetails; both payment
     * methods send whatever value it holds at tap time.
     */
    var order_sn: String = ""

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RxTitle>(R.id.rx_title).setTitle("订单结算")
        findViewById<RxTitle>(R.id.rx_title).setLeftFinish(this)
        // Starts the summary request, which runs asynchronously; the click listeners below are
        // attached right away and do not wait for it.
        initDetails()
        findViewById<LinearLayout>(R.id.ll_zfb).setOnClickListener {
            //支付宝支付
            payZfbOrder()

        }
        findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener {
            //微信支付
            payWxOrder()

        }
    }

    private fun payWxOrder() {
        // Builds the request map from HyjUtils.getHashMap and adds the payment type; a remark that
        // is blank after trimming is left out of the map.
        val hashMap = HyjUtils.getHashMap(mContext)
        hashMap["type"] = "wechat" //支付方式
        if (findViewById<ClearableEditTextWithIcon>(R.id.et_remark).text.toString().trim().isNotEmpty()) {
            hashMap["remark"] = findViewById<ClearableEditTextWithIcon>(R.id.et_remark).text.toString().trim() //订单备注
        }
        RetrofitCreateHelper.createApi(
            ApiService::class.java,
            "https://api.shop.example/v4/api/"
        ).payWxOrder(order_sn, hashMap)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(
                {
                    // When isStatus is false, only the server message is shown: no bus event is
                    // sent and no payment is started.
                    if (it.isStatus) {
                        val rxBusbean = RxBusbean()
                        rxBusbean.isUpdataCart = true
                        // The cart-update event on code 1 goes out before the WeChat request is
                        // sent, so it fires whatever the user then does in the payment app.
                        RxBus.get().send(1, rxBusbean)
                        val data = it.data

                        val req = WechatPayReq.Builder()
                            .with(this)
                            .setAppId("YOUR_WECHAT_APP_ID")
                            .setPartnerId("YOUR_WECHAT_PARTNER_ID")
                            .setPrepayId(data.prepayid)
                            .setNonceStr(data.noncestr)
                            .setTimeStamp("" + data.timestamp.toString())
                            .setSign(data.sign)
                            .create()
                        // This method does not handle the WeChat payment outcome; the screen
                        // closes only through rxBusEvent when a code 5 event has isPyaSuccess set.
                        PayAPI.getInstance().sendPayRequest(req)
                    } else {
                        showToast(it.msg)
                    }
                },
                object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }

    private fun payZfbOrder() {
        // Same map as the WeChat path, but with type "alipay".
        val hashMap = HyjUtils.getHashMap(mContext)
        hashMap["type"] = "alipay"
        if (findViewById<ClearableEditTextWithIcon>(R.id.et_remark).text.toString().trim().isNotEmpty()) {
            hashMap["remark"] = findViewById<ClearableEditTextWithIcon>(R.id.et_remark).text.toString().trim() //订单备注
        }
        RetrofitCreateHelper.createApi(
            ApiService::class.java,
            "https://api.shop.example/v4/api/"
        ).payZfbOrder(order_sn, hashMap)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(
                {
                    if (it.isStatus) {
                        val rxBusbean = RxBusbean()
                        rxBusbean.isUpdataCart = true
                        RxBus.get().send(1, rxBusbean)
                        // The reply's data is turned into a string with toString() and passed
                        // unchanged to AliPayTools as the order.
                        val order = it.data.toString()
                        AliPayTools.aliPay(this, order, object : OnRequestListener<String> {
                            // Only a successful Alipay result closes the screen here, after the
                            // toast.
                            override fun onSuccess(result: String) {
                                showToast("支付成功！")
                                finish()
                            }

                            override fun onError(msg: String) {

                            }
                        })

                    } else {
                        showToast(it.msg)
                    }

                },
                object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }

    override fun getLayoutId() = R.layout.ac_order_settlement

    /**
     * Receives RxBusbean events on code 5; any event whose isPyaSuccess is false is ignored.
     */
    @Subscribe(code = 5)
    fun rxBusEvent(bean: RxBusbean) {
        if (bean.isPyaSuccess) {
            finish()
        }
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    private fun initDetails() {
        val hashMap = HyjUtils.getHashMap(mContext)
        // getStringExtra returns null if the caller set no "address_id", and that null is put into
        // the map as it is.
        val address_id = intent.getStringExtra("address_id")
        hashMap["address_id"] = address_id
        RetrofitCreateHelper.createApi(
            ApiService::class.java,
            "https://api.shop.example/v4/api/"
        ).setOrder(hashMap)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe({
                if (it.isStatus) {
                    val data = it.data
                    // Saved for the two payment methods; it is overwritten only when isStatus is
                    // true.
                    order_sn = data.order_sn
                    // Name and phone are joined by one space, e.g. realname "A" and mobile "123"
                    // give "A 123".
                    findViewById<TextView>(R.id.tv_name).text = data.address.realname + " " + data.address.mobile
                    // The four address parts are joined with no separator between them.
                    findViewById<TextView>(R.id.tv_address).text =
                        data.address.province + data.address.city + data.address.district + data.address.address
                    // Each amount is shown as received, behind "¥ ", with no number formatting,
                    // e.g. goods_amount "10.00" gives "¥ 10.00".
                    findViewById<ScrollviewItemView>(R.id.siv_goods_amount).setRightText("¥ " + data.goods_amount)
                    findViewById<ScrollviewItemView>(R.id.siv_discount_amount).setRightText("¥ " + data.discount_amount)
                    findViewById<ScrollviewItemView>(R.id.siv_shipping_amount).setRightText("¥ " + data.shipping_amount)
                    findViewById<ScrollviewItemView>(R.id.siv_order_amount).setRightText("¥ " + data.order_amount)
                } else
                    showToast(it.msg)
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {

                }
            })

    }
}
