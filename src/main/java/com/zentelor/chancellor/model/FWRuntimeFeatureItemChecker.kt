/*
 * Reports whether one named feature is enabled in a given policy, as a predicate bound to that
 * feature at construction that maps each known name to its policy flag.
 */
package com.zentelor.chancellor.model

class FWRuntimeFeatureItemChecker(
    private val feature: FWRuntimeFeatures.FWRuntimeFeature,
) : (FWPolicy2) -> Boolean {

    override fun invoke(policy: FWPolicy2): Boolean {
        // Unknown names, and a null newDeviceTag, read as disabled instead of failing.
        return when (feature.name) {
            "adblock" -> policy.adblock
            "safe_search" -> policy.safeSearch
            "unbound" -> policy.unbound.state
            "doh" -> policy.dnsOverHttps
            "device_service_scan" -> policy.deviceServiceScan
            "new_device_tag" -> policy.newDeviceTag?.state == true
            "dns_booster" -> policy.dns_booster
            "family_protect" -> policy.family
            "vpn_client" -> policy.vpnClient.state
            "ntp_redirect" -> policy.ntpRedirect
            else -> false
        }
    }
}
