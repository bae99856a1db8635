/*
 * Models a box's network setup as live objects and converts it to and from the box's JSON. load
 * parses the stored JSON in a fixed order: interfaces first (bonds, PPPoE, VPNs, phys, Wi-Fi,
 * VLANs, bridges), then routing, DNS, NAT and the other sections, which find networks by keyName.
 * toJSON runs the other way: buildInterface assigns bridge, bond and PPPoE keyNames before the
 * hostapd, DHCP, DNS, NAT and routing builders read them. The companion factories build default
 * setups and store them in the shared currentConfig, which duplicate and convertFromBridgeMode
 * also read. Conflict checks compare one network against the others, including triple-play
 * sub-bridges and bond LAGs. Meta UUIDs read at load are reused on save, and metaUUIDUsed keeps
 * each written uuid unique within one build.
 */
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
import com.zentelor.chancellor.helpers.toJSONArray
import org.json.JSONArray
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.toJSON
import com.zentelor.chancellor.helpers.DDNSUtil
import java.util.UUID
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.wireguard.KeyPair
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWCommand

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

    /**
     * Empty JSON, no profiles and no policy, so savedWanInterfaces finds no "interface" section
     * and returns nothing for such a config.
     */
    constructor() : this(JSONObject(), null, null)

    companion object {
        val NATPassThroughProtocols = arrayListOf("pptp", "l2tp", "ipsec", "h323", "sip")

        // Shared config that every create* factory replaces and that duplicate and
        // convertFromBridgeMode read. load does not assign it, so a loaded config becomes current
        // only when a caller stores it here.
        var currentConfig = FWNetworkConfig()

        /**
         * Risky edits the user confirmed in NetworkConfigUtil2's alerts. The save check that runs
         * again after a confirmation lets them pass instead of asking once more.
         */
        val confirmedRiskyDNS = mutableSetOf<String>()
        val confirmedRiskyCommands = mutableSetOf<FWCommand>()

        fun riskyDNSKey(wan: FWWanNetwork): String =
            "${wan.key}:${wan.intf.ipv4Pack.dnsServers.joinToString(",")}"

        // Builds a PPPoE triple-play WAN with IPTV turned on, with no separate LAN, plus the
        // default OpenVPN LAN. monitorMode and boxModel are set first because the ethernetPorts
        // getter derives the port list from boxModel.
        fun createTriplePlay(model: String, mode: MonitorMode): FWNetworkConfig {
            currentConfig = FWNetworkConfig()
            currentConfig.monitorMode = mode
            currentConfig.boxModel = model

            // The cast below relies on createDefaultTriplePlayWan returning a FWNetworkTriplePlay;
            // any other type would throw there.
            val wan = FWNetwork.createDefaultTriplePlayWan(currentConfig.ethernetPorts,
                mode, FWNetworkIPAllocation.pppoe)
            (wan as FWNetworkTriplePlay).enableIpTV = true
            currentConfig.addNetwork(wan)
            currentConfig.buildDefaultOpenVPN()
            return currentConfig
        }

        // PPPoE WAN on the pairing port, a bridge LAN over the remaining ports, and the default
        // OpenVPN LAN, in that order, so fixRouting sees a single WAN each time.
        fun createPPPOE(model: String, mode: MonitorMode, userName: String, password: String): FWNetworkConfig {
            currentConfig = FWNetworkConfig()
            currentConfig.monitorMode = mode
            currentConfig.boxModel = model
            // buildDefaultPPPoE picks ports for router mode whatever mode is passed here.
            currentConfig.buildDefaultPPPoE(userName, password)
            currentConfig.buildDefaultLan()
            currentConfig.buildDefaultOpenVPN()
            return currentConfig
        }

        // A static-address WAN with no LAN; when isBridge is set the WAN is created as a bridge
        // over the model's ports.
        fun createStaticIPConfig(model: String, mode: MonitorMode, isBridge: Boolean): FWNetworkConfig {
            currentConfig = FWNetworkConfig()
            currentConfig.monitorMode = mode
            currentConfig.boxModel = model

            currentConfig.buildDefaultStaticWan(isBridge)
            currentConfig.buildDefaultOpenVPN()
            return currentConfig
        }

        // DHCP WAN setup; a LAN is added only outside bridge mode, because in bridge mode the
        // bridged WAN holds the ports a LAN would use.
        fun createDefault(model: String, mode: MonitorMode, isBridge: Boolean): FWNetworkConfig {
            currentConfig = FWNetworkConfig()
            currentConfig.monitorMode = mode
            currentConfig.boxModel = model

            currentConfig.buildDefaultDHCPWan(isBridge)
            if (!isBridge) currentConfig.buildDefaultLan()
            currentConfig.buildDefaultOpenVPN()

            return currentConfig
        }

        // Works on the shared currentConfig rather than on a passed config, and returns it after
        // the change.
        fun convertFromBridgeMode(mode: MonitorMode): FWNetworkConfig {
            currentConfig.monitorMode = mode
            val wan = currentConfig.primaryWanInterface
            if (wan != null) {
                // Strips every port in the enum from the WAN, wlan0 included, before the bridge is
                // unwrapped.
                FWEthernetPort.values().forEach {
                    wan.removeEthernetPort(it)
                }
                // Replace the bridge by its underlying interface, keeping the bridge's settings
                val bridge = wan.intf as FWNetworkBridge
                // Precondition: the primary WAN's intf must be a FWNetworkBridge, otherwise the
                // cast above throws ClassCastException.
                wan.intf = bridge.intf
                wan.intf.copyFrom(bridge)
                // With sourceNat on, buildNats writes a NAT rule from each LAN out through this
                // WAN.
                wan.sourceNat = true
            }
            currentConfig.networks.removeAll { network ->
                wan != null && network != wan && NetworkUtil.isInSameSubnet(wan.intf.ipv4Pack.mask,
                    wan.intf.ipv4Pack.ipv4, network.ipv4Pack.ipv4)
            }
            return currentConfig
        }

        // Parses a stored config. monitorMode and boxModel are set before any loader runs because
        // bridgeMode, ethernetPorts and port checks read them during loading.
        fun load(networkConfig: JSONObject, networkProfiles: List<NetworkProfile>?, boxPolicy: FWBoxPolicy?, model: String, monitorMode: MonitorMode): FWNetworkConfig {
            val config = FWNetworkConfig(networkConfig, networkProfiles, boxPolicy)
            config.monitorMode = monitorMode
            config.boxModel = model
            // Bonds come first so bondLags is filled before later loaders and isBondBridge use it.
            // Bond, bridge and VLAN loaders go through addNetwork, which drops a second network
            // with the same non-empty key, while PPPoE, OpenVPN, WireGuard, phy and WLAN loaders
            // append directly, skipping that check and fixRouting.
            config.loadBond()
            config.loadPPPoE()
            config.loadOpenVPN()
            config.loadWireGuard()
            config.loadPhy()
            config.loadWLAN()
            // VLANs are parsed twice: WAN-typed ones before bridges, LAN-typed ones after; each
            // pass adds only networks whose meta "type" matches.
            config.loadVlan("wan")
            config.loadBridge()
            config.loadVlan("lan")
            config.loadHostapd()
            // UPnP, sshd and the later section loaders match networks by keyName, so they run
            // after every interface has been created.
            config.loadUpnps()
            config.loadSshd()
            // Routing runs once all WANs exist, so hasMultipleWans in parseRoutingConfig counts
            // them all; the primary flags it sets then order wanInterfaces for the loaders below.
            config.loadRouting()

            config.loadDNS()
            config.loadMDNS()
            config.loadSSDP()
            config.loadNAT()
            config.loadNatPassthrough()
            config.loadICMP()
            config.loadIGMP()
            config.loadApp()

            // Each WAN's internet speed comes from the policy's bandwidth settings, looked up with
            // that WAN and the primary WAN; a missing app or bandwidth part leaves it null.
            if (boxPolicy != null) {
                val primaryWan = config.primaryWanInterface
                config.wanInterfaces.forEach {
                    it.internetSpeed = boxPolicy.app?.bandwidth?.getConfig(it, primaryWan)?.getInternetSpeed()
                }
            }

            // Snapshot built once at the end of load; later addNetwork and removeNetwork calls
            // leave it unchanged. With duplicate keys associateBy keeps the last network.
            config.networksMap = config.networks.associateBy { it.key }
            return config
        }
    }

    val networks = mutableListOf<FWNetwork>()
    var networksMap: Map<String,FWNetwork> = mapOf()
        private set

    var monitorMode = MonitorMode.spoof
    var appUpnp: FWAppUpnp? = null
    var isQuickSetup: Boolean = false

    /**
     * Drives ethernetPorts, ethernetPortCount, supportedVLAN, supportMTU and the version
     * adjustments in toCompatibleJSON.
     */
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
    /**
     * Each read renames the LAGs by position, e.g. the third entry becomes "LAG 3", so removing
     * one renumbers those after it.
     */
    val bondLagsWithName: List<FWNetworkBridge>
        get() {
            bondLags.forEachIndexed { index, fwNetworkBridge ->
                fwNetworkBridge.lagName = "LAG ${index + 1}"
            }
            return bondLags
        }
    var backupBondLags: List<FWNetworkBridge>? = null

    val bridges = mutableListOf<FWNetworkBridge>()
    /**
     * keyName to meta map as read at load; getRawUUIDByKey takes the "uuid" from here so a saved
     * object keeps the uuid the box gave it. removeNetwork drops the entry.
     */
    private var metaMaps = mutableMapOf<String, Map<String,String>>()
    /**
     * UUIDs already written during the current toJSON; cleared at its start so each build can
     * reuse stored uuids once.
     */
    private val metaUUIDUsed = mutableMapOf<String, Boolean>()

    /**
     * Compared against fixed thresholds in toCompatibleJSON.
     */
    var boxVersion = 0.0

    /**
     * The WANs the box has now, read from the JSON this config was loaded from. Empty for a
     * config built here rather than loaded from the box.
     */
    private fun savedWanInterfaces(): List<FWWanNetwork> {
        if (!config.has("interface")) return emptyList()
        // Re-parses the stored JSON on every call, giving fresh objects unaffected by edits made
        // to this config; each call costs a full load.
        return load(config, profiles, boxPolicy, boxModel, monitorMode).wanInterfaces
    }

    /**
     * True when a WAN gets DNS servers of its own that differ from the ones the box has: wrong
     * servers leave the box unable to reach the cloud the app talks to it through. Servers the
     * user confirmed already count only when includeConfirmed is true.
     */
    fun shouldConfirmRiskyDNS(includeConfirmed: Boolean): Boolean {
        // A WAN with no servers of its own never counts. A WAN the box does not have yet compares
        // against an empty list, so any servers set on it count.
        val savedWans = savedWanInterfaces()
        return wanInterfaces.any { wan ->
            val servers = wan.intf.ipv4Pack.dnsServers
            val savedServers = savedWans.firstOrNull { it.key == wan.key }?.intf?.ipv4Pack?.dnsServers.orEmpty()
            servers.isNotEmpty() && servers != savedServers &&
                (includeConfirmed || !confirmedRiskyDNS.contains(riskyDNSKey(wan)))
        }
    }

    // The save command shouldConfirmRiskyConfig built last, with the WAN changes it was built
    // for. The same changes give back the same command, so a confirmed one is recognised.
    private var riskyConfigCommand: Pair<String, FWCommand>? = null

    /**
     * Fingerprint of the settings that decide how a WAN is reached: enabled flag, allocation and
     * VLAN ID, plus address and gateway for static allocation only. A DHCP WAN whose address
     * differs therefore keeps the same fingerprint.
     */
    private fun wanState(wan: FWWanNetwork): String {
        val intf = wan.intf
        val address = if (intf.ipAllocation == FWNetworkIPAllocation.static) {
            "${intf.ipv4Pack.ipWithSubnet},${intf.ipv4Pack.gateway}"
        } else ""
        return "${intf.enabled},${intf.ipAllocation},${intf.vlanID},$address"
    }

    /**
     * The save command for this config when it removes, disables or readdresses a WAN the box has
     * now, which can cut the box off from the cloud. Empty when there is no such change or the
     * user confirmed it already.
     */
    fun shouldConfirmRiskyConfig(): List<FWCommand> {
        // Only WANs the box has now are checked; a removed WAN maps to "key:null" and counts as a
        // change, while a WAN that exists only in this config adds nothing.
        val changes = savedWanInterfaces().mapNotNull { savedWan ->
            val state = wanInterfaces.firstOrNull { it.key == savedWan.key }?.let { wanState(it) }
            if (state == wanState(savedWan)) null else "${savedWan.key}:$state"
        }
        if (changes.isEmpty()) return emptyList()

        // e.g. two changed WANs give "k1:...;k2:null". The key is a stable string for the same set
        // of changes.
        val changesKey = changes.joinToString(";")
        if (riskyConfigCommand?.first != changesKey) {
            // toJSON runs here, which also assigns bridge, bond and PPPoE keyNames and rewrites
            // DHCP ranges as a side effect.
            riskyConfigCommand = changesKey to FWBoxApi.buildSetNetworkConfigCommand(toJSON())
        }
        val command = riskyConfigCommand!!.second
        // The cached command is the same object while the changes are unchanged, so one a caller
        // has added to confirmedRiskyCommands is recognised on the next check.
        return if (confirmedRiskyCommands.contains(command)) emptyList() else listOf(command)
    }
    /**
     * Compares serialized strings, after setting the built JSON's "ts" to the stored one or
     * removing it, so the timestamp alone never counts as a change. Any other textual difference,
     * key order included, does.
     */
    fun isConfigChanged(box: FWBox): Boolean {
        val json = toJSON(box)
        val ts = config.optLong("ts")
        if (ts > 0) json.put("ts", ts) else json.remove("ts")

        return json.toString() != config.toString()
    }

    /**
     * True when any WAN has a supplicant selected but not connected on the given box; the loop
     * visits every WAN even after a match.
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

    /**
     * Clears the edited flags on top-level networks only; triple-play sub-bridges and bondLags are
     * not touched.
     */
    fun lockEdit() {
        networks.forEach {
            it.edited = false
            it.configChanged = false
        }
    }

    /**
     * A network counts as a bond when its port list matches some LAG's ports under sameListAs;
     * buildBonds, buildBridges, buildVLans and supportMTU branch on this.
     */
    fun isBondBridge(network: FWNetwork): Boolean {
        bondLags.forEach {
            if (network.ethernetPorts.sameListAs(it.ethernetPorts)) {
                return true
            }
        }
        return false
    }

    /**
     * Counts LAGs whose ports are all inside the bridge, e.g. a bridge on eth0–eth3 with LAGs
     * {eth0,eth1} and {eth2,eth3} gives 2.
     */
    private fun bondLagSelectedCount(network: FWNetworkBridge): Int {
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
            // e.g. that two-LAG bridge outside bridge mode is unsupported, while the same bridge
            // holding one whole LAG, or any bridge in bridge mode, passes.
            if (bondLagSelectedCount(bridge) != 1 && bridgeMode == false) {
                return true
            }
        }
        return false
    }

    fun sortNetworks() {
        this.networks.sort()
    }

    /**
     * Uses the first PPPoE WAN in list order, not the primary one; the cast assumes PPPoE
     * allocation implies a FWNetworkPPPoE interface. Empty string when there is none.
     */
    val setupPPPoEUserName: String
        get() {
            val network = networks.filter {
                it is FWWanNetwork && it.intf.ipAllocation == FWNetworkIPAllocation.pppoe
            }

            if (network.isEmpty()) {
                return ""
            }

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
                return -1
            }

            return network[0].intf.vlanID
        }

    /**
     * The primary WAN's allocation, or dhcp when there is no WAN.
     */
    val IPAllocation: FWNetworkIPAllocation
        get() {
            val intf = primaryWanInterface
            return (
                if (intf?.intf?.ipAllocation != null) intf.intf.ipAllocation else FWNetworkIPAllocation.dhcp
                )!!
        }

    /**
     * Reads the first network in list order whatever its type, so the result depends on the
     * current order of networks.
     */
    val setupIP: String
        get() {
            if (networks.size == 0)
                return ""

            return networks[0].intf.ipv4Pack.ipv4
        }

    fun hasWan(): Boolean {
        return networks.filterIsInstance<FWWanNetwork>().isNotEmpty()
    }

    fun hasMultipleWans(): Boolean {
        return networks.filterIsInstance<FWWanNetwork>().size > 1
    }

    /**
     * Only dhcp mode outside bridge mode, and any mode other than router, spoof or dhcp, return
     * false.
     */
    fun supportDualWan(): Boolean {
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

    /**
     * Index 0 gives dns1; any other index gives dns2. All setup getters read networks[0].
     */
    fun getSetupDNS(dnsIndex: Int): String {
        if (networks.size == 0)
            return ""

        return if (dnsIndex == 0) {
            networks[0].intf.ipv4Pack.dns1
        } else {
            networks[0].intf.ipv4Pack.dns2
        }
    }

    /**
     * Builds the candidate list for the conflict checks and, as a side effect, sets each
     * candidate's parent: a top-level network becomes its own parent, a triple-play bridge gets
     * its triple-play network. isPortConflict and the distinctBy in hasEthernetPortConflict read
     * these parents.
     */
    private fun getCheckNetworks(network: FWNetwork, startCheckIndex: Int = 0): MutableList<CheckConflictNetwork> {
        // skip when startCheckIndex is beyond the networks list
        val checkNetworks = mutableListOf<CheckConflictNetwork>()

        // e.g. with 3 networks a startCheckIndex of 3 or more returns an empty list, which also
        // keeps subList in range.
        if (startCheckIndex > networks.size - 1) return checkNetworks

        // Candidates are taken with triple-play networks last, so startCheckIndex counts positions
        // in that sorted order, not in networks. The list itself is not reordered.
        networks.sortedWith(CheckNetworksTriplePlayComparator()).subList(startCheckIndex, networks.size).forEach {
            if (network == it) { return@forEach }
            it.parent = it
            checkNetworks.add(CheckConflictNetwork(it.name2, it))
        }

        // triple play networks also check their IP phone and IPTV bridges
        val triplePlayNetworks = checkNetworks.filter {
            it.checkNetwork is FWNetworkTriplePlay
        }
        for (function in triplePlayNetworks) {
            function.checkNetwork as FWNetworkTriplePlay

            // When the tested network is the triple-play network itself, its own sub-bridges are
            // not added.
            if (network == function.checkNetwork) { continue }
            if (function.checkNetwork.enableIpPhone && network != function.checkNetwork.ipPhoneBridge) {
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

    /**
     * Keeps candidates that are neither the network itself nor share its key and that fail
     * checkFunc. A candidate with an empty key is never skipped by key, e.g. a network keyed "a"
     * skips another keyed "a" but still checks one keyed "".
     */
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

    /**
     * Candidates are the LAGs other than the network itself, each made its own parent, so bond
     * ports are tested against LAGs instead of networks.
     */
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

    /**
     * Checks each of the network's ports, then keeps one hit per parent uuid, e.g. a triple-play
     * network clashing through both its IPTV and IP phone bridges is reported once. Candidates
     * with no parent all share the key "" and collapse into one.
     */
    fun hasEthernetPortConflict(network: FWNetwork, ignoreModel: Boolean = false): List<CheckConflictNetwork> {
        val checkConflict = network.ethernetPorts.flatMap {
            hasEthernetPortConflict(network, it, ignoreModel)
        }.toMutableList()
        // keep one conflict per parent network
        return checkConflict.distinctBy {
            it.checkNetwork.parent?.uuid ?: ""
        }
    }

    fun hasEthernetPortConflict(network: FWNetwork, port: FWEthernetPort, ignoreModel: Boolean = false): List<CheckConflictNetwork> {
        return hasEthernetPortConflict(network, port, 0, ignoreModel)
    }

    fun hasBondPortConflict(network: FWNetwork, port: FWEthernetPort): List<CheckConflictNetwork> {
        return hasBondPortConflict(network, port, 0)
    }

    /**
     * Decides whether a candidate blocks the given port for the tested network: no ports or a
     * candidate without the port means no conflict, then triple-play, Wi-Fi and VLAN rules follow
     * in order.
     */
    private fun isPortConflict(
        testNetwork: FWNetwork,
        otherNetwork: CheckConflictNetwork,
        port: FWEthernetPort,
    ): Boolean {
        val newNetwork = testNetwork
        // no ethernet ports, don't need check conflict
        if (newNetwork.ethernetPorts.isEmpty()) {
            return false
        }

        // That doesn't contain port will never conflict
        if ( !otherNetwork.checkNetwork.hasEthernetPort(port) ) {
            return false
        }

        if (otherNetwork.checkNetwork is FWNetworkTriplePlay) {
            // The tested network has the triple-play network's interface uuid, meaning that
            // network is the one under edit.
            if (newNetwork.uuid == otherNetwork.checkNetwork.intf.uuid) {
                // is editing
                return false
            }
            if (newNetwork is FWNetworkBridge) {
                // A bridge whose "profile" meta names this triple-play network belongs to it, so
                // sharing the port counts as a conflict.
                val profileUUID = newNetwork.getMeta("profile")
                if (!profileUUID.isNullOrEmpty() && profileUUID == otherNetwork.checkNetwork.intf.uuid) {
                    // editing profile bridge that belongs to triple play
                    return true
                }
            }
        }

        val otherParent = otherNetwork.checkNetwork.parent

        // wlan0'shared network don't need to test with vlan network
        if (port == FWEthernetPort.wlan0 ) {
            // For wlan0 the outcome rests on the runtime class name: a candidate with no parent,
            // or a parent of the tested network's class, conflicts; differing classes do not.
            return (otherParent == null || newNetwork::class.simpleName == otherParent::class.simpleName)
        }

        var checkVlan = otherNetwork.checkNetwork.isOnVlan
        var newVlan = newNetwork.isOnVlan

        // A triple-play sub-bridge counts as on VLAN, as does a bridge carrying a profile meta
        // below.
        if (otherNetwork.checkNetwork is FWNetworkBridge && otherParent is FWNetworkTriplePlay) {
            checkVlan = true
        }

        if (newNetwork is FWNetworkBridge) {
            val meta = newNetwork.getMeta("profile")
            if (!meta.isNullOrEmpty()) {
                newVlan = true
            }
        }

        // Both on VLAN: same VLAN ID conflicts, e.g. 10 and 10 clash while 10 and 20 share the
        // port. Neither on VLAN always clashes; one tagged and one untagged never do.
        if (checkVlan && newVlan) {
            // Both on vlan, check vlan ID
            return otherNetwork.checkNetwork.vlanID == newNetwork.vlanID
        } else if (!checkVlan && !newVlan) {
            return true
        } else {
            return false
        }
    }

    /**
     * ignoreModel is accepted for the callers' sake; the check itself is the port rule above
     * against the sliced candidates.
     */
    fun hasEthernetPortConflict(
        network: FWNetwork,
        port: FWEthernetPort,
        startCheckIndex: Int,
        ignoreModel: Boolean = false,
    ):List<CheckConflictNetwork> {
        return hasConflict(network,{
            isPortConflict(network,it,port)
        }, getCheckNetworks(network,startCheckIndex))
    }

    private fun hasBondPortConflict(
        testNetwork: FWNetwork,
        port: FWEthernetPort,
        startCheckIndex: Int
    ): List<CheckConflictNetwork> {
        return hasBondConflict(testNetwork, { isPortConflict(testNetwork, it, port)}, startCheckIndex)
    }

    fun hasSubnetConflict(network: FWNetwork): List<CheckConflictNetwork> {
        return hasSubnetConflict(network, 0)
    }

    /**
     * Subnet comparison is left to the network's isSubnetConflict, against candidates from
     * startCheckIndex on.
     */
    fun hasSubnetConflict(network: FWNetwork, startCheckIndex: Int): List<CheckConflictNetwork> {
        return hasConflict(network, { network.isSubnetConflict(it.checkNetwork) }, getCheckNetworks(network,startCheckIndex))
    }

    fun hasVlanIDConflict(network: FWNetwork): List<CheckConflictNetwork> {
        return hasVlanIDConflict(network, 0)
    }

    /**
     * VLAN ID comparison is left to the network's isVLanIDConflict, which gets this config as
     * context.
     */
    fun hasVlanIDConflict(network: FWNetwork, startCheckIndex: Int): List<CheckConflictNetwork> {
        return hasConflict(network,{ network.isVLanIDConflict(this, it.checkNetwork) }
            , getCheckNetworks(network,startCheckIndex))
    }

    /**
     * Skips a network already present by identity or by the same non-empty key; networks with
     * empty keys are never matched by key. Each successful add reruns fixRouting.
     */
    fun addNetwork(network:FWNetwork) {
        networks.find { it === network || (it.key.isNotEmpty() && it.key == network.key) }?.let {
            return
        }

        networks.add(network)
        fixRouting()
    }

    fun addNetworks(_networks: List<FWNetwork>) {
        _networks.forEach {
            addNetwork(it)
        }
    }

    /**
     * Also drops the stored meta and hardware address for the interface's keyName, so a network
     * later saved under that name gets no stored uuid; routing is then fixed for the new WAN
     * count.
     */
    fun removeNetwork(network:FWNetwork) {
        this.networks.remove(network)
        metaMaps.remove(network.intf.keyName)
        hwAddressMap.remove(network.intf.keyName)
        fixRouting()
    }

    /**
     * For each LAN bridge, the ports it would have to give up for the network to take its own
     * ports, IP phone and IPTV ports included. Empty when the network takes none.
     */
    fun needReduceLanBridgePort(network: FWNetwork): Map<FWLanNetwork, List<FWEthernetPort>> {
        val checkNetworks = mutableMapOf<FWLanNetwork, List<FWEthernetPort>>()
        val userPorts = mutableListOf<FWEthernetPort>()
        // A network on VLAN tags traffic on shared ports, so it takes no ports away from LANs;
        // only its triple-play bridges can.
        if (!network.isOnVlan) {
            userPorts.addAll(network.ethernetPorts)
        }

        if (network is FWNetworkTriplePlay) {
            if (network.enableIpPhone) {
                network.ipPhoneBridge.let {
                    if (!userPorts.containsAll(it.ethernetPorts)) {
                        userPorts.addAll(it.ethernetPorts)
                    }
                }
            }
            if (network.enableIpTV) {
                network.ipTVBridge.let {
                    if (!userPorts.containsAll(it.ethernetPorts)) {
                        userPorts.addAll(it.ethernetPorts)
                    }
                }
            }
        }

        if (userPorts.isEmpty()) {
            return checkNetworks
        }

        lanInterfaces.forEach { lanNetwork ->
            // Only bridge network can reduce without vlan
            val lanPorts = lanNetwork.ethernetPorts.toMutableList()
            // Only untagged, non-VPN LANs other than the network itself with at least two ports
            // are considered, so a LAN is never emptied to zero ports here.
            if (!lanNetwork.isOnVlan && network.key != lanNetwork.key && lanNetwork.intf !is FWNetworkVPN && lanPorts.size > 1) {
                if (network is FWWanNetwork) {
                    // remove WiFi port on wan network
                    userPorts.remove(FWEthernetPort.wlan0)
                    lanPorts.remove(FWEthernetPort.wlan0)
                }
                // Shared ports ordered by descending ordinal. e.g. LAN on eth1,eth2 and network
                // taking both gives [eth2, eth1]; since that is every LAN port the lowest-ordinal
                // one, eth1, is dropped and only eth2 is reported.
                val commonPorts = userPorts.intersect(lanPorts).sortedByDescending { it.ordinal }.toMutableList()
                if (lanPorts.size == commonPorts.size) {
                    // last port should be left at lan
                    commonPorts.removeLast()
                }
                if (commonPorts.isNotEmpty()) {
                    checkNetworks[lanNetwork] = commonPorts
                }
            }
        }

        return checkNetworks
    }

    /**
     * Keeps routing.type and the primary flags consistent with the WAN count. Going from one to
     * several WANs under "default" switches to primary_standby, resets every weight to 50 and
     * makes the WAN with the smallest keyName primary, e.g. eth1 over pppoe0. Other types such as
     * load_balance are left as they are.
     */
    private fun fixRouting() {
        if (this.hasMultipleWans()) {
            val routing = this.routing
            if (routing.type == "default") {
                routing.type = "primary_standby"
                // reset weight
                wanInterfaces.forEach {
                    it.routingWeight = 50
                    it.isPrimaryWan = false
                }
                wanInterfaces.sortedBy { it.intf.keyName }[0].isPrimaryWan = true
            } else if (routing.type == "primary_standby") {
                if (wanInterfaces.none { it.isPrimaryWan }) {
                    // wanInterfaces puts non-primary WANs in keyName order when none is primary,
                    // so this picks the smallest keyName.
                    wanInterfaces[0].isPrimaryWan = true
                }
            }
        } else {
            // With zero or one WAN the type returns to "default" and that WAN, if any, is primary.
            routing.type = "default"
            wanInterfaces.forEach {
                it.isPrimaryWan = true
            }
        }
    }

    /**
     * Bridge mode needs dhcp monitor mode and a bridge WAN spanning every wired port; wlan0 is
     * left out of the count, e.g. on a 4-port model a bridge over eth0–eth3 plus wlan0 counts 4
     * and qualifies.
     */
    val bridgeMode: Boolean
        get
        () {
            val bridgeWan = wanInterfaces.any { network ->
                ( network.isBridgeWAN && network.intf.ethernetPorts.count { it != FWEthernetPort.wlan0} == this.ethernetPortCount)
            }
            return bridgeWan && monitorMode == MonitorMode.dhcp
        }

    /**
     * In bridge mode a WAN should use a VLAN when another untagged bridge WAN already exists;
     * outside bridge mode never.
     */
    fun shouldBeVlanWanInBridgeMode(bridgeMode:Boolean, network: FWWanNetwork): Boolean {
        if (bridgeMode) {
            return wanInterfaces.any { it.isBridgeWAN && !it.intf.isOnVlan && it.key != network.key }
        }
        return false
    }

    /**
     * Builds the full box JSON. buildInterface runs first because it assigns bridge, bond and
     * PPPoE keyNames that the hostapd, DHCP, DNS, routing and NAT builders read. metaUUIDUsed is
     * cleared so stored uuids can be claimed once again in this build.
     */
    fun toJSON(box: FWBox? = null, ts: Long = 0): JSONObject {
        val parent = JSONObject()
        metaUUIDUsed.clear()
        return parent.apply {
            buildInterface(this, box)
            buildHostapd(this)
            buildDHCPServers(this)
            buildSshd(this)
            buildDns(this)
            buildRoute(this)
            buildNats(this)

            // In bridge mode the UPnP, mDNS, SSDP, NAT passthrough and IGMP sections are left out
            // altogether.
            if (!bridgeMode) {
                buildUpnps(this)
                buildMdns(this)
                buildSSDP(this,box)
                buildNatPassthrough(this)
                buildIGMP(this)
            }

            buildICMP(this)

            put("version", 1)

            // A given timestamp wins; otherwise the stored "ts" is carried over, or 0 when none
            // was stored.
            if (ts > 0) {
                put("ts", ts)
            } else {
                put("ts", config.optLong("ts"))
            }

            // The "app" section carries the client tag, the LAG list and the app-level UPnP
            // settings.
            JSONObject().apply {
                put("platform", "android")
                put("version", "1.61.88 (1740)")

                if (bondLags.isNotEmpty()) {
                    val formattedPorts = mutableSetOf<FWEthernetPort>()
                    val lagArray = JSONArray()
                    val hashPolicyArray = JSONArray()
                    bondLags.forEach {
                        val ports = it.ethernetPorts
                        // A LAG whose ports are all already listed is skipped, so its hash policy
                        // is not written twice; "layer2+3" fills in a missing policy.
                        if (!formattedPorts.containsAll(ports)) {
                            formattedPorts.addAll(ports)
                            val portNames = mutableListOf<String>()
                            ports.forEach { port ->
                                portNames.add(port.name)
                            }
                            lagArray.put(portNames.toJSONArray())
                            hashPolicyArray.put(it.sysOpts["bonding/xmit_hash_policy"] ?: "layer2+3")
                        }
                    }
                    put("bond", lagArray)
                    put("bondSettings", JSONObject().apply {
                        put("hash", hashPolicyArray)
                    })
                }

                // Fills lanUUIDS in place: a LAN with no entry gets appUpnp.all, VPN LANs get
                // false, and entries for LANs that no longer exist are removed, so building JSON
                // also edits appUpnp.
                appUpnp?.let {
                    lanInterfaces.forEach {
                        if (appUpnp?.lanUUIDS?.get(it.key) == null) {
                            appUpnp?.lanUUIDS?.put(it.key,
                                (if (it.intf is FWNetworkVPN) {
                                    false
                                } else appUpnp!!.all)
                            )
                        }
                    }

                    // removed Lan networks that are not exist
                    appUpnp?.lanUUIDS?.toMap()?.forEach {
                        if (lanInterfaces.none { lan -> lan.key == it.key }) {
                            appUpnp?.lanUUIDS?.remove(it.key)
                        }
                    }
                    put("upnp",it.toJSON())
                }

                parent.put("app",this)
            }

            // These sections are not modelled here and are copied unchanged from the stored
            // config.
            if (config.has("apc")) {
                put("apc",config.optJSONObject("apc"))
            }

            if (config.has("profile")) {
                put("profile", config.optJSONObject("profile"))
            }

            if (config.has("assets")) {
                put("assets", config.optJSONObject("assets"))
            }

            if (config.has("assets_template")) {
                put("assets_template", config.optJSONObject("assets_template"))
            }
        }
    }

    /**
     * Adjusts a copy for older gold boxes and stamps it with the current time. e.g. boxVersion
     * 1.973 drops VLAN VPN networks and wlan0 from every network, and any network left without
     * ports is removed; at 1.974 or later only the port-less removal applies.
     */
    fun toCompatibleJSON(): JSONObject {
        val config = duplicate()

        if (this.boxModel == "gold") {
            if (boxVersion < 1.9731) {
                config.networks.removeAll { it.intf is FWNetworkVPN && it.isOnVlan }
            }
            if (boxVersion < 1.974) {
                // drop wlan0 from network ports on older box versions
                config.networks.forEach {
                    it.intf.removeEthernetPort(FWEthernetPort.wlan0)
                }
            }
            config.networks.removeAll { it.intf.ethernetPorts.isEmpty() }
        }

        return config.toJSON(null, System.currentTimeMillis())
    }

    /**
     * Builds a copy by serializing the shared currentConfig and loading it back with no profiles,
     * so the copy holds new network objects and edits to it leave the source alone.
     */
    fun duplicate(): FWNetworkConfig {
        val currentConfig = currentConfig
        val newConfigure = load(
            currentConfig.toJSON(null, 0),
            null,
            currentConfig.boxPolicy,
            currentConfig.boxModel,
            currentConfig.monitorMode
        )
        return newConfigure
    }

    /**
     * One rule per LAN–WAN pair keyed "in-out", e.g. "br0-eth0", each carrying the full srcSubnets
     * set. IPv6 NAT is turned on when the LAN's delegated prefix comes from a different WAN than
     * this rule's.
     */
    private fun buildLanNats(nats: JSONObject, lan: FWNetwork, wan: FWNetwork) {
        nats.put("${lan.intf.keyName}-${wan.intf.keyName}", JSONObject().apply {
            put("in", lan.intf.keyName)
            put("out", wan.intf.keyName)
            val subnets = JSONArray()
            srcSubnets.forEach {
                subnets.put(it)
            }
            put("srcSubnets", subnets)
            if (lan.intf.enableIPV6 && lan.intf.ipv6Pack.interfaceType == IPV6InterfaceType.prefixDelegation) {
                // if the lan is prefixDelegation and the got prefix from another WAN
                // we need to enable ipv6 nat
               lan.intf.getIPv6DelegateFromWan(this@FWNetworkConfig)?.let {
                    if (it.intf.uuid != wan.intf.uuid) {
                        put("ipv6",true)
                    }
                }
            }
        })
    }

    /**
     * Every network gets an entry, enabled or not, keyed by its interface keyName.
     */
    private fun buildMdns(parent: JSONObject) {
        val mdns_reflector = JSONObject()
        networks.forEach {
            mdns_reflector.put(it.intf.keyName, JSONObject().apply {
                put("enabled",it.enableMDNS)
            })
        }
        parent.put("mdns_reflector", mdns_reflector)
    }

    /**
     * For each LAN with SSDP on, except WireGuard ones, routes the SSDP multicast group to every
     * other non-VPN LAN, e.g. br0 with br1 and br2 gets oifs [br1, br2].
     */
    private fun buildSSDP(parent: JSONObject, box: FWBox?) {
        val mroute = JSONObject()
        val lans = this.lanInterfaces
        lans.filter { it.enableSSDP && it.intf !is FWNetworkWireGuard }.forEach { intf ->
            val routes = JSONArray()
            val route = JSONObject()
            route.put("cidr", "239.255.255.250")
            val oifs = lans.filter { it.intf !is FWNetworkVPN && it.intf.keyName != intf.intf.keyName }
                .map { it.intf.keyName }
                .toMutableList().filter { it != intf.intf.keyName }
            route.put("oifs", oifs.toJSONArray())
            routes.put(route)

            val object2 = JSONObject()
            object2.put("routes", routes)
            mroute.put(intf.intf.keyName, object2)
        }

        parent.put("mroute", mroute)
    }

    /**
     * One entry per protocol in natPassthrough with its enabled flag.
     */
    private fun buildNatPassthrough(parent: JSONObject) {
        val nat_passthrough = JSONObject()

        val protocols = this.natPassthrough.protocols
        for ((k, v) in protocols) {
            val object2 = JSONObject()
            object2.put("enabled", v.enable)
            nat_passthrough.put(k, object2)
        }

        parent.put("nat_passthrough", nat_passthrough)
    }

    /**
     * Without app UPnP settings, the first WAN with UPnP on (primary first) serves all non-VPN
     * LANs. With them, the first WAN in wanInterfaces order is used: enabled-for-all serves every
     * non-VPN LAN, otherwise each lanUUIDS entry sets its LAN on or off. With no WAN no "upnp"
     * section is written.
     */
    private fun buildUpnps(parent: JSONObject) {
        val extIntf: FWWanNetwork?
        var enableUPnP: Boolean
        // check if there are any wan with enableUpnp:true
        if (appUpnp == null) {
            val uPnPenabledInterfaces = this.wanInterfaces.filter { it.enableUpnp }
            extIntf = uPnPenabledInterfaces.getOrNull(0)
            enableUPnP = extIntf != null
        } else {
            extIntf = this.wanInterfaces.getOrNull(0)
            enableUPnP = appUpnp?.enabled == true && appUpnp?.all == true
        }

        val upnp = JSONObject()
        val hasMultipleWans = hasMultipleWans()
        if (enableUPnP) {
            if (extIntf != null) {
                val configure = FWUpnp()
                configure.extIntf = extIntf.intf.keyName
                val object3 = configure.toJSON(hasMultipleWans)
                networks.filter { it is FWLanNetwork && it.intf !is FWNetworkVPN }
                    .forEach {
                        upnp.put(it.intf.keyName, object3)
                    }
                parent.put("upnp", upnp)
            }
        } else {
            // in case of custom setup and UPnP not enabled for all, only enable in configured networks
            if (appUpnp?.enabled == true && extIntf != null) {
                appUpnp?.lanUUIDS?.forEach { (uuid, enabled) ->
                    val configure = FWUpnp()
                    configure.enabled = enabled
                    configure.extIntf = extIntf.intf.keyName
                    val object2 = configure.toJSON(hasMultipleWans)

                    // lanUUIDS entries whose key matches no non-VPN LAN are skipped.
                    val network = networks.find { it is FWLanNetwork && it.intf !is FWNetworkVPN && it.key == uuid }
                    if (network != null)
                        upnp.put(network.intf.keyName, object2)
                }
                parent.put("upnp", upnp)
            }
        }
    }

    /**
     * In bridge mode only WireGuard LANs NAT out, through every WAN; otherwise each non-OpenVPN
     * LAN NATs through each WAN with sourceNat, and WANs with enableSelfNAT get an "eth0-eth0"
     * style rule. LAN-to-LAN rules are added in both cases.
     */
    private fun buildNats(parent: JSONObject) {
        val nats = JSONObject()
        val wans = this.networks.filterIsInstance<FWWanNetwork>()
        val lans = this.networks.filter { it is FWLanNetwork && it.intf !is FWNetworkOpenVPN }
        if (bridgeMode) {
            lans.filter { it.intf is FWNetworkWireGuard }.forEach { lan ->
                wans.forEach { wan ->
                    buildLanNats(nats, lan, wan)
                }
            }
        } else {
            lans.forEach { lan ->
                wans.filter { it.sourceNat }.forEach { wan ->
                    buildLanNats(nats, lan, wan)
                }
            }

            wans.filter { it.enableSelfNAT }.forEach { wan ->
                val nat = JSONObject()
                nat.put("in", wan.intf.keyName)
                nat.put("out", wan.intf.keyName)

                nats.put("${wan.intf.keyName}-${wan.intf.keyName}", nat)
            }
        }

        // LAN-to-LAN rules come from lan.nats; names that are not LAN keyNames, such as WAN names
        // picked up by loadNAT, and the LAN's own name are skipped.
        this.lanInterfaces.filter { it.nats.isNotEmpty() }.forEach { lan ->
            lan.nats.forEach { nicName ->
                val found = this.lanInterfaces.any { it.intf.keyName == nicName }
                if (!found || nicName == lan.intf.keyName) return@forEach

                val nat = JSONObject()
                nat.put("in", lan.intf.keyName)
                nat.put("out", nicName)

                nats.put("${lan.intf.keyName}-${nicName}", nat)
            }
        }

        parent.put("nat", nats)
    }

    /**
     * Multiple WANs in router mode write the routing type: load_balance lists each WAN with its
     * weight, primary_standby writes viaIntf for the primary and viaIntf2, viaIntf3, … for the
     * rest in wanInterfaces order, e.g. primary eth0 then eth1, pppoe0. Any other case writes a
     * single viaIntf.
     */
    private fun buildRoute(parent: JSONObject) {
        val default = JSONObject()
        val wans = this.wanInterfaces
        if (wans.isNotEmpty()) {
            val hasMultipleWans = hasMultipleWans()
            if (hasMultipleWans && monitorMode == MonitorMode.router) {
                default.put("type", routing.type)
                if (routing.type == "load_balance") {
                    val nexthops = JSONArray()
                    wans.forEach { wan ->
                        val nexthop = JSONObject()
                        nexthop.put("viaIntf", wan.intf.keyName)
                        nexthop.put("weight", wan.routingWeight)
                        nexthops.put(nexthop)
                    }
                    default.put("nextHops", nexthops)
                } else if (routing.type == "primary_standby") {
                    var index = 2
                    wans.forEach { wan ->
                        if (wan.isPrimaryWan) {
                            default.put("viaIntf", wan.intf.keyName)
                        } else {
                            default.put("viaIntf$index", wan.intf.keyName)
                            index++
                        }
                    }
                    default.put("failback", routing.autoFailback)
                }
            }else {
                // Stable sorts: the primary WAN wins, and keyName breaks ties, e.g. eth1 and eth0
                // with eth2 primary gives eth2. Indexing [0] is fine because wans is non-empty
                // here.
                default.put("viaIntf", wans.sortedBy { it.intf.keyName }.sortedWith(compareBy(BuildRoutePrimaryRank))[0].intf.keyName)
            }
        }

        val routeOidInfo = JSONObject()

        // Notes and creation times go into parallel arrays under "extra" in route order;
        // loadRouting matches them back by index.
        if (staticRoutes.isNotEmpty()) {
            val routes = JSONArray()
            val notes = JSONArray()
            val timestamps = JSONArray()

            val statics = staticRoutes
            val extra = JSONObject()
            statics.forEach { route ->
                routes.put(route.toJSON())
                notes.put(route.notes)
                timestamps.put(route.timestamp)
            }
            extra.put("staticRouteNotes", notes)
            extra.put("staticRouteCreateDates", timestamps)

            val static = JSONObject()
            static.put("routes", routes)

            routeOidInfo.put("static", static)
            routeOidInfo.put("extra", extra)
        }

        routeOidInfo.put("default", default)

        val global = JSONObject()
        global.put("global", routeOidInfo)
        parent.put("routing", global)
    }

    /**
     * An empty list means the interface defers to the WAN's servers instead of listing any.
     */
    private fun setDnsNameservers(json: JSONObject, ns: List<String>) {
        if (ns.isNotEmpty()) {
            val array = JSONArray()
            ns.forEach { server ->
                array.put(server)
            }
            json.put("nameservers", array)
        } else {
            json.put("useNameserversFromWAN", true)
        }
    }

    private fun buildDns(parent: JSONObject) {
        val dns = JSONObject()

        val wans = JSONObject()
        wans.put("useNameserversFromWAN", true)
        dns.put("default", wans)

        this.lanInterfaces.forEach { intf ->
            val object2 = JSONObject()
            val ns = if (intf.intf is FWNetworkVPN && intf.intf.ipv4Pack.dnsServers.isNotEmpty())
                intf.intf.ipv4Pack.dnsServers.filter { it != intf.intf.ipv4Pack.ipv4 }
            else if (intf.intf.enableDHCPServer && intf.intf.dhcpServer.ipv4Pack.dnsServers.isNotEmpty()) {
                intf.intf.dhcpServer.ipv4Pack.dnsServers.filter { it != intf.intf.ipv4Pack.ipv4 }
            } else
                emptyList()
            setDnsNameservers(object2, ns)

            dns.put(intf.intf.keyName, object2)
        }

        // WANs with enableDNS get an entry deferring to their own WAN servers; the rest get none.
        this.wanInterfaces.filter { it.enableDNS }.forEach { intf ->
            val object2 = JSONObject()
            object2.put("useNameserversFromWAN", true)

            dns.put(intf.intf.keyName, object2)
        }

        parent.put("dns", dns)
    }

    /**
     * Turns on IPv6 and the IPv6 DHCP server for the network only when some WAN has IPv6 enabled;
     * otherwise nothing changes.
     */
    fun enableIPv6OnLan(network: FWNetwork) {
        if (ipv6EnableOnWans) {
            listOf(network).forEach {
                it.intf.enableIPV6 = true
                it.intf.enableDHCPServerV6 = true
            }
        }
    }

    /**
     * Every network gets an sshd entry keyed by interface keyName.
     */
    private fun buildSshd(parent: JSONObject) {
        val sshd = JSONObject()
        networks.forEach { network ->
            val object2 = JSONObject()
            object2.put("enabled", network.intf.sshd)
            sshd.put(network.intf.keyName, object2)
        }

        parent.put("sshd", sshd)
    }

    /**
     * A WAN's DHCP server range is reset from the WAN's own subnet on each build, so it follows
     * address changes; DHCPv6 entries are written as stored.
     */
    private fun buildDHCPServers(parent: JSONObject) {
        val dhcps = networks.filter { it.intf.enableDHCPServer }
        if (dhcps.isNotEmpty()) {
            val dhcp = JSONObject()
            dhcps.forEach { network ->
                if (network is FWWanNetwork) {
                    network.intf.dhcpServer.setWithIpv4Subnet(network.intf.ipv4Pack.ipWithSubnet)
                }

                dhcp.put(network.intf.keyName, network.intf.dhcpServer.toJSON())
            }

            parent.put("dhcp", dhcp)
        }

        val dhcps6 = networks.filter { it.intf.enableDHCPServerV6 }
        if (dhcps6.isNotEmpty()) {
            val dhcp6 = JSONObject()
            dhcps6.forEach { network ->
                dhcp6.put(network.intf.keyName, network.intf.dhcpServerV6.toJSON())
            }

            parent.put("dhcp6", dhcp6)
        }
    }

    /**
     * Order matters: bonds are built first so VLAN and PPPoE builders can find bond names by
     * ports, phys before buildUnusedPhys which reads the "phy" object, and WLAN before
     * buildUnusedWLAN which reads "wlan". Both WLAN steps share the wlanEnabled flag, so "wlan"
     * exists whenever the second runs.
     */
    private fun buildInterface(parent: JSONObject, box: FWBox?) {
        val intf = JSONObject()
        buildBonds(intf)

        var wlanEnabled = false

        // Purple boxes always build wlan config
        if (boxModel in listOf("purple")) wlanEnabled = true

        // Enable wlan config if a USB WiFi device has been notified
        if (box?.hasFeature("wifi") == true && box.mPolicy.app?.usbWiFiNotified == true) wlanEnabled = true


        // Enable unassigned wlan ports if wlan is configured or wifi hardware is detected
        val config  = this.config.optJSONObject("interface")

        // If wlan object exists, build wlan settings.
        val spoofedWlan = config?.optJSONObject("wlan")
        // A "wlan" section already in the stored config keeps Wi-Fi configuration on.
        if (spoofedWlan != null) wlanEnabled = true
        if (box?.hasFeature("wifi") == true && box.hasWiFiHardware()) wlanEnabled = true
        if (wlanEnabled) buildWLAN(intf)

        buildPhys(intf)
        buildOpenVPNs(intf)
        buildWireGuards(intf, box)
        buildBridges(intf)
        buildVLans(intf)
        buildPPPoEs(intf)
        buildUnusedPhys(intf)
        fixUnusedBondUUIDs(intf)
        if (wlanEnabled) buildUnusedWLAN(intf)

        // tun and docker sections are copied unchanged from the stored config.
        val tunInfo = this.config.optJSONObject("interface")?.optJSONObject("tun")
        if (tunInfo != null) intf.put("tun", tunInfo)

        val dockerInfo = this.config.optJSONObject("interface")?.optJSONObject("docker")
        if (dockerInfo != null) intf.put("docker", dockerInfo)


        parent.put("interface", intf)
    }

    /**
     * Every network gets its echo-request flag, keyed by interface keyName.
     */
    private fun buildICMP(parent: JSONObject) {
        val icmp = JSONObject()

        networks.forEach { network ->
            val ec = JSONObject()
            ec.put("echoRequest", network.enableEchoRequest)
            icmp.put(network.intf.keyName, ec)
        }

        parent.put("icmp", icmp)
    }

    private fun buildIGMP(parent: JSONObject) {
        val intf = wanInterfaces.firstOrNull{ it.enableIGMP } ?: return

        val igmpObj = JSONObject()

        val downstreams = JSONObject()

        val altnet = JSONArray()
        altnet.put("0.0.0.0/0")

        downstreams.put("altnets", altnet)

        val downstream = JSONObject()

        //always downstream all except vpns
        lanInterfaces.forEach { it ->
            if(it.intf is FWNetworkVPN) {
                return@forEach
            }

            downstream.put(it.intf.keyName, true)
        }
        downstreams.put("downstream", downstream)

        igmpObj.put(intf.intf.keyName, downstreams)
        parent.put("igmp_proxy", igmpObj)
    }

    /**
     * True when a bridge or PPPoE network sits on a LAG's ports and is on VLAN; hasBondWANVlan
     * applies the same test to WANs only.
     */
    fun hasBondVlan(): Boolean {
        return networks.any { network ->
            if ((network.intf !is FWNetworkBridge && network.intf !is FWNetworkPPPoE) || !isBondBridge(network.intf)) {
                return@any false
            }
            if (!network.intf.isOnVlan) {
                return@any false
            }
            true
        }
    }

    fun hasBondWANVlan(): Boolean {
        return wanInterfaces.any { network ->
            if ((network.intf !is FWNetworkBridge && network.intf !is FWNetworkPPPoE) || !isBondBridge(network.intf)) {
                return@any false
            }
            if (!network.intf.isOnVlan) {
                return@any false
            }
            true
        }
    }

    /**
     * Ordinary VLAN networks expand into one entry per port, named by getVlanPort; a bridge or
     * PPPoE network on a LAG with a VLAN gets a single entry on the bond instead.
     */
    private fun buildVLans(intf: JSONObject) {
        val vlans = JSONObject()

        networks.forEach { net ->
            if ((net.intf !is FWNetworkBridge && net.intf !is FWNetworkPPPoE) || !isBondBridge(net.intf) || !net.intf.isOnVlan) {
                net.getVlans(this).forEach { vlan ->
                    val vlanJson = vlan.toJSON(this)
                    vlan.ethernetPorts.forEach { intf ->
                        //wlan0 vlan disabled
                        if (intf == FWEthernetPort.wlan0) {
                            return@forEach
                        }

                        // each port gets its own copy of the vlan JSON
                        val json = JSONObject(vlanJson.toString())
                        val name = FWNetworkPhy.getVlanPort(intf, vlan.vlanID)
                        // The per-port name looks up its stored uuid first, then the VLAN's uuid;
                        // e.g. a VLAN on eth1 and eth2 with no stored uuids gives the first entry
                        // vlan.uuid and the second a random one.
                        fixMetaUUID(json, name, vlan.uuid)
                        json.put("intf", intf.name)

                        vlans.put(name, json)
                    }
                }
            } else {
                val netIntf = net.intf
                if (netIntf is FWNetworkBridge) {
                    buildBondVlan(intf, vlans, netIntf)
                } else if (netIntf is FWNetworkPPPoE) {
                    buildBondPPPoEVlan(intf, vlans, netIntf)
                }
            }
        }
        if (vlans.length() > 0) {
            intf.put("vlan", vlans)
        }
    }

    /**
     * Searches the bond section already built in this JSON; returns "" when no bond has exactly
     * these ports.
     */
    fun getBondKeyNameByPorts(intf: JSONObject, ports: List<FWEthernetPort>): String {
        val bonds = intf.optJSONObject("bond") ?: return ""
        bonds.keys().forEach { bondKey ->
            val bond = bonds.optJSONObject(bondKey) ?: return@forEach
            val intfs = bond.getStringList("intf")
            if (intfs.sameListAs(ports.map { port -> port.name })) {
                return bondKey
            }
        }
        return ""
    }

    private fun buildBondVlan(intf: JSONObject, vlansJson: JSONObject, net: FWNetworkBridge) {
        // The network's keyName becomes "bond name.VLAN ID", e.g. "bond0.10", which later sections
        // then reference.
        val json = net.toBasicJSON(this)
        val bondkeyName = getBondKeyNameByPorts(intf, net.ethernetPorts)
        val obj = "$bondkeyName.${net.vlanID}"
        net.keyName = obj
        fixEmptyMetaUUID(json, net.uuid)
        json.put("intf", bondkeyName)
        json.put("vid", net.vlanID)

        vlansJson.put(obj, json)
    }

    /**
     * Writes only a bare enabled VLAN on the bond; the PPPoE entry itself is written by
     * buildPPPoEs and points at it.
     */
    private fun buildBondPPPoEVlan(intf: JSONObject, vlansJson: JSONObject, net: FWNetworkPPPoE) {
        val json = JSONObject()
        json.put("meta", JSONObject())
        json.put("enable", true)
        val bondkeyName = getBondKeyNameByPorts(intf, net.ethernetPorts)
        val obj = "$bondkeyName.${net.vlanID}"
        fixEmptyMetaUUID(json, net.uuid)
        json.put("intf", bondkeyName)
        json.put("vid", net.vlanID)

        vlansJson.put(obj, json)
    }

    /**
     * Lowest free "brN" among non-bond bridges and triple-play sub-bridges, e.g. br0 and br2 in
     * use gives br1. Names assigned earlier in the same build count because keyName is set right
     * after each bridge is written.
     */
    fun generateBridgeKeyName(): String {
        val keyNames = networks.filter { n -> n.intf is FWNetworkBridge && !isBondBridge(n.intf) }.map { n -> n.intf.keyName }.toMutableList()

        keyNames += networks.filterIsInstance<FWNetworkTriplePlay>().filter { n -> !isBondBridge(n.ipTVBridge) }.map { n -> n.ipTVBridge.keyName }
        keyNames += networks.filterIsInstance<FWNetworkTriplePlay>().filter { n -> !isBondBridge(n.ipPhoneBridge) }.map { n -> n.ipPhoneBridge.keyName }

        val rList = keyNames.filter { it.isNotEmpty() }.distinct()

        var id = 0
        while (true) {
            val name = "br$id"
            if (!rList.contains(name)) {
                return name
            }
            id += 1
        }
    }

    /**
     * Lowest free "bondN" among LAG names only, e.g. bond0 in use gives bond1.
     */
    fun generateBondKeyName(): String {
        val rList = bondLags.map { n -> n.keyName }.filter { it.isNotEmpty() }.distinct()

        var id = 0
        while (true) {
            val name = "bond$id"
            if (!rList.contains(name)) {
                return name
            }
            id += 1
        }
    }

    /**
     * Non-bond bridges keep an existing "br" name or get a generated one; a name already written
     * in this build is replaced by a generated one.
     */
    private fun buildBridges(intf: JSONObject) {
        val bridges = networks.filter { n -> n.intf is FWNetworkBridge && !isBondBridge(n.intf) }

        val json = JSONObject()
        var modified = false
        bridges.forEach { it ->
            var name = if (it.intf.keyName.startsWith("br")) {
                //has keyName, reuse it
                it.intf.keyName
            } else {
                //doesn't have keyName, generate keyName
                generateBridgeKeyName()
            }

            if (json.has(name)) {
                name = generateBridgeKeyName()
            }

            val ob = it.intf.toJSON(this)

            // The uuid stored under the chosen name is reused if unclaimed, else the network key,
            // else a random one.
            fixMetaUUID(ob, name, it.key)

            json.put(name, ob)

            it.intf.keyName = name
            modified = true
        }

        // The comparator fixes which triple-play network receives the lower generated names.
        val iptvNets = networks.filterIsInstance<FWNetworkTriplePlay>().sortedWith(BuildBridgesIntfKeyNameComparator())
        iptvNets.forEach {
            if (it.enableIpTV) {
                var name = if (it.ipTVBridge.keyName.startsWith("br")) {
                    //has keyName, reuse it
                    it.ipTVBridge.keyName
                } else {
                    //doesn't have keyName, generate keyName
                    generateBridgeKeyName()
                }

                if (json.has(name)) {
                    name = generateBridgeKeyName()
                }

                val ob = it.toIPTVBridgeJSON(this)

                // No fallback uuid is given, so these entries get their stored uuid or a random
                // one.
                fixMetaUUID(ob, name)
                // The "profile" meta ties the sub-bridge to its triple-play network;
                // isPortConflict reads it back on bridges.
                fixMetaProfileUUID(it, ob)

                json.put(name, ob)

                it.ipTVBridge.keyName = name
                modified = true
            }

            if (it.enableIpPhone) {
                var name = if (it.ipPhoneBridge.keyName.startsWith("br")) {
                    //has keyName, reuse it
                    it.ipPhoneBridge.keyName
                } else {
                    //doesn't have keyName, generate keyName
                    generateBridgeKeyName()
                }

                if (json.has(name)) {
                    name = generateBridgeKeyName()
                }

                val ob = it.toIPPhoneBridgeJSON(this)
                fixMetaUUID(ob, name)
                fixMetaProfileUUID(it, ob)

                json.put(name, ob)

                it.ipPhoneBridge.keyName = name
                modified = true
            }
        }

        // The "bridge" section is written only when at least one bridge was built.
        if (modified) {
            intf.put("bridge", json)
        }
    }

    /**
     * Two passes: bond bridges not on VLAN become bond entries, skipping repeated port sets and
     * copying the chosen name back to the matching LAG; then each LAG either adds its sysOpts to
     * the bond with its ports or gets an empty bond entry of its own.
     */
    private fun buildBonds(intf: JSONObject) {
        //has vlan, bond will generated by vlan generate code
        val bonds = networks.filter { n -> n.intf is FWNetworkBridge && isBondBridge(n.intf) && !n.intf.isOnVlan }

        val json = JSONObject()

        bonds.forEach { it ->
            var exist = false
            json.keys().forEach { bondKey ->
                val bond = json.optJSONObject(bondKey) ?: return@forEach
                val intfs = bond.getStringList("intf")
                if (intfs.sameListAs(it.intf.ethernetPorts.map { n -> n.name })) {
                    exist = true
                }
            }

            if (exist) {
                return@forEach
            }

            var name = if (it.intf.keyName.startsWith("bond")) {
                //has keyName, reuse it
                it.intf.keyName
            } else {
                //doesn't have keyName, generate keyName
                generateBondKeyName()
            }

            if (json.has(name)) {
                name = generateBondKeyName()
            }

            val ob = (it.intf as FWNetworkBridge).toBondJSON(this)

            fixEmptyMetaUUID(ob, it.key)

            json.put(name, ob)

            it.intf.keyName = name

            bondLags.firstOrNull { lag -> lag.ethernetPorts.sameListAs(it.intf.ethernetPorts) }?.let { lag ->
                lag.keyName = name
            }
        }

        bondLags.forEach { lag ->
            // a bond already built for these ports only gets the lag's sysOpts
            var exist = false

            json.keys().forEach { bondKey ->
                val bond = json.optJSONObject(bondKey) ?: return@forEach
                val intfs = bond.getStringList("intf")
                if (intfs.sameListAs(lag.ethernetPorts.map { n -> n.name })) {
                    exist = true
                    bond.put("sysOpts", lag.sysOpts.toJSON())
                }
            }

            if (exist) {
                return@forEach
            }

            var name = if (lag.keyName.startsWith("bond")) {
                //has keyName, reuse it
                lag.keyName
            } else {
                //doesn't have keyName, generate keyName
                generateBondKeyName()
            }

            if (json.has(name)) {
                name = generateBondKeyName()
            }

            val ob = lag.toEmptyBondJSON(this)
            json.put(name, ob)
            lag.keyName = name
        }

        // The "bond" section is written only when it holds at least one bond.
        if (json.keys().asSequence().toList().isNotEmpty()) {
            intf.put("bond", json)
        }
    }

    /**
     * Bonds whose meta has no "name" key take the uuid of the first LAG with the same ports, or a
     * random one if that uuid is already used. A bond without any meta yields null, not false, and
     * is left alone.
     */
    fun fixUnusedBondUUIDs(intf: JSONObject) {
        intf.optJSONObject("bond")?.let { bond ->
            bond.keys().forEach { key ->
                val value = bond.getJSONObject(key)
                if (value.optJSONObject("meta")?.keys()?.asSequence()?.contains("name") == false) {
                    // take the uuid of the first lag with the same ports
                    for (lag in bondLags) {
                        if (value.getStringList("intf").sameListAs(lag.ethernetPorts.map { it.name })) {
                            fixEmptyMetaUUID(value, lag.uuid)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * The "openvpn" section is always written, empty when no OpenVPN network exists.
     */
    private fun buildOpenVPNs(intf: JSONObject) {
        val openvpns  = JSONObject()
        val networks = networks.filter { it.intf is FWNetworkOpenVPN }
        for (network in networks) {
            openvpns.put(network.intf.keyName, network.intf.toJSON(this))
        }
        intf.put("openvpn", openvpns)
    }

    /**
     * bindIntf stays null, leaving each tunnel's setting alone, unless the box is in router mode
     * with DDNS interface selection; then it is "" or, with several WANs and DDNS on, the keyName
     * of the DDNS-selected network.
     */
    private fun buildWireGuards(intf: JSONObject, box: FWBox?) {
        val wireguards  = JSONObject()
        var bindIntf: String? = null
        if (box?.isRouterMode == true && box.hasFeature("DDNS_SELECT_INTERFACE")) {
            bindIntf = ""
            if (wanInterfaces.size > 1) {
                val ddns = box.mPolicy.ddns
                if (ddns?.state == true) {
                    val selectItem = DDNSUtil.getSelectedItem(box, this)
                    bindIntf = selectItem?.network?.intf?.keyName ?: ""
                }
            }
        }

        val networks = networks.filter { it.intf is FWNetworkWireGuard }
        for (network in networks) {
            val wireGuard = network.intf as FWNetworkWireGuard
            if (bindIntf != null) {
                wireGuard.bindIntf = bindIntf
            }
            val keyName = network.intf.keyName
            // Autonomous, assets-controller and wg_ap tunnels copy their stored JSON; when none is
            // stored put receives null, and org.json then leaves the key out.
            val wireguardConfig = if (wireGuard.autonomous == true || wireGuard.assetsController == true || keyName == "wg_ap") {
                val interfaceConfig = config.optJSONObject("interface")
                val wireguardInterfaceConfig = interfaceConfig?.optJSONObject("wireguard")
                wireguardInterfaceConfig?.optJSONObject(keyName)
            } else {
                network.intf.toJSON(this)
            }
            wireguards.put(keyName, wireguardConfig)
        }
        intf.put("wireguard", wireguards)
    }

    /**
     * The first WAN, primary first, whose phy has Wi-Fi and WAN Wi-Fi data.
     */
    val wanWifiPhy: FWNetworkPhy? get() {
        for (network in wanInterfaces) {
            val phy = network.phyNetwork
            if (phy != null && phy.hasWifi() && phy.wanWIFIData != null) {
                return phy
            }
        }
        return null
    }

    /**
     * Picks the uuid stored for the key if not yet claimed, else defaultUUID, else a random one,
     * then claims it. e.g. two entries with the same stored uuid: the second falls back. Without a
     * meta object the uuid is claimed but not written.
     */
    private fun fixMetaUUID(json: JSONObject, key: String, defaultUUID: String = "") {
        val obj = json.optJSONObject("meta")
        val oldUUID = getRawUUIDByKey(key)
        var uuid = if (oldUUID.isNotEmpty() && metaUUIDUsed[oldUUID] != true) oldUUID else defaultUUID
        if (uuid.isEmpty() || metaUUIDUsed[uuid] == true) {
            uuid = UUID.randomUUID().toString()
        }
        metaUUIDUsed[uuid] = true
        obj?.put("uuid", uuid)
    }

    private fun fixEmptyMetaUUID(json: JSONObject, defaultUUID: String = "") {
        val obj = json.optJSONObject("meta")
        var uuid = defaultUUID
        if (uuid.isEmpty() || metaUUIDUsed[uuid] == true) {
            uuid = UUID.randomUUID().toString()
        }
        metaUUIDUsed[uuid] = true
        obj?.put("uuid", uuid)
    }

    /**
     * The profile uuid is the triple-play interface's stored uuid, else the network key, else
     * random; it is not recorded in metaUUIDUsed.
     */
    private fun fixMetaProfileUUID(network: FWNetworkTriplePlay, json: JSONObject) {
        val obj = json.optJSONObject("meta")
        val oldUUID = getRawUUIDByKey(network.intf.keyName)
        var uuid = if (oldUUID.isNotEmpty()) oldUUID else network.key
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString()
        }
        obj?.put("profile", uuid)
    }

    /**
     * wlan0 carries the WAN-side Wi-Fi client, wlan1 the LAN-side access point; the section is
     * written even when both are absent.
     */
    private fun buildWLAN(intf: JSONObject) {
        val wlans  = JSONObject()

        val wanPhy = wanWifiPhy
        if (wanPhy != null) {
            val config = wanPhy.toWifiWANJSON(this)
            fixEmptyMetaUUID(config, wanPhy.uuid)
            wlans.put("wlan0", config)
        }

        val lanPhy = lanWifiPhy
        if (lanPhy != null) {
            val config = lanPhy.toWifiLANJSON(this)
            fixMetaUUID(config, "wlan1")
            wlans.put("wlan1", config)
        }

        intf.put("wlan", wlans)
    }

    private fun buildUnusedWLAN(intf: JSONObject) {
        // getJSONObject throws when "wlan" is missing, so this runs only after buildWLAN under the
        // same flag.
        val wlans = intf.getJSONObject("wlan")

        // Add a default wlan0 entry when none was built
        if (!wlans.has("wlan0")) {
            val wlan0 = JSONObject()
            wlan0.put("meta", JSONObject(HashMap<String, String>().toMap()))
            wlan0.put("enabled", true)
            wlan0.put("allowHotplug", true)

            val wpaSupplicant = JSONObject()
            wpaSupplicant.put("networks", JSONArray())
            wlan0.put("wpaSupplicant", wpaSupplicant)
            fixMetaUUID(wlan0, "wlan0")

            wlans.put("wlan0", wlan0)
        }

        intf.put("wlan", wlans)
    }

    private fun getRawUUIDByKey(key: String) : String {
        return metaMaps[key]?.get("uuid") ?: ""
    }

    /**
     * In bridge mode the access-point phy is searched among bridge WANs, since there are no LANs
     * to hold it.
     */
    val lanWifiPhy: FWNetworkPhy? get() {
        val networks = if (bridgeMode) wanInterfaces.filter { it.isBridgeWAN } else lanInterfaces
        for (network in networks) {
            val phy = network.phyNetwork
            if (phy != null && phy.hasWifi() && phy.lanWIFIData != null) {
                return phy
            }
        }
        return null
    }

    /**
     * Uses the first LAN (or bridge WAN in bridge mode) whose phy has LAN Wi-Fi data; its bridge
     * keyName was set by buildInterface, which toJSON calls first. The section is written even
     * when empty.
     */
    private fun buildHostapd(parent: JSONObject) {
        val networks = if (bridgeMode) wanInterfaces.filter { it.isBridgeWAN } else lanInterfaces
        var lanPhy: FWNetworkPhy? = null
        var bridge: FWNetworkBridge? = null
        for (network in networks) {
            val phy = network.phyNetwork
            if (phy != null && phy.hasWifi() && phy.lanWIFIData != null) {
                lanPhy = phy
                bridge = network.intf as? FWNetworkBridge
                break
            }
        }

        val hostapd = JSONObject()
        if (lanPhy != null) {
            val hostapdJSON = lanPhy.lanWIFIData!!.toJSON()
            if (bridge != null) {
                hostapdJSON.put("bridge", bridge.keyName)
            }
            hostapdJSON.put("enabled", true)
            hostapd.put("wlan1", hostapdJSON)
        }

        parent.put("hostapd", hostapd)
    }

    // Wired, non-VLAN physical interfaces, with their known hardware address if any
    private fun buildPhys(intf: JSONObject) {
        val phys  = JSONObject()
        // Wired physical ports only: VLAN phys are written by buildVLans and Wi-Fi phys by
        // buildWLAN.
        val networks = networks.filter { it.intf is FWNetworkPhy && !it.intf.isVLAN && !it.hasWifi() }

        for (network in networks) {
            val config = network.intf.toJSON(this)
            val hwAddress = hwAddressMap[network.intf.keyName]
            if (!hwAddress.isNullOrEmpty()) {
                config.put("hwAddr", hwAddress)
            }
            fixEmptyMetaUUID(config, network.key)
            phys.put(network.intf.keyName, config)
        }

        intf.put("phy", phys)
    }

    /**
     * Each model port without a phy entry gets an enabled placeholder with a uuid; its stored
     * hardware address is kept only when the port belongs to some WAN.
     */
    private fun buildUnusedPhys(intf: JSONObject) {
        val phys = intf.getJSONObject("phy")

        for (ethernetPort in ethernetPorts) {
            if (!phys.has(ethernetPort.name)) {
                val phy = JSONObject()
                phy.put("enabled", true)
                phy.put("meta", JSONObject())
                fixMetaUUID(phy, ethernetPort.name)
                val hwAddress = hwAddressMap[ethernetPort.name]
                if (!hwAddress.isNullOrEmpty() && wanInterfaces.any { it.intf.ethernetPorts.contains(ethernetPort) }) {
                    phy.put("hwAddr", hwAddress)
                }
                phys.put(ethernetPort.name, phy)
            }
        }

        intf.put("phy", phys)
    }

    /**
     * spoof allows 8 WANs, dhcp allows 100 in bridge mode and 1 otherwise, and every other mode 2.
     */
    fun getSupportedWanCount(monitorMode: MonitorMode): Int {
        return if (monitorMode == MonitorMode.spoof) {
            8
        } else {
            if (monitorMode == MonitorMode.dhcp) {
                if (bridgeMode) {
                    100
                } else {
                    1
                }
            } else {
                2
            }
        }
    }

    /**
     * purple and pse models allow 5 VLANs, all others 100.
     */
    val supportedVLAN: Int get() {
        return if (boxModel in setOf("purple", "pse")) 5 else 100
    }

    /**
     * The first test checks the argument's own class, not its intf. After that, VLAN, bond and
     * wlan0 WANs are refused, as are model-specific ports: eth0 on purple, eth1 on pse, eth1 or
     * eth2 on gse.
     */
    fun supportMTU(wanInf: FWNetwork): Boolean {
        if (wanInf is FWNetworkPPPoE || wanInf is FWNetworkWireGuard) return true
        if (wanInf.isOnVlan) return false
        if (isBondBridge(wanInf)) return false

        val ethernetPorts = wanInf.ethernetPorts
        if (ethernetPorts.contains(FWEthernetPort.wlan0)) return false
        if (boxModel == "purple" && ethernetPorts.contains(FWEthernetPort.eth0)) return false
        if (boxModel == "pse" && ethernetPorts.contains(FWEthernetPort.eth1)) return false
        if (boxModel == "gse" && (ethernetPorts.contains(FWEthernetPort.eth1) || ethernetPorts.contains(FWEthernetPort.eth2))) return false

        return true
    }

    val supportedEthernetPortWanCount: Int get() {
        return if (boxModel in setOf("purple", "pse")) 1 else 2
    }

    /**
     * Counts WANs whose interface has no Wi-Fi, e.g. two wired WANs on a pse model exceed its
     * limit of 1.
     */
    fun exceedSupportedEthernetPortWanCount() : Boolean {
        val wanCount = wanInterfaces.filter { !it.intf.hasWifi() }.count()
        return wanCount > supportedEthernetPortWanCount
    }

    /**
     * PPPoE interfaces are renamed pppoe0, pppoe1, … in list order on every build, so removing one
     * shifts the names after it. A PPPoE on LAG ports points at the bond, or at bond.VLAN when
     * tagged.
     */
    private fun buildPPPoEs(intf: JSONObject) {
        val pppoes  = JSONObject()
        val networks = networks.filter { it.intf is FWNetworkPPPoE }

        var index = 0
        for (network in networks) {
            val keyName = "pppoe$index"
            network.intf.keyName = keyName
            val config = network.intf.toJSON(this)
            val bondKey = getBondKeyNameByPorts(intf, network.intf.ethernetPorts)
            if (bondKey.isNotEmpty()) {
                if (network.intf.isOnVlan) {
                    config.put("intf", bondKey + "." + network.intf.vlanID)
                } else {
                    config.put("intf", bondKey)
                }
            }
            fixEmptyMetaUUID(config, network.intf.uuid)
            pppoes.put(keyName, config)
            index++
        }

        if (pppoes.length() > 0) {
            intf.put("pppoe", pppoes)
        }
    }

    /**
     * Restores LAGs from the app section, skipping port sets already found by loadBond;
     * FWEthernetPort.valueOf throws on an unknown port name.
     */
    private fun loadApp() {
        val app = config.optJSONObject("app")
        val bondArray = app?.optJSONArray("bond")
        if (bondArray != null) {
            for (i in 0 until bondArray.length()) {
                val ethernetPorts = bondArray.getJSONArray(i).getStringList().map { FWEthernetPort.valueOf(it) }
                val used = bondLags.any { ethernetPorts.sameListAs(it.ethernetPorts) }
                if (!used) {
                    val bond = FWNetworkBridge()
                    for (port in ethernetPorts) {
                        bond.addEthernetPort(port)
                    }
                    bond.isBond = true
                    bondLags.add(bond)
                }
            }
        }

        val bondSettings = app?.optJSONObject("bondSettings")
        val bondSettingHash = bondSettings?.optJSONObject("hash")
        for (i in 0 until (bondSettingHash?.length() ?: 0)) {
        }

        // App-level UPnP settings are kept only when the section exists; otherwise appUpnp stays
        // null and buildUpnps uses per-WAN flags.
        val upnp = app?.optJSONObject("upnp")
        if (upnp != null) {
            val appUpnp = FWAppUpnp()
            appUpnp.fromJSON(upnp)
            this.appUpnp = appUpnp
        }
    }

    /**
     * Any enabled UPnP entry turns UPnP on for every WAN present at this point.
     */
    private fun loadUpnps() {
        val upnpJsons = config.optJSONObject("upnp")

        upnpJsons?.keys()?.forEach { key ->
            val upnp = FWUpnp()
            val upnpJson = upnpJsons.getJSONObject(key)
            upnp.fromJSON(upnpJson)

            if (upnp.enabled){
                networks.filterIsInstance<FWWanNetwork>().forEach { network ->
                    network.enableUpnp = true
                }
            }
        }
    }

    /**
     * Missing sshd entries leave the interface's current value.
     */
    private fun loadSshd() {
        config.optJSONObject("sshd")?.let {
            it.keys().forEach { key ->
                networks.forEach { network ->
                    if (network.intf.keyName == key)
                        network.intf.sshd = it.getJSONObject(key).optBoolean("enabled", false)
                }
            }
        }
    }
    /**
     * A WAN gets self NAT from an "x-x" rule and sourceNat from any rule leaving through it from
     * another interface; with no LANs at all it gets sourceNat anyway. srcSubnets gathers every
     * rule's subnets, repeated per WAN but deduplicated by the set.
     */
    private fun loadNAT() {
        config.optJSONObject("nat")?.let {
            wanInterfaces.forEach { network ->
                val keyName = network.intf.keyName
                if (it.has("$keyName-$keyName"))
                    network.enableSelfNAT = true

                it.keys().forEach { natKey ->
                    val natJson = it.getJSONObject(natKey)
                    val outNet = natJson.optString("out")
                    val inNet = natJson.optString("in")
                    if (outNet == keyName && inNet != keyName) network.sourceNat = true

                    val srcSubnetsArray: JSONArray? = natJson.optJSONArray("srcSubnets")
                    srcSubnetsArray?.let {
                        for (index in 0 until srcSubnetsArray.length()) {
                            val srcSubnet = srcSubnetsArray.getString(index)
                            srcSubnets.add(srcSubnet)
                        }
                    }
                }

                if (!network.sourceNat && lanInterfaces.isEmpty()) network.sourceNat = true
            }

            // A LAN records the output of every rule entering from it, WAN names included, e.g.
            // "br0-eth0" adds eth0 to br0.nats; buildNats skips names that are not LANs.
            lanInterfaces.forEach { network ->
                val keyName = network.intf.keyName
                it.keys().forEach { natKey ->
                    val natJson = it.getJSONObject(natKey)
                    val inNet = natJson.optString("in")
                    val outNet = natJson.optString("out")
                    if (inNet == keyName && outNet != keyName) {
                        network.nats.add(natJson.optString("out"))
                    }
                }
            }
        }
    }

    private fun loadNatPassthrough() {
        config.optJSONObject("nat_passthrough")?.let {
            natPassthrough.parseFromJson(it)
        }
    }

    /**
     * Each bridge keeps its meta for uuid reuse, is listed in bridges, and adds its parent network
     * through addNetwork's key check.
     */
    private fun loadBridge() {
        config.optJSONObject("interface")?.optJSONObject("bridge")?.let {
            it.keys().forEach { key ->
                val bridge = FWNetworkBridge()
                val phyJson = it.getJSONObject(key)
                bridge.fromJSON(config, phyJson)
                bridge.keyName = key
                metaMaps[key] = bridge.meta
                bridge.loadProfiles(profiles)
                bridge.loadDHCPServers(config.optJSONObject("dhcp"))
                bridge.loadDHCPServersV6(config.optJSONObject("dhcp6"))
                bridges.add(bridge)
                bridge.createParentNetwork(this)?.let {
                    addNetwork(it)
                }
            }
        }
    }

    /**
     * Non-VLAN bonds also go into bondLags as separate copies, so the LAG list and the network do
     * not share the same object.
     */
    private fun loadBond() {
        config.optJSONObject("interface")?.optJSONObject("bond")?.let {
            it.keys().forEach { key ->
                val bridge = FWNetworkBridge()
                bridge.isBond = true    // treat bond as a bridge
                val bondJson = it.getJSONObject(key)
                bridge.fromJSON(config, bondJson)
                bridge.keyName = key
                metaMaps[key] = bridge.meta
                bridge.loadProfiles(profiles)
                bridge.loadDHCPServers(config.optJSONObject("dhcp"))
                bridge.loadDHCPServersV6(config.optJSONObject("dhcp6"))
                if (bridge.intf.isVLAN == false)
                    bondLags.add(bridge.duplicate())
                bridge.createParentNetwork(this)?.let {
                    addNetwork(it)
                }
            }
        }
    }

    /**
     * PPPoE networks are appended directly, without key dedupe or fixRouting.
     */
    private fun loadPPPoE() {
        config.optJSONObject("interface")?.optJSONObject("pppoe")?.let {
            it.keys().forEach { key ->
                it.getJSONObject(key).let { pppoeJson ->
                    val plan = FWNetworkPPPoE()
                    plan.fromJSON(config, pppoeJson)
                    plan.keyName = key
                    plan.loadProfiles(profiles)
                    plan.createParentNetwork(this)?.let {
                        networks.add(it)
                    }
                }
            }
        }
    }

    /**
     * With no stored OpenVPN entries a default one is added. A stored default product name is
     * replaced by "OpenVPN", and the policy's server network and mask, when non-empty, override
     * the address and mask (address is the network prefix followed by ".1").
     */
    private fun loadOpenVPN() {
        val vpnJsons = config.optJSONObject("interface")?.optJSONObject("openvpn")

        if (vpnJsons == null || vpnJsons.keys().asSequence().toList().isEmpty()) {
            buildDefaultOpenVPN()
            return
        }
        vpnJsons.keys().forEach { key ->
            val vpnJson = vpnJsons.getJSONObject(key)
            val vpn = FWNetworkOpenVPN()
            vpn.enabled = true
            vpn.keyName = key
            vpn.fromJSON(config, vpnJson)
            if (vpn.name == "Zentelor VPN") vpn.name = "OpenVPN"
            vpn.loadProfiles(profiles)
            boxPolicy?.let {
                if (it.mVpn.serverNetwork.count() > 0)
                    vpn.ipv4Pack.ipv4 = NetworkUtil.getIPv4Prefix(it.mVpn.serverNetwork) + ".1"

                if (it.mVpn.serverNetmask.count() > 0)
                    vpn.ipv4Pack.mask = it.mVpn.serverNetmask
            }
            vpn.createParentNetwork(this)?.let {
                networks.add(it)
            }
        }
    }

    /**
     * A tunnel without a name is called "WireGuard"; networks are appended directly.
     */
    private fun loadWireGuard() {
        config.optJSONObject("interface")?.optJSONObject("wireguard")?.let {
            it.keys().forEach { key ->
                it.getJSONObject(key).let { wireGuardJson ->
                    val wireguard = FWNetworkWireGuard()
                    wireguard.keyName = key
                    wireguard.fromJSON(config, wireGuardJson)
                    if (wireguard.name.isEmpty())
                        wireguard.name = "WireGuard"

                    wireguard.loadProfiles(profiles)
                    wireguard.createParentNetwork(this)?.let { subIntf ->
                        networks.add(subIntf)
                    }
                }
            }
        }
    }

    /**
     * Both passes parse every VLAN and record its meta, but only those whose meta "type" matches
     * add a network. Keys starting with "bond" are VLANs on a bond, whose ID is read from "vid".
     */
    private fun loadVlan(type: String) {
        config.optJSONObject("interface")?.optJSONObject("vlan")?.let {
            it.keys().forEach { key ->
                val vlanJson = it.getJSONObject(key)
                val vlanIntf : FWNetwork
                if (key.startsWith("bond")) {
                    val bridge = FWNetworkBridge()
                    bridge.isBond = true
                    bridge.intf.isVLAN = true
                    vlanIntf = bridge
                } else {
                    vlanIntf = FWNetworkPhy.createVLAN()
                }
                vlanIntf.keyName = key
                vlanIntf.fromJSON(config, vlanJson)
                if (key.startsWith("bond")) {
                    vlanIntf.intf.isVLAN = true
                    val bondJson = vlanJson
                    vlanIntf.vlanID = bondJson.optInt("vid")
                }

                metaMaps[key] = vlanIntf.meta
                if (vlanIntf.getMeta("type") == type) {
                    vlanIntf.loadProfiles(profiles)
                    vlanIntf.loadDHCPServers(config.optJSONObject("dhcp"))
                    vlanIntf.loadDHCPServersV6(config.optJSONObject("dhcp6"))
                    vlanIntf.createParentNetwork(this)?.let { intf ->
                        addNetwork(intf)
                    }
                }
            }
        }
    }

    /**
     * Each Wi-Fi interface is a phy on wlan0 with its hardware address recorded; networks are
     * appended directly.
     */
    private fun loadWLAN() {
        config.optJSONObject("interface")?.optJSONObject("wlan")?.let {
            it.keys().forEach { key ->
                val phyJson = it.getJSONObject(key)
                val wlanPhy = FWNetworkPhy()
                wlanPhy.addEthernetPort(FWEthernetPort.wlan0)
                wlanPhy.keyName = key
                wlanPhy.fromJSON(config, phyJson)
                metaMaps[key] = wlanPhy.meta
                wlanPhy.loadProfiles(profiles)
                wlanPhy.loadDHCPServers(config.optJSONObject("dhcp"))
                wlanPhy.loadDHCPServersV6(config.optJSONObject("dhcp6"))

                val hwAddr = phyJson.optString("hwAddr")
                hwAddressMap[key] = hwAddr

                wlanPhys.add(wlanPhy)

                wlanPhy.createParentNetwork(this)?.let { intf ->
                    networks.add(intf)
                }
            }
        }
    }

    /**
     * The port is attached only when the key names an FWEthernetPort, so unrecognised interfaces
     * load with no ports.
     */
    private fun loadPhy() {
        config.optJSONObject("interface")?.optJSONObject("phy")?.let {
            it.keys().forEach { key ->
                val phyJson = it.getJSONObject(key)
                val phy = FWNetworkPhy()
                phy.fromJSON(config, phyJson)
                phy.keyName = key
                if(FWEthernetPort.values().any { it.name == key }) {
                    phy.addEthernetPort(FWEthernetPort.valueOf(key))
                }
                metaMaps[key] = phy.meta
                phy.loadProfiles(profiles)
                phy.loadDHCPServers(config.optJSONObject("dhcp"))
                phy.loadDHCPServersV6(config.optJSONObject("dhcp6"))

                val hwAddr = phyJson.optString("hwAddr")
                hwAddressMap[key] = hwAddr

                phy.createParentNetwork(this)?.let { intf ->
                    networks.add(intf)
                }
            }
        }
    }

    /**
     * Each entry's Wi-Fi data is given to every Wi-Fi phy on LANs, or on bridge WANs in bridge
     * mode; with several entries the last one wins. bridgeMode here reads the monitorMode load set
     * earlier.
     */
    private fun loadHostapd() {
        val hostapdJson = config.optJSONObject("hostapd") ?: return
        hostapdJson.keys().forEach { key ->
            FWNetworkLANWIFIData().let { wifiData ->
                val lanWifiJson = hostapdJson.getJSONObject(key)
                wifiData.fromJSON(lanWifiJson)

                val intfs = if (bridgeMode) {
                    this.wanInterfaces.filter { it.isBridgeWAN  }
                } else {
                    this.lanInterfaces
                }

                intfs.forEach { network ->
                    val phyNetwork = network.phyNetwork
                    if (phyNetwork != null && phyNetwork.hasWifi()) {
                        phyNetwork.lanWIFIData = wifiData
                    }
                }
            }
        }
    }

    /**
     * Only networks whose keyName appears get a value; a missing echoRequest reads as false.
     */
    private fun loadICMP() {
        config.optJSONObject("icmp")?.let {
            it.keys().forEach { key ->
                networks.find { it.intf.keyName == key }?.let { network ->
                    network.enableEchoRequest =  it.getJSONObject(key).optBoolean("echoRequest")
                }
            }
        }
    }

    /**
     * A stored "default" type with several WANs is read as primary_standby, matching what
     * fixRouting would pick.
     */
    private fun parseRoutingConfig(routingJson: JSONObject) {
        var type = routingJson.optString("type", "default")
        if (hasMultipleWans() && type == "default") {
            type = "primary_standby"
        }
        this.routing = FWRouting(type)
        routing!!.parseFromJson(routingJson, wanInterfaces)
    }

    /**
     * Notes and creation times are matched to routes by index; extra entries beyond the route
     * count are ignored.
     */
    private fun loadRouting() {
        val configRouting = config.optJSONObject("routing")
        if (configRouting != null) {
            val configRoutingGlobal = configRouting.optJSONObject("global")
            val configRoutingGlobalDefault = configRoutingGlobal?.optJSONObject("default")

            if (configRoutingGlobalDefault != null) {
                parseRoutingConfig(configRoutingGlobalDefault)
            }

            // static route config
            val configStaticRoutes = configRoutingGlobal?.optJSONObject("static")
            if (configStaticRoutes != null) {
                val jsonArray = configStaticRoutes.optJSONArray("routes")

                if (jsonArray != null) {
                    for (i in 0 until jsonArray.length()) {
                        val staticRoute = FWStaticRoute()
                        staticRoute.parseFromJson(jsonArray.optJSONObject(i))
                        this.staticRoutes.add(staticRoute)
                    }
                }
            }

            val routingGlobalExtra = configRoutingGlobal?.optJSONObject("extra")
            if (routingGlobalExtra != null) {
                // notes
                val storedNotes = routingGlobalExtra.optJSONArray("staticRouteNotes")
                if (storedNotes != null) {
                    for (i in 0 until storedNotes.length()) {
                        if (i < this.staticRoutes.size) {
                            this.staticRoutes[i].notes = storedNotes.optString(i)
                        }
                    }
                }

                // timestamps
                val storedCreateDates =
                    routingGlobalExtra.optJSONArray("staticRouteCreateDates")
                if (storedCreateDates != null) {
                    for (i in 0 until storedCreateDates.length()) {
                        if (i < this.staticRoutes.size) {
                            this.staticRoutes[i].timestamp = storedCreateDates.optDouble(i)
                        }
                    }
                }
            }
        }
    }

    /**
     * IGMP is turned on for each WAN with an entry; the JSON content of the entry is not read.
     */
    private fun loadIGMP() {
        val igmpProxy = config.optJSONObject("igmp_proxy") ?: return

        val wans = wanInterfaces
        wans.forEach {
            if (igmpProxy.has(it.intf.keyName)) {
                it.enableIGMP = true
            }
        }
    }

    /**
     * Networks without an entry keep their current mDNS flag.
     */
    private fun loadMDNS() {
        val mDnsReflector = config.optJSONObject("mdns_reflector") ?: return

        networks.forEach {
            val reflector = mDnsReflector.optJSONObject(it.intf.keyName)
            if (reflector != null) {
                it.enableMDNS = reflector.optBoolean("enabled", false)
            }
        }
    }

    /**
     * A network gets SSDP when any of its multicast routes uses the SSDP group address, as
     * buildSSDP writes.
     */
    private fun loadSSDP() {
        val mRoute = config.optJSONObject("mroute") ?: return

        this.networks.forEach {
            val route = mRoute.optJSONObject(it.intf.keyName)

            if (route != null) {
                val routes = route.optJSONArray("routes")
                if (routes != null) {
                    for (i in 0 until routes.length()) {
                        val obj = routes.optJSONObject(i)

                        // SSDP multicast address
                        if (obj.optString("cidr") == "239.255.255.250") {
                            it.enableSSDP = true
                        }
                    }
                }
            }
        }
    }

    /**
     * WANs take enableDNS from useNameserversFromWAN; VPN LANs take dns1 and dns2 from the first
     * two listed servers, further ones are ignored.
     */
    private fun loadDNS() {
        val dns = config.optJSONObject("dns") ?: return

        // WAN Networks
        wanInterfaces.forEach {
            val dnsWan = dns.optJSONObject(it.intf.keyName)

            if (dnsWan != null) {
                it.enableDNS = dnsWan.optBoolean("useNameserversFromWAN", false)
            }
        }

        // VPN Networks
        lanInterfaces.filter {
            it.intf is FWNetworkVPN
        }.forEach {
            val dnsVpn = dns.optJSONObject(it.intf.keyName)

            if (dnsVpn != null) {
                val nameServers = dnsVpn.optJSONArray("nameservers")

                if (nameServers != null && nameServers.length() > 0) {
                    it.intf.ipv4Pack.dns1 = nameServers.optString(0)

                    if (nameServers.length() > 1) {
                        it.intf.ipv4Pack.dns2 = nameServers.optString(1)
                    }
                }
            }
        }
    }

    /**
     * With several WANs and at least one ready, returns the first WAN whose status is known and
     * not ready; otherwise the primary WAN. e.g. eth0 ready, eth1 down gives eth1; both down gives
     * the primary.
     */
    fun getOfflineWan(box: FWBox): FWWanNetwork? {
        var offlineWan: FWWanNetwork? = null

        if (hasMultipleWans()) {
            val onlineExists = wanInterfaces.any { owner ->
                box.getNetworkStatus(owner, this)?.ready ?: false
            }

            if (onlineExists) {
                offlineWan = wanInterfaces.find {
                    val status = box.getNetworkStatus(it, this)
                    status != null && !status.ready
                }
            }
        }

        if (offlineWan == null) {
            offlineWan = primaryWanInterface
        }

        return offlineWan
    }

    /**
     * The first WAN flagged primary, else the first WAN in list order, else null.
     */
    val primaryWanInterface: FWWanNetwork? get() {
        val wans = networks.filterIsInstance<FWWanNetwork>()

        return wans.firstOrNull { it.isPrimaryWan }
            ?: if (wans.isNotEmpty()) { wans[0] } else { null }
    }

    /**
     * The first non-primary WAN, else the second WAN if any.
     */
    fun getSecondaryWanInterface(): FWWanNetwork? {
        val wans = networks.filterIsInstance<FWWanNetwork>()

        return wans.firstOrNull { !it.isPrimaryWan }
            ?: if (wans.size > 1) { wans[1] } else { null }
    }

    /**
     * Primary WANs first, then by keyName, e.g. primary pppoe0 before eth0 and eth1.
     */
    val wanInterfaces: List<FWWanNetwork> get() {
        return networks.filterIsInstance<FWWanNetwork>().sortedWith(compareBy({ !it.isPrimaryWan }, { it.intf.keyName }))
    }

    /**
     * Disabled WANs sort after enabled ones; in primary_standby the primary still comes first.
     */
    val sortedWanInterfaces: List<FWWanNetwork> get() {
        return if (routing.type == "primary_standby") {
            networks.filterIsInstance<FWWanNetwork>().sortedWith(compareBy({ !it.isPrimaryWan }, { !it.intf.enabled }, { it.intf.keyName }))
        } else {
            networks.filterIsInstance<FWWanNetwork>().sortedWith(compareBy({ !it.intf.enabled }, { it.intf.keyName }))
        }
    }

    fun isUPNPEnabled(): Boolean {
        return if (this.appUpnp?.enabled == true) {
            true
        } else {
            val enabledWan = wanInterfaces.find {
                it.enableUpnp
            }

            enabledWan != null
        }
    }

    val ipv6EnableOnWans: Boolean get() {
        val enabledWan = wanInterfaces.find {
            it.intf.enableIPV6
        }

        return enabledWan != null
    }

    /**
     * Marks only the WAN with this keyName; an unknown name leaves no WAN primary, and fixRouting
     * is not run.
     */
    fun setPrimaryWan(intf: String) {
        wanInterfaces.forEach {
            it.isPrimaryWan = it.intf.keyName == intf
        }
    }

    val wireGuardLan: FWLanNetwork? get() {
        return lanInterfaces.find {
            it.intf is FWNetworkWireGuard && it.intf.keyName == "wg0"
        }
    }

    val wgs: List<FWNetworkWireGuard> get() {
        val lans = lanInterfaces

        return lans.filter { it.intf is FWNetworkWireGuard }.map { it.intf as FWNetworkWireGuard }
    }

    val lanInterfaces: List<FWLanNetwork> get() {
        return networks.filterIsInstance<FWLanNetwork>()
    }

    /**
     * Non-VPN LANs, OpenVPN when the box shows it, and WireGuard networks of any kind, sorted by
     * keyName then name.
     */
    fun lanInterfacesEnabled(box: FWBox): List<FWNetwork> {
        return networks.filter {
            it is FWLanNetwork && it.intf !is FWNetworkVPN
                    || it.intf is FWNetworkOpenVPN && box.isOpenVPNVisible()
                    || it.intf is FWNetworkWireGuard
        }.sortedWith(compareBy({ it.intf.keyName }, { it.intf.name }))
    }

    /**
     * Also true when the value's IPv4 prefix matches a non-VPN LAN's address prefix.
     */
    fun isSrcSubnetExisting(value: String): Boolean {
        if (srcSubnets.contains(value)) {
            return true
        }

        // subnet already used by a non-VPN LAN
        val lanInterfacesExcludeVpn = lanInterfaces.filter {
            it.intf !is FWNetworkVPN
        }

        return lanInterfacesExcludeVpn.any {
            NetworkUtil.getIPv4Prefix(it.intf.ipv4Pack.ipv4) == NetworkUtil.getIPv4Prefix(value)
        }
    }

    /*********** build default networks ***********/

    private fun buildDefaultDHCPWan(isBridgeMode: Boolean) {
        // The WAN gets the model's pairing port for the mode.
        val wan = FWNetwork.createDefaultWan(ethernetPorts, monitorMode, isBridgeMode, FWNetworkIPAllocation.dhcp)

        val eth0 = FWEthernetPort.getDefaultPairingPort(boxModel, monitorMode)
        wan.addEthernetPort(eth0)

        addNetwork(wan)
    }

    private fun buildDefaultStaticWan(isBridgeMode: Boolean) {
        val wan = FWNetwork.createDefaultWan(ethernetPorts, monitorMode, isBridgeMode, FWNetworkIPAllocation.static)

        val eth0 = FWEthernetPort.getDefaultPairingPort(boxModel, monitorMode)
        wan.addEthernetPort(eth0)

        addNetwork(wan)
    }

    /**
     * All model ports except the pairing port go to the LAN. IPv6 is on unless the mode is dhcp
     * outside bridge mode.
     */
    fun buildDefaultLan() {
        val lan = FWNetwork.createDefaultBridgeLan()

        // default pairing port
        val eth0 = FWEthernetPort.getDefaultPairingPort(boxModel, monitorMode)

        // add all ethernet ports to lan excluding eth0
        ethernetPorts.filter {
            it != eth0
        }.forEach {
            lan.addEthernetPort(it)
        }

        lan.intf.enableIPV6 = monitorMode != MonitorMode.dhcp || bridgeMode == true
        lan.intf.enableDHCPServerV6 = true

        addNetwork(lan)
    }

    /**
     * Enabled, with a random uuid and no keyName, so addNetwork dedupes it only by identity or
     * key.
     */
    private fun buildDefaultOpenVPN() {
        val lan = FWLanNetwork(FWNetworkOpenVPN())

        lan.intf.name = "OpenVPN"
        lan.intf.uuid = UUID.randomUUID().toString()
        lan.intf.enabled = true
        lan.intf.sshd = true
        lan.enableMDNS = true
        lan.enableEchoRequest = true
        lan.enableDNS = true

        addNetwork(lan)
    }

    /**
     * Starts disabled with a fresh key pair and a random static IPv4 setup; the new LAN is added
     * and returned.
     */
    fun buildDefaultWireGuard(): FWLanNetwork {
        val w = FWNetworkWireGuard()
        w.keyPair = KeyPair()

        val lan = FWLanNetwork(w)

        lan.intf.name = "WireGuard"
        lan.intf.uuid = UUID.randomUUID().toString()
        lan.intf.enabled = false
        lan.intf.sshd = true
        lan.enableMDNS = true
        lan.enableEchoRequest = true
        lan.enableDNS = true

        lan.generateRandomIPv4Pack()
        lan.intf.ipAllocation = FWNetworkIPAllocation.static

        addNetwork(lan)

        return lan
    }

    /**
     * Always built as a router-mode PPPoE WAN on the router pairing port, whatever monitorMode is.
     */
    private fun buildDefaultPPPoE(userName: String, password: String) {
        val wan = FWNetwork.createDefaultWan(ethernetPorts, MonitorMode.router, false, FWNetworkIPAllocation.pppoe)

        (wan.intf as FWNetworkPPPoE).userName = userName
        (wan.intf as FWNetworkPPPoE).password = password

        val eth0 = FWEthernetPort.getDefaultPairingPort(
            boxModel,
            MonitorMode.router
        )

        wan.addEthernetPort(eth0)

        addNetwork(wan)
    }


    /**
     * name is the label shown for the clash: the network's name2, or a localized IPTV or IP phone
     * label for triple-play sub-bridges.
     */
    data class CheckConflictNetwork(val name: String, val checkNetwork: FWNetwork)

    /**
     * Compares each network's address with the phone's own addresses and Wi-Fi address, using the
     * phone's mask, not the network's. Returns the interface, not the network wrapper.
     */
    fun findNetworkInSameSubnet(includingWan: Boolean): FWNetwork? {
        val context = MainApplication.appContext
        val wlanAddress = NetworkUtil.getWiFiIPv4()
        val currentIPs = NetworkUtil.getNetworkIP4s().toMutableSet()
        currentIPs.add(wlanAddress)
        val mask = NetworkUtil.getMaskStr(context)
        val isInSameSubnetWithDeviceAnyNetwork = { address: String ->
            currentIPs.any { NetworkUtil.isInSameSubnet(mask, it, address) }
        }

        if (includingWan) {
            val wans = networks.filterIsInstance<FWWanNetwork>()
            for (n in wans) {
                if (isInSameSubnetWithDeviceAnyNetwork(n.intf.ipv4Pack.ipv4)) {
                    return n.intf
                }
            }
        }

        val lans = networks.filterIsInstance<FWLanNetwork>()
        for (n in lans) {
            if (isInSameSubnetWithDeviceAnyNetwork(n.intf.ipv4Pack.ipv4)) {
                return n.intf
            }
            // Mesh WireGuard: also check the subnets routed to its peers
            if (n.intf is FWNetworkWireGuard && (n.intf as FWNetworkWireGuard).meshId.isNotEmpty()) {
                val vpn = n.intf as FWNetworkWireGuard
                val peers = vpn.peers.flatMap { it.allowedIPs.filterNot {
                    it.endsWith("/32")
                } }.map { it.split("/")[0] }.toSet()

                for (peer in peers) {
                    if (isInSameSubnetWithDeviceAnyNetwork(peer)) {
                        return n.intf
                    }
                }
            }
        }
        return null
    }

    /**
     * Uses each network's own mask and returns the network wrapper; VPN LANs are not checked.
     */
    fun findSameSubnetNetwork(includingWan: Boolean, ip: String): FWNetwork? {
        if (includingWan) {
            val wans = networks.filterIsInstance<FWWanNetwork>()
            for (n in wans) {
                if (NetworkUtil.isInSameSubnet(n.intf.ipv4Pack.mask,
                        n.intf.ipv4Pack.ipv4,
                        ip)) {
                    return n
                }
            }
        }

        val lan = networks.filterIsInstance<FWLanNetwork>()
            .filter { it.intf !is FWNetworkVPN }
        for (n in lan) {
            if (NetworkUtil.isInSameSubnet(n.intf.ipv4Pack.mask,
                    n.intf.ipv4Pack.ipv4,
                    ip)) {
                return n
            }
        }
        return null
    }

    /**
     * Checks every LAN, VPNs included, with each LAN's own mask.
     */
    fun isInLanSubNets(ip: String): Boolean {
        return this.lanInterfaces.map {
            it.intf.ipv4Pack
        }.any {
            NetworkUtil.isInSameSubnet(it.mask, ip, it.ipv4)
        }
    }

    /**
     * spoof and router turn off the primary WAN's DHCP server. dhcp turns it on unless bridged
     * and, outside bridge mode, disables DHCPv6, sets the range from the WAN subnet and turns off
     * IPv6 on every LAN; an empty subnet leaves the server on with its range unchanged.
     */
    fun fixByMonitorMode(monitorMode: MonitorMode, isBridge: Boolean) {
        when(monitorMode) {
            MonitorMode.spoof, MonitorMode.router-> {
                primaryWanInterface?.intf?.enableDHCPServer = false
            }
            MonitorMode.dhcp-> {
                primaryWanInterface?.let {
                    wan->
                    wan.intf.enableDHCPServer = !isBridge
                    if (!isBridge) {
                        wan.intf.enableDHCPServerV6 = false
                        val subnet = wan.intf.ipv4Pack.ipWithSubnet
                        if (subnet.isNotEmpty()) {
                            wan.intf.enableDHCPServer = true
                            wan.intf.dhcpServer.setWithIpv4Subnet(subnet)
                        }
                    }
                }

                if (!isBridge) {
                    lanInterfaces.forEach {
                        it.intf.enableIPV6 = false
                    }
                }
            }
            else-> {}
        }
    }

    /**
     * dhcp mode splits on isBridge; other modes do nothing.
     */
    fun extraSetupByMonitorMode(monitorMode: MonitorMode, isBridge: Boolean) {
        when(monitorMode) {
            MonitorMode.spoof-> extraSetupBySimpleMode()
            MonitorMode.router-> extraSetupByRouterMode()
            MonitorMode.dhcp -> if (isBridge) extraSetupByBridgeMode() else extraSetupByDHCPMode()
            else-> {}
        }
    }


    /**
     * Both port getters derive from boxModel, so setting the model changes them.
     */
    val ethernetPortCount: Int get() {
        return FWEthernetPort.getEthernetPortCount(boxModel)
    }

    val ethernetPorts: List<FWEthernetPort> get() {
        return FWEthernetPort.getEthernetPorts(boxModel)
    }

    private fun extraSetupBySimpleMode() {
        primaryWanInterface?.let {
            FWNetwork.extraSetupByMode(it, MonitorMode.spoof, false)
            it.intf.enableDHCPServer = false
        }
    }

    private fun extraSetupByRouterMode() {
        primaryWanInterface?.let {
            FWNetwork.extraSetupByMode(it, MonitorMode.router, false)
            it.intf.enableDHCPServer = false
        }
    }

    private fun extraSetupByBridgeMode() {
        primaryWanInterface?.let {
            FWNetwork.extraSetupByMode(it, MonitorMode.dhcp, true)
            it.intf.enableDHCPServer = false
        }
    }

    /**
     * A DHCP-addressed primary WAN is converted to static first so it has a subnet to hand out;
     * with an empty subnet its DHCP server setting is left unchanged.
     */
    private fun extraSetupByDHCPMode() {
        lanInterfaces.forEach {
            it.intf.enableIPV6 = false
        }
        primaryWanInterface?.let {
            if (it.intf.ipAllocation == FWNetworkIPAllocation.dhcp) {
                it.convertToStatic()
            }

            it.intf.enableDHCPServerV6 = false
            val subnet = it.intf.ipv4Pack.ipWithSubnet
            if (subnet.isNotEmpty()) {
                it.intf.enableDHCPServer = true
                it.intf.dhcpServer.setWithIpv4Subnet(subnet)
            }
            FWNetwork.extraSetupByMode(it, MonitorMode.dhcp, false)
        }
    }

}
