package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.InternetQualityTestSimpleTarget
import com.zentelor.chancellor.data.InternetQualityTestTarget
import com.zentelor.chancellor.data.InternetQualityTestTargetType
import com.zentelor.chancellor.data.NetworkProfile
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.OnlineConfigManager

class FWBox : IFWData {
    private val networkProfiles: MutableList<NetworkProfile> = mutableListOf()

    var networkConfig: FWNetworkConfig? = null

    fun getNetworkByKey2(key: String): FWNetwork? {
        if (key.isEmpty()) {
            return null
        }

        return networkConfig?.networksMap?.get(key)
    }

    fun getInternetQualityTestSimpleTarget(wan: FWWanNetwork?): InternetQualityTestSimpleTarget {
        var simpleTarget = InternetQualityTestSimpleTarget()

        val networkProfile = getInternetQualityTestNetworkProfile(wan)
        if (networkProfile != null) {
            // Stop collecting once a private DNS server has been taken
            var hasIPv4OrigDNS = false
            // The private entry itself is kept; only the entries after it are dropped.
            for (origDNS in networkProfile.origDns) {
                if (origDNS.isNotEmpty() && !hasIPv4OrigDNS) {
                    simpleTarget.origDNS.add(origDNS)
                    if (NetworkUtil.isValidPrivateIP(origDNS)) {
                        hasIPv4OrigDNS = true
                    }
                }
            }

            // This flag is separate from the one above, so one private server can be kept in each
            // list.
            var hasIPv4DNS = false
            for (dns in networkProfile.dns) {
                if (dns.isNotEmpty() && ! hasIPv4DNS) {
                    // Servers already listed as original DNS are skipped and do not count toward
                    // the private stop.
                    if (!simpleTarget.origDNS.contains(dns)) {
                        simpleTarget.dns.add(dns)
                        if (NetworkUtil.isValidPrivateIP(dns)) {
                            hasIPv4DNS = true
                        }
                    }
                }
            }

            if (networkProfile.gateway.isNotEmpty()) {
                simpleTarget.gateway.add(networkProfile.gateway)
            }
        }

        // Public targets are added even when no profile is found, so a null profile still yields
        // public DNS entries.
        OnlineConfigManager.instance.testTargets.forEach {
            simpleTarget.publicDNS.add(it.ip)
        }

        return simpleTarget
    }

    private fun getInternetQualityTestNetworkProfile(wan: FWWanNetwork?): NetworkProfile? {
        var networkProfile: NetworkProfile? = null

        // Without this feature the wan argument is ignored and the first profile of type "wan" is
        // used.
        if (hasFeature("multiple_network_interfaces")) {
            if (wan != null) {
                // An explicit WAN with no matching profile yields null; other WANs are not tried.
                networkProfile = networkProfiles.firstOrNull { it.uuid == wan.key }
            } else {
                // Prefer an active WAN, then a ready one, then the first configured
                var selWan: FWWanNetwork? = networkConfig?.wanInterfaces?.firstOrNull { getNetworkStatus(it, networkConfig!!)?.active == true }

                if (selWan == null) {
                    selWan = networkConfig?.wanInterfaces?.firstOrNull { getNetworkStatus(it, networkConfig!!)?.ready == true }
                }
                if (selWan == null) {
                    // Null when no WAN is configured, which leaves the profile null.
                    selWan = networkConfig?.wanInterfaces?.getOrNull(0)
                }

                selWan?.key?.let { key ->
                    networkProfiles.firstOrNull { key == it.uuid }?.let {
                        networkProfile = it
                    }
                }
            }
        } else {
            networkProfile = networkProfiles.firstOrNull { it.type == "wan" }
        }

        return networkProfile
    }

    /**
     * Unlike the simple target, every non-empty DNS entry is listed here, with no stop at a
     * private server.
     */
    fun getInternetQualityTestTargets(wan: FWWanNetwork?): MutableList<InternetQualityTestTarget> {
        val resultTargets = mutableListOf<InternetQualityTestTarget>()

        val dnsTargetList = mutableListOf<InternetQualityTestTarget>()
        val origDNSTargetList = mutableListOf<InternetQualityTestTarget>()
        val dhcpTargetList = mutableListOf<InternetQualityTestTarget>()

        val networkProfile = getInternetQualityTestNetworkProfile(wan)
        if (networkProfile != null) {
            // Labels number by list position, so skipped empty entries leave gaps: "ISP DNS Server
            // 2" can be the first label.
            networkProfile.origDns.forEachIndexed { index, origDNS ->
                if (origDNS.isNotEmpty()) {
                    origDNSTargetList.add(InternetQualityTestTarget("ISP DNS Server ${index + 1}", origDNS, InternetQualityTestTargetType.OrigDNS))
                }
            }

            networkProfile.dns.forEachIndexed { index, dns ->
                if (dns.isNotEmpty()) {
                    if (!origDNSTargetList.any { dns == it.ip }) {
                        dnsTargetList.add(InternetQualityTestTarget("Configured DNS Server ${index + 1}", dns, InternetQualityTestTargetType.DNS))
                    }
                }
            }

            if (networkProfile.gateway.isNotEmpty()) {
                dhcpTargetList.add(InternetQualityTestTarget("Gateway", networkProfile.gateway, InternetQualityTestTargetType.Gateway))
            }
        }

        // The order is ISP DNS, configured DNS, public DNS, then the gateway last.
        resultTargets.addAll(origDNSTargetList)
        resultTargets.addAll(dnsTargetList)
        OnlineConfigManager.instance.testTargets.forEach {
            resultTargets.add(InternetQualityTestTarget(it.name, it.ip, InternetQualityTestTargetType.PublicDNS))
        }
        resultTargets.addAll(dhcpTargetList)

        return resultTargets
    }
}
