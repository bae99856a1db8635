/*
 * Builds the sorted port rows shown for a box, either across all devices or for one host. Manual
 * mappings are kept only when they are valid for their device, and each one carries an
 * allow-source classification taken from the box's valid policy rules. UPnP entries are added when
 * UPnP is enabled and are tied to devices by IP.
 */
package com.zentelor.chancellor.dialogs.ports.helpers

import com.zentelor.chancellor.data.AllowSourceType
import com.zentelor.chancellor.helpers.pinyin.Pinyin
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts

object PortHelper {

    fun getAll(box: FWBox, host: FWHosts.FWHost?) : List<VMPortItem> {

        val portList = box.portMappings
        val vmPortItemList = mutableListOf<VMPortItem>()

        // With no host, each mapping is resolved to its own device, and mappings with no
        // resolvable device are dropped.
        if (host == null) {
            val allRules = box.mPolicyRules.validNormalRules(box)
            portList.all.forEach { portMapping ->
                val device = portMapping.getToDevice(box)
                if (device != null) {
                    if (portMapping.isValid(box, device)) {

                        val allowSources = box.mPolicyRules.getPortForwardingAllowRules(allRules, portMapping)
                        var allowSourceType = AllowSourceType.NONE
                        // Any rule of type "mac" gives ANY_SOURCES; otherwise one or more rules
                        // give SELECTED_SOURCES, and no rules leave NONE.
                        if (allowSources.any { it.type == "mac"}) {
                            allowSourceType = AllowSourceType.ANY_SOURCES
                        } else if (allowSources.isNotEmpty()) {
                            allowSourceType = AllowSourceType.SELECTED_SOURCES
                        }
                        val allowSourceData = AllowSourceData(allowSourceType, allowSources)

                        // Here the title is the device's name2, while the per-host branch uses
                        // host.name, and a non-numeric dport becomes public port 0.
                        vmPortItemList += VMPortItem(
                            portMapping, portMapping.ts, device.name2,
                            portMapping.dport.toIntOrNull() ?: 0, device, allowSourceData
                        )
                    }
                }
            }

            if (box.upnpEnabled()) {
                // In this view UPnP rows get no allow-source data, and entries whose private host
                // matches no known IP are left out.
                box.mUpnp.upnpList.forEach { upnp ->
                    val device = box.mHosts.searchByIP(upnp.privateHost)
                    if (device != null) {
                        vmPortItemList += VMPortItem(
                            upnp, upnp.ts, device.name,
                            upnp.publicPort, device
                        )
                    }
                }
            }
        } else {
            // Manual mappings are listed only when manualPortForwarding permits it for this host,
            // but the UPnP rows below are added either way.
            if (box.manualPortForwarding(host)) {
                val allRules = box.mPolicyRules.validNormalRules(box)
                val lst = portList.getPortMappingsByMac(host.mac)
                lst.forEach { portMapping ->
                    if (portMapping.isValid(box, host)) {
                        val allowSources = box.mPolicyRules.getPortForwardingAllowRules(allRules, portMapping)
                        var allowSourceType = AllowSourceType.NONE
                        if (allowSources.any { it.type == "mac"}) {
                            allowSourceType = AllowSourceType.ANY_SOURCES
                        } else if (allowSources.isNotEmpty()) {
                            allowSourceType = AllowSourceType.SELECTED_SOURCES
                        }
                        val allowSourceData = AllowSourceData(allowSourceType, allowSources)
                        vmPortItemList += VMPortItem(
                            portMapping, portMapping.ts, host.name,
                            portMapping.dport.toIntOrNull() ?: 0, host, allowSourceData
                        )
                    }
                }
            }
            if (box.upnpEnabled()) {
                // Per-host UPnP rows are matched by exact IP and marked ANY_SOURCES with an empty
                // rule list.
                vmPortItemList += box.mUpnp.upnpList.filter { it.privateHost == host.ip }
                    .map {
                        VMPortItem(
                            it,
                            it.ts,
                            host.name,
                            it.publicPort,
                            host,
                            AllowSourceData(AllowSourceType.ANY_SOURCES, listOf())
                        )
                    }
            }
        }

        // Sorts by the lowercased Pinyin of the title, with a null title counted as empty, so "a"
        // comes before "b", and equal titles put port 80 before 443.
        return vmPortItemList.sortedWith(compareBy({ Pinyin.toPinyin(it.title.orEmpty()).lowercase() }, { it.publicPort }))
    }
}
