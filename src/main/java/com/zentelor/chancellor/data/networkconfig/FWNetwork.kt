/*
 * Models one configurable network as a two-level object: the outer FWNetwork holds addressing,
 * DHCP, IPv6 and feature flags, while `intf` holds another FWNetwork for the concrete interface
 * (bridge, physical port, PPPoE and so on), which carries the ports, VLAN id, policy and uuid. The
 * companion object builds default LAN and WAN entries with names that are unique within
 * FWNetworkConfig.currentConfig. Loading runs fromJSON, which reads meta, IPv4, IPv6 and then the
 * port list, and afterwards the DHCP, DHCPv6 and profile loaders, each of which recurses into
 * `intf`; toJSON writes the same keys back according to ipAllocation and metaType. The conversion
 * methods swap `intf` between bridge, physical and VLAN forms, and the has*Conflict and has*Issue
 * methods check one network against the whole FWNetworkConfig.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWNetworkApi
import com.zentelor.chancellor.data.NetworkProfile
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.features.family.FamilyHelper
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.toJSON
import com.zentelor.chancellor.extensions.toStringMap
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.overlaps
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWFlowData
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.ISearchableItem
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.model.MonitorStatus
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Many members read from `intf` instead of from fields of the same name on the outer object, so
 * for example `key`, `vlanID`, `ethernetPorts` and the policy checks all come from the inner
 * interface.
 */
abstract class FWNetwork() : FWNetworkBase(), IFWPolicyHolder, ApplyItem, ISearchableItem,  IRouteInterface {
	/**
	 * Matches a case-insensitive substring of the inner interface's name, not of the outer `name`
	 * held in meta.
	 */
	override fun match(box: FWBox, searchText: String): Boolean {
		return intf.name.contains(searchText, true)
	}

	companion object {
		/**
		 * Keys for the meta map read and written through getMeta/addMeta; the TYPE_* values are
		 * compared with metaType to pick the LAN, WAN or passthrough handling in
		 * createParentNetwork, loadIPV6 and toJSON.
		 */
		const val META_KEY_NAME = "name"
		const val META_KEY_PROFILE = "profile"
		const val META_KEY_TYPE = "type"
		const val META_KEY_UUID = "uuid"
		const val TYPE_LAN = "lan"
		const val TYPE_PATH_THROUGH = "passthrough"
		const val TYPE_WAN = "wan"

		fun isIpValid(ip: String?): Boolean {
			// Null and "" return false before the validator is called.
			return ((ip != null && ip.isNotEmpty()) && InputValidator.isIPv4(ip))
		}

		/**
		 * Accepts only integer strings in 1..4094, so "0" and "4095" give false, and a non-numeric
		 * string such as "abc" makes toInt throw, which is caught and printed and also gives
		 * false.
		 */
		fun isVlanIDValid(vlanId: String): Boolean {
			try {
				vlanId?.let { id ->
					if (id != "") {
						val intId = id.toInt()
						if (intId in 1..4094) {
							return true
						}
					}
				}
			} catch (e: java.lang.Exception) {
				e.printStackTrace()
			}
			return false
		}

		/**
		 * Collects the names of networks of the same category (LAN or WAN) and tries placeholder
		 * strings with idx = 1, 2, … until one is unused; for example, if the strings for idx 1
		 * and 2 are taken, the one for idx 3 is returned. The loop ends because the set is finite.
		 */
		private fun generateName(config: FWNetworkConfig, network: FWNetwork, isBridgeMode: Boolean): String {
			val names = HashSet<String>()
			if (config.networks.size > 0) {
				config.networks.filter { network.isSameCategory(it) }.forEach { names.add(it.intf.name) }
			}

			var idx = 1
			while (true) {
				var name = ""
				// The category test is made on the new network, which is not yet in
				// config.networks, so its own name is never in the set.
				if (network is FWLanNetwork) {
					name = LocalizationUtil.getString(R.string.nm_lan_placeholder, idx)
				} else {
					name = if (isBridgeMode) {
						LocalizationUtil.getString(R.string.nm_wan_bridge_placeholder, idx)
					} else {
						LocalizationUtil.getString(R.string.nm_wan_placeholder, idx)
					}
				}
				if (!names.contains(name)) {
					return name
				}
				idx++
			}
		}

		/**
		 * Builds a LAN on a new bridge with a static address and a DHCP server enabled. The name
		 * is written both to the outer meta and to intf, so `name` and `name2` agree.
		 */
		fun createDefaultBridgeLan(templateType: LanTemplateType = LanTemplateType.UNKNOWN): FWLanNetwork {
			val lan = FWLanNetwork(FWNetworkBridge())
			lan.intf.enableDHCPServer = true
			lan.intf.ipAllocation = FWNetworkIPAllocation.static
			val name = generateName(FWNetworkConfig.currentConfig, lan, false)
			lan.name = name
			lan.intf.name = name
			lan.intf.uuid = UUID.randomUUID().toString()
			// SSH is off for guest and lockdown templates, and mDNS and echo request copy that
			// flag, so all three are enabled or disabled together.
			lan.intf.sshd = !listOf(LanTemplateType.GUEST_NETWORK, LanTemplateType.LOCKDOWN_NETWORK).contains(templateType)
			lan.enableMDNS = lan.intf.sshd
			lan.enableEchoRequest = lan.intf.sshd
			lan.enableDNS = true
			lan.templateType = templateType
			// Runs after every other field, including templateType, has been set.
			lan.generateRandomData()
			return lan
		}

		/**
		 * Shared by both WAN factories. IPv6 starts enabled in every case except DHCP monitor mode
		 * without a bridge: mode dhcp with isBridgeMode false gives false, while mode router gives
		 * true.
		 */
		private fun buildDefaultWan(wan: FWWanNetwork, ethernetPorts: List<FWEthernetPort>, mode: MonitorMode, isBridgeMode: Boolean, ipAllocation: FWNetworkIPAllocation) {
			wan.intf.ipAllocation = ipAllocation
			val name = generateName(FWNetworkConfig.currentConfig, wan, isBridgeMode)
			wan.name = name
			wan.intf.name = name
			wan.intf.addMeta(META_KEY_TYPE, "wan")
			wan.intf.uuid = UUID.randomUUID().toString()
			wan.intf.enableIPV6 = mode != MonitorMode.dhcp || isBridgeMode
			wan.intf.extraConf = FWExtra()
			wan.sourceNat = true
			if (isBridgeMode) {
				// Only a bridge WAN receives the given ports here; the other WAN kinds get none
				// from this method.
				ethernetPorts.forEach { wan.addEthernetPort(it) }
			}
			// Runs last so that its mode-specific flags override the defaults set above.
			extraSetupByMode(wan, mode, isBridgeMode)
		}

		fun createDefaultWan(ethernetPorts: List<FWEthernetPort>, mode: MonitorMode, isBridgeMode: Boolean, ipAllocation: FWNetworkIPAllocation): FWWanNetwork {
			// Bridge mode always uses a bridge with STP off, even when ipAllocation is pppoe;
			// otherwise pppoe selects a PPPoE interface and every other allocation selects a
			// physical one.
			val wan = if (isBridgeMode) {
				val bridge = FWNetworkBridge().apply {
					this.stp = false
				}
				FWWanNetwork(bridge)
			} else if (ipAllocation == FWNetworkIPAllocation.pppoe) {
				FWWanNetwork(FWNetworkPPPoE())
			} else {
				FWWanNetwork(FWNetworkPhy())
			}
			buildDefaultWan(wan, ethernetPorts, mode, isBridgeMode, ipAllocation)
			return wan
		}

		/**
		 * A triple-play WAN is never built in bridge mode. assignProfiles runs only after
		 * buildDefaultWan, so the name, uuid and type meta already exist when it runs.
		 */
		fun createDefaultTriplePlayWan(ethernetPorts: List<FWEthernetPort>, mode: MonitorMode, ipAllocation: FWNetworkIPAllocation): FWNetwork {
			val wan = when (ipAllocation) {
				FWNetworkIPAllocation.pppoe -> FWNetworkTriplePlay(FWNetworkPPPoE())
				else -> FWNetworkTriplePlay(FWNetworkPhy())
			}
			buildDefaultWan(wan, ethernetPorts, mode, false, ipAllocation)
			wan.assignProfiles()
			return wan
		}

		/**
		 * Router mode turns DNS, self-NAT, SSH and mDNS off. Spoof turns them all on except
		 * self-NAT. DHCP turns them on and enables self-NAT only without a bridge; the bridge
		 * variant enables echo request instead. Any other mode leaves the flags as they are. SSH
		 * is written to the inner interface and the other flags to the outer object.
		 */
		fun extraSetupByMode(wan: FWWanNetwork, mode: MonitorMode, isBridgeMode: Boolean) {
			when (mode) {
				MonitorMode.router -> {
					wan.enableDNS = false
					wan.enableSelfNAT = false
					wan.intf.sshd = false
					wan.enableMDNS = false
				}

				MonitorMode.spoof -> {
					wan.enableDNS = true
					wan.enableSelfNAT = false
					wan.intf.sshd = true
					wan.enableMDNS = true
				}

				MonitorMode.dhcp -> {
					if (isBridgeMode) {
						wan.enableDNS = true
						wan.enableSelfNAT = false
						wan.intf.sshd = true
						wan.enableMDNS = true
						wan.enableEchoRequest = true
					} else {
						wan.enableDNS = true
						wan.enableSelfNAT = true
						wan.intf.sshd = true
						wan.enableMDNS = true
					}
				}

				else -> {}
			}
		}
	}

