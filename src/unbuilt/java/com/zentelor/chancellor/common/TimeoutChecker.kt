/*
 * Measures a timeout given in seconds, counted from the moment start is called; before start,
 * isTimeout is false.
 */
package com.zentelor.chancellor.common

class TimeoutChecker(private val timeout: Long) {

    private var deadline: Long = -1

    fun start() {
        deadline = System.currentTimeMillis() + timeout * 1000
    }

    fun isTimeout(): Boolean {
        return timeout >= 0 && deadline >= 0 && System.currentTimeMillis() >= deadline
    }

    fun elasped(): Int {
        // Whole seconds since start, found by subtracting the timeout from the deadline to get the
        // start time back.
        return ((System.currentTimeMillis() - (deadline - timeout * 1000)) / 1000).toInt()
    }
}
