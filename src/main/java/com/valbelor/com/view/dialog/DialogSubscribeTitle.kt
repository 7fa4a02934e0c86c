/*
 * Centered confirm dialog whose title, message and confirm label the caller sets after the layout
 * is loaded. The confirm button forwards the tapped view to DialogListener. Both buttons close the
 * dialog with cancel.
 */
package com.valbelor.com.view.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.valbelor.com.R

class DialogSubscribeTitle(context: Context) : BaseCenteredDialog(context) {

    var mOnDialogListener: DialogListener? = null

    fun setOnDialogListener(mOnDialogListener: DialogListener) {
        this.mOnDialogListener = mOnDialogListener
    }

    public override fun init() {
        findViewById<TextView>(R.id.tv_dialog_subscribe_sure).setOnClickListener {
            mOnDialogListener?.Listener(it)
            // Uses cancel rather than dismiss, so any cancel listener registered on the dialog
            // also runs. The DialogListener callback runs first.
            cancel()
        }
        findViewById<TextView>(R.id.tv_dialog_subscribe_close).setOnClickListener {
            cancel()
        }
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String): Unit {
        findViewById<TextView>(R.id.tv_dialog_title).text = title
    }

    /**
     * 设置确定按钮
     */
    fun setSureText(title: String): Unit {
        findViewById<TextView>(R.id.tv_dialog_subscribe_sure).text = title
    }

    /**
     * 是否显示标题
     */
    fun setIsTitleVisibility(visible: Boolean) {
        // Uses GONE rather than INVISIBLE, so the hidden title takes no space in the layout.
        findViewById<TextView>(R.id.tv_dialog_title).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 设置内容
     */
    fun setMessage(message: String) {
        findViewById<TextView>(R.id.tv_dialog_details).text = message
    }

    override fun getLayout(): Int {
        return R.layout.dialog_subscribe
    }
}
