/*
 * Provides an abstract activity base that sets up the layout, status-bar styling, progress dialog,
 * event-bus registration and activity tracking in a fixed order from onCreate, then undoes them in
 * onDestroy. Subclasses supply getLayoutId and initView, and may extend initData. A shared static
 * timestamp drops touch-down events that come too close together across every subclass. Helpers
 * cover list footers, navigation, keyboard hiding, toasts, and page-timing calls paired between
 * onResume and onPause.
 */
package com.valbelor.com.base.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatDelegate
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import com.gyf.immersionbar.ImmersionBar
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView
import com.valbelor.com.R
import com.valbelor.com.utils.ToastUtil
import com.sanchuan.hyj.comm.AppManager
import com.sanchuan.hyj.comm.GlobalApplication
import com.sanchuan.hyj.comm.kprogresshud.KProgressHUD
import com.sanchuan.hyj.comm.rxbus.RxBus
import com.sanchuan.hyj.comm.utils.AppUtils
import com.umeng.analytics.MobclickAgent

import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator

abstract class BaseCompat2Activity : SupportActivity() {
    /**
     * Set in initData from AppUtils rather than from this activity, so it is uninitialized until
     * initData runs and reading it earlier throws.
     */
    lateinit  var mContext: Context
      protected set
    /**
     * Used both as the log tag and as the page name for MobclickAgent, so each subclass reports
     * under its own simple class name.
     */
    protected val TAG = this.javaClass.simpleName
    protected var mImmersionBar: ImmersionBar? = null
    protected var time = 1000
    protected lateinit var mApplication: GlobalApplication
    protected var isTransAnim: Boolean = false
    companion object {
        init {
            //5.0以下支持矢量图
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }

        /**
         * Lives in the companion, so one timestamp is shared by every activity built on this
         * class, and a tap in one screen can block a tap in the next.
         */
        private var lastClickTime: Long = 0

        /** 两次按下间隔在100ms以内视为快速重复点击 */
        fun isFastDoubleClick(): Boolean {
            val time = System.currentTimeMillis()
            val timeD = time - lastClickTime
            // Example: accepted down at 1000 ms, next at 1050 gives 50 and is rejected without
            // updating lastClickTime, so a down at 1120 gives 120 and passes. A gap of 0 is not
            // rejected.
            if ((0L < timeD) && (timeD < 100)) {
                return true
            }
            lastClickTime = time
            return false
        }

    }

    private var mRecyclerView: XRecyclerView? = null

