/*
 * Personal-centre screen: on each start it asks the server, through the isLogin call, for the user
 * profile, order and after-sale counts and several link URLs, then fills the views and caches a
 * few profile values in SpUtils. The load stores the balance and link URLs in fields, and the
 * single click handler reads them later, so link items do nothing until a load has succeeded.
 * initUI registers this fragment as the listener for every clickable view and creates the message
 * badge. A bus event with code 4 triggers a reload, and each successful load posts a code 1 event.
 */
package com.valbelor.com.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.dravibex.pihu.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.bean.RxBusbean
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.WebActivity
import com.valbelor.com.ui.activity.personal.AccountBalanceActivity
import com.valbelor.com.ui.activity.personal.AdderssActivity
import com.valbelor.com.ui.activity.personal.AfterSaleActivity
import com.valbelor.com.ui.activity.personal.EditNickNameActivity
import com.valbelor.com.ui.activity.personal.FeedbackActivity
import com.valbelor.com.ui.activity.personal.MyMessageActivity
import com.valbelor.com.ui.activity.personal.OpenMembershipActivity
import com.valbelor.com.ui.activity.personal.RealNameAuthenticationActivity
import com.valbelor.com.ui.activity.personal.SettingsActivity
import com.valbelor.com.ui.activity.personal.order.MyOrderActivity
import com.valbelor.com.utils.GlideUtils
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.SpUtils
import com.valbelor.com.view.dialog.DialogListener
import com.valbelor.com.view.dialog.DialogService
import com.sanchuan.hyj.comm.rxbus.RxBus
import com.sanchuan.hyj.comm.rxbus.Subscribe

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fm_my.*

import q.rorbin.badgeview.QBadgeView

/**
 * One instance acts as the click listener for all its clickable views, and onClick picks the
 * action from the view id.
 */
