/*
 * Shared thread-safe key sets, built as ConcurrentHashMap maps with Unit values.
 */
package com.zentelor.chancellor.data

import java.util.concurrent.ConcurrentHashMap

object PasswordScan {
    val startScanningSet = ConcurrentHashMap<String, Unit>()
    val stoppingSet = ConcurrentHashMap<String, Unit>()
}
