/*
 * Centered dialog that shows a QR image, info text and a phone number taken from a
 * Membersbean.DataBean. Tapping the number starts a call to it. Taps on tv_call are forwarded to
 * the DialogListener.
 */
package com.valbelor.com.view.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView

import com.valbelor.com.R
import com.valbelor.com.bean.Membersbean
import com.valbelor.com.utils.GlideUtils

class DialogService(context: Context) : BaseCenteredDialog(context) {

    var mOnDialogListener: DialogListener? = null

    fun setOnDialogListener(mOnDialogListener: DialogListener) {
        this.mOnDialogListener = mOnDialogListener
    }

    /**
     * Must run after the layout is loaded. Each call replaces the tv_tel click handler, so the
     * dialled number comes from the latest bean; for example, tel "123" builds the uri tel:123.
     */
    fun setUI(t: Membersbean.DataBean) {
        GlideUtils.display(context, findViewById<ImageView>(R.id.iv_qr), t.kefu_img)
        findViewById<TextView>(R.id.tv_content).text = t.info
        findViewById<TextView>(R.id.tv_tel).text = t.tel

        findViewById<TextView>(R.id.tv_tel).setOnClickListener {

            // The dialog is dismissed before the call activity starts.
            dismiss()
            var intent = Intent()
            intent.action = android.content.Intent.ACTION_CALL
            intent.data = Uri.parse("tel:${t.tel}")
            context.startActivity(intent)

        }
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_call).setOnClickListener {
            // The listener must be set before this tap, because the !! throws when it is null.
            mOnDialogListener!!.Listener(it)
            dismiss()
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_service
    }
}
