/*
 * Converts a VPN client's on/off state and selected profile between JSON and the object, in two
 * wire formats chosen by the box's MULTIPLE_VPN_CLIENT feature. Without that feature, one client
 * carries state, type and a profile object nested under the protocol name. With it, fromBoxJSON
 * fills multiClients, and toBoxJSON writes each entry through toNewBoxJSON. fromBoxJSON must run
 * after box.vpnClientProfiles is loaded, because entries are kept only when their profile id
 * matches one of those profiles.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.helpers.toJSONObjectArray
import com.orhanobut.logger.Logger

import org.json.JSONObject

class VPNClient : IJSONObject {
    var profile: VPNClientProfile? = null
    var state: Boolean = false
    var type: String = VPNProtocol.OpenVPN.name
    var profileId: String = ""
    var multiClients: MutableList<VPNClient> = mutableListOf()

    fun activeCount(box : FWBox) : Int
    {
        // Box profiles, when present, take priority: it counts those whose isOn(box) is true.
        // Otherwise it counts multiClients entries that are both enabled and have a parsed
        // profile.
        return if ((box.vpnClientProfiles != null)) box.vpnClientProfiles!!.count { it.isOn(box) } else multiClients.count { it.state && (it.profile != null) }
    }

    fun setDeviceProfile(profile: VPNClientProfile?) {
        // A null profile clears the id to "" and sets state to false.
        this.profileId = profile?.id ?: ""
        this.state = (profile != null)
    }

    override fun fromJSON(jsonObject: JSONObject) {
        state = jsonObject.optBoolean("state")
        profileId = jsonObject.optString("profileId")
        type = jsonObject.optString("type")

        // An absent or empty type falls back to OpenVPN, so the profile key looked up below is
        // "OpenVPN".
        if (type.isEmpty())
            type = VPNProtocol.OpenVPN.name

        // The profile is read from the object keyed by the type name. If that key is missing, any
        // earlier profile is left as it was.
        if (jsonObject.has(type))  {
            profile = VPNClientProfile()
            profile!!.parseFromJson(jsonObject.optJSONObject(type))
            profile!!.type = type
        }
    }

    fun fromBoxJSON(box: FWBox, jsonObject: JSONObject) {
        this.fromJSON(jsonObject)

        // Boxes without the feature get only the single-client fields parsed above.
        if (! box.hasFeature("MULTIPLE_VPN_CLIENT")) return

        // keep only enabled clients whose profile is known to the box
        if (jsonObject.has("multiClients"))
            jsonObject.getObjectList("multiClients") { VPNClient() }.forEach {
                if (it.state && (box.vpnClientProfiles?.any { p-> (it.profile?.id == p.id) } == true))
                    multiClients.add(it)
            }

        // include this client itself unless a client with the same profile is already listed
        if (state && (!profile?.id.isNullOrEmpty()) && multiClients.none { it.profile?.id == profile?.id })
            // The client itself can end up as an entry in its own list, so the multi-client output
            // includes it too.
            multiClients.add(this)
    }

    override fun toJSON(): JSONObject {
        TODO("Not yet implemented")
    }

    fun toDeviceJSON(): JSONObject {
        val json = JSONObject()
        json.put("state", state)
        if (profileId.isNotEmpty())
            json.put("profileId", profileId)
        return json
    }

    fun toBoxJSON(box: FWBox): JSONObject
    {
        var json = JSONObject()

        try {
            if (box.hasFeature("MULTIPLE_VPN_CLIENT"))
                json.put("multiClients", multiClients.toJSONObjectArray { it.toNewBoxJSON() })
            else
            {
                json.put("state", state)
                // A parsed profile's type wins over the field. For example, profile.type "X"
                // writes "type":"X" and nests the profile under key "X".
                val type = (profile?.type ?: this.type)
                json.put("type", type)

                if (! (profile?.id.isNullOrEmpty()))
                {
                    val protJSON = JSONObject()
                    protJSON.put("profileId", profile?.id)
                    protJSON.put("settings", profile?.getSettingsJSON())

                    json.put(type, protJSON)
                }
            }

        } catch ( ex: Exception)
        {
            // On failure the error is logged, and whatever fields were already put are returned.
            Logger.e(ex.toString())
        }


        return json
    }

    /**
     * Builds the per-entry format used in multiClients. It matches the single-client layout but
     * leaves out the profile settings.
     */
    internal fun toNewBoxJSON(): JSONObject
    {
        var json = JSONObject()
        json.put("state", state)
        val type = profile?.type ?: this.type
        json.put("type", type)

        if (! profile?.id.isNullOrEmpty())
        {
            val protJSON = JSONObject()
            protJSON.put("profileId", profile?.id)

            json.put(type, protJSON)
        }

        return json
    }
}