	/**
	 * Two wrappers around the same inner interface share this key, which also feeds targetKey and
	 * the self-check in isSubnetConflict.
	 */
	override val key: String
		get() {
			return intf.uuid
		}

	var enableIPV6: Boolean = false
	var enableDHCPServer: Boolean = false
	var enableDHCPServerV6: Boolean = false
	var enableSSDP: Boolean = false
	var enableEchoRequest: Boolean = false
	var enableMDNS: Boolean = false
	var sshd: Boolean = false
	var enableDNS: Boolean = false
	var isVLAN: Boolean = false
	var extraConf: FWExtra? = null
	var mtu: Int? = null
	/**
	 * configChanged and edited are cleared by revert in singleEdit mode.
	 */
	var configChanged: Boolean = false
	var edited: Boolean = false

	var parent: FWNetwork? = null

	/**
	 * Must be assigned before any delegating member is used, because reading a lateinit property
	 * before assignment throws UninitializedPropertyAccessException. The conversion methods
	 * replace it with a different object.
	 */
	lateinit var intf: FWNetwork

	/**
	 * Reads the inner interface's policy, not the `policy` field declared on this object.
	 */
	override fun isPolicyOn(box: FWBox, category: String): Boolean {
		return intf.policy.isPolicyOn(box, category)
	}

	override fun isPolicyVPNClientOn(box: FWBox, profileId: String): Boolean {
		return intf.policy.isPolicyVPNClientOn(profileId)
	}

	/**
	 * Changes the local policy first and then builds one batch. For family_protect on
	 * family-native boxes, the FamilyHelper commands come first, followed by the policy command
	 * for the category's keys. The whole batch is sent to box.group and its result is returned.
	 */
	override suspend fun enablePolicyAsync(box: FWBox, category: String, enable: Boolean): FWResult {
		intf.policy.enablePolicy(box, category, enable)
		val commands = mutableListOf<FWCommand>()
		if (category == "family_protect" && box.isFamilyNative) {
			commands.addAll(
				FamilyHelper(box).buildNativeHolderCategoryCommands(
					this,
					enable
				)
			)
		}
		commands.add(
			FWNetworkApi.buildPolicyCommandWithKeys(
				box,
				this,
				FWPolicy2.getEnablePolicyKeys(category)
			)
		)
		return FWBoxApi.batchCmdAsync(box.group, commands)
	}

	override var flowData: FWFlowData = FWFlowData()

	/**
	 * loadProfiles parses profile policy into this field, while the policy checks above read
	 * intf.policy.
	 */
	override val policy: FWPolicy2 = FWPolicy2()

	var ipAllocation: FWNetworkIPAllocation = FWNetworkIPAllocation.none
	var enabled: Boolean = true

	/**
	 * Stored in meta under "name" and read as "" when absent; it can differ from name2, which
	 * comes from the inner interface.
	 */
	var name: String
		get() {
			return getMeta(META_KEY_NAME).orEmpty()
		}
		set(value) {
			addMeta(META_KEY_NAME, value)
		}

	val name2: String
		get() {
			return intf.name
		}

	/**
	 * Reads come from the inner interface, and the setter writes both the private backing value
	 * and intf.vlanID. -1 is used elsewhere to mean untagged.
	 */
	open var vlanID: Int
		get() {
			return intf.vlanID
		}
		set(value) {
			vlanIDValue = value
			intf.vlanID = vlanIDValue
		}

	private var vlanIDValue: Int = -1

