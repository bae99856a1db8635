package com.zentelor.chancellor.extensions

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork

/** One internet speed form (ViewInternetSpeedFormBinding): a WAN and its speeds in Mbps. */
data class InternetSpeedFormItem(
    val wan: FWWanNetwork?,
    val download: Int?,
    val upload: Int?
)
