package com.valbelor.com.ui

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView

import kotlinx.android.synthetic.main.activity_web.*

/**
 * The author's page: WebActivity's page of the "url" extra, titled with the page's own title.
 */
class WebAuthorActivity : WebActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                rx_title.setTitle(title ?: "")
            }
        }
    }
}
