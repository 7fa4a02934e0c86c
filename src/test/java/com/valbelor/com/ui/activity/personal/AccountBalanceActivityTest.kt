/*
 * Launches the balance screen with the signed-in user's balance, read from the fake ShopServer, as
 * its balance extra, and checks that the title and the formatted amount are shown.
 */
package com.valbelor.com.ui.activity.personal

import android.content.Intent
import backend.ShopServer
import com.valbelor.com.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The balance the my tab passes on (isLogin's userinfo.balance) is shown. */
@RunWith(RobolectricTestRunner::class)
class AccountBalanceActivityTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    @Test
    fun showsTheSignedInUsersBalance() {
        AppDriver.signIn("13800000001")
        // The value comes from server state, so the extra matches what the server holds. The
        // expected text fixes that value at 128.50.
        val balance = ShopServer.current().user("13800000001")!!["balance"].asString
        val intent = Intent(RuntimeEnvironment.getApplication(), AccountBalanceActivity::class.java).putExtra("balance", balance)
        val shown = AppDriver.texts(AppDriver.launch(AccountBalanceActivity::class.java, intent))
        assertTrue(shown.toString(), shown.containsAll(listOf("账户余额", "账户余额：¥128.50")))
    }
}
