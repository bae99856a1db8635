package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getName

import org.json.JSONObject

class DMZHost: IFWData {
    /**
     * The original policy JSON from the last parseFromJson. It decides which empty fields toJSON
     * still writes, and a null value makes deleteCommand fall back to toJSON.
     */
    var raw: JSONObject? = null
    var toMac: String = ""
    var toGuid: String = ""
    var toIP: String = ""
    var extIP: String = ""
    var state: Boolean = false
    var wanUUID: String = ""
    /**
     * Written as _type in toJSON; parseFromJson and copyFrom leave it unchanged.
     */
    var type: String = "dmz_host"
    /**
     * Parsed, copied and written back, but never read anywhere else.
     */
    private var applyToAll: String = ""

    /**
     * Needs a non-null object, since the !! below throws on null. Missing keys become empty
     * strings or false through optString and optBoolean.
     */
    override fun parseFromJson(jsonObject: JSONObject?) {
        raw = jsonObject
        toMac = jsonObject!!.optString("toMac")
        toGuid = jsonObject.optString("toGuid")
        toIP = jsonObject.optString("toIP")
        extIP = jsonObject.optString("extIP")
        state = jsonObject.optBoolean("state")
        wanUUID = jsonObject.optString("wanUUID")
        applyToAll = jsonObject.optString("applyToAll")
    }

    /**
     * Copies the editable fields but not raw or type, so toJSON still checks this object's own
     * original keys.
     */
    fun copyFrom(dmz: DMZHost) {
        toMac = dmz.toMac
        toGuid = dmz.toGuid
        toIP = dmz.toIP
        extIP = dmz.extIP
        state = dmz.state
        wanUUID = dmz.wanUUID
        applyToAll = dmz.applyToAll
    }

    /**
     * Builds an object of the form {"portforward": {...}}. state, toIP and _type are always
     * written, even when toIP is empty.
     */
    fun toJSON(): JSONObject {
        val root = JSONObject()
        val portforward = JSONObject()
        portforward.put("state", state)
        portforward.put("toIP", toIP)
        portforward.put("_type", type)

        // empty values are only sent when the original policy had the key
        if (toMac.isEmpty()) {
            if (raw?.has("toMac") == true) portforward.put("toMac", toMac)
        } else {
            portforward.put("toMac", toMac)
        }

        if (toGuid.isEmpty()) {
            if (raw?.has("toGuid") == true) portforward.put("toGuid", toGuid)
        } else {
            portforward.put("toGuid", toGuid)
        }

        if (extIP.isEmpty()) {
            if (raw?.has("extIP") == true) portforward.put("extIP", extIP)
        } else {
            portforward.put("extIP", extIP)
        }

        if (wanUUID.isEmpty()) {
            if (raw?.has("wanUUID") == true) portforward.put("wanUUID", wanUUID)
        } else {
            portforward.put("wanUUID", wanUUID)
        }

        if (applyToAll.isEmpty()) {
            if (raw?.has("applyToAll") == true) portforward.put("applyToAll", applyToAll)
        } else {
            portforward.put("applyToAll", applyToAll)
        }

        root.put("portforward", portforward)
        return root
    }

    /**
     * A wanUUID with a VC: or VWG: prefix is matched against VPN client profile targetKeys, and
     * anything else against network keys. The result is null when nothing matches or there is no
     * network config.
     */
    fun getInterface(box: FWBox): ApplyItem? {
        return if (wanUUID.startsWith("VC:") || wanUUID.startsWith("VWG:")) {
            box.vpnClientProfiles.firstOrNull { it -> it.targetKey == wanUUID }
        } else {
            box.networkConfig?.networks?.firstOrNull { it.key == wanUUID }
        }
    }

    fun getInterfaceName(box: FWBox): String {
        if (wanUUID.isNotEmpty() && extIP.isNotEmpty()) {
            val interfaceName = getInterface(box)?.getName() ?: ""
            if (interfaceName.isNotEmpty()) return "$interfaceName ($extIP)"
        }

        if (extIP.isNotEmpty()) return extIP

        return if (wanUUID.isEmpty()) {
            LocalizationUtil.getString(R.string.nm_port_forwarding_wan_select_all)
        } else {
            getInterface(box)?.getName() ?: ""
        }
    }

    /**
     * An empty toMac means the destination is a VIP profile whose targetKey matches toGuid;
     * otherwise the host list is searched by MAC.
     */
    fun getToDevice(box: FWBox): IDevice? {
        return if (toMac.isEmpty()) box.vipProfiles.firstOrNull { it.targetKey == toGuid } else box.mHosts.searchByMac(toMac)
    }

    val key: String get() {
        // Removes the vip: prefix, while targetKey keeps it.
        return if (toMac.isNotEmpty()) toMac else toGuid.replace("vip:", "")
    }

    /**
     * Keeps any vip: prefix on toGuid, the same form getToDevice compares against VIP profile
     * targetKeys.
     */
    val targetKey: String get() {
        return if (toMac.isNotEmpty()) toMac else toGuid
    }

    /**
     * Without raw, this sets state to false on the object itself and sends toJSON. With raw, it
     * sends a copy of the original policy with only state forced to false, so fields edited since
     * parsing are not sent.
     */
    val deleteCommand: FWCommand get() {
        if (raw == null) {
            this.state = false
            return getSetCommand()
        }
        // Copies raw one key at a time so that setting state leaves raw itself unchanged; nested
        // values are shared, not copied.
        val rawClone = JSONObject()
        val iter = raw!!.keys()
        while (iter.hasNext()) {
            val key = iter.next()
            val value = raw!!.opt(key)
            rawClone.put(key, value)
        }
        rawClone.put("state", false)
        val policyJson = JSONObject()
        policyJson.put("portforward", rawClone)

        return FWCommand.Builder()
                .createByType(FWCommand.Type.SET).setTarget("0.0.0.0")
                .setData(FWCommand.Builder.buildData(policyJson, "policy"))
                .build()
    }

    /**
     * Wraps any given policy JSON in a SET command; the overload below passes toJSON().
     */
    fun getSetCommand(json: JSONObject): FWCommand {
        return FWCommand.Builder()
                .createByType(FWCommand.Type.SET).setTarget("0.0.0.0")
                .setData(FWCommand.Builder.buildData(json, "policy"))
                .build()
    }

    fun getSetCommand(): FWCommand {
        return getSetCommand(toJSON())
    }


}
