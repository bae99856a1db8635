/*
 * Extension helpers let screens treat hosts, tags, networks, VPN peers, VPN profiles, groups and
 * VIP profiles alike as apply targets. Each helper branches on the runtime type and gives an empty
 * string, empty list, false or -1 for types it does not handle. The policy helpers find the
 * effective policy: a network's interface policy, or a user tag's group policy. They also re-fetch
 * a holder from the current box by key and resolve the enabled VPN client profile from a policy
 * status. The device helpers count exposed ports and format an IP for display.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.data.SecurityLookupWebsite
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkPhy
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.extensions.getPolicyStatus2
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWHosts.FWHost
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.ISearchableItem
import com.zentelor.chancellor.model.IVPNDevice
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.model.VPNServerProfile

/**
 * A physical network is named after the display of its first ethernet port, or empty when it has
 * no ports; a group without an xname also yields an empty string.
 */
fun ApplyItem.getName() =
    when(this) {
        is FWHost -> name2
        is FWTag -> name
        is FWNetworkPhy ->
            ethernetPorts.firstOrNull()?.getPortDisplay() ?: ""
        is FWNetwork -> name2
        is SecurityLookupWebsite -> name
        is FWPolicyWireguardPeer -> name2
        is VPNClientProfile -> name2
        is VPNServerProfile -> name2
        is FWGroup -> xname ?: ""
        is FWVIPProfile -> ip
        else -> ""
    }

/**
 * Tags and networks show a localized device count with "count" substituted by the size of
 * getDevices(box); hosts and peers show their IP or the no-IP text.
 */
fun ApplyItem.getMessage(box: FWBox) =
    when(this) {
        is FWHost -> getIPDisplay()
        is FWPolicyWireguardPeer -> getIPDisplay()
        is FWTag -> LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count", getDevices(box).size)
        is FWNetwork -> LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count", getDevices(box).size)
        else -> ""
    }

/**
 * Items that do not implement ISearchableItem never match, because comparing with true turns the
 * null from the safe cast into false.
 */
fun ApplyItem.match(box: FWBox, q: String) = (this as? ISearchableItem)?.match(box, q) == true

/**
 * Declared as Any because the host branch returns whatever the host's own getIconResourceId gives,
 * while the other branches return Int resources or -1.
 */
fun ApplyItem.getIconResourceId(box: FWBox): Any {
    return when(this) {
        is FWHost -> getIconResourceId()
        is FWTag -> iconId
        is FWNetwork -> R.drawable.network_lan
        is VPNServerProfile -> R.drawable.network_lan
        is IVPNDevice -> R.drawable.ic_vpndevice
        else -> -1
    }
}

/**
 * For a user tag, the policy of its group in this box wins, and the tag's own policy is used only
 * when it has no group or the group's policy is null.
 */
fun IFWPolicyHolder.getPolicy(box: FWBox) =
    if (this is FWNetwork)
        intf.policy
    else if (this is FWTag && isUser)
        getGroup(box)?.policy ?: policy
    else
        policy

/**
 * Requires a current box, or the !! throws; each branch looks up the live copy by key, and when
 * the lookup gives null or the type is unhandled, the receiver itself is returned.
 */
fun IFWPolicyHolder.getUpdated(): IFWPolicyHolder {
    val box = FWBoxManager.getInstance().currentBox!!

    return when (this) {
        is FWHost -> box.mHosts.searchByMac(key)
        is FWPolicyWireguardPeer -> box.getVPNDevices().firstOrNull { (it as FWPolicyWireguardPeer).key == key }
        is FWTag -> if (isUser) box.userTags[key] else box.tags[key]
        is FWNetwork -> box.getNetworkByKey(key)
        else -> null
    } ?: this
}

/**
 * Looks up the "vpn_client" policy status for this holder and delegates to the overload below.
 */
fun IFWPolicyHolder.getSelectedVPNClientProfile(box: FWBox) = getSelectedVPNClientProfile(box, getPolicyStatus2(box, "vpn_client"))

// uses the given policyStatus instead of looking it up again
fun IFWPolicyHolder.getSelectedVPNClientProfile(box: FWBox, policyStatus: FWPolicyStatus2): VPNClientProfile? {
    // The policy comes from the holder reported by the status, not from the receiver.
    val policy = policyStatus.policyHolder?.getPolicy(box)
    val vpnClient = policy?.vpnClient
    // No profile is selected when there is no policy, no VPN client section, the client is
    // switched off, or the profile id is empty.
    if (policy == null || vpnClient == null || !vpnClient.state || vpnClient.profileId.isEmpty()) return null

    val profileId = vpnClient.profileId

    // Still null when none of the box's VPN client profiles has that id.
    return box.vpnClientProfiles.find { it.id == profileId }
}


/**
 * Only tags and networks have member devices; every other item gets a new empty list.
 */
fun ApplyItem.getDevices(box: FWBox): List<IDevice> {
    return when(this) {
        is FWTag -> getDevices(box)
        is FWNetwork -> getDevices(box)
        else -> ArrayList()
    }
}

/**
 * Items that are not policy holders, or have a null targetKey, give an empty string.
 */
fun ApplyItem.getApplyTo(): String {
    return (this as? IFWPolicyHolder)?.targetKey ?: ""
}

/**
 * For networks only FWHost members are checked for public IPv6, while for tags any device counts.
 */
fun ApplyItem.hasIPv6(box: FWBox): Boolean {
    return when(this) {
        is FWHost -> hasPublicIPv6()
        is FWTag -> getDevices(box).any {
            it.hasPublicIPv6()
        }
        is FWNetwork -> getDevices(box).any { device ->
            device is FWHost && device.hasPublicIPv6()
        }
        else -> false
    }
}

fun IDevice.getPortCount(box: FWBox): Int {
    // Manual mappings count only when the box reports manual port forwarding for this device; a
    // null mapping list becomes empty.
    val manualPortMappings = (if (box.manualPortForwarding(this)) box.portMappings.getPortMappingsByMac(key) else null) ?: arrayListOf()
    // UPnP entries belong to the device when their private host equals its IP.
    val upnp = box.mUpnp.upnpList.filter{ it.privateHost == ip }
    var count = manualPortMappings.size + upnp.size

    // If the service-scan feature exists and is disabled, open ports are left out; if the feature
    // is absent, open ports are counted. Example: 2 manual mappings (one tcp to "80"), 1 UPnP
    // entry, open tcp ports 80 and 22 give 3 + 1 = 4.
    val scanFeature = box.runtimeFeatures.getRuntimeFeature(box, "device_service_scan")
    if (scanFeature != null && !scanFeature.enabled) {
        return count
    }

    // open ports not already covered by a manual mapping or a UPnP entry
    count += (openPorts.tcp.count { port ->
        manualPortMappings.none { it.protocol == "tcp" && it.toPort == port.toString() }
                &&
                upnp.none { it.protocol == "tcp" && it.privatePort == port }
    } +
            openPorts.udp.count { port ->
                manualPortMappings.none { it.protocol == "udp" && it.toPort == port.toString() }
                        &&
                        upnp.none { it.protocol == "udp" && it.privatePort == port }
            })

    // Manual mappings are compared to open ports through the string form of the port, UPnP entries
    // by private port directly.
    return count
}

/**
 * An empty IP is shown as the localized no-IP text.
 */
fun IDevice.getIPDisplay() =
    if (ip.isNotEmpty()) ip else LocalizationUtil.getString(R.string.device_ip_no)
