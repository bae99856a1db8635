package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.NetworkProfile
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.helpers.sameListAs
import com.zentelor.chancellor.helpers.sort
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.MonitorMode
import org.json.JSONObject

// FWNetworkConfig holds the box configuration state, network and bridge bookkeeping, the setup and
// WAN queries, and the conflict checks between networks and ports. Members used here but declared
// elsewhere in the class:
//   val bridgeMode: Boolean
//   fun toJSON(box: FWBox, timestamp: Long = 0L): JSONObject
//   val primaryWanInterface: FWWanNetwork?
//   val wanInterfaces: List<FWWanNetwork>
//   fun hasEthernetPortConflict(network: FWNetwork, port: FWEthernetPort, startCheckIndex: Int, ignoreModel: Boolean): List<CheckConflictNetwork>
//   private fun hasBondPortConflict(network: FWNetwork, port: FWEthernetPort, startCheckIndex: Int): List<CheckConflictNetwork>
//   class CheckConflictNetwork(name: String, checkNetwork: FWNetwork)
class FWNetworkConfig private constructor(val config: JSONObject, val profiles: List<NetworkProfile>?, val boxPolicy: FWBoxPolicy?) {

    constructor() : this(JSONObject(), null, null)

    companion object {
        val NATPassThroughProtocols = arrayListOf("pptp", "l2tp", "ipsec", "h323", "sip")
        // Shared mutable instance; replacing it does not update references other code already
        // holds.
        var currentConfig = FWNetworkConfig()
    }

    val networks = mutableListOf<FWNetwork>()
    var networksMap: Map<String,FWNetwork> = mapOf()
        private set

    var monitorMode = MonitorMode.spoof
    var appUpnp: FWAppUpnp? = null
    var isQuickSetup: Boolean = false

    var boxModel = "gold"
    val isGold: Boolean
        get() {
            return setOf("gold", "gse", "goldpro").contains(boxModel)
        }
    val supportWifiSD: Boolean
        get() {
            return setOf("gold", "gse", "goldpro", "pse").contains(boxModel)
        }

    var routing = FWRouting("default")

    var natPassthrough = FWNatPassthrough()
    val hwAddressMap: HashMap<String,String> = hashMapOf()
    val srcSubnets = mutableSetOf<String>()
    val staticRoutes = mutableListOf<FWStaticRoute>()
    val wlanPhys = mutableListOf<FWNetworkPhy>()
    val bondLags = mutableListOf<FWNetworkBridge>()
    val bondLagsWithName: List<FWNetworkBridge>
        get() {
            // Names are reassigned by list position on every read, e.g. the first LAG is always
            // "LAG 1". Removing or reordering a LAG renames the ones after it.
            bondLags.forEachIndexed { index, fwNetworkBridge ->
                fwNetworkBridge.lagName = "LAG ${index + 1}"
            }
            return bondLags
        }
    var backupBondLags: List<FWNetworkBridge>? = null

    val bridges = mutableListOf<FWNetworkBridge>()
    private var metaMaps = mutableMapOf<String, Map<String,String>>()
    private val metaUUIDUsed = mutableMapOf<String, Boolean>()

    var boxVersion = 0.0
    fun isConfigChanged(box: FWBox): Boolean {
        val json = toJSON(box)
        // The stored timestamp is copied into or removed from the fresh JSON, so ts alone never
        // counts as a change. The comparison is on the serialized text.
        val ts = config.optLong("ts")
        if (ts > 0) json.put("ts", ts) else json.remove("ts")

        return json.toString() != config.toString()
    }

    /**
     * A WAN whose selected supplicant is not yet connected makes the config count as edited even
     * when the JSON is unchanged.
     */
    private fun shouldSwitchWifi(box: FWBox): Boolean {
        var shouldSwitchWifi = false
        wanInterfaces.forEach {
            val selectedSupplicant = it.getSelectedNotConnectedSupplicant(box)
            if (selectedSupplicant != null) {
                shouldSwitchWifi = true
            }
        }
        return shouldSwitchWifi
    }

    fun isEdited(box: FWBox): Boolean {
        return isConfigChanged(box) || shouldSwitchWifi(box)
    }

    fun lockEdit() {
        networks.forEach {
            it.edited = false
            it.configChanged = false
        }
    }

