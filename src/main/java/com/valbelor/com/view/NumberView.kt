/*
 * A quantity stepper that keeps a count, shows it in tv_number and reports each button tap to a
 * listener, with 0 for minus and 1 for plus. The minus button never takes the count below 1.
 * setNumber overwrites the count from outside and redraws it, and both buttons also go through it.
 */
package com.valbelor.com.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.valbelor.com.R

class NumberView : FrameLayout{
    private var OnNumberClickLister: onNumberClickLister? = null
    var textView: TextView? = null
    private var number = 1
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context,attrs)
    }

    fun init(context: Context,attrs: AttributeSet?){
        val view = LayoutInflater.from(context).inflate(R.layout.view_number, this)

        view.findViewById<TextView>(R.id.tv_cut).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // The count is clamped to 1, so pressing minus at 1 still calls the listener with
                // (0, 1).
                number--
                if (number <= 1) {
                    number = 1
                }
                // A listener must be set before either button is tapped, because both callbacks
                // dereference it with !!.
                OnNumberClickLister!!.changeLister(0, number)
                setNumber(number)
            }
        })
        view.findViewById<TextView>(R.id.tv_add).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                number++
                setNumber(number)
                OnNumberClickLister!!.changeLister(1, number)
            }
        })
        textView=view.findViewById<TextView>(com.dravibex.pihu.R.id.tv_number)
    }

    /**
     * 从新设置数字
     */
    fun setNumber(num: Int) {
        number = num
        textView!!.setText(number.toString() + "")
    }

    /**
     * 设置点击监听
     */
    fun setOnNumberClickLister(clickLister: onNumberClickLister) {
        this.OnNumberClickLister = clickLister
    }

    /**
     * 数字变化回调
     */
    fun interface onNumberClickLister {
        fun changeLister(status: Int, num: Int)
    }
}
