/*
 * Runs the box's DHCP check and updates the warning bar from its result.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWBox

internal suspend fun FWBoxHomeActivity.checkDHCPAsync(fwBox: FWBox) {
    with(FWBoxApi.simpleCmdAsync(fwBox.group, "dhcpCheck")) {
        // A missing or invalid reply clears the warning flag.
        dhcpWarning = isValid && dataJSON?.optBoolean("DHCPDiscover") == true

        updateWarningBar()
    }
}
