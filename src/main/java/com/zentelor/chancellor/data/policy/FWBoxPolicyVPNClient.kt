/*
 * Holds a box's VPN client policy: an on/off state, a protocol type name, one optional profile,
 * and a list of per-profile sub-clients. fromBoxJSON first runs fromJSON for the single-client
 * fields and then, only when the box reports the MULTIPLE_VPN_CLIENT feature, rebuilds
 * multiClients from the same JSON. toBoxJSON writes the reverse, and the same feature check picks
 * its format. With the feature it writes only the multiClients array; without it, it writes state,
 * type and the single profile. activeCount reads the box's profiles and none of this object's
 * fields.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.helpers.toJSONObjectArray
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IJSONObject
import com.zentelor.chancellor.model.IVPNClientProfile
import com.zentelor.chancellor.model.VPNClientProfile
import com.orhanobut.logger.Logger
import org.json.JSONObject

class FWBoxPolicyVPNClient: IJSONObject {
    var state = false
    var type = VPNProtocol.OpenVPN.name
    var profile: IVPNClientProfile? = null

    var multiClients = mutableListOf<FWBoxPolicySubVPNClient>()

    /**
     * Counts the box's profiles whose isOn(box) is true, whatever state or multiClients hold here.
     */
    fun activeCount(box: FWBox): Int {
        return box.vpnClientProfiles.filter { it.isOn(box) }.count()
    }

    override fun fromJSON (jsonObject: JSONObject) {
        state = jsonObject.optBoolean("state")

        // A missing or empty "type" falls back to the OpenVPN name.
        type = jsonObject.optString("type")
        if (type.isEmpty()) {
            type = VPNProtocol.OpenVPN.name
        }
        // The profile sits under a key equal to the type name. If that key is absent, profile
        // keeps whatever it held before.
        if (jsonObject.has(type)) {
            // Copied to a local because inside apply the name type would refer to the profile's
            // own property.
            val typeName = type
            profile = VPNClientProfile().apply {
                parseFromJson(jsonObject.optJSONObject(typeName))
                this.type = typeName
            }
        }
    }

    fun fromBoxJSON (box: FWBox, jsonObject: JSONObject) {
        fromJSON(jsonObject)

        if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
            // Cleared first so repeated calls rebuild the list rather than append to it.
            multiClients.clear()

            if (jsonObject.has("multiClients")) {
                multiClients.addAll(
                    jsonObject.getObjectList("multiClients") {
                        FWBoxPolicySubVPNClient()
                    }.filter {
                        it.state &&
                            box.vpnClientProfiles.firstOrNull {
                                profile -> profile.profileId == it.profileId
                            } != null
                    }
                )
            }

            // An enabled single profile missing from the list is added as a sub-client, parsed
            // from the whole top-level object.
            if (state && !profile?.id.isNullOrEmpty()) {
                if (!multiClients.any { it.profileId == profile?.profileId }) {
                    val subItem = FWBoxPolicySubVPNClient()
                    subItem.fromJSON(jsonObject)
                    multiClients.add(subItem)
                }
            }

            // remove duplicated item
            val map = HashSet<String>()
            // HashSet.add returns false for a profileId already seen, so the first occurrence
            // wins: profileIds [a, b, a] become [a, b].
            val distinctClients = multiClients.filter { map.add(it.profileId) }
            multiClients.clear()
            multiClients.addAll(distinctClients)
        }
    }

    override fun toJSON(): JSONObject {
        TODO("Not yet implemented")
    }

    fun toBoxJSON(box: FWBox): JSONObject {
        val obj = JSONObject()
        try {
            if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                obj.put("multiClients", multiClients.toJSONObjectArray {
                    it.toJSON()
                })
            } else {
                obj.put("state", state)
                // The profile's own type takes precedence over the type field.
                val lastType = profile?.type ?: type
                obj.put("type", lastType)
                if (!profile?.id.isNullOrEmpty()) {
                    val vpnObj = JSONObject()
                    vpnObj.put("profileId", profile?.id)
                    // The local copy lets the is-check smart-cast the mutable property.
                    val profile = profile
                    if (profile is VPNClientProfile) {
                        vpnObj.put("settings", profile.getSettingsJSON())
                    }
                    obj.put(lastType, vpnObj)
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return obj
    }
}
