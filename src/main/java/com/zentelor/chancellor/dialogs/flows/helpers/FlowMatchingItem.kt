/*
 * Describes one flow match and derives its icon, label and shown value from its category, each
 * recomputed on every access; only IP and domain categories yield content.
 */
package com.zentelor.chancellor.dialogs.flows.helpers

import com.zentelor.chancellor.R

data class FlowMatchingItem(
    val category: FlowActionCategory,
    var value: String
) {
    /**
     * Any category other than IP or domain gets -1 instead of a drawable id.
     */
    val iconResourceId: Int get() {
        return when(category) {
            FlowActionCategory.CATEGORY_IP -> R.drawable.rule_ip
            FlowActionCategory.CATEGORY_DOMAIN -> R.drawable.rule_dns
            else -> -1
        }
    }

    val typeText: String get() {
        return when(category) {
            FlowActionCategory.CATEGORY_IP -> "IP"
            FlowActionCategory.CATEGORY_DOMAIN -> "Domain"
            else -> ""
        }
    }

    /**
     * Returns the current mutable value for IP or domain, so later edits show up; other categories
     * show an empty string.
     */
    val valueText: String get() {
        return when (category) {
            FlowActionCategory.CATEGORY_IP -> value
            FlowActionCategory.CATEGORY_DOMAIN -> value
            else -> ""
        }
    }
}
