/*
 * Extension functions that give different network items one shared way to be shown, searched and
 * resolved to policies, by picking a branch on each value's runtime type. Display helpers turn an
 * item into a name, subtitle, icon, device list or IPv6 flag, and return a neutral value for types
 * they don't handle. Policy helpers read a holder's policy, swap a holder for the current box's
 * copy with the same key, and resolve the VPN client profile its policy selects. The last function
 * counts a device's ports from manual mappings, UPnP mappings and open ports found by scanning.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.ApplyItem
import com.zentelor.chancellor.data.SecurityLookupWebsite
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkPhy
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWDeviceGroup
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyStatus
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.ISearchableItem
import com.zentelor.chancellor.model.IVPNDevice
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.model.VPNServerProfile

/**
 * Types not listed here get an empty name. A physical network takes the display text of its first
 * ethernet port, and stays empty if it has none.
 */
fun ApplyItem.getName(): String
{
	var result = ""
	when (this) {
		is FWHosts.FWHost -> {
			result = this.getName()
		}
		is FWDeviceGroup -> {
			result = this.getName()
		}
		is FWNetworkPhy -> {
			val ports = this.getEthernetPorts()
			if (ports.isNotEmpty()) {
				result = ports[0].getPortDisplay()
			}
		}
		is FWNetwork -> {
			result = this.getIntf().getName()
		}
		is SecurityLookupWebsite -> {
			result = this.getName()
		}
		is FWPolicyWireguardPeer -> {
			result = this.getName()
		}
		is VPNServerProfile -> {
			result = this.getClientBoxName() ?: ""
		}
	}
	return result
}

/**
 * Hosts and WireGuard peers show their IP, groups and networks show a localized device count, and
 * every other type shows an empty string.
 */
fun ApplyItem.getMessage(box: FWBox) = when (this) {
	is FWHosts.FWHost -> {
		this.getIp()
	}
	is FWPolicyWireguardPeer -> {
		this.getIp()
	}
	is FWDeviceGroup -> {
		LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count", this.getDevices(box).size)
	}
	is FWNetwork -> {
		LocalizationUtil.getStringMustache(R.string.nm_lan_device_count, "count", this.getDevices(box).size)
	}
	else -> {
		""
	}
}

fun ApplyItem.match(box: FWBox, q: String): Boolean =
	if (this is ISearchableItem) this.match(box, q) else false

/**
 * Unlisted types return -1, not a drawable. The first matching branch wins, so an FWNetwork that
 * also implements IVPNDevice keeps the LAN icon.
 */
fun ApplyItem.getIconResourceId(): Int {
	var resourceId = R.drawable.network_lan
	when (this) {
		is FWHosts.FWHost -> {
			resourceId = this.getIconResourceId()
		}
		is FWDeviceGroup -> {
			resourceId = R.drawable.tag
		}
		is FWNetwork -> {
			// networks keep the LAN icon
		}
		is IVPNDevice -> {
			resourceId = R.drawable.ic_vpndevice
		}
		is VPNServerProfile -> {
			// server profiles keep the LAN icon
		}
		else -> {
			resourceId = -1
		}
	}
	return resourceId
}

/**
 * In the else branch, a member function takes precedence over this extension, so the holder's own
 * getPolicy runs and nothing recurses.
 */
fun IFWPolicyHolder.getPolicy() = if (this is FWNetwork) {
	this.getIntf().getPolicy()
}
else {
	this.getPolicy()
}

fun IFWPolicyHolder.getUpdated(): IFWPolicyHolder {
	// Throws if no box is currently selected.
	val box = FWBoxManager.getInstance().getCurrentBox()!!

	// Looks up the same key in the current box to get its copy. If the lookup finds nothing, the
	// original object is returned.
	val result: IFWPolicyHolder? = when (this) {
		is FWHosts.FWHost -> {
			box.getMHosts().searchByMac(this.getKey())
		}
		is FWPolicyWireguardPeer -> {
			box.getVPNDevices().find { it.getKey() == this.getKey() }
		}
		is FWDeviceGroup -> {
			box.getDeviceGroups().find { it.getKey() == this.getKey() }
		}
		is FWNetwork -> {
			box.getNetworkByKey(this.getKey())
		}
		else -> {
			this
		}
	}

	return result ?: this
}

