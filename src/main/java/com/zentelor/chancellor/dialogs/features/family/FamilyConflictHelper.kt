/*
 * Counts the devices affected when a policy change clashes between Family Protect (3rd-Party Mode)
 * and the DNS service or DoH feature, and builds the matching localized warning texts.
 * getConflictCount turns the changed items into a device count. getTitle and the description
 * methods then pick templates by featureName and fill in the two feature titles, plus that count
 * for the per-item variants. featureName must be "family_protect" or satisfy
 * FWRuntimeFeatures.isDNSService; any other name yields 0 and empty strings. box supplies device
 * membership and decides between DNS service and DoH wording.
 */
package com.zentelor.chancellor.dialogs.features.family

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice

/**
 * Keeps no state beyond its two constructor values, so every call works from the box's current
 * data.
 */
class FamilyConflictHelper(val box:FWBox, val featureName:String) {
    /**
     * Example: for "family_protect", a conflicting device adds 1, a conflicting tag with 3 devices
     * in box adds 3, and a non-conflicting network adds 0, for a total of 4. An empty list gives
     * 0.
     */
    fun getConflictCount(changedItems:List<ApplyItem>):Int {

        return changedItems.map { item ->
            when (item) {
                is IDevice -> {
                    // For Family Protect the test is the policy's conflictWithFamilyMode; for
                    // DNS-service features it is the policy's family flag.
                    if (featureName == "family_protect") {
                        if (item.policy.conflictWithFamilyMode()) {
                            1
                        } else {
                            0
                        }

                    } else if(FWRuntimeFeatures.isDNSService(featureName)) {
                        if (item.policy.family) {
                            1
                        } else {
                            0
                        }

                    } else {
                        0
                    }
                }
                is FWTag -> {
                    if (featureName == "family_protect") {

                        if(item.policy.conflictWithFamilyMode()) {
                            // A tag counts as many devices as box assigns to it, not as one item.
                            item.getDevices(box).size
                        } else {
                            0
                        }
                    } else if(FWRuntimeFeatures.isDNSService(featureName)) {

                        if(item.policy.family) {
                            item.getDevices(box).size
                        } else {
                            0
                        }
                    } else {
                        0
                    }

                }
                is FWNetwork -> {
                    if (featureName == "family_protect") {
                        // Networks hold their policy on intf rather than directly.
                        if(item.intf.policy.conflictWithFamilyMode()) {
                            item.getDevices(box).size
                        } else {
                            0
                        }
                    } else if(FWRuntimeFeatures.isDNSService(featureName)) {
                        if(item.intf.policy.family) {
                            item.getDevices(box).size
                        } else {
                            0
                        }
                    } else {
                        0
                    }

                }
                else -> {
                    // Any other ApplyItem type adds nothing.
                    0
                }
            }
        }.sum()
    }

    /**
     * For Family Protect it picks the DNS service or DoH jump title, depending on
     * box.hasDNSServiceUI. For DNS-service features it picks the Family jump title; any other name
     * gives "".
     */
    fun getTitle():String {
        return if (featureName == "family_protect") {
            if (box.hasDNSServiceUI()) {
                LocalizationUtil.getString(R.string.dns_service_control_jump2feature_title)
            } else {
                LocalizationUtil.getString(R.string.doh_control_jump2feature_title)
            }
        } else if(FWRuntimeFeatures.isDNSService(featureName)) {
            LocalizationUtil.getString(R.string.family_control_jump2feature_title)
        } else {
            ""
        }
    }