	val ipv4Pack = FWIPV4Pack()
	val ipv6Pack = FWIPV6Pack()
	val dhcpServer: FWDHCPServer = FWDHCPServer()
	var dhcpServerV6: FWDHCPServerV6 = FWDHCPServerV6()
	/**
	 * Written by toJSON only when ipAllocation is dhcp, even when the map is non-empty.
	 */
	var dhcpOptions: MutableMap<String, String> = mutableMapOf()

	open var keyName: String = ""
	/**
	 * Carried over by duplicate but not by copyFrom.
	 */
	var updatedTime: Long = System.currentTimeMillis()

	open val ethernetPorts: List<FWEthernetPort> get() {
		return intf.ethernetPorts
	}

	fun hasLiveStats(box: FWBox): Boolean {
		return getMonitorStatus(box).isMonitoring
	}

	/**
	 * For WireGuard, peers are filtered by the interface keyName when the box has VPN_MESH, and
	 * all peers are returned otherwise. For other interfaces, hosts are matched by this object's
	 * uuid, and hosts whose isZentelor() check is true are skipped.
	 */
	fun getDevices(box: FWBox): List<IDevice> {
		val devices = mutableListOf<IDevice>()
		if (intf is FWNetworkWireGuard) {
			if (box.hasFeature("VPN_MESH")) {
				devices.addAll(box.wgPeers.filter { it.intf == intf.keyName })
			} else {
				devices.addAll(box.wgPeers)
			}
		} else {
			for (host in box.mHosts.hostList) {
				if (host.intf == uuid && !host.isZentelor()) {
					devices.add(host)
				}
			}
		}
		return devices
	}

	open fun hasEthernetPort(port: FWEthernetPort): Boolean {
		return intf.hasEthernetPort(port)
	}

	open fun addEthernetPort(port: FWEthernetPort) {
		intf.addEthernetPort(port)
	}

	open fun removeEthernetPort(port: FWEthernetPort) {
		intf.removeEthernetPort(port)
	}

	open fun getVlans(config: FWNetworkConfig): List<FWNetworkPhy> {
		return intf.getVlans(config)
	}

	/**
	 * Does nothing if already on a VLAN. A bridge with at most one port collapses into its inner
	 * interface, copying the bridge's fields so they are kept, and that interface is then tagged.
	 * A bridge with more ports and a PPPoE interface convert themselves, a physical interface is
	 * tagged directly, and any other interface type is left unchanged.
	 */
	open fun convertToVlan(vlanId: Int) {
		if (isOnVlan) {
			return
		}
		if (intf is FWNetworkBridge) {
			if (intf.ethernetPorts.size <= 1) {
				val bridge = intf as FWNetworkBridge
				intf = bridge.intf
				intf.copyFrom(bridge)
				intf.isVLAN = true
				intf.vlanID = vlanId
			} else {
				intf.convertToVlan(vlanId)
			}
		} else if (intf is FWNetworkPPPoE) {
			intf.convertToVlan(vlanId)
		} else if (intf is FWNetworkPhy) {
			(intf as FWNetworkPhy).isVLAN = true
			intf.vlanID = vlanId
		}
	}

	/**
	 * Only a bridge is unwrapped. Its inner interface becomes `intf` and takes the bridge's fields
	 * through copyFrom.
	 */
	fun convertBridgeToPhy() {
		val bridgeEthernet = intf as? FWNetworkBridge ?: return
		intf = bridgeEthernet.intf
		intf.copyFrom(bridgeEthernet)
	}

	fun convertFromPhyToBridge() {
		val physical = intf as? FWNetworkPhy ?: return
		intf = physical.convertToBridgeOverPhy()
	}

	/**
	 * For example, a bridge with exactly one port should become physical, and if it is also on a
	 * VLAN, a VLAN. A non-bridge with two or more ports should become a bridge.
	 */
	fun shouldConvertFromBridgeToVLAN(): Boolean {
		return intf is FWNetworkBridge && intf.isOnVlan && ethernetPorts.size == 1
	}

	fun shouldConvertFromBridgeToPhy(): Boolean {
		return intf is FWNetworkBridge && ethernetPorts.size == 1
	}

	fun shouldConvertToBridge(): Boolean {
		return intf !is FWNetworkBridge && ethernetPorts.size > 1
	}

	/**
	 * The inverse of convertToVlan, and a no-op when not on a VLAN. A physical interface is
	 * untagged with vlanID -1, and a LAN is then wrapped into a bridge over that physical port.
	 * OpenVPN interfaces are never converted.
	 */
	open fun convertToPhy() {
		if (!isOnVlan) {
			return
		}
		if (intf is FWNetworkPhy) {
			(intf as FWNetworkPhy).isVLAN = false
			intf.vlanID = -1
			if (this is FWLanNetwork) {
				intf = (intf as FWNetworkPhy).convertToBridgeOverPhy()
			}
		} else if (intf !is FWNetworkOpenVPN) {
			intf.convertToPhy()
		}
	}

	/**
	 * Checks run in a fixed order and return at the first failure, logging the reason under the
	 * network name. The DHCP server range is validated against this network's own IPv4 address and
	 * mask, the IPv6 checks run only when their features are enabled, and the MTU is checked only
	 * for a WAN with an MTU set.
	 */
	open fun hasFieldsNotComplete(): Boolean {
		if (ipAllocation == FWNetworkIPAllocation.static && (!isIpValid(ipv4Pack.ipv4) || !NetworkUtil.isMaskValid(ipv4Pack.mask))) {
			Logger.d("$name: static ip/mask missing")
			return true
		}
		if (enableDHCPServer && dhcpServer.hasFieldsNotComplete(ipv4Pack.ipv4, ipv4Pack.mask)) {
			Logger.d("$name: dhcpServer hasFieldsNotComplete, ${dhcpServer.toJSON()}")
			return true
		}
		if (enableIPV6) {
			if (ipv6Pack.hasFieldsNotComplete(metaType)) {
				Logger.d("$name: ipv6Pack hasFieldsNotComplete")
				return true
			}
		}

		if (enableDHCPServerV6) {
			if (dhcpServerV6.hasFieldsNotComplete()) {
				Logger.d("$name: dhcpServerV6 hasFieldsNotComplete")
				return true
			}
		}
		if (metaType == TYPE_WAN && this.mtu != null && !NetworkUtil.isValidMtu(this.mtu!!)) {
			Logger.d("$name: mtu not valid")
			return true
		}
		return false
	}

	open val isOnVlan: Boolean get() {
		return intf.isOnVlan
	}

	fun hasWifi(): Boolean {
		return ethernetPorts.contains(FWEthernetPort.wlan0)
	}

