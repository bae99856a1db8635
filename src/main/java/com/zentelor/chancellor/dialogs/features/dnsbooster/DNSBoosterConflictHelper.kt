/*
 * Counts how many devices would conflict with DNS booster when a feature is applied to a set of
 * devices and tags, and builds the title and description for the confirmation shown to the user.
 * The count from getConflictCount is meant to be passed to getDescription as its number. All three
 * methods make the same choice on featureName: exactly "dns_booster", a DNS-booster-related
 * feature, or anything else, which yields zero or an empty string.
 */
package com.zentelor.chancellor.dialogs.features.dnsbooster

import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice

class DNSBoosterConflictHelper(val box: FWBox, val featureName: String) {
    /**
     * Items that are neither an IDevice nor an FWTag add nothing. For example, with featureName
     * "dns_booster", a changed device with booster on and a tag with booster on holding 3 devices
     * give 1 + 3 = 4.
     */
    fun getConflictCount(changedItems: List<ApplyItem>): Int {
        var count = 0
        changedItems.forEach { item ->
            if (item is IDevice) {
                if (featureName == "dns_booster") {
                    if (item.policy.dns_booster) {
                        count += 1
                    }
                } else if (FWRuntimeFeatures.isDnsBoosterRelated(featureName)) {
                    // For a related feature, a device conflicts only when its policy has neither
                    // that feature nor dns_booster on.
                    if (item.isPolicyOn(box, featureName) || item.policy.dns_booster) {
                        // no conflict
                    } else {
                        count += 1
                    }
                }
            } else if (item is FWTag) {
                if (featureName == "dns_booster") {
                    if (item.policy.dns_booster) {
                        // A tag counts as the number of devices it resolves to on the box, not as
                        // one item.
                        val devices = item.getDevices(box)
                        count += devices.size
                    }
                } else if (FWRuntimeFeatures.isDnsBoosterRelated(featureName)) {
                    if (item.isPolicyOn(box, featureName) || item.policy.dns_booster) {
                        // no conflict
                    } else {
                        val devices = item.getDevices(box)
                        count += devices.size
                    }
                }
            }
        }
        return count
    }

    fun getTitle(): String {
        // Features that are neither "dns_booster" nor related get an empty title.
        return if (featureName == "dns_booster") {
            LocalizationUtil.getString(R.string.dnsCaching_confirm_title)
        } else if (FWRuntimeFeatures.isDnsBoosterRelated(featureName)) {
            LocalizationUtil.getString(R.string.dnsCaching_control_jump2feature_title)
        } else {
            ""
        }
    }

    /**
     * The count is put into the "num" placeholder of the chosen string, and the string variant
     * depends on whether the box has the DNS service UI.
     */
    fun getDescription(conflictCount: Int): String {
        return if (featureName == "dns_booster") {
            LocalizationUtil.getStringMustache(
                if (box.hasDNSServiceUI()) R.string.dnsCaching_warn_descriptionWithNum_2 else R.string.dnsCaching_warn_descriptionWithNum,
                "num", conflictCount,
            )
        } else if (FWRuntimeFeatures.isDnsBoosterRelated(featureName)) {
            // Without the DNS service UI, the feature label is looked up under the key
            // "feature_title_" followed by featureName.
            LocalizationUtil.getStringMustache(
                R.string.dnsCaching_control_jump2feature_message,
                "feature", if (box.hasDNSServiceUI()) LocalizationUtil.getString(R.string.feature_title_dns_service) else LocalizationUtil.getString("feature_title_" + featureName),
                "num", conflictCount,
            )
        } else {
            ""
        }
    }
}
