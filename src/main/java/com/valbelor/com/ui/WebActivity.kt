package com.valbelor.com.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.valbelor.com.R

import kotlinx.android.synthetic.main.activity_web.*

import telnefen.guanjia.com.base.activity.BaseCompatActivity

/**
 * Shows the web page of the "url" extra under the title of the "title" extra. Links open in the
 * same view; back goes back through the pages visited before leaving the screen.
 */
open class WebActivity : BaseCompatActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        rx_title.setLeftFinish(this)
        rx_title.setTitle(intent.getStringExtra("title") ?: "")

        web_view.settings.javaScriptEnabled = true
        web_view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return openOutside(url)
            }
        }
        val url = intent.getStringExtra("url")
        if (!url.isNullOrEmpty()) {
            web_view.loadUrl(url)
        }
    }

    /** http(s) pages stay in the view; other schemes (tel:, mailto:, app links) go to the system. */
    private fun openOutside(url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            showToast("无法打开该链接")
        }
        return true
    }

    override fun onBackPressedSupport() {
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressedSupport()
        }
    }
}