	/**
	 * Copies the fields, then shares the source's inner interface object rather than duplicating
	 * it, so later changes to `intf` show on both networks.
	 */
	open fun deepCopyFrom(network: FWNetwork) {
		copyFrom(network)
		intf = network.intf
	}

	/**
	 * The vlanID setter and the isVLAN write go to the current `intf`, so `intf` must already be
	 * assigned. flowData is shared by reference, while extraConf and dhcpOptions are copied.
	 * Ports, policy and updatedTime are not copied here.
	 */
	open fun copyFrom(network: FWNetwork) {
		copyMetaFrom(network)
		ipv4Pack.copyFrom(network.ipv4Pack)
		enableDHCPServer = network.enableDHCPServer
		dhcpServer.copyFrom(network.dhcpServer)
		sshd = network.sshd
		enableEchoRequest = network.enableEchoRequest
		enableMDNS = network.enableMDNS
		enableSSDP = network.enableSSDP
		enableDNS = network.enableDNS
		enableIPV6 = network.enableIPV6
		ipv6Pack.copyFrom(network.ipv6Pack)
		enableDHCPServerV6 = network.enableDHCPServerV6
		dhcpServerV6.copyFrom(network.dhcpServerV6)
		isVLAN = network.isOnVlan
		vlanID = network.vlanID
		intf.isVLAN = network.isOnVlan
		ipAllocation = network.ipAllocation
		flowData = network.flowData
		this.extraConf = network.extraConf?.duplicate()
		this.dhcpOptions = network.dhcpOptions.toMutableMap()
		mtu = network.mtu
	}

	/**
	 * Uses reflection, so the concrete class needs a public no-argument constructor. Unlike
	 * deepCopyFrom, it gives the copy its own duplicate of `intf`.
	 */
	open fun duplicate(): FWNetwork {
		val network = this.javaClass.newInstance()
		network.copyFrom(this)
		network.updatedTime = updatedTime
		network.intf = intf.duplicate()
		return network
	}

	/**
	 * Any port for which the config reports a non-empty conflict list makes the whole network
	 * conflict.
	 */
	open fun hasEthernetPortConflict(config: FWNetworkConfig): Boolean {
		for (port in ethernetPorts) {
			val result = config.hasEthernetPortConflict(this, port)
			if (result.isNotEmpty()) return true
		}
		return false
	}

	/**
	 * With an empty port list, all() is true and any() is false, so both checks fail and the
	 * result is false.
	 */
	fun hasBondLagConflict(config: FWNetworkConfig): Boolean {
		val wraps = ethernetPorts.map { FWEthernetPortWrap(it) }.toSet()
		val bondLags = config.bondLagsWithName
		FWEthernetPort.enrichWithBondLags(wraps, bondLags)
		// bonded and unbonded ports mixed together
		if (wraps.any { it.bond == null } && wraps.any { it.bond != null }) {
			return true
		}
		// no port bonded, but some of them could belong to a bond
		if (wraps.all { it.bond == null } && wraps.any { it.possibleBond != null }) {
			return true
		}
		return false
	}

	/**
	 * A LAN with IPv6 enabled is flagged only when the current config does not report IPv6 enabled
	 * on WANs.
	 */
	fun hasIPV6EnableIssue(): Boolean {
		if (isTypeLan() && enableIPV6) {
			val ipv6EnableOnWans = FWNetworkConfig.currentConfig.ipv6EnableOnWans
			return !ipv6EnableOnWans
		}
		return false
	}

	/**
	 * Applies only to a LAN using prefix delegation. With no IPv6-enabled WAN the result is false,
	 * and with at least one such WAN it is true only when none of them uses a DHCP connection
	 * type.
	 */
	fun hasIPV6TypeNotMatchIssue(): Boolean {
		if (isTypeLan() && enableIPV6 && ipv6Pack.interfaceType == IPV6InterfaceType.prefixDelegation) {
			val networks = FWNetworkConfig.currentConfig.networks.filter {
				it is FWWanNetwork && it.intf.enableIPV6
			}
			if (networks.isEmpty()) {
				return false
			}
			for (network in networks) {
				if (network.intf.ipv6Pack.connectionType == IPV6ConnectionType.dhcp) {
					return false
				}
			}
			return true
		}
		return false
	}

	/**
	 * A null config or an empty conflict list gives false.
	 */
	fun hasSubnetConflict(config: FWNetworkConfig?): Boolean {
		return (config?.hasSubnetConflict(this)?.size ?: 0) > 0
	}

	/**
	 * Only a network on a VLAN can conflict, and a null config gives false.
	 */
	fun hasVLanIDConflict(config: FWNetworkConfig?): Boolean {
		if (this.isOnVlan) {
			return (config?.hasVlanIDConflict(this)?.size ?: 0) > 0
		}
		return false
	}

	fun isSameCategory(other: FWNetwork): Boolean {
		return (this is FWLanNetwork && other is FWLanNetwork) || (this is FWWanNetwork && other is FWWanNetwork)
	}

	/**
	 * Accepts 0..4094, so the untagged marker -1 fails.
	 */
	fun isVlanIDValid(): Boolean {
		return vlanID >= 0 && vlanID < 4095
	}

	fun isTypeLan(): Boolean {
		return metaType == TYPE_LAN
	}

	/**
	 * The entry is looked up under keyName, and its presence alone enables the server; a missing
	 * entry leaves enableDHCPServer unchanged. At most two nameservers are read. Search domains
	 * are replaced, but extra options are appended. An extra option is either an object with value
	 * and force or a plain string value. The whole object is always passed on to `intf` so that it
	 * can load its own entry.
	 */
	open fun loadDHCPServers(dhcpServers: JSONObject?) {
		if (dhcpServers == null) return
		if (dhcpServers.has(keyName)) {
			this.enableDHCPServer = true
			val dhcp = dhcpServers.getJSONObject(keyName)
			this.dhcpServer.ipStart = dhcp.optJSONObject("range")?.optString("from") ?: ""
			this.dhcpServer.ipEnd = dhcp.optJSONObject("range")?.optString("to") ?: ""
			this.dhcpServer.leaseTime = dhcp.optLong("lease")
			val nameServers = dhcp.optJSONArray("nameservers")
			if (nameServers != null && nameServers.length() > 0) {
				dhcpServer.ipv4Pack.dns1 = nameServers.optString(0)
				if (nameServers.length() > 1) {
					dhcpServer.ipv4Pack.dns2 = nameServers.optString(1)
				}
			}
			this.dhcpServer.searchDomains.clear()
			dhcpServer.searchDomains.addAll(dhcp.getStringList("searchDomain"))
			this.dhcpServer.ipv4Pack.mask = dhcp.optString("subnetMask")
			this.dhcpServer.ipv4Pack.gateway = dhcp.optString("gateway")
			val extraOptions = dhcp.optJSONObject("extraOptions")
			if (extraOptions != null) {
				val keys = extraOptions.keys()
				while (keys.hasNext()) {
					val key = keys.next()
					val obj = extraOptions.optJSONObject(key)
					if (obj != null) {
						dhcpServer.extraOptions.add(FWLANDHCPOption(key, obj.optString("value"), obj.optBoolean("force")))
					} else {
						dhcpServer.extraOptions.add(FWLANDHCPOption(key, extraOptions.optString(key)))
					}
				}
			}
		}
		intf.loadDHCPServers(dhcpServers)
	}

