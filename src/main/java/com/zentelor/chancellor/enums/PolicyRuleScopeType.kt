/*
 * Scopes a policy rule can apply to, such as a device, an interface, a group or a user.
 */
package com.zentelor.chancellor.enums

enum class PolicyRuleScopeType {
    DEVICE,
    INTERFACE,
    DEVICE_GROUP,
    USER,
    VPN_DEVICE,
    VIP_PROFILE
}
