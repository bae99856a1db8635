/*
 * Copies VIP profiles from one box to another and records, in the caller's map, which target key
 * on the new box stands for each old profile's target key. Profiles are matched by IP address
 * alone. If either box lacks the VIP_PROFILE feature, nothing is created and the mapping is left
 * untouched.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.model.FWBox
import org.json.JSONObject

object VIPHelper {
    suspend fun migrateVIPsAsync(
        boxFrom: FWBox,
        boxTarget: FWBox,
        newVIPMapping: MutableMap<String, String>
    ) {
        if (!boxTarget.hasFeature("VIP_PROFILE")) {
            return
        }

        if (!boxFrom.hasFeature("VIP_PROFILE")) {
            return
        }

        val oldVIPs = boxFrom.vipProfiles

        // first filter out existing IPs
        val createCommandsNoCol = oldVIPs.filter { oldVIP ->
            boxTarget.vipProfiles.none { it.ip == oldVIP.ip }
        }.map { oldVIP ->
            FWBoxApi.buildCreateVIPProfileCommand(oldVIP.name, oldVIP.ip)
        }.toList()

        // then add all the rest
        val createResponses: List<JSONObject> = MigrateHelper.migrateItemsAsync(boxTarget, createCommandsNoCol)

        // Each response is parsed into a profile and appended to the target's list, which lets the
        // mapping pass below find newly created profiles as well as existing ones.
        createResponses.forEach {
            val vipProfile = FWVIPProfile()
            vipProfile.fromJSON(it)

            // TODO: why would we receive duplicated responses?
            if (boxTarget.vipProfiles.none { it.ip == vipProfile.ip }) {
                boxTarget.vipProfiles.add(vipProfile)
            }
        }

        // An old profile whose IP has no counterpart on the target, for example because its create
        // failed, gets no entry in the mapping.
        oldVIPs.forEach { oldVIPProfile ->
            val newTarget = boxTarget.vipProfiles.firstOrNull { target ->
                target.ip == oldVIPProfile.ip
            }
            if (newTarget != null) {
                newVIPMapping[oldVIPProfile.targetKey] = newTarget.targetKey
            }
        }
    }
}
