/*
 * Collects the Bluetooth scan flow for the event's model and posts one found event per emitted
 * device, suspending until the flow completes.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.managers.BlueToothManager

import kotlinx.coroutines.flow.collect

import org.greenrobot.eventbus.EventBus

suspend fun scanBox(event: ScanBoxEvent) {
    BlueToothManager.scanAsync(event.model).collect{
        EventBus.getDefault().post(
            FWBTDeviceFoundEvent(
                it
            )
        )
    }
}
