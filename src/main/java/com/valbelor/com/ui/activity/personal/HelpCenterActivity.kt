/*
 * Shows a help-center screen with its title set and a left title-bar action that finishes the
 * activity.
 */
package com.valbelor.com.ui.activity.personal

import android.os.Bundle

import com.valbelor.com.R

import kotlinx.android.synthetic.main.ac_help_center.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

class HelpCenterActivity : BaseCompatActivity() {
    override fun getLayoutId(): Int = R.layout.ac_help_center
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setLeftFinish(this)
        rx_title.setTitle("帮助中心")
    }
}
