/*
 * Callers build a run with onAddress, may chain setTimeOutMillis and setTimes, then call doPing.
 * doPing returns at once, and a new thread resolves the host and runs the echoes. Every listener
 * callback runs on that thread, not the caller's. The loop and cancel share only the volatile
 * cancelled flag, so cancel may come from any thread. A host that fails to resolve ends the run
 * with onError alone and no onFinished.
 */
package com.zentelor.chancellor.core.ping

import java.net.InetAddress

/**
 * Pings a host again and again on a background thread: each echo is InetAddress.isReachable with
 * the options' timeout and TTL, timed with the monotonic clock, one echo a second. Each echo goes
 * to onResult, and onFinished gets the totals after the last one or after cancel.
 */
class Ping private constructor(private val host: String) {
    interface PingListener {
        fun onResult(pingResult: PingResult)
        fun onError(ex: Exception)
        fun onFinished(pingStats: PingStats)
    }

    private val options = PingOptions()
    /**
     * Number of echoes, 1 unless setTimes changes it; 0 or less runs no echo and reports stats
     * that are all zero.
     */
    private var times = 1
    private val delayMillis = 1000L

    @Volatile
    private var cancelled = false

    fun setTimeOutMillis(timeoutMillis: Int): Ping {
        options.timeoutMillis = timeoutMillis
        return this
    }

    fun setTimes(times: Int): Ping {
        this.times = times
        return this
    }

    fun cancel() {
        cancelled = true
    }

    fun doPing(listener: PingListener): Ping {
        Thread {
            val address: InetAddress
            try {
                address = InetAddress.getByName(host)
            } catch (ex: Exception) {
                listener.onError(ex)
                return@Thread
            }
            var count = 0L
            var lost = 0L
            var total = 0.0
            var min = Double.MAX_VALUE
            var max = 0.0
            while (!cancelled && count < times) {
                val result = PingResult(address)
                val start = System.nanoTime()
                try {
                    result.isReachable = address.isReachable(null, options.timeToLive, options.timeoutMillis)
                } catch (ex: Exception) {
                    result.error = ex.toString()
                }
                count++
                if (result.isReachable) {
                    // Only answered echoes are timed and added to total, min and max; an echo
                    // whose isReachable threw keeps isReachable false and counts as lost.
                    result.timeTaken = (System.nanoTime() - start) / 1e6
                    total += result.timeTaken
                    min = minOf(min, result.timeTaken)
                    max = maxOf(max, result.timeTaken)
                } else {
                    lost++
                }
                // An echo in flight when cancel arrives is already counted in the totals but is
                // not passed to onResult.
                if (cancelled) break
                listener.onResult(result)
                // There is no sleep after the last echo, so three echoes take about two seconds
                // plus their own times.
                if (count < times) {
                    try {
                        Thread.sleep(delayMillis)
                    } catch (ex: InterruptedException) {
                        break
                    }
                }
            }
            // Example: echoes of 10 ms, lost, 20 ms give count 3, lost 1, average 30/2 = 15, min
            // 10, max 20; with no answers, min reports 0 rather than Double.MAX_VALUE.
            val answered = count - lost
            listener.onFinished(
                PingStats(
                    address, count, lost,
                    if (answered > 0) total / answered else 0.0,
                    if (answered > 0) min else 0.0, max
                )
            )
        }.start()
        return this
    }

    companion object {
        fun onAddress(address: String): Ping = Ping(address)
    }
}
