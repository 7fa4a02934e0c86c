/*
 * Builds the account screen that LoginActivity opens when a user's member_flag is not "1".
 * initView wires a clickable sign-out text and four buttons: invitation code, membership purchase,
 * about page and customer service. Sign-out runs logout, which clears stored preferences and
 * closes the screen once the server answers. The service button fetches member data and shows it
 * in a DialogWxService. The dialog's listener downloads the service image with Glide, saves it,
 * shares it and dismisses the dialog.
 */
package com.valbelor.com.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.base.activity.BaseCompat2Activity
import com.valbelor.com.bean.Basebean
import com.valbelor.com.bean.Membersbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.ui.activity.personal.OpenMembershipActivity
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.RxTextTool
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.view.dialog.DialogListener
import com.valbelor.com.view.dialog.DialogWxService
import io.reactivex.functions.Consumer

class InvitationActivity : BaseCompat2Activity() {
    override fun initView(savedInstanceState: Bundle?) {
        //设置部分文字点击事件
        var clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

                logout()

            }

            override fun updateDrawState(ds: TextPaint) {
                // 不使用默认的链接样式
            }
        }
        val tv: TextView = findViewById<TextView>(R.id.tv_sign_out)
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod set; without
        // it the sign-out text would not react.
        tv.movementMethod = LinkMovementMethod.getInstance()
        // Starts from an empty string and appends the label with the click span attached, then
        // renders the result into the same tv_sign_out view.
        RxTextTool.getBuilder("")
            .append(mContext, "退出登录")
            .setUnderline().setClickSpan(clickableSpan)
            .into(mContext, findViewById(R.id.tv_sign_out))

        findViewById<TextView>(R.id.tv_invitation).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(FillInvitationCodeActivity::class.java)
            }
        })

        findViewById<TextView>(R.id.tv_buy).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                startActivity(OpenMembershipActivity::class.java)
            }
        })

        findViewById<TextView>(R.id.tv_about).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, WebActivity::class.java)
                intent.putExtra("title", "关于我们")
                intent.putExtra(
                    "url",
                    "http://web.app.example/website/apphtml/about"
                )
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.tv_server).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {

                // The request parameters are whatever HyjUtils.getHashMap builds for this context;
                // no extra keys are added for the members call.
                val map = HyjUtils.getHashMap(mContext)
                RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.app.example/v4/api/").members(map)
                    .compose(RxHelper.rxSchedulerHelper()).subscribe(object :
                        Consumer<Membersbean> {
                        override fun accept(membersbean: Membersbean) {
                            // The dialog is shown before setUI fills it with membersbean.data, so
                            // its views are populated after it is on screen.
                            val dialog = DialogWxService(this@InvitationActivity)
                            dialog.show()
                            dialog.setUI(membersbean.data)
                            //设置dialog Listener
                            dialog.setOnDialogListener(object : DialogListener {
                                override fun Listener(view: View) {
                                    // kefu_img is loaded as a Bitmap rather than a Drawable so it
                                    // can be passed straight to HyjUtils.saveImg.
                                    Glide.with(mContext).asBitmap()
                                        .load(membersbean.data.kefu_img)
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(
                                                resource: Bitmap,
                                                transition: Transition<in Bitmap>?
                                            ) {
                                                // The file name is the current epoch milliseconds
                                                // plus ".png", so each save gets a new name instead
                                                // of overwriting the previous image.
                                                HyjUtils.saveImg(
                                                    resource,
                                                    "" + System.currentTimeMillis() + ".png",
                                                    mContext
                                                )

                                                // Sharing runs only after saveImg has returned,
                                                // inside onResourceReady.
                                                HyjUtils.shareMultiplePictureToTimeLine(mContext)
                                            }
                                        })
                                    // This runs right after the Glide load starts, not when it
                                    // finishes; the save and share happen later, after the dialog
                                    // is gone.
                                    dialog.dismiss()
                                }
                            })

                        }
                    }, object : RxManager.ConsumerError<Throwable>() {
                        // A failed members request ends here with no dialog and no message.
                        override fun onError(errorCode: Int, msg: String) {

                        }
                    })
            }
        })
    }

    //退出登录
    fun logout() {
        val map = HyjUtils.getHashMap(mContext)
        // Any response that reaches accept clears SpUtils storage and closes the screen;
        // basebean's status is not checked.
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.app.example/v4/api/").logout(map)
            .compose(RxHelper.rxSchedulerHelper()).subscribe(object :
                Consumer<Basebean> {
                override fun accept(basebean: Basebean) {

                    SpUtils.clean(mContext)
                    finish()
                }
            }, object : RxManager.ConsumerError<Throwable>() {
                // If the logout request fails, stored data is kept and the screen stays open.
                override fun onError(errorCode: Int, msg: String) {

                }
            })
    }

    override fun getLayoutId(): Int =
        R.layout.ac_invitation
}
