/*
 * Hosts a title area with a search box above a container that shows either NameFragment or
 * TitleSeachFragment. On a fresh start NameFragment is loaded as the root. After a restore, the
 * restored instance is looked up instead. The text of tv_search is the only record of which mode
 * is active. Clicking it toggles between the search fragment and a new NameFragment. Pressing send
 * or Enter in et_search always switches to search mode.
 */
package com.valbelor.com.ui.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.valbelor.com.R
import com.valbelor.com.base.fragment.BaseCompatFragment
import com.valbelor.com.ui.fragment.title.NameFragment
import com.valbelor.com.ui.fragment.title.TitleSeachFragment

import kotlinx.android.synthetic.main.fm_title.*
import me.yokeyword.fragmentation.SupportFragment

class TitleFragment  : BaseCompatFragment() {
    val FIRST = 0
    /**
     * Only the FIRST slot is ever written here, and it holds the root NameFragment.
     */
    private val mFragments = arrayOfNulls<SupportFragment>(5)

    override fun initUI(view: View, savedInstanceState: Bundle?) {

        ImmersionBar.with(this)
                .statusBarColorTransformEnable(false)//是否状态栏透明颜色
                .keyboardEnable(false).init()


        if (savedInstanceState == null) {
            mFragments[FIRST] = NameFragment.newInstance()
            loadRootFragment(R.id.framelayout, mFragments[FIRST])
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题
            // 这里我们需要拿到mFragments的引用也可以通过getChildFragmentManager.getFragments()自行进行判断查找(效率更高些),用下面的方法查找更方便些
            mFragments[FIRST] = findFragment(NameFragment::class.java)
            loadRootFragment(R.id.framelayout, mFragments[FIRST])
        }

        //搜索
        tv_search.setOnClickListener {
            if (tv_search.text.toString() == "搜索") {
                tv_search.text = "取消"
                // Each search loads a new TitleSeachFragment built from the trimmed box text.
                loadRootFragment(R.id.framelayout, TitleSeachFragment.newInstance(et_search.text.toString().trim()))

            } else {
                tv_search.text = "搜索"
                loadRootFragment(R.id.framelayout, NameFragment.newInstance())
            }

        }
        et_search.setOnEditorActionListener(TextView.OnEditorActionListener{ textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEND || keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                tv_search.text = "取消"
                loadRootFragment(R.id.framelayout, TitleSeachFragment.newInstance(et_search.text.toString().trim()))
            }

            // Returning false leaves the event unconsumed, so the default editor handling still
            // runs.
            false

        })

    }



        override fun getLayoutId(): Int {
            return R.layout.fm_title
        }


        companion object {

            /**
             * 返回一个TitleFragment实例
             */
            fun newInstance(): TitleFragment {
                val args = Bundle()

                val fragment = TitleFragment()
                fragment.arguments = args
                return fragment
            }
        }
    }
