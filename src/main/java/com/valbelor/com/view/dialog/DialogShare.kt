/*
 * Centered dialog with two buttons: tv_cancel closes it, and tv_open forwards the tapped view to
 * the DialogListener.
 */
package com.valbelor.com.view.dialog

import android.content.Context
import android.widget.TextView

import com.valbelor.com.R

class DialogShare(context: Context) : BaseCenteredDialog(context) {

    var mOnDialogListener: DialogListener? = null

    fun setOnDialogListener(mOnDialogListener: DialogListener) {
        this.mOnDialogListener = mOnDialogListener
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_open).setOnClickListener {

            // This does not dismiss, so the dialog stays up until the listener or cancel closes
            // it. The listener must be set first, or the !! throws.
            mOnDialogListener!!.Listener(it)
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_share
    }
}
