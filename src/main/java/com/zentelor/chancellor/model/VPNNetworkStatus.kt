package com.zentelor.chancellor.model

/**
 * The network state of the box's VPN client, the to side of FWBox.vpnClient.
 */
class VPNNetworkStatus
