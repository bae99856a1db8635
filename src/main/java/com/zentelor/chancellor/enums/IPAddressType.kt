/*
 * IP address modes with their display labels.
 */
package com.zentelor.chancellor.enums

enum class IPAddressType {
    IP4,
    IP6,
    BOTH;

    /**
     * BOTH reaches the else branch and reads "Dual Stack".
     */
    val text: String
        get() {
            return when (this) {
                IP4 -> "IPv4 Only"
                IP6 -> "IPv6 Only"
                else -> "Dual Stack"
            }
        }
}
