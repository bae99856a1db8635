/*
 * Network template kinds, with NONE and UNKNOWN kept as distinct entries.
 */
package com.zentelor.chancellor.enums

enum class LanTemplateType {
    GUEST_NETWORK,
    LOCKDOWN_NETWORK,
    NONE,
    UNKNOWN

}
