/*
 * Reads port descriptions from the ports.json asset into two lookup maps and answers lookups by
 * port and protocol. load must run before getPortDescription can return anything, since both maps
 * start empty.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.helpers.FileUtil
import org.json.JSONObject

class PortDescriptionsLoader private constructor() {

    /**
     * Keyed as port_protocol, such as "80_tcp", which differs from PortDescription.key, which uses
     * protocol:port.
     */
    private val ports: MutableMap<String, PortDescription> = mutableMapOf()
    /**
     * Keyed by port alone; a later entry for the same port replaces an earlier one.
     */
    private val portOnly: MutableMap<String, PortDescription> = mutableMapOf()

    /**
     * Reads every entry under "_default". A parse error is only printed, and the entries read
     * before it stay in the maps.
     */
    fun load() {
        try {
            val json = FileUtil.readAssetsFile(MainApplication.appContext, "ports.json")
            val jsonObject = JSONObject(json)
            val defaultObject = jsonObject.getJSONObject("_default")
            val keys = defaultObject.keys()
            while (keys.hasNext()) {
                val obj = defaultObject.getJSONObject(keys.next())
                val desc = PortDescription(obj.optString("name"), obj.optString("port"),
                    obj.optString("protocol"), obj.optString("description"))
                ports[desc.port + "_" + desc.protocol] = desc
                portOnly[desc.port] = desc
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * For port "53" with a null protocol, the first key tried is "53_null", so the lookup goes on
     * to "53_tcp".
     */
    fun getPortDescription(port: String, protocol: String?): PortDescription? {
        // Falls back to tcp, then udp, then a match on the port alone
        var desc = ports["${port}_${protocol}"]
        if (desc == null) {
            desc = ports["${port}_tcp"]
        }
        if (desc == null) {
            desc = ports["${port}_udp"]
        }
        if (desc == null) {
            desc = portOnly[port]
        }
        // An entry named "---" is reported as having no description.
        if (desc != null && desc.name == "---") {
            return null
        }
        return desc
    }

    companion object {
        val instance = PortDescriptionsLoader()
    }
}