	/**
	 * The "type" string must be an FWDHCPServerV6Type name, because valueOf throws
	 * IllegalArgumentException otherwise, including for the "" returned when the key is missing.
	 */
	open fun loadDHCPServersV6(dhcpServersV6: JSONObject?) {
		if (dhcpServersV6 == null) return
		if (dhcpServersV6.has(keyName)) {
			this.enableDHCPServerV6 = true
			val dhcpV6 = dhcpServersV6.getJSONObject(keyName)
			this.dhcpServerV6.leaseTime = dhcpV6.optLong("lease")
			this.dhcpServerV6.type = FWDHCPServerV6Type.valueOf(dhcpV6.optString("type"))
		}
		intf.loadDHCPServersV6(dhcpServersV6)
	}

	open fun loadProfiles(profiles: List<NetworkProfile>?) {
		if (profiles == null) return
		val uuid = getMeta(META_KEY_UUID).orEmpty()
		var profile = profiles.firstOrNull { it.uuid == uuid }
		if (profile != null) {
			val ipv4 = profile.ipv4
			if (!ipv4.isNullOrEmpty()) {
				if (ipv4Pack.ipv4.isNullOrEmpty()) {
					this.ipv4Pack.ipv4 = ipv4
					this.ipv4Pack.gateway = profile.gateway
					val ref = profile.ipv4Subnet.split("/")
					if (ref.size > 1) {
						this.ipv4Pack.mask = NetworkUtil.getMaskStr(ref[1].toInt())
					}
				}
				if (profile.dns.isNotEmpty()) {
					ipv4Pack.dnsFromWAN = profile.dns
				}
			}
			// Only when no local IPv6 is set, the first subnet is split: "2001:db8::/64" gives
			// address "2001:db8::" and prefix length 64. Prefix delegations, the IPv6 gateway and
			// the policy are always overwritten from the profile.
			if (ipv6Pack.ipv6.isEmpty()) {
				profile.ipv6Subnets?.also {
					if (it.isNotEmpty()) {
						val ref = it[0].split("/")
						if (ref.size > 1) {
							ipv6Pack.ipv6 = ref[0]
							ipv6Pack.prefixLength = ref[1].toInt()
						}
					}
					ipv6Pack.ipv6Subnets.clear()
					ipv6Pack.ipv6Subnets.addAll(profile.ipv6Subnets)
				}
			}
			ipv6Pack.pds.clear()
			ipv6Pack.pds.addAll(profile.pds)
			ipv6Pack.gateway = profile.gateway6
			policy.parseFromJson(profile.policy.raw)
		}
		intf.loadProfiles(profiles)
	}

	/**
	 * Builds the outer wrapper for this parsed inner interface. A WAN or LAN is wrapped with its
	 * meta copied. A passthrough entry named "iptv" or "ip-phone" attaches this object to the WAN
	 * whose meta uuid equals this entry's profile meta; this object must be a bridge, or the cast
	 * throws. Returns null for other names, a missing WAN, or other types.
	 */
	fun createParentNetwork(networkConfig: FWNetworkConfig): FWNetwork? {
		var network: FWNetwork? = null
		when (metaType) {
			TYPE_WAN -> {
				val wan = FWWanNetwork(this)
				wan.copyMetaFrom(this)
				wan.intf = this
				network = wan
			}

			TYPE_LAN -> {
				val lan = FWLanNetwork(this)
				lan.copyMetaFrom(this)
				lan.intf = this
				network = lan
			}

			TYPE_PATH_THROUGH -> {
				val profileUuid = getMeta(META_KEY_PROFILE).orEmpty()
				val wan = networkConfig.networks.firstOrNull {
					it is FWWanNetwork && it.getMeta(META_KEY_UUID) == profileUuid
				}
				if (wan != null) {
					if (name == "iptv") {
						if (wan is FWNetworkTriplePlay) {
							network = wan
							// Ports owned by the WAN are removed from this bridge, so a port never
							// belongs to both.
							wan.ethernetPorts.forEach { removeEthernetPort(it) }
							wan.ipTVBridge = this as FWNetworkBridge
							wan.enableIpTV = true
						} else {
							// A plain WAN is replaced by a new triple-play wrapper around the same
							// inner interface, and the old WAN is removed from the config list.
							// When the WAN is already triple-play, it is returned and changed in
							// place.
							val triplePlay = FWNetworkTriplePlay(wan.intf)
							network = triplePlay
							triplePlay.copyMetaFrom(wan)
							wan.ethernetPorts.forEach { removeEthernetPort(it) }
							triplePlay.enableIpTV = true
							triplePlay.ipTVBridge = this as FWNetworkBridge
							networkConfig.networks.remove(wan)
						}
					} else if (name == "ip-phone") {
						if (wan is FWNetworkTriplePlay) {
							network = wan
							wan.ethernetPorts.forEach { removeEthernetPort(it) }
							wan.enableIpPhone = true
							wan.ipPhoneBridge = this as FWNetworkBridge
						} else {
							val triplePlay = FWNetworkTriplePlay(wan.intf)
							network = triplePlay
							triplePlay.copyMetaFrom(wan)
							wan.ethernetPorts.forEach { removeEthernetPort(it) }
							triplePlay.enableIpPhone = true
							triplePlay.ipPhoneBridge = this as FWNetworkBridge
							networkConfig.networks.remove(wan)
						}
					}
				}
			}
		}
		return network
	}

