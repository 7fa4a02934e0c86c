/*
 * A settings-style row configured from XML attributes. The constructor inflates item_sc, reads the
 * ScrItem styleable values with defaults, and applies text, colors, sizes and visibility to the
 * left and right labels, both icons and a bottom line. After construction, callers can change only
 * the two label texts, through setLeftText and setRightText, and can reach the root RelativeLayout
 * read-only.
 */
package com.valbelor.com.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valbelor.com.R
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.ScreenUtils

class ScrollviewItemView : FrameLayout {
    /**
     * This is publicly readable, assignable only inside the class, and set once during init.
     */
    var rootLayout: RelativeLayout? = null
        private set
    private var mLeftText: String? = null
    /**
     * This empty default does not survive init, because getString returns null when scrRightText
     * is absent.
     */
    private var mRightText: String? = ""
    private var mLeftTextSize: Int = 0
    private var mRightTextSize: Int = 0
    private var mLeftTextColor: Int = 0
    private var mRightTextColor: Int = 0
    private var mLeftIcon: Int = 0
    private var isIconRight: Boolean = false
    private var isLeft: Boolean = false
    private var isBottom: Boolean = false
    private var isRight: Boolean = false
    private var tv_right: TextView? = null
    private var tv_left: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sc, this)
        tv_right = view.findViewById<TextView>(R.id.tv_right)
        rootLayout = view.findViewById<RelativeLayout>(R.id.root_layout)
        val iv_back_s = view.findViewById<ImageView>(R.id.iv_back_s)
        val iv_left = view.findViewById<ImageView>(R.id.iv_left)
        tv_left = view.findViewById<TextView>(R.id.tv_left)
        val view_line = view.findViewById<View>(com.dravibex.pihu.R.id.view)
        val type = getContext()
                .obtainStyledAttributes(attrs, R.styleable.ScrItem)
        // Each getter's second argument is the fallback used when that attribute is missing from
        // the XML.
        try {
            mLeftText = type.getString(R.styleable.ScrItem_scrLeftText)
            mLeftTextColor = type.getColor(R.styleable.ScrItem_scrLeftTextColor,
                    HyjUtils.getColor(context, R.color.app_333))
            mRightText = type.getString(R.styleable.ScrItem_scrRightText)
            // Sizes come back in pixels, defaulting to 14dp converted by dip2px. They are later
            // applied with COMPLEX_UNIT_PX so they are not scaled a second time.
            mLeftTextSize = type.getDimensionPixelSize(R.styleable.ScrItem_scrLeftTextSize, ScreenUtils.dip2px(14f))
            mRightTextSize = type.getDimensionPixelSize(R.styleable.ScrItem_scrRightTextSize, ScreenUtils.dip2px(14f))
            mRightTextColor = type.getColor(R.styleable.ScrItem_scrRightTextColor,
                    resources.getColor(R.color.app_333))
            // Without scrLeftIcon the left image falls back to ic_launcher, though it stays hidden
            // unless scrLeftVisible is true.
            mLeftIcon = type.getResourceId(R.styleable.ScrItem_scrLeftIcon, R.mipmap.ic_launcher)
            isIconRight = type.getBoolean(R.styleable.ScrItem_scrRightArrow, false)
            isLeft = type.getBoolean(R.styleable.ScrItem_scrLeftVisible, false)
            isBottom = type.getBoolean(R.styleable.ScrItem_scrBottomLine, false)
            // Only the right text defaults to visible; the arrow, the left icon and the bottom
            // line stay hidden unless they are enabled.
            isRight = type.getBoolean(R.styleable.ScrItem_scrRightVisible, true)
        } finally {
            //TypedArray是一个公有的资源，必须要在使用完毕之后回收
            type.recycle()
        }
        tv_left!!.text = mLeftText
        tv_right!!.text = mRightText
        tv_left!!.setTextColor(mLeftTextColor)
        tv_right!!.setTextColor(mRightTextColor)
        tv_right!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize.toFloat())
        tv_left!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLeftTextSize.toFloat())
        tv_right!!.setVisibility(if (isRight) View.VISIBLE else View.GONE)
        view_line.setVisibility(if (isBottom) View.VISIBLE else View.GONE)
        iv_back_s.setVisibility(if (isIconRight) View.VISIBLE else View.GONE)
        iv_left.setVisibility(if (isLeft) View.VISIBLE else View.GONE)
        iv_left.setImageResource(mLeftIcon)
    }

    /**
     * Both setters rely on the labels found during init, which the only constructor always runs.
     */
    fun setRightText(text: String) {
        tv_right!!.text = text
    }

    fun setLeftText(text: String) {
        tv_left!!.text = text
    }


}
