/*
 * Builds a one-shot sample command for the event's IP, sends it to the event's group, and posts
 * the result keyed by group id.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi

import org.greenrobot.eventbus.EventBus

suspend fun fetchInternetQualityTempTest(event: FWInternetQualityTempTestEvent) {
    val group = event.group
    val cmd = FWBoxApi.buildTempSampleOnceCommand(event.ip)
    val result = FWBoxApi.sendCmdAsync(group, cmd)
    EventBus.getDefault().post(FWInternetQualityTempTestResultEvent(event.group.gid, event.ip, result))
}
