/*
 * Builds the home screen after the home request succeeds: four child fragments in a view pager
 * whose tab titles come from the response, plus a notice banner. Five seconds later, a Timer on
 * its own thread posts a message to a Handler, which hides the banner and cancels the timer. The
 * message and search icons open their activities without waiting for the request.
 */
package com.valbelor.com.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.view.View

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.valbelor.com.R
import com.valbelor.com.RxManager
import com.valbelor.com.api.ApiService
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.helper.RxHelper
import com.valbelor.com.ui.activity.home.SearchActivity
import com.valbelor.com.ui.activity.personal.MyMessageActivity
import com.valbelor.com.ui.fragment.home.CollectedFragment
import com.valbelor.com.ui.fragment.home.ForwardFragment
import com.valbelor.com.ui.fragment.home.HelpFragment
import com.valbelor.com.ui.fragment.home.SellWellFragment
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.Rankingutils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fm_home.*

import java.util.Timer
import java.util.TimerTask

class HomeFragment : BaseCompatFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fm_home
    }
    companion object {

        fun newInstance(): HomeFragment {
            val bundle = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initUI(view: View, savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)//底部导航栏图标变色
            .keyboardEnable(true)
            .fitsSystemWindows(true)
            .navigationBarWithKitkatEnable(false).init()

        getHome()
        iv_message.setOnClickListener {
            startActivity(MyMessageActivity::class.java)
        }
        iv_search.setOnClickListener {
            startActivity(SearchActivity::class.java)
        }


    }
    fun getHome(){
        val hashMap=HyjUtils.getHashMap(mContext)
        showProgressDialog("请稍后...")
        RetrofitCreateHelper.createApi(ApiService::class.java,"https://api.shop.example/v4/api/")
            .getHome(hashMap)
            .compose(RxHelper.rxSchedulerHelper())
            .subscribe(Consumer {
                hideProgressDialog()
                if (it.isStatus){
                    // Titles are taken from tabs in order, so tabs[i] names the i-th fragment
                    // added below.
                    val tabs = it.data.tabs
                    val list= ArrayList<Fragment>()
                    // The whole response data is handed over as a single JSON string built with
                    // Gson.
                    list.add(SellWellFragment.newInstance(Gson().toJson(it.data)))
                    list.add(CollectedFragment())
                    list.add(ForwardFragment())
                    list.add(HelpFragment())
                    val listTitle= ArrayList<String>()
                    for (i in 0 until tabs.size){
                        listTitle.add(tabs[i].name)
                    }
                    Rankingutils.setupViewPager(
                        viewpager,
                        list,
                        listTitle,
                        childFragmentManager,
                        0
                    )
                    // This runs after the pager is set up so that the tab layout picks up the
                    // pager's titles.
                    tablayout.setupWithViewPager(viewpager)
                    tv_hint.text="提示："+it.data.notice
                    ctl_hint.visibility=View.VISIBLE
                    // The first tick comes after 5000 ms and then every 1000 ms until the handler
                    // cancels it, so the banner stays visible for about five seconds unless
                    // iv_down closes it first.
                    timer.schedule(task, 5000, 1000)
                    iv_down.setOnClickListener {
                        ctl_hint.visibility=View.GONE
                    }


                }else{
                    showToast(it.msg)
                }
            },object : RxManager.ConsumerError<Throwable>() {
                override fun onError(errorCode: Int, message: String) {
                    hideProgressDialog()
                }

            })
    }


    internal var timer = Timer()
    /**
     * This runs on the Timer's background thread, so it does not touch views and only sends what =
     * 0 to handler.
     */
    internal var task: TimerTask = object : TimerTask() {
        override fun run() {
            val message = Message()
            message.what = 0
            message.obj = 0
            handler.sendMessage(message)// 通知handler隐藏提示
        }
    }
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // The ?. is needed because the message can arrive after the fragment's view is
                    // gone, when the synthetic lookup returns null.
                    ctl_hint?.visibility = View.GONE
                    if (timer != null) {
                        // Cancelling both after the first hide stops the repeating ticks.
                        timer.cancel()
                    }
                    if (task != null) {
                        task.cancel()
                    }
                }
            }
        }
    }
}
