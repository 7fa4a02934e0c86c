/*
 * Handles phone-number sign-in with an SMS code. The same screen also binds a phone number,
 * depending on the "title" extra it is launched with. sendCode checks the number, asks the server
 * for a code and starts the countdown button on success. login sends the number and code. If title
 * is exactly "手机号登录", it continues to getPersonal, which saves the number and opens MainActivity
 * or InvitationActivity based on member_flag. Any other title counts a successful login as a bind:
 * a toast is shown and the screen closes. Each request opens a progress dialog before it starts,
 * and both the success and error callbacks hide it.
 */
package com.valbelor.com.ui.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.IsLoiginbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.MainActivity
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.RxTextTool
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.view.ClearableEditTextWithIcon
import com.valbelor.com.view.CountdownButton
import com.valbelor.com.view.RxTitle
import com.sanchuan.hyj.comm.utils.StringUtils
import io.reactivex.functions.Consumer
import telnefen.guanjia.com.base.activity.BaseCompatActivity

class LoginActivity : BaseCompatActivity() {
    /**
     * Filled from the launch intent in initView and read in login to choose between the sign-in
     * path and the bind path.
     */
    var title: String = ""
    override fun initView(savedInstanceState: Bundle?) {

        //设置部分文字点击事件
        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            // Tapping the underlined terms text opens WebActivity with a title and URL extra.
            override fun onClick(widget: View) {

                val intent = Intent(mContext, WebActivity::class.java)
                intent.putExtra("title", "使用条款")
                intent.putExtra(
                    "url",
                    "http://web.app.example/website/apphtml/clause"
                )
                startActivity(intent)


            }

            override fun updateDrawState(ds: TextPaint) {
                // 不使用默认的链接样式
            }
        }


        //键盘弹出时不调整布局
        mImmersionBar!!.keyboardEnable(false).init()



        val tv: TextView = findViewById<TextView>(R.id.tv_hint)
        // Needed so the ClickableSpan on the terms text receives taps.
        tv.movementMethod = LinkMovementMethod.getInstance()
        RxTextTool.getBuilder("")
            .append(mContext,"联系电话:400-0000-000")
            .append(mContext,"\n登录即表明您同意")
            .append(mContext,"使用条款").setUnderline()
            .setClickSpan(clickableSpan)
            .into(mContext, findViewById(R.id.tv_hint))

        findViewById<RxTitle>(R.id.rx_title).setLeftFinish(this)
        // This string is also shown as the toolbar title. login compares it word for word, so the
        // caller's exact text decides the mode.
        title = intent.getStringExtra("title")
        findViewById<RxTitle>(R.id.rx_title).setTitle(title)


        findViewById<CountdownButton>(R.id.btn_send).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                sendCode()
            }
        })

        findViewById<TextView>(R.id.tv_sure).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                login()

            }
        })


    }

    /**
     * 获取验证码
     */
    fun sendCode() {
        // The phone number is checked as typed, and this method sends it without trimming, unlike
        // login and getPersonal.
        if (!StringUtils.isPhoneNumberValid(findViewById<ClearableEditTextWithIcon>(R.id.et_tel).text.toString())) {
            showToast("请输入正确手机号")
        } else {
            //首先向服务器发送请求信息
            var map: HashMap<String, Any> = HashMap<String, Any>()
            map.put("mobile", findViewById<ClearableEditTextWithIcon>(R.id.et_tel).text.toString())
            map.put("platform", "android")
            map.put("type", "0")
            // The device's ANDROID_ID is sent as the registrationId value.
            val androidId: String = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            )
            map.put("registrationId", androidId)
            showProgressDialog("请稍后...")
            RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.app.example/v4/api/")
                .sendCode(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : Consumer<Basebean> {
                    override fun accept(basebean: Basebean) {
                        // The countdown starts only when the server reports success; on failure
                        // the server's msg is shown instead. The progress dialog is hidden on both
                        // branches.
                        if (basebean.isStatus) {
                            findViewById<CountdownButton>(R.id.btn_send).start()
                            hideProgressDialog()
                        } else {
                            hideProgressDialog()
                            showToast(basebean.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // A network or parse error only closes the progress dialog; no message is
                    // shown.
                    override fun onError(errorCode: Int, msg: String) {
                        hideProgressDialog()
                    }
                })
        }
    }

    fun login() {
        if (!StringUtils.isPhoneNumberValid(findViewById<ClearableEditTextWithIcon>(R.id.et_tel).text.toString())) {
            showToast("请输入正确手机号")
        } else {
            // Starts from the shared base parameters and adds the trimmed mobile and vcode.
            var map: HashMap<String, Any> = HyjUtils.getHashMap(this)
            map.put(
                "mobile",
                findViewById<ClearableEditTextWithIcon>(R.id.et_tel).text.toString().trim()
            )
            map.put(
                "vcode",
                findViewById<ClearableEditTextWithIcon>(R.id.et_code).text.toString().trim()
            )
            showProgressDialog("请稍后...")
            RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.app.example/v4/api/")
                .login(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(object : Consumer<Basebean> {
                    override fun accept(basebean: Basebean) {
                        // The dialog is hidden before branching, so getPersonal runs without a
                        // visible progress dialog.
                        hideProgressDialog()
                        if (basebean.isStatus) {
                            // Only this exact title leads to the profile check; any other value,
                            // including an empty string, is treated as a bind.
                            if (title == "手机号登录") {
                                getPersonal()
                            } else {
                                showToast("绑定成功！")
                                finish()
                            }

                        } else {
                            showToast(basebean.msg)
                        }
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    override fun onError(errorCode: Int, msg: String) {
                        hideProgressDialog()
                    }
                })
        }
    }

    /**
     * Asks the server whether this mobile is a logged-in user. On success the number is saved
     * under "user_mobile" in SpUtils before navigating, so the next screen can read it.
     */
    fun getPersonal() {
        val map = HyjUtils.getHashMap(mContext)
        map.put(
            "mobile",
            findViewById<ClearableEditTextWithIcon>(R.id.et_tel).text.toString().trim()
        )
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.app.example/v4/api/")
            .isLogin(map)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(object : Consumer<IsLoiginbean> {
                override fun accept(loginbean: IsLoiginbean) {
                    hideProgressDialog()
                    if (loginbean.isStatus) {
                        SpUtils.putString(
                            mContext,
                            "user_mobile",
                            findViewById<ClearableEditTextWithIcon>(R.id.et_tel).text.toString().trim()
                        )
                        // member_flag is compared as the string "1". Any other value, such as "0"
                        // or an empty string, sends the user to InvitationActivity instead of
                        // MainActivity.
                        if (loginbean.data.userinfo.member_flag == "1") {
                            showToast("登录成功！")
                            val intent = Intent(mContext, MainActivity::class.java)
                            // Adds the CLEAR_TOP and CLEAR_TASK flags to the MainActivity intent;
                            // the login screen is then closed with finish().
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent)
                            finish()
                        } else {
                            startActivity(InvitationActivity::class.java)
                            finish()
                        }
                    } else {
                        showToast(loginbean.msg)
                    }
                }
            }, object : RxManager.ConsumerError<Throwable>() {
                // A failed isLogin request leaves the user on this screen with no message.
                override fun onError(errorCode: Int, msg: String) {

                }
            })
    }


    override fun getLayoutId(): Int =
        R.layout.ac_login
}
