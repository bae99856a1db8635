/*
 * Holds every choice made across the wizard's dialogs as one shared object, reached through the
 * companion's instance. Each step sets its own option flags plus a matching skip flag. The step
 * and stepCount fields feed the localized stepText. Internet speeds are collected per key in a
 * map.
 */
package com.zentelor.chancellor.dialogs.essential

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWInternetSpeed
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.DataUsagePlan
import com.zentelor.chancellor.model.IFWPolicyHolder

class EssentialViewModel {
    var step: Int = 1
    var stepCount: Int = 5

    /**
     * Recomputed on every read, so it follows step changes, e.g. step 2 and stepCount 5.
     */
    val stepText: String
        get() = LocalizationUtil.getStringMustache(R.string.init_wizard_step, "step", step, "all", stepCount)

    var activeProtect: Boolean = true
    var adblock: Boolean = true

    var family: Boolean = true
    var familySkip: Boolean = false
    var safeSearch: Boolean = true

    var familyApplySkip: Boolean = false
    var familyApplyAll: Boolean = false
    var familyApplyItems: List<IFWPolicyHolder> = emptyList()

    var internetSpeed: Boolean = true
    val internetSpeedMap: MutableMap<String?, FWInternetSpeed> = mutableMapOf()
    var bandwidthSkip: Boolean = false

    var networkQuality: Boolean = true
    var networkQualitySkip: Boolean = false

    var dataUsageEnabled: Boolean = true
    var dataUsage: DataUsagePlan = DataUsagePlan()
    var dataUsageSkip: Boolean = false

    var strictSkip: Boolean = false

    var qos: EssentialQos = EssentialQos()
    var qosSkip: Boolean = false
    var qosAppsSkip: Boolean = false

    var noQos: Boolean = false

    companion object {
        /**
         * This must be assigned before any dialog reads it, otherwise Kotlin throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: EssentialViewModel
    }

    /**
     * An entry is fetched or created and stored before the field is set. Upload and download calls
     * with the same key, including null, therefore fill one shared FWInternetSpeed.
     */
    fun setInternetSpeedUpload(key: String?, upload: Int?) {
        val speed = internetSpeedMap[key] ?: FWInternetSpeed()
        internetSpeedMap[key] = speed
        speed.upload = upload
    }

    fun setInternetSpeedDownload(key: String?, download: Int?) {
        val speed = internetSpeedMap[key] ?: FWInternetSpeed()
        internetSpeedMap[key] = speed
        speed.download = download
    }
}
