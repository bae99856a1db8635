package com.zentelor.chancellor.model

/**
 * The VPN client profiles active on the box, the from side of FWBox.vpnClient.
 */
class VPNClientActive
