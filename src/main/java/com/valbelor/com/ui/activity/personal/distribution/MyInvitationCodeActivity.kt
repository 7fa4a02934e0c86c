/*
 * Shows the invitation code screen, titled 我的邀请码, on the ac_invitation_code layout; initView only
 * configures its title bar, and nothing in this class loads or shows a code.
 */
package com.valbelor.com.ui.activity.personal.distribution

import android.os.Bundle
import com.valbelor.com.R
import kotlinx.android.synthetic.main.ac_invitation_code.*
import telnefen.guanjia.com.base.activity.BaseCompatActivity

/**
 * 我的邀请码
 */
class MyInvitationCodeActivity : BaseCompatActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setTitle("我的邀请码")
        rx_title.setLeftFinish(this)
    }

    override fun getLayoutId(): Int = R.layout.ac_invitation_code
}
