/*
 * Binds a phone number to the account in three network steps, each built on the same API base
 * address and scheduled through RxHelper. initView wires the send button to sendCode and the
 * confirm button to login. sendCode checks the number and requests a verification code. login
 * submits the number and code and, on success, saves the number and calls getPersonal. getPersonal
 * reloads the user's state and opens MainActivity or InvitationActivity depending on member_flag.
 * The progress dialog is shown before each request and hidden again in its callbacks.
 */
package com.valbelor.com.ui.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.IsLoiginbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.RxTextTool
import com.valbelor.com.utils.SpUtils
import com.sanchuan.hyj.comm.utils.StringUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.ac_login.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

/**
 * function  绑定手机号
 */
class BindingTelActivity :BaseCompatActivity(){

    override fun initView(savedInstanceState: Bundle?) {

        rx_title.setTitle("绑定手机号")
        rx_title.setLeftFinish(this)
        // The span is only a click target: the empty updateDrawState skips ClickableSpan's default
        // link color and underline, and a tap just shows a toast.
        val clickableSpan = object :ClickableSpan(){
            // 不使用默认的链接样式
            override fun updateDrawState(ds: TextPaint) {

            }
            override fun onClick(widget: View) {
             showToast("点击了")
            }
        }
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, so
        // onClick would never fire.
        tv_hint.movementMethod = LinkMovementMethod.getInstance()
        RxTextTool.getBuilder("")
                .append(mContext,"联系电话:400-000-0000")
                .append(mContext,"\n登录即表明您同意")
                .append(mContext,"使用条款")
                .setUnderline()
                .setClickSpan(clickableSpan)
                .into(mContext,tv_hint)

        btn_send.setOnClickListener {
            sendCode()
        }
        tv_sure.setOnClickListener {
            login()
        }
    }

    /** 发送验证码 **/
    fun sendCode() {
        // An invalid number shows a toast and returns before the map is built, so no request and
        // no dialog happen.
        if (!StringUtils.isPhoneNumberValid(et_tel.text.toString())) {
            showToast("请输入正确手机号")
            return
        }
        val map = HashMap<String, Any>()
        map["mobile"] = et_tel.text.toString()
        map["platform"] = "android"
        map["type"] = "0"
        // The device's ANDROID_ID is sent as registrationId. It is read on every call rather than
        // cached.
        val registrationID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        map["registrationId"] = registrationID
        showProgressDialog("请稍后...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                .sendCode(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Basebean> {
                    // Only a true status calls start() on the send button. A false status shows
                    // the server's msg, and the error callback below just closes the dialog with
                    // no message.
                    if (it.isStatus) {
                        btn_send.start()
                        hideProgressDialog()
                    } else {
                        hideProgressDialog()
                        showToast(it.msg)
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                })
    }

    /** 绑定手机号并登录  **/
    fun login() {
        if (!StringUtils.isPhoneNumberValid(et_tel.text.toString())) {
            showToast("请输入正确手机号")
            return
        }
        // The shared base map from HyjUtils is extended with the trimmed number and code. An empty
        // code is not checked here and is sent to the server as it is.
        val map = HyjUtils.getHashMap(this)
        map["mobile"] = et_tel.text.toString().trim()
        map["vcode"] = et_code.text.toString().trim()
        showProgressDialog("绑定中...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                .bindingTel(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Basebean> {
                    // The dialog closes on any response before getPersonal runs, and getPersonal
                    // opens no dialog of its own, so its later hide call finds nothing open.
                    hideProgressDialog()

                    if (it.isStatus) {
                        // The bound number is persisted under "user_mobile". getPersonal writes
                        // the same key again once the login check succeeds.
                        SpUtils.putString(mContext, "user_mobile", et_tel.text.toString().trim())
                        getPersonal()

                    } else {
                        showToast(it.msg)
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                })
    }

    /** 获取用户信息 **/
    fun getPersonal() {
        val map = HyjUtils.getHashMap(mContext)
        map["mobile"] = et_tel.text.toString().trim()
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                .isLogin(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<IsLoiginbean> {
                    hideProgressDialog()
                    if (it.isStatus) {
                        SpUtils.putString(mContext,"user_mobile",et_tel.text.toString().trim())
                        // A flag of "1" opens MainActivity with CLEAR_TOP and CLEAR_TASK, which
                        // empties the back stack. Any other value opens InvitationActivity. Both
                        // branches close this screen.
                        if (it.data.userinfo.member_flag == "1") { //已填写邀请码
                            showToast("登录成功！")
                            val intent = Intent(mContext, MainActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                            finish()
                        } else {
                            startActivity(InvitationActivity::class.java)
                            finish()
                        }

                    } else {
                        showToast(it.msg)
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // Failures of the login check are ignored silently, so the user stays on this
                    // screen with no feedback.
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }

    /**
     * This screen reuses the ac_login layout, which is why the synthetic view imports come from
     * ac_login.
     */
    override fun getLayoutId(): Int {
        return R.layout.ac_login
    }
}
