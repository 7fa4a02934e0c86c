/*
 * Base activity for subclass screens. onCreate registers with RxBus, inflates the subclass layout,
 * sets up the immersion bar, builds the loading dialog in initData, calls initView and adds the
 * activity to AppManager; onDestroy undoes the registrations and dismisses the dialog. Touch
 * dispatch drops a down event that comes within 100 ms of the last accepted one, using a timestamp
 * in the companion that all instances share. onResume and onPause send page timing to
 * MobclickAgent under TAG. Helpers start activities by class, show and hide the progress HUD, hide
 * the keyboard, show toasts and set up an XRecyclerView footer.
 */
package telnefen.guanjia.com.base.activity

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

import com.dravibex.pihu.R
import com.gyf.immersionbar.ImmersionBar
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView
import com.valbelor.com.utils.ToastUtil
import com.sanchuan.hyj.comm.AppManager
import com.sanchuan.hyj.comm.GlobalApplication
import com.sanchuan.hyj.comm.kprogresshud.KProgressHUD
import com.sanchuan.hyj.comm.rxbus.RxBus
import com.sanchuan.hyj.comm.utils.AppUtils
import com.umeng.analytics.MobclickAgent

import me.yokeyword.fragmentation.SupportActivity
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator

abstract class BaseCompatActivity : SupportActivity() {
    var time = 1000
        protected set
    /** 全局application */
    protected lateinit var mApplication: GlobalApplication
    lateinit var mContext: Context
        protected set
    /** 时候有转场动画 */
    protected var isTransAnim: Boolean = false
    /** 显示加载loading */
    var mWaitPorgressDialog: KProgressHUD? = null
    protected var mImmersionBar: ImmersionBar? = null

