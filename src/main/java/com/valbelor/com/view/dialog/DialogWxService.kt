/*
 * Centered dialog that loads the QR image from a Membersbean.DataBean through GlideUtils.display
 * and forwards taps on tv_follow to the DialogListener.
 */
package com.valbelor.com.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.valbelor.com.R
import com.valbelor.com.bean.Membersbean
import com.valbelor.com.utils.GlideUtils

class DialogWxService(context: Context) : BaseCenteredDialog(context) {

    var mOnDialogListener: DialogListener? = null

    fun setOnDialogListener(mOnDialogListener: DialogListener) {
        this.mOnDialogListener = mOnDialogListener
    }

    /**
     * Sets only the image. Call it after the layout is loaded.
     */
    fun setUI(t: Membersbean.DataBean) {
        GlideUtils.display(context, findViewById<ImageView>(R.id.iv_qr), t.kefu_img)
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_follow).setOnClickListener {
            // This does not dismiss the dialog. The listener must be set before a tap, because the
            // !! throws on null.
            mOnDialogListener!!.Listener(it)
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_wx_service
    }
}