	/**
	 * Uses the inner interfaces' IPv4 settings. A missing address or mask on either side means no
	 * conflict, and so does comparing a network with itself by key. The final decision is made by
	 * NetworkUtil.isInSameSubnet.
	 */
	fun isSubnetConflict(other: FWNetwork): Boolean {
		val ipv4 = intf.ipv4Pack
		val otherIpv4 = other.intf.ipv4Pack
		if (ipv4.mask.isEmpty() || ipv4.ipv4.isEmpty() || otherIpv4.mask.isEmpty() || otherIpv4.ipv4.isEmpty()) {
			return false
		}
		val wanConnectivity = FWBoxManager.getInstance().wanState.wanConnectivity
		val isConnected: (String) -> Boolean = WlanConnectionCheck(wanConnectivity)
		// a dynamic Wi-Fi WAN whose selected network is not connected has no reliable subnet
		if (this is FWWanNetwork && intf.ipAllocation != FWNetworkIPAllocation.static) {
			if (wpaSupplicants.any { it.isSelected && !isConnected(it.ssid) }) {
				return false
			}
		}
		if (other is FWWanNetwork && other.intf.ipAllocation != FWNetworkIPAllocation.static) {
			if (other.wpaSupplicants.any { it.isSelected && !isConnected(it.ssid) }) {
				return false
			}
		}
		return key != other.key && NetworkUtil.isInSameSubnet(ipv4.mask, ipv4.ipv4, otherIpv4.mask, otherIpv4.ipv4)
	}

	/**
	 * Walks this network's VLAN interfaces from the config, skipping the other network itself and
	 * untagged entries. A matching VLAN id conflicts when the port lists overlap; when they do not
	 * overlap, it conflicts only if this network has profile meta. For example, VLAN 10 on eth1
	 * against VLAN 10 on eth2 with no profile gives false.
	 */
	fun isVLanIDConflict(config: FWNetworkConfig, other: FWNetwork): Boolean {
		if (this == other) {
			return false
		}
		for (phy in getVlans(config)) {
			if (phy != other && phy.vlanID != -1 && phy.vlanID == other.vlanID) {
				if (!phy.ethernetPorts.overlaps(other.ethernetPorts)) {
					val profile = getMeta(META_KEY_PROFILE)
					if (profile.isNullOrEmpty()) {
						continue
					}
				}
				return true
			}
		}
		return false
	}

	/**
	 * Meta is parsed first because loadIPV6 selects its branch from metaType. `enabled` defaults
	 * to false, and mtu is reset so that it stays null unless the key is present, with 1492 used
	 * when the value is not an integer. extra and dhcpOptions are replaced only when present, and
	 * the port list is loaded last.
	 */
	open fun fromJSON(config: JSONObject, json: JSONObject) {
		parseMetaFromJSON(json)
		this.enabled = json.optBoolean("enabled", false)
		this.mtu = null
		if (json.has("mtu")) {
			this.mtu = json.optInt("mtu", 1492)
		}
		val extra = json.optJSONObject("extra")
		if (extra != null) {
			extraConf = FWExtra().also {
				it.parseFromJson(extra)
			}
		}
		val dhcpOptions = json.optJSONObject("dhcpOptions")
		if (dhcpOptions != null) {
			this.dhcpOptions = dhcpOptions.toStringMap().toMutableMap()
		}

		loadIPV4(json)
		loadIPV6(json)
		loadInterfaces(config, json.opt("intf"))
	}

	/**
	 * The keys written here are the ones loadIPV4 and loadIPV6 read back, so "dhcp": true and the
	 * presence of "ipv4"/"ipv4s" decide the allocation on reload, and their absence reads back as
	 * pppoe.
	 */
	open fun toJSON(config: FWNetworkConfig): JSONObject {
		val json = JSONObject()
		json.put("meta", JSONObject(meta.toMap()))
		json.put("enabled", enabled)
		when (ipAllocation) {
			FWNetworkIPAllocation.static -> {
				if (ipv4Pack.ipv4.isNotEmpty()) {
					json.put("ipv4", ipv4Pack.ipWithSubnet)
				}
				if (ipv4Pack.additionalIPs.isNotEmpty()) {
					val ipLst = mutableListOf<String>().apply {
						addAll(ipv4Pack.additionalIPs)
					}.map {
						NetworkUtil.getSubnetDisplay(it, ipv4Pack.mask)
					}.toJSONArray()
					json.put("ipv4s", ipLst)
				}
				if (metaType == TYPE_WAN) {
					json.put("gateway", ipv4Pack.gateway)
					buildDNS(json)
				} else if (this !is FWNetworkBridge && !isVLAN) {
					if (this !is FWNetworkWireGuard) {
						json.put("gateway", ipv4Pack.gateway)
					}
					buildDNS(json)
				}
			}

			FWNetworkIPAllocation.pppoe -> {
				buildDNS(json)
			}

			FWNetworkIPAllocation.dhcp -> {
				json.put("dhcp", true)
				buildDNS(json)
			}

			else -> {}
		}
		extraConf?.also {
			json.put("extra", it.toJSON())
		}
		if (dhcpOptions.isNotEmpty()) {
			if (ipAllocation == FWNetworkIPAllocation.dhcp) {
				json.put("dhcpOptions", dhcpOptions.toJSON())
			}
		}
		if (metaType == TYPE_WAN && mtu != null && config.supportMTU(this)) {
			json.put("mtu", mtu)
		}
		if (enableIPV6) {
			if (metaType == TYPE_LAN) {
				when (ipv6Pack.interfaceType) {
					IPV6InterfaceType.prefixDelegation -> {
						// For prefix delegation, the delegating WAN's keyName is written. When
						// that WAN is the one chosen by uuid, an "extra" object holding the uuid
						// replaces any "extra" written from extraConf above, because put
						// overwrites an existing key.
						getIPv6DelegateFromWan(config)?.also { delegateFrom ->
							json.put("ipv6DelegateFrom", delegateFrom.intf.keyName)
							if (delegateFrom.intf.uuid == ipv6Pack.delegateFrom) {
								val extra = JSONObject().apply {
									put("ipv6DelegateFrom", ipv6Pack.delegateFrom)
								}
								json.put("extra", extra)
							}
						}
					}

					IPV6InterfaceType.static -> {
						json.put("ipv6", ipv6Pack.ipv6Address)
					}

					else -> {}
				}
			} else {
				when (ipv6Pack.connectionType) {
					IPV6ConnectionType.static -> {
						json.put("gateway6", ipv6Pack.gateway)
						json.put("ipv6", ipv6Pack.ipv6Address)
					}

					// Only values that differ from the defaults are written: pdSize and numOfPDs
					// when set, and iana only when false, which matches the defaults used by
					// loadIPV6.
					IPV6ConnectionType.dhcp -> {
						val dhcp = JSONObject()
						if (ipv6Pack.pdSize != null) {
							dhcp.put("pdSize", ipv6Pack.pdSize)
						}
						if (ipv6Pack.numOfPDs != null) {
							dhcp.put("numOfPDs", ipv6Pack.numOfPDs)
						}
						if (!ipv6Pack.iana) {
							dhcp.put("iana", false)
						}
						json.put("dhcp6", dhcp)
					}

					else -> {}
				}
			}
		}
		return json
	}

