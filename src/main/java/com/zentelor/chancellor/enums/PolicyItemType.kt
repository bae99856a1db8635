/*
 * Kinds of policy item, each paired with its short string value, such as "intf" for INTERFACE.
 */
package com.zentelor.chancellor.enums

enum class PolicyItemType(val value: String) {
    TAG("tag"),
    INTERFACE("intf"),
    HOST("host"),
    WG_PEER("wg_peer")
}
