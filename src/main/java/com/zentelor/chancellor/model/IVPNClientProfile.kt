/*
 * Describes a VPN client profile: its identifiers, editable name and type, a display form of the
 * type, and its connection state and on/off status on a given FWBox.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.VPNClientConnectStatus

interface IVPNClientProfile {

    val targetKey: String

    var id: String

    val profileId: String

    var name: String

    var type: String

    val typeDisplay: String

    fun getConnectStatus(box: FWBox): VPNClientConnectStatus

    fun isOn(box: FWBox): Boolean
}
