/*
 * Tracks a deadline set timeout seconds after start(); isTimeout stays false before start() or
 * when timeout is negative.
 */
package com.zentelor.chancellor.core

class TimeoutChecker(private val timeout: Long)
{
    private var deadline: Long = -1

    fun start()
    {
        deadline = System.currentTimeMillis() + timeout * 1000
    }

    fun isTimeout(): Boolean
    {
        return with(System.currentTimeMillis()) {
            timeout >= 0 &&
                    deadline >= 0 &&
                    this >= deadline
        }
    }

    /**
     * Whole seconds since start(), rounded down.
     */
    fun elasped(): Int {
        return ((System.currentTimeMillis() - (deadline - timeout * 1000)) / 1000).toInt()
    }
}
