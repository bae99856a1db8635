/*
 * Snapshot of a resolved JmDNS service event: it keeps the name and type and copies every property
 * of the event's info into a map when constructed. Later lookups through getProperty read that
 * copy and return null for names that are absent. The companion holds the property names, such as
 * gid, which NsdClient uses as its map key.
 */
package com.zentelor.chancellor.helpers.nsd

import com.orhanobut.logger.Logger
import javax.jmdns.ServiceEvent

class NsdServiceData(event: ServiceEvent) {

    val serviceName: String = event.name
    private val serviceType: String = event.type

    private val properties: MutableMap<String, String> = HashMap();

    init {
        val serviceInfo = event.info
        // Properties are read once here, so changes to the event's info after construction are not
        // seen.
        serviceInfo.propertyNames.iterator().forEach {
            val name = it
            val value = serviceInfo.getPropertyString(it)
            properties[name] = value;
        }
        Logger.d(properties.map { it.key + ": " + it.value }.joinToString(", "))
    }

    fun getProperty(name: String): String? {
        return properties[name]
    }

    companion object {
        const val PROPERTY_GID = "gid"
        const val PROPERTY_TYPE = "type"
        const val PROPERTY_MODEL = "model"
        const val PROPERTY_LICENSE_MODE = "licensemode"
        const val PROPERTY_EXPIRE_AT = "exp"
        const val PROPERTY_SEED = "seed"
        const val PROPERTY_VERIFY_MODE = "verifymode"
        const val PROPERTY_IP_ADDRESS = "ipaddress"
        const val PROPERTY_ENCRYPT_KEY = "ek"
        const val PROPERTY_FIRSTTIME = "firsttime"
        const val PROPERTY_MID = "mid"
        const val PROPERTY_SERVICE = "service"
    }
}
