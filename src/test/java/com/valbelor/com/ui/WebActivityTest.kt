/*
 * Launches WebActivity with title and url extras, then checks the shown title and the WebView's
 * last loaded url. It then launches WebAuthorActivity with only a url and fires its
 * WebChromeClient's title callback by hand, to check that the page title is shown.
 */
package com.valbelor.com.ui

import android.content.Intent
import android.webkit.WebView
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** WebActivity shows its title and loads its url; WebAuthorActivity loads its url, titled by the page. */
@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    @Test
    fun webPagesLoadTheirUrls() {
        val app = RuntimeEnvironment.getApplication()
        val rules = "https://www.shop.example/website/apphtml/rules"
        val web = AppDriver.launch(WebActivity::class.java,
                Intent(app, WebActivity::class.java).putExtra("title", "等级规则").putExtra("url", rules))
        // texts() collects only visible TextViews, so this also requires the title view to be
        // visible.
        assertTrue(AppDriver.texts(web).contains("等级规则"))
        assertEquals(rules, shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        val author = "http://web.shop.example/website/apphtml/viewAuther?auther=x"
        val page = AppDriver.launch(WebAuthorActivity::class.java, Intent(app, WebAuthorActivity::class.java).putExtra("url", author))
        val view = page.findViewById<WebView>(R.id.web_view)
        assertEquals(author, shadowOf(view).lastLoadedUrl)
        // Robolectric's WebView loads no real page, so the title callback is called on the
        // registered client directly.
        shadowOf(view).webChromeClient!!.onReceivedTitle(view, "作者主页") // the page's title arrives
        assertTrue(AppDriver.texts(page).contains("作者主页"))
    }
}
