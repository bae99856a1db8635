/*
 * Traffic directions for rules, each tied to the string value stored for it, with a lenient lookup
 * and a localized description. getByValue turns a stored string back into a direction, and
 * getLocalizedString picks a text by rule target: plain strings for the internet, and templates
 * with a "net" placeholder for the intranet or a named network.
 */
package com.zentelor.chancellor.enums

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.helpers.LocalizationUtil

enum class InternetDirection(val value:String) {
    Incoming("inbound"),
    Outgoing("outbound"),
    Bidirectional("bidirection");

    companion object {
        private val values = InternetDirection.values()
        /**
         * Unknown values, such as "both", fall back to Bidirectional rather than failing.
         */
        fun getByValue(value: String): InternetDirection {
            for(e in values) {
                if(e.value == value) return e
            }
            return Bidirectional
        }
    }

    /**
     * Any target other than internet, intranet or network yields an empty string.
     */
    fun getLocalizedString(target: RuleTargetType, networkName: String? = null): String {
        return when(target) {
            RuleTargetType.TARGET_INTERNET -> {
                when(this) {
                    Incoming -> LocalizationUtil.getString(R.string.policy_internet_direction_incoming)
                    Outgoing -> LocalizationUtil.getString(R.string.policy_internet_direction_outbound)
                    Bidirectional -> LocalizationUtil.getString(R.string.policy_internet_direction_all)
                }
            }
            // Fills the placeholder with the localized intranet label, so the networkName argument
            // has no effect on this branch.
            RuleTargetType.TARGET_INTRANET -> {
                val networkName = LocalizationUtil.getString(R.string.policy_intranet_target);
                when(this) {
                    Incoming -> LocalizationUtil.getStringMustache(R.string.policy_localnet_direction_incoming, arrayOf("net", networkName))
                    Outgoing -> LocalizationUtil.getStringMustache(R.string.policy_localnet_direction_outbound, arrayOf("net", networkName))
                    Bidirectional -> LocalizationUtil.getStringMustache(R.string.policy_localnet_direction_all, arrayOf("net", networkName))
                }
            }
            // Fills the placeholder with the caller's networkName, which defaults to null when not
            // passed.
            RuleTargetType.TARGET_NETWORK -> {
                when(this) {
                    Incoming -> LocalizationUtil.getStringMustache(R.string.policy_localnet_direction_incoming, arrayOf("net", networkName))
                    Outgoing -> LocalizationUtil.getStringMustache(R.string.policy_localnet_direction_outbound, arrayOf("net", networkName))
                    Bidirectional -> LocalizationUtil.getStringMustache(R.string.policy_localnet_direction_all, arrayOf("net", networkName))
                }
            }
            else -> ""
        }
    }
}
