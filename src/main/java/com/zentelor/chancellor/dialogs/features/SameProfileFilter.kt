package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.data.policy.FWBoxPolicySubVPNClient
import com.zentelor.chancellor.model.VPNClientProfile

// Matches VPN client policies that belong to the given profile
private class SameProfileFilter(
    private val profile: VPNClientProfile
) : (FWBoxPolicySubVPNClient) -> Boolean {
    override fun invoke(it: FWBoxPolicySubVPNClient): Boolean {
        // Compares profileId only, so distinct profile objects with equal ids still match.
        return it.profileId == profile.profileId
    }
}
