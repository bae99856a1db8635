package com.zentelor.chancellor.core.ping

/**
 * Configuration options for ping operations:
 * - Time To Live (TTL)
 * - Timeout
 */
class PingOptions {
    /**
     * Time to live of the ping packet
     * Default: 128
     */
    var timeToLive: Int = 128

    /**
     * Maximum time in milliseconds to wait for a response
     * Default: 1000ms
     */
    var timeoutMillis: Int = 1000
}
