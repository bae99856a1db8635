/*
 * Holds named timeout lengths as Long values, grouped by direct, cloud and local operations and by
 * specific tasks.
 */
package com.zentelor.chancellor.constants

object TimeoutConstants {
    const val DIRECT_DEFAULT = 60L
    const val CLOUD_DEFAULT = 45L
    const val CLOUD_PING = 10L
    const val LOCAL_PING = 5L
    const val CHECK_SPOOF_RUNNING = 50L
    const val EXTERNAL_SCAN = 60L
    const val SWITCH_BRANCH = 250L
    const val VALIDATE_SPOOF = 65L
    const val LIVE_STATS = 30L
}
