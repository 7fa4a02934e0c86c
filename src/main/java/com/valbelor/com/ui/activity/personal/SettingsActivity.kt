/*
 * Shows the settings screen with links to the about and privacy pages and a sign-out action. The
 * two link rows open WebActivity with a title and a page address, while sign-out first asks for
 * confirmation in a DialogSubscribeTitle and calls logout on confirm. logout posts the common
 * request parameters to the server and, on success, clears stored preferences and restarts
 * HomeActivity in a new task.
 */
package com.valbelor.com.ui.activity.personal

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.dravibex.pihu.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Basebean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.HomeActivity
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.view.dialog.DialogListener
import com.valbelor.com.view.dialog.DialogSubscribeTitle

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.ac_settings.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class SettingsActivity : BaseCompatActivity() ,View.OnClickListener{
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setLeftFinish(this)
        rx_title.setTitle("设置")
        siv_about_us.setOnClickListener(this)
        siv_privacy.setOnClickListener(this)
        tv_sign_out.setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return com.valbelor.com.R.layout.ac_settings
    }

    /**
     * Each link row opens the same WebActivity, differing only in the title and url extras it
     * passes.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.siv_about_us ->{
                var intent = Intent(mContext,WebActivity::class.java)
                intent.putExtra("title","关于我们")
                intent.putExtra("url","http://service.example/website/apphtml/about")
                startActivity(intent)
            }
            R.id.siv_privacy ->{
                var intent = Intent(mContext,WebActivity::class.java)
                intent.putExtra("title","隐私政策")
                intent.putExtra("url","http://service.example/website/apphtml/privacy")
                startActivity(intent)
            }
            R.id.tv_sign_out ->{
                // The listener fires on the dialog's confirm view; it dismisses the dialog first,
                // then logs out.
                var dialog = DialogSubscribeTitle(this)
                dialog.show()
                dialog.setOnDialogListener(object :DialogListener{
                    override fun Listener(view: View?) {
                        dialog.dismiss()
                        logout()
                    }
                })


            }
        }
    }

    fun logout(){
        showProgressDialog("退出中...")
        // Request parameters come from HyjUtils.getHashMap with this context.
        val hashMap = HyjUtils.getHashMap(mContext)
        val api = RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.example/v4/api/");
        api.logout(hashMap)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(object : Consumer<Basebean>{
                // Any successful response clears local data, whatever its contents, since the body
                // is not inspected.
                override fun accept(t: Basebean) {
                    hideProgressDialog()
                    SpUtils.clean(mContext)
                    val intent = Intent(mContext, HomeActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK discards the whole back stack, so
                    // HomeActivity becomes the only screen and Back cannot return to logged-in
                    // pages.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
            },object : RxManager.ConsumerError<Throwable>(){
                // On failure only the progress dialog closes; stored preferences stay and the user
                // remains on this screen.
                override fun onError(errorCode: Int, message: String) {
                    hideProgressDialog()
                }
            })
    }
}
