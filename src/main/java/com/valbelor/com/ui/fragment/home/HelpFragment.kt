/*
 * Shows a fixed help page in the WebView of the fm_help layout. initUI configures the WebView
 * settings first. It then attaches a chrome client that watches load progress and a view client
 * that keeps link navigation inside the same WebView. Only after both clients are set does it
 * start loading the page.
 */
package com.valbelor.com.ui.fragment.home

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valbelor.com.R
import com.valbelor.com.base.fragment.BaseCompatFragment

/**
 * 帮助
 */
class HelpFragment : BaseCompatFragment() {


    override fun initUI(view: View?, savedInstanceState: Bundle?) {
        // requireView throws IllegalStateException when the fragment has no view, so initUI must
        // run after the layout from getLayoutId has been inflated.
        val webSettings: WebSettings = requireView().findViewById<WebView>(R.id.webview).settings

        webSettings.setSupportZoom(false)       // 不支持缩放
        webSettings.useWideViewPort = true    // 可任意比例缩放
        webSettings.loadWithOverviewMode = true   // setUseWideViewPort方法设置webview推荐使用的窗口，，setLoadWithOverviewMode方法是设置webview加载的页面的模式
        webSettings.defaultTextEncodingName = "utf-8"// 设置编码格式
        webSettings.loadsImagesAutomatically = true  //支持自动加载图片
        // With LOAD_NO_CACHE every load goes to the network instead of reading a cached copy.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE // 不使用缓存
        webSettings.javaScriptEnabled = true // 启用支持javascript
        webSettings.displayZoomControls = false // 隐藏webview缩放按钮
        webSettings.javaScriptCanOpenWindowsAutomatically = true //	设置 javascript 有权限打开新的窗口
        webSettings.allowFileAccess = false // 设置不可以访问文件
        requireView().findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // Progress runs from 0 to 100, so this only acts on the final update of 100, when
                // the page reports it is fully loaded.
                if (newProgress > 99) {
                    hideProgressDialog()
                }
            }

        }

        requireView().findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {

            // Returning true tells the WebView the host handled the navigation, so tapped links
            // open in this same view instead of being handed elsewhere.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view!!.loadUrl(url)
                return true    // 已由上面的 loadUrl 加载, 不再由 WebView 重复加载
            }


        }
        // Loading starts last so the progress and navigation callbacks are already attached when
        // the first events arrive.
        requireView().findViewById<WebView>(R.id.webview).loadUrl("http://help.example/website/apphtml/course")
    }


    companion object {
        fun newInstance() : HelpFragment {
            val args = Bundle()
            val fragment = HelpFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fm_help
    }

}
