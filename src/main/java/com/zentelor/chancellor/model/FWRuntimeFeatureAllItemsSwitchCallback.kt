/*
 * Toggles one feature flag on the policy of the box that FWBoxManager reports as current, as a
 * no-argument callback bound to a single feature at construction. Turning a DNS-related feature on
 * also forces dns_booster on and switches off the features that conflict with it. Turning a
 * feature off changes only that flag, and an unrecognised feature name changes nothing.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.managers.FWBoxManager

class FWRuntimeFeatureAllItemsSwitchCallback(
    private val feature : FWRuntimeFeatures.FWRuntimeFeature,
) : () -> Unit {

    override fun invoke() {
        // With no current box there is no policy to change, so the call returns without doing
        // anything.
        val curBox = FWBoxManager.getInstance().currentBox ?: return
        if ("adblock" == feature.name) {
            curBox.mPolicy.adblock = !curBox.mPolicy.adblock
            if (curBox.mPolicy.adblock) curBox.mPolicy.dns_booster = true
        } else if ("family_protect" == feature.name) {
            curBox.mPolicy.family = !curBox.mPolicy.family
            if (curBox.mPolicy.family) {
                curBox.mPolicy.dns_booster = true
                // On a box where isFamilyNative is false, family, DoH and unbound exclude each
                // other; on a native box, family leaves the other two alone.
                if (!curBox.isFamilyNative) {
                    // turn off conflicting DNS options
                    curBox.mPolicy.dnsOverHttps = false
                    curBox.mPolicy.unbound.state = false
                }
            }
        } else if ("safe_search" == feature.name) {
            curBox.mPolicy.safeSearch = !curBox.mPolicy.safeSearch
            if (curBox.mPolicy.safeSearch) curBox.mPolicy.dns_booster = true
        } else if ("doh" == feature.name) {
            curBox.mPolicy.dnsOverHttps = !curBox.mPolicy.dnsOverHttps
            if (curBox.mPolicy.dnsOverHttps) {
                curBox.mPolicy.dns_booster = true
                if (!curBox.isFamilyNative) {
                    // turn off family protect
                    curBox.mPolicy.family = false
                }
                // Unbound is cleared whatever isFamilyNative says, so turning DoH on always clears
                // unbound, and turning unbound on always clears DoH.
                curBox.mPolicy.unbound.state = false
            }
        } else if ("unbound" == feature.name) {
            curBox.mPolicy.unbound.state = !curBox.mPolicy.unbound.state
            if (curBox.mPolicy.unbound.state) {
                curBox.mPolicy.dns_booster = true
                if (!curBox.isFamilyNative) {
                    // turn off family protect
                    curBox.mPolicy.family = false
                }
                curBox.mPolicy.dnsOverHttps = false
            }
        } else if ("device_service_scan" == feature.name) {
            curBox.mPolicy.deviceServiceScan = !curBox.mPolicy.deviceServiceScan
        } else if ("ntp_redirect" == feature.name) {
            curBox.mPolicy.ntpRedirect = !curBox.mPolicy.ntpRedirect
        } else if ("new_device_tag" == feature.name) {
            // When newDeviceTag is null, the safe call skips the assignment and no tag is created.
            // An existing tag flips, so true becomes false and false becomes true.
            curBox.mPolicy.newDeviceTag?.state = !(curBox.mPolicy.newDeviceTag?.state == true)
        }
    }

}
