/*
 * Keeps the box's port-forwarding rules in lists keyed by each rule's targetKey (a MAC or a VIP
 * GUID), along with DMZ hosts, and rebuilds both from a JSON array. parseFromJson clears both
 * collections and routes each element to DMZHost or PortMapping by its _type. addPortMapping and
 * removePortMapping keep the keyed lists in step, and all flattens them.
 */
package com.zentelor.chancellor.model

import com.orhanobut.logger.Logger

import org.json.JSONArray

class PortMappings: IFWArrayData {
    /**
     * A key's list is created on first add and stays in the map even after it is emptied.
     */
    private val mappings = HashMap<String, MutableList<PortMapping>>()
    val dmzHosts = mutableListOf<DMZHost>()

    /**
     * Builds a new list on each call; the order across keys follows the HashMap and is not stable.
     */
    val all: List<PortMapping> get() {
        var ret = mutableListOf<PortMapping>()
        mappings.forEach {
            ret.addAll(it.value)
        }
        return ret
    }

    /**
     * Returns the stored mutable list itself when present, else a fresh empty list; a VIP key must
     * keep its "vip:" prefix to match.
     */
    fun getPortMappingsByMac(key: String): List<PortMapping> {
        if(mappings.containsKey(key)) {
            return mappings[key]!!
        }
        return mutableListOf()
    }

    fun addPortMapping(mapping: PortMapping) {
        if(mappings.containsKey(mapping.targetKey)) {
            mappings[mapping.targetKey]!!.add(mapping)
        }
        else {
            val list = mutableListOf<PortMapping>()
            list.add(mapping)
            mappings[mapping.targetKey] = list
        }
    }

    /**
     * Counts rules from box.portMappings that pass isValid(box), and adds UPnP entries only when
     * UPnP is enabled.
     */
    fun getAllValidCount(box: FWBox): Int {
        var ret = box.portMappings.all.count { it.isValid(box) }
        if(box.upnpEnabled()) {
            // UPnP entries only count when their private host is a known device
            ret += box.mUpnp.upnpList.count { box.mHosts.searchByIP(it.privateHost) != null }
        }
        return ret
    }

    fun removePortMapping(mapping: PortMapping) {
        if(mappings.containsKey(mapping.targetKey)) {
            mappings[mapping.targetKey]!!.remove(mapping)
        }

        // After removing the instance by equality, this drops any other rule in the same list with
        // the same id, such as a copy parsed from the same JSON.
        if(mapping.raw != null && mappings.containsKey(mapping.targetKey)) {
            mappings[mapping.targetKey]!!.removeIf{ it.id == mapping.id }
        }
    }

    override fun parseFromJson(jsonArray: JSONArray?) {
        try {
            // A null array leaves the current contents untouched.
            jsonArray?.let {
                mappings.clear()
                dmzHosts.clear()
                // Any exception in the loop is caught below and logged, so entries parsed before
                // it stay and later ones are dropped.
                for (i in 0..it.length() - 1) {

                    val jsonObject = it.optJSONObject(i)

                    if (jsonObject.optString("_type") == "dmz_host") {
                        val dmz = DMZHost()
                        dmz.parseFromJson(jsonObject)
                        dmzHosts.add(dmz)
                    }
                    else {
                        var pm = PortMapping()
                        pm.parseFromJson(jsonObject)
                        addPortMapping(pm)
                    }
                }
            }
        } catch(e:Exception) {
            Logger.e(e.toString())
        }
    }
}
