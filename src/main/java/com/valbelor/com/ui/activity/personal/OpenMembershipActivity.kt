/*
 * Shows a membership purchase screen: setup loads membership details from the API and fills the
 * views, and the confirm button creates an order and opens a payment-method dialog. The dialog's
 * choice and the new order's order_sn go to pay, which asks the server for WeChat or Alipay
 * payment data and starts the matching payment call. Each request builds its parameters from
 * HyjUtils.getHashMap and runs through RxHelper.rxSchedulerHelper. The calls must run as openOrder
 * then pay, since pay needs the order_sn that only the order response gives.
 */
package com.valbelor.com.ui.activity.personal

import android.content.Intent
import android.os.Bundle

import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.OpenOrderbean
import com.valbelor.com.bean.Openmenberbean
import com.valbelor.com.bean.PayZfbbean
import com.valbelor.com.bean.Paybean
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.utils.alipay.AliPayTools
import com.valbelor.com.utils.alipay.OnRequestListener
import com.valbelor.com.view.RxTitle
import com.valbelor.com.view.dialog.DialogPay
import com.valbelor.com.wxapi.PayAPI
import com.valbelor.com.wxapi.WechatPayReq
import com.sanchuan.hyj.comm.rxbus.RxBus

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.ac_open_membership.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class OpenMembershipActivity : BaseCompatActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RxTitle>(R.id.rx_title).setTitle("开通会员")
        findViewById<RxTitle>(R.id.rx_title).setLeftFinish(this)
        // Every tap creates a fresh order on the server, so repeated taps can create several
        // orders.
        tv_sure.setOnClickListener {
            openOrder()
        }
        // The rules page opens in WebActivity, which gets its title and address as the "title" and
        // "url" extras.
        siv_dj.setOnClickListener {
            val intent = Intent(mContext, WebActivity::class.java)
            intent.putExtra("title", "等级规则")
            intent.putExtra("url", "https://www.shop.example/website/apphtml/rules")
            startActivity(intent)
        }

        // The avatar comes from the stored "user_photo" value, with an empty string as the
        // fallback when none is saved.
        GlideUtils.display(mContext,iv_photo,SpUtils.getString(mContext,"user_photo",""))

        val element = HyjUtils.getHashMap(this)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
            .openMember(element)
            .compose<Openmenberbean>(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer<Openmenberbean> { openmenberbean ->
                hideProgressDialog()
                // The progress dialog is hidden before this check, so it closes for both accepted
                // and refused responses.
                if (openmenberbean.isStatus) {
                    // The user name is read from local storage, not from the response.
                    tv_username.text = SpUtils.getString(mContext, "user_name", "")
                    val data = openmenberbean.getData()
                    tv_vip.text=openmenberbean.data.vip
                    tv_content.text=data.member_other
                    // The fee gets a currency prefix, so a membership_fee of 99 shows as "¥ 99".
                    tv_price.text="¥ "+data.membership_fee
                    tv_vip_info.text=data.vip_info
                    tv_member_info.text=data.member_info
                } else {
                    showToast(openmenberbean.msg)
                }
            }, object : RxManager.ConsumerError<Throwable>() {
                // On a network failure nothing is shown, and the views keep their layout defaults.
                override fun onError(errorCode: Int, message: String) {
                }
            })
    }

    fun openOrder() {
        val element = HyjUtils.getHashMap(this)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
            .openOrder(element)
            .compose<OpenOrderbean>(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer<OpenOrderbean> { orderbean ->
                hideProgressDialog()
                if (orderbean.isStatus) {
                    val data = orderbean.getData()
                    // The dialog is shown first and its listener set afterwards; the listener
                    // fires with the chosen payment type.
                    val dialogPay = DialogPay(this)
                    dialogPay.show()
                    dialogPay.setOnDialogListener(object : DialogPay.DialogListener {
                        override fun onListener(type: Int) {
                            // order_sn is read from this response's data inside the closure, so
                            // the dialog always pays the order it was opened for.
                            val order_sn = data.order_sn
                            pay(order_sn, type)
                        }
                    })
                } else {
                    showToast(orderbean.msg)
                }
            }, object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                    // On failure only the progress dialog is closed, and no message is shown.
                    hideProgressDialog()
                }
            })
    }

    // type 0 pays via WeChat, any other value via Alipay
    fun pay(order_sn:String,type:Int){
        // The map is mutable, so a "type" entry can be added to the common parameters before the
        // request.
        val element = HyjUtils.getHashMap(this)
        if (type==0) {
            element["type"] = "wechat"
            RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .payWxOrder(order_sn, element)
                .compose<Paybean>(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Paybean> { paybean ->
                    if (paybean.isStatus) {
                        // A RxBusbean with isUpdataCart set to true goes out on code 1 once the
                        // server accepts the payment request, before the user actually pays.
                        val busbean = RxBusbean()
                        busbean.isUpdataCart = true
                        RxBus.get().send(1, busbean)
                        val paybeanData = paybean.data
                        val payReq = WechatPayReq.Builder()
                            .with(this)
                            .setAppId("YOUR_WECHAT_APP_ID")
                            .setPartnerId("YOUR_WECHAT_PARTNER_ID")
                            .setPrepayId(paybeanData.prepayid)
                            .setNonceStr(paybeanData.noncestr)
                            .setTimeStamp(""+paybeanData.timestamp.toString())
                            .setSign(paybeanData.sign)
                            .create()
                        // The request goes through the PayAPI singleton, and the WeChat payment
                        // result is not handled on this screen.
                        PayAPI.getInstance().sendPayRequest(payReq)
                    } else {
                        showToast(paybean.msg)
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
        }else{
            // The Alipay branch builds its own parameter map from mContext rather than reusing
            // element.
            val hashMap = HyjUtils.getHashMap(mContext)
            hashMap["type"] = "alipay"
            RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
                .payZfbOrder(order_sn, hashMap)

                .compose<PayZfbbean>(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<PayZfbbean> { zfbbean ->
                    if (zfbbean.isStatus) {
                        val busbean = RxBusbean()
                        busbean.isUpdataCart = true
                        RxBus.get().send(1, busbean)
                        // The response data is turned into a string and passed to the Alipay call
                        // as the order info.
                        val orderInfo = zfbbean.data.toString()
                        AliPayTools.aliPay(
                            this,
                            orderInfo,
                            object : OnRequestListener<String> {
                                // Only the Alipay path shows a success toast and closes this
                                // screen.
                                override fun onSuccess(s: String) {
                                    showToast("支付成功！")
                                    finish()
                                }

                                // An Alipay failure is ignored, and the screen stays open so the
                                // user can try again.
                                override fun onError(s: String) {

                                }
                            }
                        )
                    } else {
                        showToast(zfbbean.msg)
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
        }
    }

    /**
     * This layout supplies the synthetic views such as tv_sure and tv_price used above.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_open_membership
    }

}
