/*
 * Downloads the content of OpenVPN client profiles that are not yet cached, batching one command
 * per missing profile into a single box call and caching each returned content by its SHA-256.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.model.FWCommand

suspend fun AppStore.fetchOvpnProfilesContent(event: FWFetchOvpnProfilesContentEvent) {
    val profilesToFetch = event.box.vpnClientProfiles.filter {
        it.type == VPNProtocol.OpenVPN.getName() && it.ovpnSha256.isNotEmpty()
    }
    val commands = arrayListOf<FWCommand>()
    profilesToFetch.forEach {
        // Cache keys use an empty group id and the profile's ovpnSha256, so profiles with
        // identical content share one entry.
        if (CacheHelper.loadCache("", "ovpn_${it.ovpnSha256}") == null) {
            commands.add(FWVPNClientApi.buildVPNProfileCommand(it.type, it.id))
        }
    }
    if (commands.isEmpty()) {
        return
    }
    val res = FWBoxApi.batchCmdAsync(event.box.group, commands)
    if (res.isBatchValid()) {
        res.forEachBatchResult { _, value ->
            if (value != null) {
                // Batch results are matched back to profiles by their profileId field; results
                // that match no profile are skipped.
                val profile = profilesToFetch.find { w -> w.id == value.optString("profileId") }
                if (profile != null) {
                    profile.parseFromJson(value)
                    if (profile.content.isNotEmpty()) {
                        CacheHelper.storeCache("", "ovpn_${profile.ovpnSha256}", profile.content)
                    }
                }
            }
        }
    }
}
