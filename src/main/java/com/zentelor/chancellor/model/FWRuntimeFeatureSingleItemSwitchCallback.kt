/*
 * Flips one named feature in a policy passed in by the caller. The box is only read, for
 * isFamilyNative, its MULTIPLE_VPN_CLIENT feature and its own newDeviceTag. Like the all-items
 * callback, turning a DNS feature on forces dns_booster on and clears the features that conflict
 * with it. This callback also handles dns_booster and vpn_client, and it creates a missing
 * newDeviceTag.
 */
package com.zentelor.chancellor.model

class FWRuntimeFeatureSingleItemSwitchCallback(
    private val feature: FWRuntimeFeatures.FWRuntimeFeature
) : (FWBox, FWPolicy2, IVPNClientProfile?) -> Unit {

    override fun invoke(
        box: FWBox,
        policy: FWPolicy2,
        profile: IVPNClientProfile?
    ) {
        // Names that match no branch fall through and leave the policy untouched.
        when (feature.name) {
            "adblock" -> {
                policy.adblock = !policy.adblock
                if (policy.adblock) {
                    policy.dns_booster = true
                }
            }

            "safe_search" -> {
                policy.safeSearch = !policy.safeSearch
                if (policy.safeSearch) {
                    policy.dns_booster = true
                }
            }

            "unbound" -> {
                policy.unbound.state = !policy.unbound.state
                if (policy.unbound.state) {
                    policy.dns_booster = true
                    policy.dnsOverHttps = false
                    if (!box.isFamilyNative) {
                        policy.family = false
                    }
                }
            }

            "doh" -> {
                policy.dnsOverHttps = !policy.dnsOverHttps
                if (policy.dnsOverHttps) {
                    // force turn on dns booster if using DoH
                    policy.dns_booster = true
                    if (!box.isFamilyNative) {
                        // turn off family protect
                        policy.family = false
                    }
                    // turn off conflicting options if using DoH
                    policy.unbound.state = false
                }
            }

            "device_service_scan" -> {
                policy.deviceServiceScan = !policy.deviceServiceScan
            }

            "new_device_tag" -> {
                // The tag object is created before the toggle, so the non-null assertions below
                // hold. A fresh tag flips from its default state.
                if (policy.newDeviceTag == null) {
                    policy.newDeviceTag = FWPolicyNewDeviceTag()
                }
                policy.newDeviceTag!!.state = !policy.newDeviceTag!!.state

                // take the tag from the box policy when available
                val boxPolicy = box.mPolicy.newDeviceTag
                if (boxPolicy != null) policy.newDeviceTag!!.tag = boxPolicy.tag
            }

            "dns_booster" -> {
                policy.dns_booster = !policy.dns_booster
                // Turning the booster off also clears every feature that forces it on when
                // enabled. That set includes family only on a non-native box, which mirrors the
                // condition used when family is turned on.
                if (!policy.dns_booster) {
                    // force turn off optional options
                    if (!box.isFamilyNative) {
                        policy.family = false
                    }
                    policy.adblock = false
                    policy.safeSearch = false
                    policy.dnsOverHttps = false
                    policy.unbound.state = false
                }
            }

            "family_protect" -> {
                policy.family = !policy.family
                if (policy.family) {
                    // Here dns_booster is forced on only when the box lacks native family support,
                    // whereas the all-items callback forces it on for any box.
                    if (!box.isFamilyNative) {
                        policy.dns_booster = true
                        // turn off conflicting DNS options
                        policy.dnsOverHttps = false
                        policy.unbound.state = false
                    }
                }
            }

            "vpn_client" -> {
                policy.vpnClient.state = !policy.vpnClient.state
                // The profile id changes only when a profile is given. On a box with
                // MULTIPLE_VPN_CLIENT, switching the client off stores an empty id. Otherwise the
                // given profile's id is stored, even when the client is being switched off.
                profile?.let { vpn ->
                    policy.vpnClient.profileId =
                        if (box.hasFeature("MULTIPLE_VPN_CLIENT") && !policy.vpnClient.state) ""
                        else vpn.profileId
                }
            }

            "ntp_redirect" -> {
                policy.ntpRedirect = !policy.ntpRedirect
            }
        }
    }

}
