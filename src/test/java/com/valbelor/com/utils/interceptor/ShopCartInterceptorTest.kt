/*
 * Checks ShopCartInterceptor both end to end and directly. A signed-in user with no address
 * fetches the cart through the app's Retrofit ApiService and must get a successful answer with a
 * null address. Then pass() feeds hand-written JSON bodies into intercept and parses what comes
 * out. These cases show the empty address dropped only on cart URLs, a filled address kept, and
 * failed answers untouched.
 */
package com.valbelor.com.utils.interceptor

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.valbelor.com.AppDriver
import com.valbelor.com.api.ApiService
import com.valbelor.com.helper.RetrofitCreateHelper
import com.valbelor.com.utils.HyjUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A cart answer's empty "address": [] reaches the app as no address; other urls keep it; no data object passes as it is. */
@RunWith(RobolectricTestRunner::class)
class ShopCartInterceptorTest {
    @Before
    fun boot() {
        AppDriver.boot()
    }

    private fun pass(url: String, body: String): JSONObject {
        val r = Response.Builder().request(Request.Builder().url(url).build()).protocol(Protocol.HTTP_1_1)
            .code(200).message("OK").body(body.toResponseBody("application/json".toMediaType())).build()
        // intercept gets the response together with its url and its body already read as a string;
        // its output body is parsed again, so the checks compare JSON content, not key order or
        // spacing.
        return JSON.parseObject(ShopCartInterceptor().intercept(r, url, body).body!!.string())
    }

    @Test
    fun emptyAddressOnCartUrlsBecomesNoAddress() {
        // a user with no address: the cart still loads, with no address (Gson can't read [] as one)
        AppDriver.signIn("13800000003")
        val api = RetrofitCreateHelper.createApi(ApiService::class.java, "https://api.shop.example/v4/api/")
        // blockingFirst waits for the first answer, so the request has finished before the asserts
        // run.
        val cart = api.getCart(HyjUtils.getHashMap(RuntimeEnvironment.getApplication())).blockingFirst()
        assertTrue(cart.isStatus)
        assertNull(cart.data.address)

        val empty = """{"status":true,"data":{"address":[]}}"""
        // cartSellall counts as a cart URL: the address key is removed, leaving data as an empty
        // object.
        assertEquals(JSON.parseObject("""{"status":true,"data":{}}"""), pass("https://api.shop.example/v4/api/cartSellall", empty))
        // The same body on getMyAddress comes back unchanged.
        assertEquals(JSON.parseObject(empty), pass("https://api.shop.example/v4/api/getMyAddress", empty))
        val one = """{"status":true,"data":{"address":{"address_id":"501"}}}"""
        assertEquals(JSON.parseObject(one), pass("https://api.shop.example/v4/api/cart/getCart", one))
        // Both failed answers, one with no data key and one with data as an array, come back
        // unchanged even on the cart URL.
        for (error in listOf("""{"status":false,"msg":"请先登录"}""", """{"status":false,"data":[]}"""))
            assertEquals(JSON.parseObject(error), pass("https://api.shop.example/v4/api/cart/getCart", error))
    }
}
