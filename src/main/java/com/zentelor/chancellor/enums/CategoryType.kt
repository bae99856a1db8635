/*
 * Content categories with their string values, plus fixed category name lists built from them.
 * RULE_CATEGORIES holds five of the categories and leaves out ACTIVE_PROTECT; DEFAULT_CATEGORIES
 * and getShortcutCategories turn it into string lists, while POLICY_CATEGORIES names policy
 * features by string only.
 */
package com.zentelor.chancellor.enums

import com.zentelor.chancellor.model.FWBox

enum class CategoryType(val value: String) {
    GAME("games"),
    PORN("porn"),
    SOCIAL("social"),
    VIDEO("video"),
    INTERNET("internet"),
    ACTIVE_PROTECT("default_c");

    companion object {
        /**
         * setOf keeps insertion order, so iteration runs internet, games, social, video, porn.
         */
        val RULE_CATEGORIES = setOf(
            INTERNET,
            GAME,
            SOCIAL,
            VIDEO,
            PORN
        )
        /**
         * Seven strings: the five rule values followed by "youtube" and "tiktok".
         */
        val DEFAULT_CATEGORIES = RULE_CATEGORIES.map { it.value }.plus(
            arrayOf("youtube", "tiktok")
        )
        val POLICY_CATEGORIES = setOf(
            "safe_search",
            "device_service_scan",
            "vpn_client",
            "adblock",
            "dns_booster",
            "family_protect",
            "doh",
            "ntp_redirect",
            "unbound"
        )

        /**
         * Builds a fresh list each call: the five rule values, then safe_search, vpn_client,
         * family_protect, adblock and doh, giving ten entries, or nine when the box is in bridge
         * mode and vpn_client is left out.
         */
        fun getShortcutCategories(box: FWBox): List<String> {
            val categories = RULE_CATEGORIES.map { it.value }.toMutableList()

            categories.add("safe_search")
            if (!box.isBridgeMode()) {
                categories.add("vpn_client")
            }
            categories.add("family_protect")
            categories.add("adblock")
            categories.add("doh")

            return categories
        }
    }
}
