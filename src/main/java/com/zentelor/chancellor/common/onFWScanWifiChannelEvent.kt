/*
 * Reads the wlanChannels value for the event box's group and posts the response, valid or not,
 * keyed by the box's gid.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi

import org.greenrobot.eventbus.EventBus

/**
 * get wifi channels
 */
suspend fun scanWifiChannel(event: FWScanWifiChannelEvent) {
    val net = event.box.group
    val response = FWBoxApi.doGetAsync(net, "wlanChannels")

    EventBus.getDefault().post(
        FWScanWifiChannelResultEvent(
            event.box.gid, response
        )
    )
}