class MyFragment : BaseCompatFragment(), View.OnClickListener {
    override fun onClick(v: View?) {
        // Ids not listed below fall through the when and do nothing.
        when (v!!.id) {
            R.id.tv_edit -> startActivity(EditNickNameActivity::class.java)// 编辑用户昵称
            R.id.tv_settings -> startActivity(SettingsActivity::class.java)// 设置
            R.id.tv_message -> startActivity(MyMessageActivity::class.java)// 消息
            // The five after-sale shortcuts pass an "index" one higher than their id suffix, so
            // ll_sale_0 sends 1 and ll_sale_4 sends 5, while rl_after_sale sends 0 for the full
            // list.
            R.id.ll_sale_0 -> {
                val intent = Intent(mContext, AfterSaleActivity::class.java)
                intent.putExtra("index", 1)
                startActivity(intent)
            }
            R.id.ll_sale_1 -> {
                val intent = Intent(mContext, AfterSaleActivity::class.java)
                intent.putExtra("index", 2)
                startActivity(intent)
            }
            R.id.ll_sale_2 -> {
                val intent = Intent(mContext, AfterSaleActivity::class.java)
                intent.putExtra("index", 3)
                startActivity(intent)
            }
            R.id.ll_sale_3 -> {
                val intent = Intent(mContext, AfterSaleActivity::class.java)
                intent.putExtra("index", 4)
                startActivity(intent)
            }
            R.id.ll_sale_4 -> {
                val intent = Intent(mContext, AfterSaleActivity::class.java)
                intent.putExtra("index", 5)
                startActivity(intent)
            }
            R.id.rl_after_sale -> { // 查看退款列表
                val intent = Intent(mContext, AfterSaleActivity::class.java)
                intent.putExtra("index", 0)
                startActivity(intent)
            }
            // Order shortcuts pass their own suffix as "index", so ll_order_3 sends 3, and tv_more
            // sends 0 for all orders.
            R.id.ll_order_1 -> {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("index", 1)
                startActivity(intent)
            }
            R.id.ll_order_2 -> {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("index", 2)
                startActivity(intent)
            }
            R.id.ll_order_3 -> {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("index", 3)
                startActivity(intent)
            }
            R.id.ll_order_4 -> {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("index", 4)
                startActivity(intent)
            }
            R.id.ll_order_5 -> {
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("index", 5)
                startActivity(intent)
            }
            R.id.tv_more -> {//查看全部订单
                val intent = Intent(mContext, MyOrderActivity::class.java)
                intent.putExtra("index", 0)
                startActivity(intent)
            }
            // name_auth is passed under the key "url" and is still the empty string if no load has
            // succeeded yet.
            R.id.siv_real_name ->{  // 实名认证
                val intent = Intent(mContext, RealNameAuthenticationActivity::class.java)
                intent.putExtra("url",name_auth)
                startActivity(intent)
            }
            R.id.siv_membership -> startActivity(OpenMembershipActivity::class.java)// 开通会员
            R.id.siv_distribution_center -> {//分销中心
                // The empty check means the click is silently ignored until initDetails has stored
                // a URL from the server.
                if (invit_code_url.isNotEmpty()) {
                    val intent = Intent(mContext, WebActivity::class.java)
                    intent.putExtra("title", "分销中心")
                    intent.putExtra("url", invit_code_url)
                    startActivity(intent)
                }
            }
            R.id.siv_account -> {//账户余额
                val intent = Intent(mContext, AccountBalanceActivity::class.java)
                // The balance goes on as the server's string, not parsed into a number.
                intent.putExtra("balance",balance)
                startActivity(intent)
            }
            R.id.siv_address -> startActivity(AdderssActivity::class.java)// 地址
            R.id.siv_feedback -> {//意见反馈
                val intent =Intent(mContext,FeedbackActivity::class.java)
                intent.putExtra("url",feedback_url)
                startActivity(intent)
            }
            R.id.siv_service -> {//客服
                // Sends the members request with the same common parameter map that initDetails
                // uses, and opens the dialog only after a successful reply.
                val map = HyjUtils.getHashMap(mContext)
                mRxManager.register(RetrofitCreateHelper.createApi(ApiService::class.java, "https://app.shop.example/v4/api/").members(map)
                        .compose(RxHelper.rxSchedulerHelper())
                        .subscribe(Consumer { t ->
                            DialogService(activity!!).apply {
                                // show() runs before setUI, so the dialog is on screen when its
                                // contents are filled from t.data.
                                show()
                                setUI(t.data)
                                setOnDialogListener(object : DialogListener{
                                    override fun Listener(view: View?) {
                                        // The listener downloads kefu_img as a bitmap and saves it
                                        // only once Glide delivers it, so a failed download saves
                                        // nothing.
                                        Glide.with(mContext).asBitmap().load(t.data.kefu_img).into(object : SimpleTarget<Bitmap>(){
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                // The file name is the current time in milliseconds
                                                // plus ".png", so a second save at a later moment
                                                // gets a different name.
                                                HyjUtils.saveImg(resource,System.currentTimeMillis().toString() + ".png",mContext)
                                            }
                                        })
                                    }

                                })
                            }
                        }, object : RxManager.ConsumerError<Throwable>() {
                            // A failed request shows its error, and no dialog appears.
                            override fun onError(code: Int, msg: String) {
                                showToast(msg)
                            }
                        }))
            }
            R.id.siv_novice ->{//新手教程
                // Like the distribution-centre item, this only opens once the load has stored a
                // non-empty URL.
                if (course_url.isNotEmpty()){
                    val intent =Intent(mContext,WebActivity::class.java)
                    intent.putExtra("title","新手教程")
                    intent.putExtra("url",course_url)
                    startActivity(intent)
                }
            }
            R.id.siv_help_center->{//帮助中心
                if (help_url.isNotEmpty()){
                    val intent =Intent(mContext,WebActivity::class.java)
                    intent.putExtra("title","帮助中心")
                    intent.putExtra("url",help_url)
                    startActivity(intent)
                }
            }
        }
    }

    companion object {
        /**
         * Arguments are set to an empty Bundle, and nothing in this fragment reads them.
         */
        fun newInstance(): MyFragment = MyFragment().apply { arguments = Bundle() }
    }

    var index: Int = 0
    /**
     * Created in initUI. initDetails dereferences it with !!, so a load result that arrives before
     * initUI has run would throw.
     */
    var qBadgeView: QBadgeView? = null
    /**
     * These link and balance fields start empty and are overwritten on every successful load,
     * which the click handler depends on.
     */
    var course_url :String = "" //新手教程
    var help_url :String = "" //帮助中心
    var invit_code_url:String = ""  //分销中心
    var feedback_url:String = "" //意见反馈
    var balance:String = ""//余额
    var name_auth:String = "" //实名认证

    override fun initUI(view: View, savedInstanceState: Bundle?) {
        // Every registration passes this fragment, so a new clickable view also needs a branch in
        // onClick.
        tv_more.setOnClickListener(this)
        siv_distribution_center.setOnClickListener(this)  // 分销中心
        siv_real_name.setOnClickListener(this)
        siv_membership.setOnClickListener(this) // 会员中心
        siv_address.setOnClickListener(this)// 地址
        siv_account.setOnClickListener(this) //账户余额
        siv_feedback.setOnClickListener(this) //意见反馈
        siv_service.setOnClickListener(this)  // 客服
        siv_novice.setOnClickListener(this)  //新手教程
        siv_help_center.setOnClickListener(this) //帮助中心
        rl_after_sale.setOnClickListener(this)  // 售后
        tv_settings.setOnClickListener(this) // 设置
        tv_message.setOnClickListener(this) // 消息
        ll_sale_0.setOnClickListener(this)
        ll_sale_1.setOnClickListener(this)
        ll_sale_2.setOnClickListener(this)
        ll_sale_3.setOnClickListener(this)
        ll_sale_4.setOnClickListener(this)
        ll_order_5.setOnClickListener(this)
        ll_order_4.setOnClickListener(this)
        ll_order_3.setOnClickListener(this)
        ll_order_2.setOnClickListener(this)
        ll_order_1.setOnClickListener(this)
        tv_edit.setOnClickListener(this)
        qBadgeView = QBadgeView(activity)
        // The badge is anchored to the message entry, and initDetails later sets its count.
        qBadgeView!!.bindTarget(tv_message).setGravityOffset(19f, 1f, true)
                .setBadgePadding(4f, true).setBadgeTextSize(12f, true)
    }

    /**
     * Reloading on every start means returning from the edit, settings or order screens shows
     * current data without any extra signal.
     */
    override fun onStart() {
        super.onStart()
        initDetails()
    }

    private fun initDetails(){
        // The common request parameters come from HyjUtils and are built fresh on each call.
        val map = HyjUtils.getHashMap(mContext)
        mRxManager.register(RetrofitCreateHelper.createApi(ApiService::class.java,"https://app.shop.example/v4/api/").isLogin(map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(Consumer {
                    // The avatar, name and mobile number are cached under fixed keys so other
                    // screens can read them without a request.
                    SpUtils.putString(mContext, "user_photo", it.data.userinfo.avatar)
                    GlideUtils.displayCircle(mContext, iv_photo, it.data.userinfo.avatar)
                    // The label prefixes are added here, and the raw values go into the cache, not
                    // the labelled text.
                    tv_username.text = "昵  称：${it.data.userinfo.username}"
                    SpUtils.putString(mContext,"user_name",it.data.userinfo.username)
                    SpUtils.putString(mContext,"user_mobile",it.data.userinfo.mobile)
                    tv_mobile. text= "手机号：${it.data.userinfo.mobile}"
                    tv_dg.text  = "代购号：${it.data.userinfo.user_id}"
                    val orderBean =it.data.orderinfo
                    val salesBean =it.data.returninfo
                    // The counts arrive as strings and are shown exactly as received, with no
                    // parsing or formatting.
                    tv_unpay.text = orderBean.unpay //待付款
                    tv_waitship.text = orderBean.waitship //待发货
                    tv_picking.text = orderBean.picking
                    tv_shipped.text = orderBean.shipped
                    tv_cancel.text = orderBean.cancel // 已取消
                    tv_out.text = salesBean.out
                    tv_canceled.text = salesBean.canceled
                    tv_returning.text = salesBean.returning
                    tv_returned.text = salesBean.returned
                    tv_process.text = salesBean.process
                    // Only the exact string "0" shows the unverified label, and any other value,
                    // including an empty one, shows verified.
                    siv_real_name.setRightText(if (it.data.userinfo.isreal == "0") "未实名" else "已实名")
                    siv_account.setRightText(it.data.userinfo.balance)
                    // Stored for onClick: the account, link and verification items read these
                    // fields when tapped.
                    balance = it.data.userinfo.balance
                    course_url = it.data.course_url
                    help_url =it.data.help_url
                    invit_code_url = it.data.invit_code_url
                    feedback_url =it.data.feedback_url
                    name_auth = it.data.name_auth
                    // The unread count comes straight from msg_num, and each load replaces the
                    // previous value.
                    qBadgeView!!.badgeNumber = it.data.msg_num
                    // Each successful load posts an event with code 1 and isUpdataCart set to
                    // true, so anything subscribed to that code runs again every time this screen
                    // starts.
                    RxBus.get().send(1, RxBusbean().apply {
                        isUpdataCart = true
                    })
                }, object : RxManager.ConsumerError<Throwable>() {
                    // A failed load is ignored, so the views and fields keep whatever the previous
                    // successful load put there.
                    override fun onError(code: Int, msg: String) {

                    }
                }))
    }
    /**
     * Handles bus events with code 4, and only reloads when isUpDataThree is true.
     */
    @Subscribe(code = 4)
    fun rxBusEvent(bean: RxBusbean) {
        if (bean.isUpDataThree) {
            initDetails()
        }
    }
    /**
     * The layout is referenced through the com.valbelor.com R class, unlike the ids in onClick,
     * which come from the imported R.
     */
    override fun getLayoutId(): Int = com.valbelor.com.R.layout.fm_my
}
