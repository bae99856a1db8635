/*
 * Settings screen for the DNS booster feature, with no enabler switch and the setting reported as
 * enabled. It ties itself to the current box's "dns_booster" runtime feature and replaces the
 * apply-to-device tip text.
 */
package com.zentelor.chancellor.activities.settings

import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.helpers.LocalizationUtil

class DNSBoosterRender : SimpleSettingRender() {
    override val title: String get() = LocalizationUtil.getString(R.string.feature_title_dns_booster)
    override val description: String get() = LocalizationUtil.getString(R.string.feature_desc_dns_booster)
    override val isSettingEnabled: Boolean get() = true
    override val showEnabler: Boolean get() = false

    override val relatedFeature: FWRuntimeFeatures.FWRuntimeFeature?
    get() = FWBoxManager.instance.currentBox!!.let { it.runtimeFeatures.getRuntimeFeature(it, "dns_booster") }

    override fun setupViews() {
        super.setupViews()
        activity.findViewById<TextView>(R.id.apply_to_device_option_tips).setText(R.string.main_dnsBooster_tips)
    }
}
