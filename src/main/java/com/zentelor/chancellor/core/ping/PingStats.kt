package com.zentelor.chancellor.core.ping

import java.net.InetAddress

/**
 * Totals of a finished run; the times are in milliseconds over the answered echoes only.
 */
class PingStats(
    val address: InetAddress?,
    val noPings: Long,
    val packetsLost: Long,
    val averageTimeTaken: Double,
    val minTimeTaken: Double,
    val maxTimeTaken: Double
)