    fun isBondBridge(network: FWNetwork): Boolean {
        bondLags.forEach {
            if (network.ethernetPorts.sameListAs(it.ethernetPorts)) {
                return true
            }
        }
        return false
    }

    private fun bondLagSelectedCount(network: FWNetworkBridge): Int {
        // Counts LAGs whose ports are all contained in this bridge's ports. One extra port outside
        // a LAG still counts that LAG.
        return bondLags.count {
            network.ethernetPorts.containsAll(it.ethernetPorts)
        }
    }

    /**
     * A bridge WAN is only supported in bridge mode or when exactly one LAG is selected
     */
    fun isBridgeWanButNotSupported(bridgeMode: Boolean, network: FWNetwork): Boolean {
        if (network.isBridgeWAN) {
            val bridge = network.intf as FWNetworkBridge
            // Outside bridge mode, a bridge WAN must cover exactly one LAG; zero or two LAGs both
            // fail.
            if (bondLagSelectedCount(bridge) != 1 && bridgeMode == false) {
                return true
            }
        }
        return false
    }

    fun sortNetworks() {
        this.networks.sort()
    }

    val setupPPPoEUserName: String
        get() {
            val network = networks.filter {
                it is FWWanNetwork && it.intf.ipAllocation == FWNetworkIPAllocation.pppoe
            }

            if (network.isEmpty()) {
                return ""
            }

            // Uses the first PPPoE WAN in networks order and relies on a pppoe allocation always
            // having an FWNetworkPPPoE interface.
            val wanIntf = (network[0] as FWWanNetwork).intf as FWNetworkPPPoE
            return wanIntf.userName
        }

    val setupPPPoEPassword: String
        get() {
            val network = networks.filter {
                it is FWWanNetwork && it.intf.ipAllocation == FWNetworkIPAllocation.pppoe
            }

            if (network.isEmpty()) {
                return ""
            }

            val wanIntf = (network[0] as FWWanNetwork).intf as FWNetworkPPPoE
            return wanIntf.password
        }

    // only the first WAN interface is used when there is more than one
    val setupVlanId: Int
        get() {
            val network = networks.filterIsInstance<FWWanNetwork>()
            if (network.isEmpty()) {
                // -1 means there is no WAN network at all.
                return -1
            }

            return network[0].intf.vlanID
        }

    val IPAllocation: FWNetworkIPAllocation
        get() {
            // No primary WAN, or one without an allocation, reads as dhcp.
            val intf = primaryWanInterface
            return (
                if (intf?.intf?.ipAllocation != null) intf.intf.ipAllocation else FWNetworkIPAllocation.dhcp
                )!!
        }

    val setupIP: String
        get() {
            if (networks.size == 0)
                return ""

            // The setup getters read networks[0], so their result depends on the current list
            // order, for example after sortNetworks.
            return networks[0].intf.ipv4Pack.ipv4
        }

    fun hasWan(): Boolean {
        return networks.filterIsInstance<FWWanNetwork>().isNotEmpty()
    }

    fun hasMultipleWans(): Boolean {
        return networks.filterIsInstance<FWWanNetwork>().size > 1
    }

    fun supportDualWan(): Boolean {
        // Only a monitor mode other than router or spoof, without bridge mode, returns false.
        if (monitorMode == MonitorMode.router) return true
        if (bridgeMode) return true
        if (monitorMode == MonitorMode.spoof) return true
        return false
    }

    fun hasIPV6WanDisableIssue(): Boolean {
        return networks.any {
            it.intf.hasIPV6EnableIssue()
        }
    }

    fun hasIPV6TypeNotMatchIssue(): Boolean {
        return networks.any {
            it.intf.hasIPV6TypeNotMatchIssue()
        }
    }

    val setupSubnetMask: String
        get() {
            if (networks.size == 0)
                return ""

            return networks[0].intf.ipv4Pack.mask
        }

    val setupGateway: String
        get() {
            if (networks.size == 0)
                return ""

            return networks[0].intf.ipv4Pack.gateway
        }

    fun getSetupDNS(dnsIndex: Int): String {
        if (networks.size == 0)
            return ""

        // Index 0 selects dns1; every other value, including negative ones, selects dns2.
        return if (dnsIndex == 0) {
            networks[0].intf.ipv4Pack.dns1
        } else {
            networks[0].intf.ipv4Pack.dns2
        }
    }

