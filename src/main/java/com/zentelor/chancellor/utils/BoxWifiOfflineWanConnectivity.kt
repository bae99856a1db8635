/*
 * A suspend action that fetches WAN connectivity from the box API for this box's group.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWBox

class BoxWifiOfflineWanConnectivity(val box: FWBox) {
    suspend operator fun invoke() = FWBoxApi.getWanConnectivityAsync(box.group)
}
