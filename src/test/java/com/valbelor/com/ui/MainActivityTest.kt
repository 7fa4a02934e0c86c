/*
 * Runs one long scenario for a seed member. A clipboard link opens the material screen and is then
 * cleared, and the cart badge matches the seed cart. Each bottom tab shows exactly one fragment,
 * and a renamed nickname appears after the My tab reloads. A deep link opens material again, and
 * back must be pressed twice to finish. The material helper waits for the intent to
 * SelectPhotoActivity and decodes its json extra into item kinds and goods name. All steps share
 * one MainActivity, so their order matters.
 */
package com.valbelor.com.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.view.KeyEvent
import android.widget.TextView
import com.google.gson.Gson
import com.valbelor.com.AppDriver
import com.valbelor.com.R
import com.valbelor.com.api.ApiService
import com.valbelor.com.bean.SelectPhoto
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.ui.activity.SelectPhotoActivity
import com.valbelor.com.ui.fragment.HomeFragment
import com.valbelor.com.ui.fragment.MyFragment
import com.valbelor.com.ui.fragment.ShoppingCartFragment
import com.valbelor.com.ui.fragment.SortFragment
import com.valbelor.com.ui.fragment.TitleFragment
import com.valbelor.com.utils.HyjUtils
import com.valbelor.com.utils.SpUtils
import me.yokeyword.fragmentation.SupportFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Main tabs, cart badge, shared material from a clipboard link or a deep link, back twice to exit. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    /** Kinds (1 picture, 2 video) and goods name the main screen hands to the material screen. */
    private fun material(main: MainActivity): Pair<List<Int>, String?> {
        // Any started intent ends the wait; the next assert then requires that it targets
        // SelectPhotoActivity.
        var next: Intent? = null
        assertTrue(AppDriver.idleUntil { next = AppDriver.nextIntent(main); next != null })
        assertEquals(SelectPhotoActivity::class.java.name, next!!.component!!.className)
        val items = Gson().fromJson(next!!.getStringExtra("json"), Array<SelectPhoto.DataBean.MaterialBean.PictureBean>::class.java)
        return Pair(items.map { it.status }, next!!.getStringExtra("name"))
    }

    @Test
    fun tabsBadgeSharedMaterialAndBackTwice() {
        val app = RuntimeEnvironment.getApplication()
        AppDriver.signIn("13800000001")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The link's mid of 302 selects the goods whose material, three pictures, the first check
        // expects.
        clipboard.setPrimaryClip(ClipData.newPlainText("share", "好物 http://sell.shop.example/goApp?mid=302"))
        val main = AppDriver.follow(AppDriver.launch(HomeActivity::class.java)) as MainActivity
        assertEquals(Pair(listOf(1, 1, 1), "汝窑品茗杯"), material(main))
        // After using the link the app leaves the clipboard empty, so HyjUtils.paste reads an
        // empty string.
        assertEquals("", HyjUtils.paste(app))

        // The cart badge shows the count of the selected cart rows (seed: 2 of goods 302 selected).
        assertTrue(AppDriver.idleUntil { main.qBadgeView!!.badgeNumber == 2 })
        // The same count is also kept in preferences under user_cart_number.
        assertEquals(2, SpUtils.getInt(app, "user_cart_number", 0))

        val bar = main.findViewById<BottomNavigationView>(R.id.bnve)
        val tabs = listOf(R.id.i_classification to SortFragment::class.java, R.id.i_title to TitleFragment::class.java,
                R.id.i_shop to ShoppingCartFragment::class.java, R.id.i_home to HomeFragment::class.java,
                R.id.i_my to MyFragment::class.java)
        val name = main.findViewById<TextView>(R.id.tv_username)
        // Waits for the nickname loaded from the server before renaming, so that the later change
        // can only come from a reload.
        assertTrue(AppDriver.idleUntil { name.text.toString() == "昵  称：林晓" })
        val api = RetrofitCreateHelper.createApi(ApiService::class.java, "http://api.app.example/v4/api/")
        // Renames the account through the API directly, outside the UI, so only a reload of the My
        // tab can show the new name.
        assertTrue(api.changeName(HyjUtils.getHashMap(app).apply { put("name", "林小晓") }).blockingFirst().isStatus)
        // Each selection must leave exactly one visible SupportFragment, of the class paired with
        // that item; the list ends on the My tab.
        for ((item, shown) in tabs) {
            bar.selectedItemId = item
            AppDriver.settle(100)
            assertEquals(listOf(shown), main.supportFragmentManager.fragments.filter { it is SupportFragment && !it.isHidden }.map { it.javaClass })
        }
        // Opening the My tab reloads it (RxBus code 4).
        assertTrue(AppDriver.idleUntil { name.text.toString() == "昵  称：林小晓" })

        // The manifest must route this http link to MainActivity; the 301 in the path picks goods
        // with four pictures and one video.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("http://sell.shop.example/goApp/301"))
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val opened = AppDriver.launch(MainActivity::class.java, link.setClass(app, MainActivity::class.java))
        assertEquals(Pair(listOf(1, 1, 1, 1, 2), "青瓷盖碗"), material(opened))

        // a volume key is left to the system, not swallowed
        assertFalse(main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        // The first back only shows a toast and keeps the activity; the second finishes it.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }
}