    var mWaitPorgressDialog: KProgressHUD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        Log.d(TAG, "onCreate()")
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            // Only ACTION_DOWN is filtered. Returning true reports the event as handled without
            // passing it to any view, so the whole gesture is dropped.
            if (ev.action == MotionEvent.ACTION_DOWN && isFastDoubleClick())
                true
            else
                super.dispatchTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            // An IllegalArgumentException during dispatch is logged and the event is reported as
            // not handled instead of crashing the activity.
            false
        }

    }

    fun setXRecyclerView(recyclerView: XRecyclerView) {
        mRecyclerView = recyclerView
        val recyclerViewFooter = layoutInflater.inflate(R.layout.footview, null)
        val progressBarFooter = recyclerViewFooter
                .findViewById<AVLoadingIndicatorView>(R.id.listview_foot_progress)

        // toInt is needed because this hex literal is a Long in Kotlin, being outside the Int
        // range.
        progressBarFooter.setIndicatorColor(0xffb5b5b5.toInt())
        progressBarFooter.setIndicatorId(23)

        recyclerViewFooter.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        recyclerView.setFootView(recyclerViewFooter, object : CustomFooterViewCallBack {
            override fun onLoadingMore(yourFooterView: View) {
                val loading = yourFooterView.findViewById<LinearLayout>(R.id.loading)
                loading.visibility = View.VISIBLE
                Log.d("TAG", "onLoadingMore")
            }

            override fun onLoadMoreComplete(yourFooterView: View) {

            }

            // Hides the loading row once the list reports no more data and shows it again when
            // that is cleared. onLoadMoreComplete leaves its visibility unchanged.
            override fun onSetNoMore(yourFooterView: View, noMore: Boolean) {
                Log.d("TAG", "onSetNoMore" + noMore)
                val loading = yourFooterView.findViewById<LinearLayout>(R.id.loading)
                loading.visibility = if (noMore) View.GONE else View.VISIBLE
            }
        })
        recyclerView.setRefreshProgressStyle(22) //设置下拉刷新样式
        recyclerView.setLoadingMoreProgressStyle(7) //设置加载更多样式
        // Replaces any layout manager the caller set before, so lists are always vertical linear
        // ones.
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
    }

    /** 设置布局id  */
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化view
     * @param savedInstanceState
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy()")
        // Dismisses the dialog so it is not left attached to a destroyed window. The safe call
        // allows for initData never having run.
        hideProgressDialog()
        // Pairs with addActivity in init, and the unRegister call pairs with the register at the
        // start of init.
        AppManager.getAppManager().finishActivity(this)
        RxBus.get().unRegister(this)
    }

    override fun onCreateFragmentAnimator(): DefaultVerticalAnimator {
        return DefaultVerticalAnimator()
    }

    private fun init(savedInstanceState: Bundle?) {
        RxBus.get().register(this)
        // The content view must exist before ImmersionBar and initView run, since both act on the
        // inflated views.
        setContentView(getLayoutId())
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar!!.statusBarDarkFont(true, 0.2f).navigationBarDarkIcon(true, 0.2f).keyboardEnable(true).navigationBarWithKitkatEnable(false)
        mImmersionBar!!.init()
        // initData runs before initView so the context, application and dialog are ready when
        // views are built. Overrides must call super or those fields stay unset.
        initData()
        initView(savedInstanceState)
        AppManager.getAppManager().addActivity(this)
    }

    /**
     * 初始化数据
     */
    protected open fun initData() {
        mContext = AppUtils.getContext()
        mApplication = application as GlobalApplication
        mWaitPorgressDialog = KProgressHUD.create(this)
        isTransAnim = true;
    }

    protected fun showProgressDialog(msg: String) {
        // Requires initData to have created the dialog, otherwise the !! throws.
        mWaitPorgressDialog!!.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)
                .setCancellable(true)
        mWaitPorgressDialog!!.show()
    }

    protected fun hideProgressDialog() {
        mWaitPorgressDialog?.dismiss()
    }

    fun startActivity(clz: Class<*>) {
        startActivity(Intent(this, clz))
    }

    fun startActivity(clz: Class<*>, intent: Intent) {
        // Keeps the caller's extras and flags but replaces any target component with clz.
        intent.setClass(this, clz)
        startActivity(intent)
    }

    fun startActivity(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent()
        intent.setClass(this, clz)
        // A null bundle starts the activity with no extras rather than failing.
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    fun startActivityForResult(clz: Class<*>, bundle: Bundle?, requestCode: Int) {
        val intent = Intent()
        intent.setClass(this, clz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, requestCode)
    }

    protected fun hiddenKeyboard(): Boolean {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no keyboard to hide, so false is returned.
        return manager.hideSoftInputFromWindow((currentFocus ?: return false).windowToken, 0)
    }

    override fun onRestart() {
        super.onRestart()
        Log.d(TAG, "onRestart()")
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart()")
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume()")

        // Each onPageStart/onResume here is matched by onPageEnd/onPause in onPause, so the two
        // overrides must change together.
        MobclickAgent.onPageStart(TAG)//统计页面
        MobclickAgent.onResume(this)//统计时长
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause()")

        MobclickAgent.onPageEnd(TAG)
        MobclickAgent.onPause(this)//统计时长

    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop()")

    }

    fun showToast(content: String) {
        ToastUtil.showTextToas(this, content)
    }
}
