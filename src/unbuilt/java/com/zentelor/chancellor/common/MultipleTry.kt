/*
 * Tracks tries and successes to decide whether at least minSuccess successes came within maxTry
 * tries, or whether that goal can no longer be reached.
 */
package com.zentelor.chancellor.common

class MultipleTry(private val minSuccess: Int, private val maxTry: Int) {
    private var tryCount: Int = 0
    private var successCount: Int = 0
    fun success() {
        ++successCount
        ++tryCount
    }

    fun failed() {
        ++tryCount
    }

    fun isSuccess(): Boolean {
        return tryCount <= maxTry && successCount >= minSuccess
    }

    fun isFailed(): Boolean {
        // Fails early once the remaining tries cannot cover the missing successes: with minSuccess
        // 3 and maxTry 5, after 3 failures 5-3=2 is less than 3.
        return maxTry - tryCount < minSuccess - successCount || (!isSuccess() && tryCount >= maxTry)
    }

    fun succeedCount(): Int {
        return successCount
    }

    fun failCount(): Int {
        return tryCount - successCount
    }
}
