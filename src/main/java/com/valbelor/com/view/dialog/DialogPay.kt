/*
 * Lets the user pick one of two options, ll_wx or ll_zfb. Each tap swaps the two check images and
 * rewrites the confirm button's label. When tv_sure is tapped, the picked option is reported
 * through DialogListener as an index. That index is the only state shared between the pickers and
 * the confirm button.
 */
package com.valbelor.com.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valbelor.com.R

class DialogPay(context: Context) : BaseDialog(context) {

    var mOnDialogListener: DialogListener? = null

    /**
     * Holds the selected option: 0 for ll_wx and 1 for ll_zfb. It starts at 0, so confirming
     * without tapping either option reports 0.
     */
    var index = 0

    override fun init() {

        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The listener runs before dismiss. With no listener set, the tap only closes the
            // dialog.
            mOnDialogListener?.onListener(index)
            dismiss()
        }

        findViewById<LinearLayout>(R.id.ll_zfb).setOnClickListener {
            findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.ic_nochoose)
            findViewById<ImageView>(R.id.iv_zfb).setImageResource(R.mipmap.ic_choose)
            index = 1
            // The amount in this label is fixed text and does not depend on any input.
            findViewById<TextView>(R.id.tv_sure).text = "支付宝支付 ¥688"

        }

        findViewById<LinearLayout>(R.id.ll_wx).setOnClickListener {
            index = 0
            findViewById<ImageView>(R.id.iv_zfb).setImageResource(R.mipmap.ic_nochoose)
            findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.ic_choose)
            findViewById<TextView>(R.id.tv_sure).text = "微信支付 ¥688"

        }

    }

    override fun getLayout(): Int {
        return R.layout.dialog_pay
    }

    interface DialogListener {
        fun onListener(type: Int)
    }

    fun setOnDialogListener(mOnDialogListener: DialogListener) {
        this.mOnDialogListener = mOnDialogListener
    }
}
