/*
 * Feeds single throwables to an RxManager.ConsumerError and records the code its onError receives.
 */
package com.valbelor.com

import com.google.gson.JsonSyntaxException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.adapter.rxjava2.HttpException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** RxManager.ConsumerError: 0 network, 1 HTTP other than 401, 2 bad JSON, 3 for 401. */
@RunWith(RobolectricTestRunner::class)
class RxManagerTest {
    /**
     * Starts at -1, so a throwable that never reaches onError is told apart from code 0.
     */
    private fun codeOf(t: Throwable): Int {
        var code = -1
        object : RxManager.ConsumerError<Throwable>() {
            override fun onError(c: Int, msg: String) { code = c }
        }.accept(t)
        return code
    }

    /**
     * Builds a Retrofit HttpException from an error Response with the given status and a JSON body
     * of an empty object.
     */
    private fun http(status: Int) = HttpException(Response.error<Any>(status, "{}".toResponseBody(null)))

    @Test
    fun mapsFailuresToErrorCodes() {
        assertEquals(0, codeOf(SocketException()))
        assertEquals(0, codeOf(UnknownHostException()))
        assertEquals(0, codeOf(SocketTimeoutException()))
        assertEquals(1, codeOf(http(500)))
        assertEquals(1, codeOf(http(404)))
        assertEquals(3, codeOf(http(401)))
        assertEquals(2, codeOf(JsonSyntaxException("bad")))
        // An exception of none of the listed kinds also yields 0, the same code as a network
        // failure.
        assertEquals(0, codeOf(IllegalStateException()))
    }
}
