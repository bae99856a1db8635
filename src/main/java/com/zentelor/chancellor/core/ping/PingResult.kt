package com.zentelor.chancellor.core.ping

import java.net.InetAddress

/**
 * One echo: timeTaken is the round trip in milliseconds, 0 when the host did not answer.
 */
class PingResult(val address: InetAddress?) {
    var isReachable = false
    var timeTaken = 0.0
    var error: String? = null
}
