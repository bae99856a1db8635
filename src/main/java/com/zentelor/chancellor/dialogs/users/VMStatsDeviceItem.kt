/*
 * Pairs an app and optional device with a begin–end span, dividing it by 60, truncating.
 */
package com.zentelor.chancellor.dialogs.users

import com.zentelor.chancellor.data.FWAppInfo
import com.zentelor.chancellor.model.IDevice

class VMStatsDeviceItem(val app: FWAppInfo, val device: IDevice?, val begin: Long, val end: Long) {
    val uniqueMins = (end - begin) / 60
}
