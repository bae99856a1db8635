package com.zentelor.chancellor.core.constants

/**
 * Timeout constants for various requests and operations.
 */
object TimeoutConstants {
    
    /** Default timeout for requests via cloud */
    const val CLOUD_DEFAULT = 45L
    
    /** Default timeout for direct requests */
    const val DIRECT_DEFAULT = 120L
    
    /** Timeout for ping tests via cloud */
    const val CLOUD_PING = 30L
    
    /** Timeout for local ping tests */
    const val LOCAL_PING = 15L
    
    /** Timeout for speed test requests */
    const val SPEED_TEST = 120L
    
    /** Timeout for upload operations */
    const val UPLOAD = 108000L
    
    /** Timeout for live stats */
    const val LIVE_STATS = 30L
    
    /** Timeout for external scan requests */
    const val EXTERNAL_SCAN = 60L
    
    /** Timeout for spoof validation requests */
    const val VALIDATE_SPOOF = 65L
    
    /** Timeout for switch branch operations */
    const val SWITCH_BRANCH = 250L
    
    /** Timeout for checking if spoof is running */
    const val CHECK_SPOOF_RUNNING = 50L
}
