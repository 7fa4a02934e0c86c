/*
 * Centered input dialog. tv_write hides the soft keyboard and passes the trimmed text of et_write
 * to the DialogWriteListener. tv_cancel only closes the dialog.
 */
package com.valbelor.com.view.dialog

import android.content.Context
import android.widget.TextView

import com.valbelor.com.R
import com.valbelor.com.view.ClearableEditTextWithIcon
import com.sanchuan.hyj.comm.utils.AppUtils

class DialogWrite(context: Context) : BaseCenteredDialog(context) {

    var mOnDialogListener: DialogWriteListener? = null

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_write).setOnClickListener {
            // The keyboard is hidden before the callback runs, and the dialog stays open
            // afterwards.
            AppUtils.hideSoftInput(findViewById<ClearableEditTextWithIcon>(R.id.et_write))
            // The text is trimmed, so "  hi " arrives as "hi" and blank input arrives as an empty
            // string. The listener must be set, or the !! throws.
            mOnDialogListener!!.onListener(findViewById<ClearableEditTextWithIcon>(R.id.et_write).text.toString().trim())
        }
    }

    fun setOnDialogListener(mOnDialogListener: DialogWriteListener) {
        this.mOnDialogListener = mOnDialogListener
    }

    override fun getLayout(): Int {
        return R.layout.dialog_write
    }

    interface DialogWriteListener {
        fun onListener(msg: String)
    }

}
