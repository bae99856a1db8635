/*
 * Models a group of virtual WANs as a VPN client profile, targeted as "VWG:" followed by its uuid.
 * fromJSON fills the settings, the member list and a map of per-member state. toJSON writes all of
 * these back, while toInputJSON leaves out the live state. Both serializers share buildWansJSON,
 * which asks each member for the fields that match the group's current type, so type must be set
 * before serializing.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.extensions.getObjectMap
import com.zentelor.chancellor.helpers.toJSONObject
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IJSONObject
import com.zentelor.chancellor.model.IVPNClientProfile

import org.json.JSONArray
import org.json.JSONObject

class VirtualWanGroup: IJSONObject, IVPNClientProfile {
    override var id = ""
    override var name = ""
    override var type = "single"  // single, load_balance, primary_standby
    var strictVPN = false
    var failback = false
    val wans = mutableListOf<VirtualWan>()
    var connState: Map<String, VirtualWanState> = mutableMapOf()

    override val typeDisplay: String
        get() = "Virtual WANs"

    override val targetKey: String
        get() = "VWG:$id"

    override val profileId: String
        get() = targetKey

    /**
     * The box argument is not consulted: the group counts as on when any connState entry reports
     * active, so an empty map reads as off.
     */
    override fun isOn(box: FWBox): Boolean {
        return connState.values.any { it.active }
    }

    override fun getConnectStatus(box: FWBox): VPNClientConnectStatus {
        return if (this.isOn(box)) {
            VPNClientConnectStatus.Connected
        } else {
            VPNClientConnectStatus.Off
        }
    }

    override fun fromJSON(jsonObject: JSONObject) {
        id = jsonObject.optString("uuid")
        name = jsonObject.optString("name")
        type = jsonObject.optString("type")
        strictVPN = jsonObject.optBoolean("strictVPN")
        failback = jsonObject.optBoolean("failback")
        // Members are appended to the existing list, whereas connState on the next line is
        // replaced outright.
        wans.addAll(jsonObject.getObjectList("wans") { VirtualWan() })
        connState = jsonObject.getObjectMap("connState") { VirtualWanState() }.toMutableMap()
    }

    override fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("uuid", this.id)
        json.put("name", this.name)
        json.put("type", this.type)
        json.put("strictVPN", this.strictVPN)
        if (type == "primary_standby") {
            json.put("failback", this.failback)
        }
        json.put("wans", buildWansJSON())
        json.put("connState", this.connState.toJSONObject())
        return json
    }

    /**
     * Passing this.type means that changing the group type changes which member field appears, for
     * example seq for primary_standby versus weight for load_balance.
     */
    private fun buildWansJSON(): JSONArray {
        val array = JSONArray()
        this.wans.forEach {
            array.put(it.toJSON(this.type))
        }
        return array
    }

    /**
     * Writes the same fields as toJSON but without connState. For example, a load_balance group
     * yields uuid, name, type, strictVPN and wans entries that carry profileId and weight, with no
     * failback key.
     */
    fun toInputJSON(): JSONObject {
        val json = JSONObject()
        json.put("uuid", this.id)
        json.put("name", this.name)
        json.put("type", this.type)
        json.put("strictVPN", this.strictVPN)
        if (type == "primary_standby") {
            json.put("failback", this.failback)
        }
        json.put("wans", buildWansJSON())
        return json
    }
}