    private fun getCheckNetworks(network: FWNetwork, startCheckIndex: Int = 0): MutableList<CheckConflictNetwork> {
        // skip when startCheckIndex is beyond the networks list
        val checkNetworks = mutableListOf<CheckConflictNetwork>()

        // An index past the end yields no candidates instead of letting subList throw; with an
        // empty networks list this always returns here.
        if (startCheckIndex > networks.size - 1) return checkNetworks

        // Candidates are taken in ascending weig order, so startCheckIndex counts positions in
        // that sorted order, not in networks. The list itself is not reordered.
        networks.sortedWith(compareBy<FWNetwork> { it.weig }).subList(startCheckIndex, networks.size).forEach {
            if (network == it) { return@forEach }
            // Each top-level network becomes its own parent so that hasEthernetPortConflict can
            // group conflicts by the parent's uuid.
            it.parent = it
            checkNetworks.add(CheckConflictNetwork(it.name2, it))
        }

        // triple play networks also check their IP phone and IPTV bridges
        val triplePlayNetworks = checkNetworks.filter {
            it.checkNetwork is FWNetworkTriplePlay
        }
        for (function in triplePlayNetworks) {
            function.checkNetwork as FWNetworkTriplePlay

            if (network == function.checkNetwork) { continue }
            // The sub-bridge being checked is not compared against itself; a disabled IP phone or
            // IPTV bridge is never a candidate.
            if (function.checkNetwork.enableIpPhone && network != function.checkNetwork.ipPhoneBridge) {
                // Triple play sub-bridges point at the owning triple play network as parent, so
                // their conflicts collapse into that network's entry.
                function.checkNetwork.ipPhoneBridge.parent = function.checkNetwork
                checkNetworks.add(
                    CheckConflictNetwork(LocalizationUtil.getString(R.string.nm_passthrought_ipphone), function.checkNetwork.ipPhoneBridge)
                )
            }
            if (function.checkNetwork.enableIpTV && network != function.checkNetwork.ipTVBridge) {
                function.checkNetwork.ipTVBridge.parent = function.checkNetwork
                checkNetworks.add(
                    CheckConflictNetwork(LocalizationUtil.getString(R.string.nm_passthrought_iptv), function.checkNetwork.ipTVBridge)
                )
            }
        }
        return checkNetworks
    }

    private fun hasConflict(
        network: FWNetwork,
        checkFunc: (checkConflictNetwork: CheckConflictNetwork) -> Boolean,
        checkNetworks: List<CheckConflictNetwork>
    ): MutableList<CheckConflictNetwork> {
        // skip the network itself and networks sharing its non-empty key
        return checkNetworks.filter {
            (it.checkNetwork != network && (it.checkNetwork.key.isEmpty() || it.checkNetwork.key != network.key)) && checkFunc(it)
        }.toMutableList()
    }

    private fun hasBondConflict(
        network: FWNetwork,
        checkFunc: (bond: CheckConflictNetwork) -> Boolean,
        startCheckIndex: Int = 0
    ): MutableList<CheckConflictNetwork> {
        val checkNetworks = mutableListOf<CheckConflictNetwork>()
        bondLags.forEach {
            if (network == it) return@forEach
            it.parent = it
            checkNetworks.add(CheckConflictNetwork(it.name2, it))
        }
        return hasConflict(network, checkFunc, checkNetworks)
    }

    fun hasEthernetPortConflict(network: FWNetwork, ignoreModel: Boolean = false): List<CheckConflictNetwork> {
        val checkConflict = network.ethernetPorts.flatMap {
            hasEthernetPortConflict(network, it, ignoreModel)
        }.toMutableList()
        // keep one conflict per parent network
        return checkConflict.distinctBy {
            // Conflicts whose parent is null all share the empty key, so at most one of them is
            // kept.
            it.checkNetwork.parent?.uuid ?: ""
        }
    }

    fun hasEthernetPortConflict(network: FWNetwork, port: FWEthernetPort, ignoreModel: Boolean = false): List<CheckConflictNetwork> {
        return hasEthernetPortConflict(network, port, 0, ignoreModel)
    }

    fun hasBondPortConflict(network: FWNetwork, port: FWEthernetPort): List<CheckConflictNetwork> {
        return hasBondPortConflict(network, port, 0)
    }

}