    /**
     * Simple name of the runtime subclass, used both as the log tag and as the analytics page
     * name.
     */
    protected val TAG = this.javaClass.getSimpleName()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
        Log.d(TAG, "onCreate()")
    }

    /**
     * Returning true for a too-fast ACTION_DOWN consumes the event, so no view sees the start of
     * that gesture. An IllegalArgumentException thrown during dispatch is logged and the event is
     * reported as unhandled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (isFastDoubleClick) {
                    return true
                }
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return false
    }

    protected abstract fun getLayoutId(): Int
    private var mRecyclerView: XRecyclerView? = null


    protected abstract fun initView(savedInstanceState: Bundle?)


    /**
     * The footer's loading row is shown while more items load and hidden once noMore is true; the
     * layout manager is set here too, so callers only pass the view.
     */
    fun setXRecyclerView(recyclerView: XRecyclerView) {
        mRecyclerView = recyclerView
        val footView = layoutInflater.inflate(R.layout.footview, null)
        val progressBar = footView.findViewById<AVLoadingIndicatorView>(R.id.listview_foot_progress)
        //设置进度条样式
        progressBar.setIndicatorColor(0xFFB5B5B5.toInt())
        progressBar.setIndicatorId(23)
        // The footer is inflated with no parent, so it gets no layout params of its own; these
        // make it span the full width.
        footView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.setFootView(footView,object : CustomFooterViewCallBack {
            override fun onLoadingMore(yourFooterView: View) {
                yourFooterView.findViewById<LinearLayout>(R.id.loading).setVisibility(View.VISIBLE)
                Log.d("TAG", "onLoadingMore")
            }


            override fun onSetNoMore(yourFooterView: View, noMore: Boolean) {
                Log.d("TAG", "onSetNoMore" + noMore)
                yourFooterView.findViewById<LinearLayout>(R.id.loading).setVisibility(if (noMore) View.GONE else View.VISIBLE)
            }

            override fun onLoadMoreComplete(yourFooterView: View) {
            }
        })
        recyclerView.setRefreshProgressStyle(22)
        recyclerView.setLoadingMoreProgressStyle(7)
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Dismissing the HUD here keeps a still-showing dialog from outliving its window; the RxBus
     * unregister pairs with the register in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy()")
        hideProgressDialog()
        AppManager.getAppManager().finishActivity(this)
        RxBus.get().unRegister(this)
    }

    override fun onCreateFragmentAnimator(): DefaultVerticalAnimator {
        return DefaultVerticalAnimator()
    }

    /**
     * Order matters: the layout must be set before the immersion bar applies fitsSystemWindows,
     * and initData runs before initView so that mContext, mApplication and the HUD already exist
     * when subclass views are built.
     */
    private fun init(savedInstanceState: Bundle?) {
        RxBus.get().register(this)
        setContentView(getLayoutId())
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar!!.statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f).keyboardEnable(true).fitsSystemWindows(true)
                .navigationBarWithKitkatEnable(false)
        mImmersionBar!!.init()
        initData()
        initView(savedInstanceState)

        AppManager.getAppManager().addActivity(this)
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
        // onPageStart here pairs with onPageEnd in onPause under the same TAG, so each visible
        // period is measured per screen.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause()")
        MobclickAgent.onPageEnd(TAG); //统计页面
        MobclickAgent.onPause(this);
    }

    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop()")
    }

  companion object {

        /**
         * Runs once when the class is first loaded, before any subclass is created.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        }

        private var lastClickTime: Long = 0L

        /**
         * Rejected taps do not move the stamp. Example: accepted at 5000, a tap at 5050 gives
         * space 50 and is rejected, a tap at 5120 gives 120, is accepted and sets the stamp to
         * 5120. If the clock goes back, space is zero or less and the tap is accepted.
         */
        val isFastDoubleClick: Boolean
            get() {
                val time = System.currentTimeMillis()
                val space = time - lastClickTime
                // >0 , 防止系统时间修改
                // 设置按钮禁用时间为100毫秒
                if (0 < space && space < 100) {
                    return true
                } else {
                    lastClickTime = time
                    return false
                }
            }
    }

    /**
     * 初始化Application和加载loading
     */
    protected open fun initData() {
        // Subclasses that override initData must call super, or showProgressDialog fails on the
        // null dialog.
        mContext = AppUtils.getContext()
        mApplication = getApplication() as GlobalApplication
        mWaitPorgressDialog = KProgressHUD.create(this)
        isTransAnim = true
    }

    /**
     * 显示等待进度框
     */
    fun showProgressDialog(msg: String) {
        // Style and label are set again on every call, so one HUD instance is reused for any
        // message; cancellable lets the user dismiss it.
        mWaitPorgressDialog!!.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(msg).setCancellable(true)
        mWaitPorgressDialog!!.show()
    }

    /**
     * 关闭等待进度对话框
     */
    fun hideProgressDialog() {
        // Null check lets onDestroy run safely even if initData never created the dialog.
        if (mWaitPorgressDialog != null) {
            mWaitPorgressDialog!!.dismiss()
        }
    }

    /**
     * 无参启动activity
     */
    fun startActivity(clz: Class<*>) {
        startActivity(Intent(this, clz))
    }

    /**
     * 带intent启动activity
     */
    fun startActivity(clz: Class<*>, intent: Intent) {
        // Changes the caller's intent in place, so its extras and flags are kept and only the
        // target class is set.
        intent.setClass(this, clz)
        startActivity(intent)
    }

    /**
     * 带bundle启动activity
     */
    fun startActivity(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent()
        intent.setClass(this, clz)
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
    }

    /**
     * 使用intent启动activiy，需要接收返回数据
     */
    fun startActivityForResult(clz: Class<*>, bundle: Bundle?,
                               requestCode: Int) {
        val intent = Intent()
        intent.setClass(this, clz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        // requestCode comes back in onActivityResult so the caller can tell which launch returned.
        startActivityForResult(intent, requestCode)
    }

    /**
     * 隐藏键盘
     */
    protected fun hiddenKeyboard(): Boolean {
        // Returns false without asking the input manager when no view has focus; otherwise returns
        // the manager's own result.
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // 强制隐藏键盘
        return manager.hideSoftInputFromWindow((this.currentFocus ?: return false)
                .windowToken, 0)
    }

    /**
     * Toasts are shown through ToastUtil with this activity as context.
     */
    fun showToast(content: String) {
        ToastUtil.showTextToas(this, content);
    }
}
