/*
 * Lists the kinds of target a policy rule can point at, each with a lower-case value string. The
 * value builds drawable and localized-text resource names, while type maps each target onto a rule
 * type string. The companion parses values back into entries and groups the category targets into
 * lists for different uses.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil

enum class RuleTargetType(val value: String) {
    TARGET_DOMAIN("domain"),
    TARGET_IP("ip"),
    TARGET_DEVICE("device"),
    TARGET_NET("net"),
    TARGET_REMOTE_PORT("remoteport"),
    TARGET_COUNTRY("country"),

    TARGET_GAMES("games"),
    TARGET_SOCIAL("social"),
    TARGET_VIDEO("av"),
    TARGET_PORN("porn"),
    TARGET_P2P("p2p"),
    TARGET_GAMBLE("gamble"),
    TARGET_SHOPPING("shopping"),
    TARGET_VPN("vpn"),

    TARGET_INTERNET("internet"),
    TARGET_NETWORK("network"),
    TARGET_INTRANET("intranet"),

    TARGET_DEVICE_PORT("devicePort"),
    TARGET_APP("app"),
    TARGET_LIST("list");

    /**
     * Looks up a drawable named from the value, such as "rule_av" for TARGET_VIDEO.
     */
    fun getIconId(): Int {
        return ResourceUtil.getDrawableResourceId("rule_$value")
    }

    /**
     * The key follows the same pattern, such as "main_policy_create_target_remoteport" for
     * TARGET_REMOTE_PORT.
     */
    fun getText(): String {
        return LocalizationUtil.getString("main_policy_create_target_$value")
    }

    /**
     * Differs from value in several cases: TARGET_DOMAIN gives "dns", TARGET_INTERNET gives "mac"
     * and TARGET_REMOTE_PORT gives "remotePort". The eight block categories and the device, app
     * and list targets all give "category".
     */
    val type: String get() {
        return when(this) {
            TARGET_DOMAIN -> {
                "dns"
            }
            TARGET_IP -> {
                "ip"
            }
            TARGET_NET -> {
                "net"
            }
            TARGET_REMOTE_PORT -> {
                "remotePort"
            }
            TARGET_COUNTRY -> {
                "country"
            }
            TARGET_INTERNET -> {
                "mac"
            }
            TARGET_NETWORK -> {
                "network"
            }
            TARGET_INTRANET -> {
                "intranet"
            }
            TARGET_DEVICE_PORT -> {
                "devicePort"
            }
            else -> {
                "category"
            }
        }
    }

    companion object {
        /**
         * Matching is exact and case-sensitive on value, and an unknown string yields
         * TARGET_GAMES, so parse("remotePort") returns TARGET_GAMES, not TARGET_REMOTE_PORT.
         */
        fun parse(value: String): RuleTargetType {
            return RuleTargetType.values().firstOrNull {
                it.value == value
            } ?: TARGET_GAMES
        }

        val blockCategories = arrayListOf<RuleTargetType>(
            TARGET_GAMES,
            TARGET_SOCIAL,
            TARGET_VIDEO,
            TARGET_PORN,
            TARGET_P2P,
            TARGET_GAMBLE,
            TARGET_SHOPPING,
            TARGET_VPN
        )

        /**
         * The value strings of the eight block categories followed by the ACTIVE_PROTECT category
         * value, nine entries in all.
         */
        val buildInCategories = blockCategories.map { it.value } + CategoryType.ACTIVE_PROTECT.value

        /**
         * A subset of the block categories: games, social and video only.
         */
        val qosOrPBRCategories = arrayListOf<RuleTargetType>(
            TARGET_GAMES,
            TARGET_SOCIAL,
            TARGET_VIDEO,
        )

        /**
         * Both entries also appear in blockCategories.
         */
        val betaCategories = arrayListOf<RuleTargetType>(
            TARGET_SHOPPING,
            TARGET_VPN
        )
    }
}
