/*
 * initView sends isLogin with the map from HyjUtils.getHashMap, and RxHelper runs the request off
 * the main thread and delivers the answer back on it. The success consumer picks one of three
 * screens, and every branch finishes this activity, so back never returns to it. A failed request
 * goes to the ConsumerError, which also routes to the login screen.
 */
package com.valbelor.com.ui

import android.content.Intent
import android.os.Bundle
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.IsLoiginbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.activity.InvitationActivity
import com.valbelor.com.ui.activity.LoginActivity
import com.valbelor.com.utils.HyjUtils
import io.reactivex.functions.Consumer
import telnefen.guanjia.com.base.activity.BaseCompatActivity

/**
 * The launcher: asks the server whether this device is signed in and routes the way the login screens
 * do after isLogin: a member to MainActivity, a signed-in non-member to InvitationActivity, anyone else
 * to the phone login.
 */
class HomeActivity : BaseCompatActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                .isLogin(HyjUtils.getHashMap(this))
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<IsLoiginbean> {
                    // Status is checked first, so data.userinfo is read only when status is true.
                    if (!it.isStatus) {
                        toLogin()
                    } else if (it.data.userinfo.member_flag == "1") {
                        val intent = Intent(this, MainActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                        // Finishing here keeps this launcher out of the back path from
                        // MainActivity.
                        finish()
                    } else {
                        startActivity(Intent(this, InvitationActivity::class.java))
                        finish()
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // The error code and message are ignored, so any failure counts as not signed
                    // in.
                    override fun onError(errorCode: Int, msg: String) {
                        toLogin()
                    }
                })
    }

    private fun toLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // LoginActivity reads "title" as its heading; here it is the phone-login title.
        intent.putExtra("title", "手机号登录")
        startActivity(intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }
}
