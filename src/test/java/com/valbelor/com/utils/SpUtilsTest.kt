package com.valbelor.com.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The search history keeps each word once, most recent first, ignores empty words, and clears. */
@RunWith(RobolectricTestRunner::class)
class SpUtilsTest {
    @Test
    fun searchHistoryDeduplicatedMostRecentFirstAndCleared() {
        val app = RuntimeEnvironment.getApplication()
        for (word in listOf("青瓷", "龙井", "", "青瓷", "书法")) SpUtils.saveSearchList(app, word)
        assertEquals(listOf("书法", "青瓷", "龙井"), SpUtils.readSearch(app))
        SpUtils.cleanHistory(app)
        assertEquals(emptyList<String>(), SpUtils.readSearch(app))
    }
}
