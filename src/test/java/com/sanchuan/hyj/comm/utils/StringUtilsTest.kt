/*
 * Maps every listed valid and invalid input through the check and compares the whole list at once,
 * so one failure shows every mismatch.
 */
package com.sanchuan.hyj.comm.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** Phone and resident ID checks the login, binding and real-name screens rest on. */
class StringUtilsTest {
    @Test
    fun phoneNumberRule() {
        val valid = listOf("13800000001", "19912345678")
        val invalid = listOf(null, "", "12800000001", "1380000000", "138000000012", "1380000000a", " 13800000001")
        assertEquals(valid.map { true } + invalid.map { false }, (valid + invalid).map { StringUtils.isPhoneNumberValid(it) })
    }

    @Test
    fun cardIdRule() {
        val valid = listOf("11010519491231002X", "11010519491231002x", "440300199001011238")
        // The first two entries differ from valid ones only in the last character, so the check
        // must test that final character.
        val invalid = listOf(null, "", "110105194912310021", "440300199001011239", "44030019900101123", "4403001990010112380")
        assertEquals(valid.map { true } + invalid.map { false }, (valid + invalid).map { StringUtils.isCardId(it) })
    }
}
