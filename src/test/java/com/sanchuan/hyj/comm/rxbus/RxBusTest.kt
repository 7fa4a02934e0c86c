/*
 * Registers a receiver with two code-1 methods, one taking RxBusbean and one String, and a code-6
 * String method. It sends mixed codes and payloads, checks which methods ran and in what order,
 * then unregisters and checks that nothing more arrives.
 */
package com.sanchuan.hyj.comm.rxbus

import com.valbelor.com.AppDriver
import com.valbelor.com.bean.RxBusbean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** RxBus delivers by code and by payload type, on the main looper after the sender's own work. */
@RunWith(RobolectricTestRunner::class)
class RxBusTest {
    class Receiver {
        val got = ArrayList<String>()
        @Subscribe(code = 1) fun cart(bean: RxBusbean) { got.add("1:bean") }
        @Subscribe(code = 1) fun text(s: String) { got.add("1:$s") }
        @Subscribe(code = 6) fun scanned(s: String) { got.add("6:$s") }
    }

    @Test
    fun deliversByCodeAndPayloadType() {
        val receiver = Receiver()
        RxBus.get().register(receiver)
        RxBus.get().send(1, RxBusbean())
        assertEquals(emptyList<String>(), receiver.got)
        RxBus.get().send(6, "VB1001")
        RxBus.get().send(1, "x")
        // Code 2 has no subscriber, and code 6 takes only a String, so these two sends are dropped
        // and the expected list has three entries.
        RxBus.get().send(2, RxBusbean())
        RxBus.get().send(6, RxBusbean())
        AppDriver.settle(50)
        assertEquals(listOf("1:bean", "6:VB1001", "1:x"), receiver.got)
        RxBus.get().unRegister(receiver)
        RxBus.get().send(1, "y")
        AppDriver.settle(50)
        assertEquals(3, receiver.got.size)
    }
}