    /**
     * The two feature groups fill feature1 and feature2 in opposite order, so the Family Protect
     * label and the DNS service or DoH title swap places; num takes conflictCount.
     */
    fun getDescription(conflictCount:Int):String {
        return if (featureName == "family_protect") {
            // The Family Protect label is passed as a literal in every template here rather than
            // looked up.
            LocalizationUtil.getStringMustache(
                R.string.feature_devices_confict_warning_message,
                "feature1",
                if (box.hasDNSServiceUI()) {
                    LocalizationUtil.getString(R.string.feature_title_dns_service)
                } else {
                    // Looked up by resource name, while the DNS service title uses an R id.
                    LocalizationUtil.getString("feature_title_doh")
                },
                "feature2", "Family Protect (3rd-Party Mode)",
                "num", conflictCount
            )
        } else if(FWRuntimeFeatures.isDNSService(featureName)) {
            LocalizationUtil.getStringMustache(
                R.string.feature_devices_confict_warning_message,
                "feature1", "Family Protect (3rd-Party Mode)",
                "feature2", if (box.hasDNSServiceUI()) {
                    LocalizationUtil.getString(R.string.feature_title_dns_service)
                } else {
                    LocalizationUtil.getString("feature_title_doh")
                },
                "num", conflictCount
            )
        } else {
            ""
        }

    }

    /**
     * Differs from getDescription(conflictCount) only in the Family Protect branch, which uses the
     * third-party warning template; the DNS-service branch builds the same text.
     */
    fun getDescription2(conflictCount:Int):String {
        return if (featureName == "family_protect") {
            LocalizationUtil.getStringMustache(
                R.string.feature_devices_confict_3rd_party_warning_message,
                "feature1",
                if (box.hasDNSServiceUI()) {
                    LocalizationUtil.getString(R.string.feature_title_dns_service)
                } else {
                    LocalizationUtil.getString("feature_title_doh")
                },
                "feature2", "Family Protect (3rd-Party Mode)",
                "num", conflictCount
            )
        } else if(FWRuntimeFeatures.isDNSService(featureName)) {
            LocalizationUtil.getStringMustache(
                R.string.feature_devices_confict_warning_message,
                "feature1", "Family Protect (3rd-Party Mode)",
                "feature2", if (box.hasDNSServiceUI()) {
                    LocalizationUtil.getString(R.string.feature_title_dns_service)
                } else {
                    LocalizationUtil.getString("feature_title_doh")
                },
                "num", conflictCount
            )
        } else {
            ""
        }

    }

    /**
     * Uses the global conflict template and passes no num, so the text carries no device count.
     */
    fun getDescription():String {
        return if (featureName == "family_protect") {
            LocalizationUtil.getStringMustache(
                R.string.feature_global_confict_warning_message,
                "feature1",
                if (box.hasDNSServiceUI()) {
                    LocalizationUtil.getString(R.string.feature_title_dns_service)
                } else {
                    LocalizationUtil.getString("feature_title_doh")
                },
                "feature2", "Family Protect (3rd-Party Mode)"
            )
        } else if(FWRuntimeFeatures.isDNSService(featureName)) {
            LocalizationUtil.getStringMustache(
                R.string.feature_global_confict_warning_message,
                "feature1", "Family Protect (3rd-Party Mode)",
                "feature2", if (box.hasDNSServiceUI()) {
                    LocalizationUtil.getString(R.string.feature_title_dns_service)
                } else {
                    LocalizationUtil.getString("feature_title_doh")
                }
            )
        } else {
            ""
        }

    }

    /**
     * As with the counted variant, only the Family Protect branch switches to the third-party
     * global template; DNS-service features get the same text as getDescription().
     */
    fun getDescription2():String {
        return if (featureName == "family_protect") {
            LocalizationUtil.getStringMustache(
                R.string.feature_global_confict_3rd_party_warning_message,
                "feature1",
                if (box.hasDNSServiceUI()) {
                    LocalizationUtil.getString(R.string.feature_title_dns_service)
                } else {
                    LocalizationUtil.getString("feature_title_doh")
                },
                "feature2", "Family Protect (3rd-Party Mode)"
            )
        } else if(FWRuntimeFeatures.isDNSService(featureName)) {
            LocalizationUtil.getStringMustache(
                R.string.feature_global_confict_warning_message,
                "feature1", "Family Protect (3rd-Party Mode)",
                "feature2", if (box.hasDNSServiceUI()) {
                    LocalizationUtil.getString(R.string.feature_title_dns_service)
                } else {
                    LocalizationUtil.getString("feature_title_doh")
                }
            )
        } else {
            ""
        }

    }
}
