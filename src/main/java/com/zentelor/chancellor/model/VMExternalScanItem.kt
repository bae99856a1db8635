/*
 * Joins an external scan result with the port mapping, UPnP entry and host that match it on the
 * box, and names the WAN interface its IP belongs to. getModel matches the mapping and UPnP entry
 * by port and protocol, then finds the host through whichever of them was found.
 */
package com.zentelor.chancellor.model

/**
 * VM Data for table item
 */
data class VMExternalScanItem(val item: ExternalScanItem,
                              val portMapping: PortMapping?,
                              val upnpItem: FWUpnp.FWUpnpItem?,
                              val host: FWHosts.FWHost?,
                              var showIP: Boolean = false) {

    /**
     * Without the multiple-interface feature this returns the raw WAN IP. Otherwise it looks up
     * the interface by WAN UUID, or else by the name whose public IP equals the WAN IP, then falls
     * back to the primary WAN interface and finally to the IP.
     */
    fun getName(box: FWBox):String?{
        if(!box.hasFeature("multiple_network_interfaces")){
            return item.wanIP
        }
        var intf = if(item.wanUUID.isNotEmpty()){
            box.networkConfig?.wanInterfaces?.firstOrNull { it.key == item.wanUUID }
        }else{
            var brName = ""
            // If several names share the IP, the last one iterated wins.
            box.publicIps.forEach { (t, u) ->
                if(u == item.wanIP){
                    brName = t
                }
            }
            if(brName.isNotEmpty()){
                box.networkConfig?.wanInterfaces?.firstOrNull { it.intf.keyName == brName }
            }else{
                null
            }
        }
        if(intf == null){
            intf = box.networkConfig?.primaryWanInterface
        }
        return intf?.name2 ?: item.wanIP
    }

    /**
     * Uses the same lookup as getName, but labels a found interface as "name2 (wanIP)".
     */
    fun getNameWithIP(box: FWBox):String?{
        if(!box.hasFeature("multiple_network_interfaces")){
            return item.wanIP
        }
        var intf = if(item.wanUUID.isNotEmpty()){
            box.networkConfig?.wanInterfaces?.firstOrNull { it.key == item.wanUUID }
        }else{
            var brName = ""
            box.publicIps.forEach { (t, u) ->
                if(u == item.wanIP){
                    brName = t
                }
            }
            if(brName.isNotEmpty()){
                box.networkConfig?.wanInterfaces?.firstOrNull { it.intf.keyName == brName }
            }else{
                null
            }
        }
        if(intf == null){
            intf = box.networkConfig?.primaryWanInterface
        }
        return intf?.let { "${it.name2} (${item.wanIP})" } ?: item.wanIP
    }

    companion object{
        fun getModel(box: FWBox,item: ExternalScanItem):VMExternalScanItem{
            val portMapping = box.portMappings.all.firstOrNull{mapping->
                mapping.dport == item.portId && mapping.protocol == item.protocol
            }
            // UPnP entries are matched on their private port, while port mappings are matched on
            // their destination port.
            val upnpItem = box.mUpnp.upnpList.firstOrNull{mapping->
                mapping.privatePort == item.portId.toInt() && mapping.protocol == item.protocol
            }
            // A port mapping takes precedence: its host matches by MAC or IP, while a UPnP host
            // matches only by private IP.
            val host = if(portMapping != null) {
                box.mHosts.hostList.firstOrNull { host ->
                    host.mac == portMapping.toMac || host.ip == portMapping.toIP
                }
            }else if(upnpItem != null){
                box.mHosts.hostList.firstOrNull { host->
                    host.ip == upnpItem.privateHost
                }
            }else{
                null
            }
            return VMExternalScanItem(item,portMapping,upnpItem,host,false)
        }
    }
}
