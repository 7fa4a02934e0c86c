/*
 * A sort bar for a list. Tapping the price, sales or new section flips that section's own
 * direction flag and shows the matching arrow in its icon. It also clears the other two icons,
 * highlights its label through setType and reports a field key plus "asc" or "desc" to the
 * listener. Tapping tv_zh only re-highlights that label and reports an empty key and direction.
 * The flags persist, so each section alternates independently.
 */
package com.valbelor.com.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valbelor.com.R
import com.valbelor.com.utils.HyjUtils

class MenuView : FrameLayout {
    private var OnNumberClickLister: onNumberClickLister? = null
    /**
     * The direction flags start true, so the first tap on a section flips its flag to false and
     * reports "desc"; the second tap reports "asc".
     */
    var isPrice = true;
    var isSales = true;
    var isNew = true
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context,attrs)
    }

    /**
     * This runs once from the constructor; every findViewById below depends on view_menu having
     * been inflated into this frame first.
     */
    fun init(context: Context, attrs: AttributeSet?){
        LayoutInflater.from(context).inflate(R.layout.view_menu, this)
        //价格排序点击
        findViewById<RelativeLayout>(R.id.rl_price).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // The flag is flipped first and everything after is derived from the new value:
                // icon_search_2 pairs with "asc" and icon_search_1 with "desc".
                isPrice=!isPrice
                findViewById<ImageView>(R.id.iv_price).setImageResource(if(isPrice)R.mipmap.icon_search_2 else R.mipmap.icon_search_1)
                // Only one section shows a direction arrow at a time; the other two go back to
                // icon_search_0.
                findViewById<ImageView>(R.id.iv_new).setImageResource(R.mipmap.icon_search_0)
                findViewById<ImageView>(R.id.iv_sales).setImageResource(R.mipmap.icon_search_0)
                setType(1)
                // The listener is optional; without one, the tap still updates the icons and the
                // highlight.
                if (OnNumberClickLister != null) {
                    OnNumberClickLister!!.changeLister("price",if(isPrice)"asc" else "desc")
                }
            }
        })
        findViewById<TextView>(R.id.tv_zh).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // The arrows and the three flags are left as they are, so a later tap on a sort
                // section continues from its last direction.
                setType(0)
                if (OnNumberClickLister != null) {
                    OnNumberClickLister!!.changeLister("","")
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rl_new).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                isNew=!isNew
                findViewById<ImageView>(R.id.iv_new).setImageResource(if(isNew)R.mipmap.icon_search_2 else R.mipmap.icon_search_1)
                findViewById<ImageView>(R.id.iv_price).setImageResource(R.mipmap.icon_search_0)
                findViewById<ImageView>(R.id.iv_sales).setImageResource(R.mipmap.icon_search_0)
                setType(3)
                if (OnNumberClickLister != null) {
                    OnNumberClickLister!!.changeLister("newest",if(isNew)"asc" else "desc")
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rl_sales).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                isSales=!isSales
                findViewById<ImageView>(R.id.iv_sales).setImageResource(if(isSales)R.mipmap.icon_search_2 else R.mipmap.icon_search_1)
                setType(2)
                findViewById<ImageView>(R.id.iv_price).setImageResource(R.mipmap.icon_search_0)
                findViewById<ImageView>(R.id.iv_new).setImageResource(R.mipmap.icon_search_0)
                if (OnNumberClickLister != null) {
                    OnNumberClickLister!!.changeLister("sales",if(isSales)"asc" else "desc")
                }
            }
        })
    }

    /**
     * Exactly one of the four labels is painted app_app and the rest app_333: type 0 is tv_zh, 1
     * price, 2 sales and 3 new. Any other value leaves all four in app_333.
     */
    private fun setType(type:Int){
        findViewById<TextView>(R.id.tv_zh).setTextColor(HyjUtils.getColor(context,if(type==0)R.color.app_app else R.color.app_333))
        findViewById<TextView>(R.id.tv_price).setTextColor(HyjUtils.getColor(context,if(type==1)R.color.app_app else R.color.app_333))
        findViewById<TextView>(R.id.tv_sales).setTextColor(HyjUtils.getColor(context,if(type==2)R.color.app_app else R.color.app_333))
        findViewById<TextView>(R.id.tv_new).setTextColor(HyjUtils.getColor(context,if(type==3)R.color.app_app else R.color.app_333))
    }


    fun setOnNumberClickLister(clickLister:onNumberClickLister) {

        this.OnNumberClickLister = clickLister
    }

    /**
     * 点击监听
     */
    interface onNumberClickLister {
        /**
         * index carries the field key ("price", "sales", "newest" or empty) and status the
         * direction ("asc", "desc" or empty).
         */
        fun changeLister(index:String,status: String)
    }
}