	/**
	 * A JSON object with no "dhcp", "ipv4" or "ipv4s" key is treated as pppoe. Nameservers are
	 * read for every allocation.
	 */
	private fun loadIPV4(json: JSONObject) {
		ipAllocation = if (json.has("dhcp")) {
			FWNetworkIPAllocation.dhcp
		} else if (json.has("ipv4") || json.has("ipv4s")) {
			FWNetworkIPAllocation.static
		} else {
			FWNetworkIPAllocation.pppoe
		}
		if (ipAllocation == FWNetworkIPAllocation.static) {
			var ipv4 = ""
			if (json.has("ipv4")) {
				ipv4 = json.optString("ipv4")
			}
			val ipv4s = json.getStringList("ipv4s")
			if (ipv4s.isNotEmpty()) {
				ipv4Pack.additionalIPs.clear()
				ipv4Pack.additionalIPs.addAll(ipv4s.filter { it != ipv4 }.map { it.split("/")[0] })
				if (ipv4.isEmpty()) {
					ipv4 = ipv4s[0]
					ipv4Pack.additionalIPs.removeAll { it == ipv4 }
				}
			}
			if (ipv4.isNotEmpty()) {
				val ref = ipv4.split("/")
				ipv4Pack.ipv4 = ref[0]
				ipv4Pack.mask = NetworkUtil.getMaskStr(ref[1].toInt())
				ipv4Pack.gateway = json.optString("gateway", "")
			}
		}
		val nameservers = json.optJSONArray("nameservers")
		if (nameservers != null && nameservers.length() > 0) {
			ipv4Pack.dns1 = nameservers.getString(0) ?: ""
			if (nameservers.length() > 1) {
				ipv4Pack.dns2 = nameservers.getString(1) ?: ""
			}
		}
	}

	/**
	 * A LAN is set to prefix delegation (with the WAN uuid from extra) or static (from the first
	 * "ipv6" entry), and otherwise IPv6 is disabled. A WAN is set to static (with gateway6) or
	 * DHCPv6, where pdSize and numOfPDs stay null when absent and iana defaults to true. Other
	 * types are left unchanged, and "ipv6" must be an array or getJSONArray throws.
	 */
	private fun loadIPV6(json: JSONObject) {
		if (metaType == TYPE_LAN) {
			if (json.has("ipv6DelegateFrom")) {
				enableIPV6 = true
				ipv6Pack.interfaceType = IPV6InterfaceType.prefixDelegation
				ipv6Pack.delegateFrom = json.optJSONObject("extra")?.optString("ipv6DelegateFrom").orEmpty()
			} else if (json.has("ipv6") && json.getJSONArray("ipv6").length() > 0) {
				enableIPV6 = true
				ipv6Pack.interfaceType = IPV6InterfaceType.static
				ipv6Pack.loadFromCidr(json.getJSONArray("ipv6").optString(0))
			} else {
				enableIPV6 = false
			}
		} else if (metaType == TYPE_WAN) {
			if (json.has("ipv6") && json.getJSONArray("ipv6").length() > 0) {
				ipv6Pack.connectionType = IPV6ConnectionType.static
				ipv6Pack.loadFromCidr(json.getJSONArray("ipv6").optString(0))
				ipv6Pack.gateway = json.optString("gateway6")
				enableIPV6 = true
			} else if (json.has("dhcp6")) {
				enableIPV6 = true
				ipv6Pack.connectionType = IPV6ConnectionType.dhcp
				val dhcp6 = json.optJSONObject("dhcp6") ?: JSONObject()

				ipv6Pack.pdSize = if (dhcp6.has("pdSize")) dhcp6.optInt("pdSize", 60) else null
				ipv6Pack.numOfPDs = if (dhcp6.has("numOfPDs")) dhcp6.optInt("numOfPDs", 1) else null
				ipv6Pack.iana = dhcp6.optBoolean("iana", true)
			} else {
				enableIPV6 = false
			}
		}
	}

	/**
	 * These defaults return ""; subclasses override them.
	 */
	open fun getLocalizedDescription(config: FWNetworkConfig): String {
		return ""
	}

	open val localizedType: String get() {
		return ""
	}

	open val localizedConnectionType: String get() {
		return ""
	}

	val isBridgeWAN: Boolean get() {
		return this is FWWanNetwork && this.intf is FWNetworkBridge
	}

	/**
	 * An existing bridge WAN only has STP turned off and gains the ports. Otherwise a new bridge
	 * copies the current interface and is tagged as a WAN before the ports are added, so
	 * addEthernetPort goes to the new bridge.
	 */
	fun convertToBridgeWan(ethernetPorts: List<FWEthernetPort>) {
		if (isBridgeWAN) {
			(intf as FWNetworkBridge).stp = false
			ethernetPorts.forEach { this.addEthernetPort(it) }
			return
		}
		val bridge = FWNetworkBridge()
		bridge.copyFrom(intf)
		intf = bridge
		bridge.stp = false
		intf.addMeta(META_KEY_TYPE, "wan")
		ethernetPorts.forEach { this.addEthernetPort(it) }
	}

	/**
	 * Replaces the bridge with a physical interface copied from it and removes the given ports,
	 * then always adds eth0, so the result has at least eth0.
	 */
	fun convertToNoneBridgeWAN(ethernetPorts: List<FWEthernetPort>) {
		if (!isBridgeWAN) {
			return
		}
		val intf = FWNetworkPhy()
		intf.copyFrom(this.intf)
		this.intf = intf
		ethernetPorts.forEach { this.removeEthernetPort(it) }
		this.addEthernetPort(FWEthernetPort.eth0)
	}

	/**
	 * Looks at most two levels deep: the inner interface itself, then its own inner interface.
	 */
	val phyNetwork: FWNetworkPhy? get() {
		if (intf is FWNetworkPhy) {
			return intf as FWNetworkPhy
		}
		if (intf.intf is FWNetworkPhy) {
			return intf.intf as FWNetworkPhy
		}
		return null
	}

