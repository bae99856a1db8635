/*
 * Pairs a device with one weak-password finding; WeakPasswordScanResult.getItems builds these.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IDevice

data class WeakPasswordScanItem(
    val device: IDevice,
    val item: HostWeakPasswordScanResultItem)
