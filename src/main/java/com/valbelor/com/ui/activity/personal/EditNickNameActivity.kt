/*
 * Lets the user set a nickname. The confirm button calls setName, which rejects blank input, sends
 * the trimmed name under "name" together with the common request parameters, and closes the screen
 * when the server reports success. Otherwise the server message is shown and the user stays on the
 * screen to try again.
 */
package com.valbelor.com.ui.activity.personal

import android.os.Bundle
import android.view.View
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.Basebean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.utils.HyjUtils
import com.sanchuan.hyj.comm.utils.AppUtils
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.ac_edit_name.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

/*昵称设置*/
class EditNickNameActivity : BaseCompatActivity() {
    override fun getLayoutId(): Int {
        return R.layout.ac_edit_name
    }

    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("设置昵称")
        rx_title.setLeftFinish(this)
        tv_sure.setOnClickListener(View.OnClickListener {
            setName()
        })
    }

    /*设置昵称*/
    fun setName() {
        // Whitespace-only input such as "   " trims to empty and is rejected before any request is
        // made.
        if (et_name.text.toString().trim().isEmpty()) {
            showToast("请输入昵称")
            return
        }
        var map = HyjUtils.getHashMap(mContext)
        // The trimmed text is sent, so " Tom " goes to the server as "Tom".
        map.put("name", et_name.text.toString().trim())
        showProgressDialog("设置中...")
        RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/")
                .changeName(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer<Basebean> {
                    // The keyboard is hidden on any server response, whether or not the change
                    // succeeded.
                    AppUtils.hideSoftInput(et_name)
                    hideProgressDialog()
                    if (it.isStatus()) {
                        // On success the activity closes; nothing here passes the new name back to
                        // the previous screen.
                        finish()
                    } else {
                        showToast(it.msg)
                    }
                }, object : RxManager.ConsumerError<Throwable>() {
                    // On a request error only the progress dialog is hidden; the typed name and
                    // the keyboard stay so the user can retry.
                    override fun onError(errorCode: Int, message: String) {
                        hideProgressDialog()
                    }
                })
    }
}
