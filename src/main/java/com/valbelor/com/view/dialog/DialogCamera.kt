/*
 * Shows a dialog with two choices and a cancel entry. Tapping self_tv_xiangce calls onAlbum on the
 * registered listener and then dismisses. Tapping self_tv_xiangji calls onCamera and then
 * dismisses. The caller sets the labels and can hide the second choice once the layout is in
 * place.
 */
package com.valbelor.com.view.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.valbelor.com.R

class DialogCamera(context: Context) : BaseDialog(context) {

    interface OnClickListener {
        fun onCamera()
        fun onAlbum()
    }

    var mOnClickListener: OnClickListener? = null

    /**
     * Must run after the layout is loaded, because it looks up both text views by id.
     */
    fun setMessage(bendi: String, camera: String) {
        findViewById<TextView>(R.id.self_tv_xiangce).text = bendi
        findViewById<TextView>(R.id.self_tv_xiangji).text = camera
    }

    /**
     * Hides self_tv_xiangji and the view with id view. Only self_tv_xiangce and the cancel entry
     * stay reachable, and nothing in this class shows the hidden ones again.
     */
    fun setIsVisibility() {
        findViewById<View>(R.id.view).visibility = View.GONE
        findViewById<TextView>(R.id.self_tv_xiangji).visibility = View.GONE
    }

    override fun init() {
        setCanceledOnTouchOutside(false) //设置点击外部不能取消窗口

        findViewById<TextView>(R.id.self_tv_diss).setOnClickListener {
            dismiss()
        }

        // With no listener set, the safe call skips the callback and the tap only dismisses.
        findViewById<TextView>(R.id.self_tv_xiangce).setOnClickListener {
            mOnClickListener?.onAlbum()
            dismiss()
        }

        findViewById<TextView>(R.id.self_tv_xiangji).setOnClickListener {
            mOnClickListener?.onCamera()
            dismiss()
        }

    }

    override fun getLayout(): Int {
        return R.layout.dialog_camera
    }

    fun setOnClickListener(mOnClickListener: OnClickListener) {
        this.mOnClickListener = mOnClickListener
    }
}
