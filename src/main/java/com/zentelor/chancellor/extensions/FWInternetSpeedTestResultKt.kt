/*
 * Keeps speed test results from the last seven days. When the box has several WANs and one is
 * chosen, it keeps only that WAN's results. Results with an empty uuid go to the primary WAN.
 */
package com.zentelor.chancellor.extensions

import com.zentelor.chancellor.data.FWInternetSpeedTestResult
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.model.FWBox

fun List<FWInternetSpeedTestResult>.filter7Days(
    box: FWBox,
    wan: FWWanNetwork?,
    primaryWan: FWWanNetwork?
): List<FWInternetSpeedTestResult> {
    val isPrimaryWan = wan?.key == primaryWan?.key
    // 604800 s is 7 days. A result exactly at the cutoff is kept.
    val threshold = System.currentTimeMillis() / 1000.0 - 604800
    return if (wan == null || box.networkConfig?.hasMultipleWans() != true) {
        this.filter {
            !(it.timestamp.toDouble() < threshold)
        }
    } else {
        this.filter {
            !(it.timestamp.toDouble() < threshold) && (it.uuid == wan.key || it.uuid.isEmpty() && isPrimaryWan)
        }
    }
}
