/*
 * Holds the DHCPv6 server mode and lease, with a completeness check, an in-place copy and a JSON
 * form whose type is the enum constant's name.
 */
package com.zentelor.chancellor.data.networkconfig

import org.json.JSONObject

data class FWDHCPServerV6(
    var type: FWDHCPServerV6Type = FWDHCPServerV6Type.stateless,
    var leaseTime: Long = 86400
) {
        /**
         * Only a positive lease counts as complete.
         */
        fun hasFieldsNotComplete(): Boolean {
            if (this.leaseTime <= 0) {
                return true
            }
            return false
        }
    fun copyFrom(other: FWDHCPServerV6) {
        this.type = other.type
        this.leaseTime = other.leaseTime
    }

    fun toJSON(): JSONObject {
        val obj = JSONObject()
        obj.put("type", this.type.name)
        obj.put("lease", this.leaseTime)
        return obj
    }
}
