/*
 * Lists the monitoring modes and maps each mode to localized text through LocalizationUtil. Both
 * text methods read two flags: isBridge switches dhcp to bridge wording, and enhancedSpoof
 * switches spoof to enhanced wording, while router and none ignore both flags.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil

enum class MonitorMode {
    router, spoof, dhcp, none;

    fun getDisplayName(isBridge: Boolean, enhancedSpoof: Boolean) = when(this) {
        router -> LocalizationUtil.getString(R.string.settings_mode_router)
        spoof -> if (enhancedSpoof) LocalizationUtil.getString(R.string.settings_mode_enhancedSpoof)
                else LocalizationUtil.getString(R.string.settings_mode_spoof)
        dhcp -> if (isBridge) LocalizationUtil.getString(R.string.settings_mode_bridge)
                else LocalizationUtil.getString(R.string.settings_mode_dhcp)
        none -> LocalizationUtil.getString(R.string.settings_mode_none)
    }

    /**
     * True only for spoof or dhcp when the model is not blue, red or navy and isBridge is false;
     * for example, dhcp with model "blue" gives false.
     */
    fun isLegacy(model: String, isBridge: Boolean) =
        setOf(spoof, dhcp).contains(this) &&
        !setOf("blue","red","navy").contains(model) &&
        !isBridge

    /**
     * Returns wizard subtitle strings, branching on the same flags as getDisplayName.
     */
    fun getDescription(isBridge: Boolean, enhancedSpoof: Boolean) = when(this) {
        router -> LocalizationUtil.getString(R.string.wizard_manual_router_subtitle)
        spoof -> if (enhancedSpoof) LocalizationUtil.getString(R.string.wizard_manual_expsimple_subtitle)
                else LocalizationUtil.getString(R.string.wizard_manual_simple_subtitle)
        dhcp -> if (isBridge) LocalizationUtil.getString(R.string.wizard_manual_bridge_subtitle)
                else LocalizationUtil.getString(R.string.wizard_manual_dhcp_subtitle)
        none -> LocalizationUtil.getString(R.string.wizard_manual_limit_subtitle)
    }
}
