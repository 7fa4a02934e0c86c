/*
 * Collects an invitation code, submits it, and then routes the user by their refreshed membership
 * state. The confirm button trims and checks the field, hides the keyboard, and posts the code. On
 * success it calls getPersonal, which opens MainActivity (clearing the task) when member_flag is
 * "1" and HomeActivity otherwise. The field can also be filled by rxBusEvent, and the QR icon
 * opens ScanActivity. No progress dialog is used on this screen.
 */
package com.valbelor.com.ui.activity

import android.content.Intent
import android.os.Bundle

import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.IsLoiginbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.HomeActivity
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.utils.HyjUtils
import com.sanchuan.hyj.comm.rxbus.Subscribe
import com.sanchuan.hyj.comm.utils.AppUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.ac_fill_citation_code.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class FillInvitationCodeActivity : BaseCompatActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setLeftFinish(this)
        rx_title.setTitle("填写邀请码")
        tv_sure.setOnClickListener {
            // The blank check runs on trimmed text, so input made only of spaces is rejected with
            // a toast.
            if (et_code.text.toString().trim().isEmpty()){
                showToast("请输入邀请码")
                return@setOnClickListener
            }
            AppUtils.hideSoftInput(et_code)
            val map = HyjUtils.getHashMap(mContext)
            map["code"] = et_code.text.toString().trim()
            RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                    .invitecode(map)
                    .compose(RxHelper.rxSchedulerHelper())
                    .subscribe(Consumer<Basebean> {
                        // A false status shows the server's msg. A network or parsing error goes
                        // to the empty onError and shows nothing.
                        if (it.isStatus) {
                            getPersonal()
                        }else{
                            showToast(it.msg)
                        }
                    }, object : RxManager.ConsumerError<Throwable>() {
                        override fun onError(errorCode: Int, message: String) {
                        }
                    })

        }

        iv_qr.setOnClickListener {
            startActivity(ScanActivity::class.java)
        }
    }


    /**
     * When an RxBus event tagged with code 6 is delivered, its string replaces whatever the field
     * holds.
     */
    @Subscribe(code = 6)
    fun rxBusEvent(code : String){
        et_code.setText(code)
    }

    fun getPersonal() {
        // Only the base map is sent, without the mobile number that BindingTelActivity's version
        // adds.
        val map = HyjUtils.getHashMap(this)
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                .isLogin(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<IsLoiginbean> {
                    if (it.isStatus) {
                        if (it.data.userinfo.member_flag == "1") {
                            val intent = Intent(this@FillInvitationCodeActivity, MainActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                            finish()
                        }else{
                            // Unlike the member branch, this navigation sets no clear flags, so
                            // earlier activities stay on the back stack.
                            val intent = Intent(this@FillInvitationCodeActivity,HomeActivity::class.java)
                            startActivity(intent)
                            finish()

                        }

                    } else {
                        // A false status here always shows the fixed invitation-code-error text
                        // instead of the server's msg.
                        showToast("邀请码错误！")
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, message: String) {
                    }
                })
    }
    override fun getLayoutId(): Int {
        return R.layout.ac_fill_citation_code
    }
}
