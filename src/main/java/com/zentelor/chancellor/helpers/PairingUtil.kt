package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN

object PairingUtil {
    /**
     * Utility function for pairing
     * @param network triple play network whose ports are kept out of the new lan
     */
    fun createLANForTriplePlay(network: FWNetworkTriplePlay) {
        // When there are no LAN interfaces at all, all() is true, so a default LAN is also
        // created.
        val config = FWNetworkConfig.currentConfig
        val lanInterfaces: List<FWLanNetwork> = config.lanInterfaces
        // A new bridge LAN is only added when every existing LAN is a VPN network; otherwise the
        // config is left untouched.
        val onlyVpnLans = lanInterfaces.all { (it.intf) is FWNetworkVPN }
        //create lan network
        if (onlyVpnLans) {
            //in this case, need to add all ethernet ports except ports
            // 1.used by various triple play networks. 2.used by pse box primary network
            val lan = FWNetwork.createDefaultBridgeLan()
            // On these box models the new LAN gets only eth1, and the triple play ports are not
            // consulted.
            if (setOf("purple", "pse").contains(config.boxModel)) {
                lan.addEthernetPort(FWEthernetPort.eth1)
            } else {
                // A set, so a port listed by more than one bridge is excluded once.
                val usedByTriplePlay: MutableSet<FWEthernetPort> = HashSet()
                usedByTriplePlay.addAll(network.ethernetPorts)
                // Phone and TV bridge ports are kept out only while that service is enabled;
                // otherwise they join the LAN.
                if (network.enableIpPhone) {
                    usedByTriplePlay.addAll(network.ipPhoneBridge.ethernetPorts)
                }
                if (network.enableIpTV) {
                    usedByTriplePlay.addAll(network.ipTVBridge.ethernetPorts)
                }
                for (ethernetPort in config.ethernetPorts) {
                    if (!usedByTriplePlay.contains(ethernetPort)) {
                        lan.addEthernetPort(ethernetPort)
                    }
                }
            }
            //enable ipv6 for lan when wans have ipv6 enabled
            if (config.ipv6EnableOnWans) {
                lan.intf.enableIPV6 = true
                lan.intf.enableDHCPServerV6 = true
            }
            config.addNetwork(lan)
        }
    }
}
