/*
 * Kinds of target a flow block can be aimed at: host, network or VPN.
 */
package com.zentelor.chancellor.enums

enum class FlowBlockTargetType {
    HOST,
    NETWORK,
    VPN
}
