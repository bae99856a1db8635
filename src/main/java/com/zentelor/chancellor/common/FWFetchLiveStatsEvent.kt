package com.zentelor.chancellor.common

import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.model.FWBox

/**
 * oldUUID and uuid are both required; item defaults to null, includeFlows, allDevices, noUpdate and
 * autoUnsubscribe to false.
 */
class FWFetchLiveStatsEvent(val oldUUID: String, val uuid: String, val box: FWBox, val item: ApplyItem? = null, val includeFlows: Boolean = false, val allDevices: Boolean = false,
                            val noUpdate: Boolean = false, val autoUnsubscribe: Boolean = false)