/**
 * Uses the holder's status for the "vpn_client" policy.
 */
fun IFWPolicyHolder.getSelectedVPNClientProfile(box: FWBox) =
	getSelectedVPNClientProfile(box, this.getPolicyStatus(box, "vpn_client"));

fun IFWPolicyHolder.getSelectedVPNClientProfile(box: FWBox, policyStatus: FWPolicyStatus): VPNClientProfile? {
	var result: VPNClientProfile? = null

	// networks carry their policy on the interface
	val holder = policyStatus.getCurrentStatusHolder()
	val policy = if (holder is FWNetwork) holder.getIntf().getPolicy() else holder.getPolicy()

	// A profile is resolved only when the VPN client is on and names a non-empty profile id.
	if (policy.getVpnClient().getState() && policy.getVpnClient().getProfileId().isNotEmpty()) {
		// Without a profile list, only the box-level policy's single profile can match. With a
		// list, the first profile whose id matches is returned.
		if (box.getVpnClientProfiles() == null) {
			val profile = box.getMPolicy().getVpnClient().getProfile()
			if (profile?.getId() == policy.getVpnClient().getProfileId()) {
				result = profile
			}
		}
		else {
			result = box.getVpnClientProfiles()?.firstOrNull { it.getId() == policy.getVpnClient().getProfileId() }
		}
	}

	return result
}

/**
 * Types without devices get a new empty list.
 */
fun ApplyItem.getDevices(box: FWBox): List<IDevice> =
	if (this is FWDeviceGroup) {
		this.getDevices(box)
	}
	else if (this is FWNetwork) {
		this.getDevices(box)
	}
	else {
		ArrayList()
	}

/**
 * Items that are not policy holders have no target and return "".
 */
fun ApplyItem.getApplyTo(): String = if (this is IFWPolicyHolder) {
	this.getTargetKey()
} else {
	""
}

fun ApplyItem.hasIPv6(box: FWBox): Boolean {
	return when (this) {
		is FWHosts.FWHost -> {
			this.hasPublicIPv6()
		}
		is FWDeviceGroup -> {
			this.getDevices(box).any { it.hasPublicIPv6() }
		}
		is FWNetwork -> {
			// Only hosts can report public IPv6, so other device kinds in a network are ignored.
			this.getDevices(box).any {device ->
				device is FWHosts.FWHost && device.hasPublicIPv6()
			}
		}
		else -> {
			false
		}
	}
}

/**
 * Example: 2 manual mappings, 1 UPnP mapping, and open TCP ports 22, 80 and 443, where 80 is a
 * manual TCP target, give 2 + 1 + 2 = 5.
 */
fun IDevice.getPortCount(box: FWBox): Int {
	val tcpPortMappingList =
		if (box.manualPortForwarding(this))
			box.getPortMappings().getPortMappingsByMac(this.getKey())
		else ArrayList<PortMapping>()

	val upnpList = box.getMUpnp().getUpnpList()
	val upnpPortMappingList = upnpList.filter { it.getPrivateHost() == this.getIp() }

	var count = tcpPortMappingList.size + upnpPortMappingList.size

	val deviceScanFeature = box.getRuntimeFeatures().getRuntimeFeature(box, "device_service_scan")
	// If the box has no such feature, it counts as enabled.
	if (deviceScanFeature == null || deviceScanFeature.isEnabled()) {
		count += this.getOpenPorts().getTcp().count {
			// Open ports already covered by a mapping of the same protocol are skipped, so they
			// are not counted twice. Manual targets are compared as text, UPnP ports as numbers.
			val port = it.toInt()
			!tcpPortMappingList.any { portMapping ->
				portMapping.getProtocol() == "tcp" && portMapping.getToPort() == port.toString()
			} && !upnpPortMappingList.any { upnpPort ->
				upnpPort.getProtocol() == "tcp" && upnpPort.getPrivatePort() == port
			}
		}
		count += this.getOpenPorts().getUdp().count {
			val port = it.toInt()
			!tcpPortMappingList.any { portMapping ->
				portMapping.getProtocol() == "udp" && portMapping.getToPort() == port.toString()
			} && !upnpPortMappingList.any { upnpPort ->
				upnpPort.getProtocol() == "udp" && upnpPort.getPrivatePort() == port
			}
		}
	}

	return count
}