	/**
	 * Only non-empty dns1 and dns2 are added, and the "nameservers" key is omitted when both are
	 * empty.
	 */
	private fun buildDNS(json: JSONObject) {
		val nameservers = JSONArray()
		if (ipv4Pack.dns1?.isNotEmpty() == true) {
			nameservers.put(ipv4Pack.dns1)
		}
		if (ipv4Pack.dns2?.isNotEmpty() == true) {
			nameservers.put(ipv4Pack.dns2)
		}
		if (nameservers.length() > 0) {
			json.put("nameservers", nameservers)
		}
	}

	/**
	 * A WAN chosen by uuid is used only if it has IPv6 enabled, uses a DHCP connection, and has at
	 * least one port other than wlan0. Otherwise the method falls back to the first qualifying WAN
	 * in name order.
	 */
	fun getIPv6DelegateFromWan(config: FWNetworkConfig): FWWanNetwork? {
		if (ipv6Pack.delegateFrom.isNotEmpty()) {
			val res = config.networks.mapNotNull { it as? FWWanNetwork }.find { other ->
				other.intf.uuid == ipv6Pack.delegateFrom &&
						other.intf.enableIPV6 &&
						other.intf.ipv6Pack.connectionType == IPV6ConnectionType.dhcp &&
						other.ethernetPorts.any { it != FWEthernetPort.wlan0 }
			}
			if (res != null) return res
		}
		return getIPv6DelegateFromDefaultWan(config)
	}

	fun getIPv6DelegateFromDefaultWan(config: FWNetworkConfig): FWWanNetwork? {
		return config.networks
			.mapNotNull {
				it as? FWWanNetwork
			}.sortedBy {
				it.name
			}.find { wan ->
				wan.intf.enableIPV6 &&
						wan.intf.ipv6Pack.connectionType == IPV6ConnectionType.dhcp &&
						wan.ethernetPorts.any { it != FWEthernetPort.wlan0 }
			}
	}

	/**
	 * Finds another interface, excluding the first port's name, whose hardware address matches
	 * case-insensitively. Live nicStates are searched first and the config's hwAddressMap only
	 * when nothing is found there. With several matches, the last one seen wins, and an empty port
	 * list gives null.
	 */
	fun getHwAddressExistingInfKeyName(box: FWBox?, addr: String): String? {
		if (ethernetPorts.isNotEmpty()) {
			var result: String? = null
			box?.nicStates?.takeIf { it != null }?.entries?.also { states ->
				for ((name, state) in states) {
					if (name != ethernetPorts[0].name && (state.address.equals(addr, true))) {
						result = name
					}
				}
			}
			if (result == null) {
				FWNetworkConfig.currentConfig.hwAddressMap.entries.also { states ->
					for ((name, address) in states) {
						if (name != ethernetPorts[0].name && address.equals(addr, true)) {
							result = name
						}
					}
				}
			}
			return result
		}
		return null
	}

	/**
	 * Accepts a single name or an array of names. A "bondN" entry expands into the member ports
	 * listed under interface.bond in the config. A name such as "eth1.10" gives port eth1 with
	 * VLAN 10, any wlan prefix maps to wlan0, and names FWEthernetPort.parse cannot read are
	 * dropped.
	 */
	private fun loadInterfaces(config: JSONObject, json: Any?) {
		if (json == null) return
		val ref = mutableListOf<Any>()
		if (json is String) {
			ref.add(json)
		} else if (json is JSONArray) {
			ref.addAll(json.getStringList())
		}
		if (ref.size > 0) {
			val istWrapper = mutableListOf<FWEthernetPortWrap>()
			// Ensure ["eth1", "eth0"] is same to ["eth0", "eth1"]
			@Suppress("UNCHECKED_CAST")
			(ref as MutableList<String>).sort()
			ref.forEach { value ->
				var lastWrapper: FWEthernetPortWrap? = null
				if (value.startsWith("bond")) {
					// handle string like: 'bond0'
					val bonds: JSONObject? = config.optJSONObject("interface")?.optJSONObject("bond")
					if (bonds != null) {
						for (name in bonds.keys()) {
							if (name == value) {
								bonds.optJSONObject(name)?.also {
									it.getStringList("intf").forEach { ethName ->
										istWrapper.add(FWEthernetPortWrap(FWEthernetPort.valueOf(ethName)))
									}
								}
							}
						}
					}
				} else {
					val ref = value.split(".")
					var vlanId = -1
					if (ref.size > 1) {
						vlanId = ref[1].toInt()
					}

					if (ref[0].startsWith("wlan")) {
						lastWrapper = FWEthernetPortWrap(FWEthernetPort.wlan0)
						istWrapper.add(lastWrapper)
					} else {
						val istItem = FWEthernetPort.parse(ref[0])
						istItem?.let {
							lastWrapper = FWEthernetPortWrap(istItem)
							istWrapper.add(lastWrapper!!)
						}
					}
					lastWrapper?.vlanId = vlanId
				}
			}
			// For non-physical interfaces, the VLAN flag and id then come from the first tagged
			// entry, or -1 when none is tagged.
			istWrapper.forEach { addEthernetPort(it.port) }

			if (this !is FWNetworkPhy) {
				intf.isVLAN = istWrapper.any { it.vlanId != -1 }
				vlanID = istWrapper.firstOrNull { it.vlanId != -1 }?.vlanId ?: -1
			}
		}
	}

	override fun isWanDevice(box: FWBox): Boolean {
		return false
	}
	override fun canApplyPolicy(): Boolean {
		return true
	}

	/**
	 * Monitoring state comes from the inner interface's policy, so hasLiveStats reflects
	 * intf.policy.monitor.
	 */
	override fun getMonitorStatus(box: FWBox): MonitorStatus {
		return MonitorStatus(this, intf.policy.monitor)
	}

	/**
	 * Built from the inner interface's uuid through `key`.
	 */
	override val targetKey: String get() {
		return "intf:${this.key}"
	}

	override fun getStatusIconId(box: FWBox): Int {
		// The "on" icon requires both monitor and acl; either one alone shows the warning icon.
		val block = intf.policy.monitor && intf.policy.acl
		return if (block) R.drawable.ic_status_on else R.drawable.ic_status_warning
	}

	/**
	 * A null original does nothing. Both edit modes restore by deepCopyFrom, which shares the
	 * original's inner interface. singleEdit also clears the change flags, and any other mode
	 * leaves the network as it is.
	 */
	fun revert(original: FWNetwork?, mode: NetworkConfigMode) {
		if (original == null) return
		if (mode == NetworkConfigMode.edit) {
			deepCopyFrom(original)
		} else if (mode == NetworkConfigMode.singleEdit) {
			deepCopyFrom(original)
			this.configChanged = false
			this.edited = false
		}
	}
}
