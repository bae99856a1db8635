/*
 * Holds a gid, a VPNClientProfile and a wasOn flag, and all three are required.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.VPNClientProfile

class FWVPNClientProfileUpdatedEvent(val gid: String, val profile: VPNClientProfile, val wasOn: Boolean)
