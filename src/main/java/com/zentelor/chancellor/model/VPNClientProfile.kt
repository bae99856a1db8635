/*
 * Holds one VPN client profile and converts it to and from the JSON that the box exchanges.
 * parseFromJson fills the fields from a profile object, and toJSON writes them back out, with
 * getSettingsJSON building the nested "settings" object. That settings object takes one of three
 * shapes chosen by subtype: "s2s", "cs" or any other value for a third-party client. Building
 * settings also changes the profile: an empty name becomes the id, and serverVPNProtocol is
 * re-derived from content after it is written. Whether the profile counts as on comes from its own
 * status flag or from the box's VPN client policy.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.IRouteInterface
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.orhanobut.logger.Logger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every identity property (key, profileId, targetKey) is derived from id, so changing id changes
 * all of them.
 */
class VPNClientProfile : IFWData, IRouteInterface, ApplyItem, IVPNClientProfile {
    companion object {
        /**
         * These values are compared against the subtype field from settings; "ssl" is the
         * AnyConnect subtype.
         */
        const val SUBTYPE_ANYCONNECT = "ssl"
        const val SUBTYPE_OPEN_VPN = "openvpn"
        const val SUBTYPE_WIREGUARD = "wireguard"
        const val SUBTYPE_S2S = "s2s"
        const val SUBTYPE_CS = "cs"

        /**
         * Used as the fallback for serverVPNPort when parseFromJson finds no port in settings.
         */
        const val DEFAULT_VPN_PORT = 1194
        const val DEFAULT_WIREGUARD_PORT = 51820

        /**
         * Returns an 8-character random string from TextUtil; nothing here checks it against ids
         * already in use.
         */
        fun generateId(): String {
            return TextUtil.getRandomString(8)
        }
        /**
         * Apart from the fresh id, every field keeps its default, so the profile starts as OpenVPN
         * type on port 1194 over udp.
         */
        fun createNew(): VPNClientProfile {
            val ret = VPNClientProfile()
            ret.id = generateId()
            return ret
        }

        /**
         * for openvpn profile, the vpnClient type is openvpn
         * for anyconnect profile, type is ssl
         * here return different string for subtype which are openvpn, anyconnect
         */
        fun getLocalizedSubType(subtype: String): String {
            // Any subtype outside the five constants, including an empty string, maps to the
            // localized Unknown label; AnyConnect is a fixed, unlocalized label.
            return when (subtype) {
                SUBTYPE_OPEN_VPN -> LocalizationUtil.getString(R.string.main_vpnClient_profileType_OpenVPN)
                SUBTYPE_WIREGUARD -> LocalizationUtil.getString(R.string.main_vpnClient_profileType_wireguard)
                SUBTYPE_CS -> LocalizationUtil.getString(R.string.main_vpnClient_profileType_cs)
                SUBTYPE_S2S -> LocalizationUtil.getString(R.string.main_vpnClient_profileType_s2s)
                SUBTYPE_ANYCONNECT -> "AnyConnect"
                else -> LocalizationUtil.getString(R.string.main_vpnClient_profileType_Unknown)
            }
        }

        /**
         * An empty protocol counts as OpenVPN; the three known subtype strings map to protocol
         * labels, and anything else is returned unchanged, so "trojan" stays "trojan".
         */
        fun getLocalizedProtocol(protocol: String): String {
            if (protocol.isEmpty())
                return VPNProtocol.OpenVPN.text
            var v = protocol
            when(protocol) {
                SUBTYPE_OPEN_VPN -> v = VPNProtocol.OpenVPN.text
                SUBTYPE_WIREGUARD -> v = VPNProtocol.WireGuard.text
                SUBTYPE_ANYCONNECT -> v = VPNProtocol.AnyConnect.text
            }
            return v
        }
    }

    override var id = ""
    override val key: String
        get() {
            return id
        }
    /**
     * For example, an id of "ab12cd34" gives "VC:ab12cd34".
     */
    override val targetKey : String
        get() {
            // VC:xxxxx
            return "VC:${id}"
        }
    override val profileId: String
        get(){
            return key
        }

    /**
     * Holds a VPNProtocol name and is always compared by string against getName(), never against
     * the enum itself.
     */
    override var type: String = VPNProtocol.OpenVPN.getName() //openvpn, wireguard , trojan, clash, hysteria
    /**
     * In JSON, username is stored as "user", password as "pass" and certificatePassword as
     * "password".
     */
    var username = ""
    var password = ""
    var certificatePassword = ""
    var content = ""
    /**
     * Keeps the last object passed to parseFromJson so that toJSON can copy its "config" for types
     * this class has no config model for.
     */
    var raw: JSONObject? = null
    var ssl: VPNClientProfileSSL? = null

    var routeDNS = false
    var overrideDefaultRoute = false
    var strictVPN = false
    override var name = ""
    val name2 : String
        get() {
            return name
        }

    /**
     * Read from the JSON "status"; when true, isOn returns true whatever the box policy says.
     */
    var status = false

    /**
     * Stays null until parsed or assigned, and parseFromJson sets it to "" rather than null when
     * settings lack it.
     */
    var subtype: String? = null
    /**
     * Private lists filled only by parseFromJson, which clears them first, or by the box
     * constructor; duplicates are removed only when written out.
     */
    private val serverMonitoredSubNets = mutableListOf<String>()
    private val clientMonitoredSubNets = mutableListOf<String>()
    var serverModel: String? = null
    var serverDDNS = ""
    var serverBoxName: String? = null

    /**
     * Null until parsed or built from boxes; parseFromJson replaces a map only when its key is
     * present, so an older map survives a parse that lacks it.
     */
    var serverMonitoredNetworks: MutableMap<String, String>? = null  // name to cidr mapping
    var serverPrimaryNetwork: String? = null
    var serverSecondaryNetwork: String? = null
    var clientMonitoredNetworks: MutableMap<String, String>? = null  // name to cidr mapping
    var clientPrimaryNetwork: String? = null
    var clientSecondaryNetwork: String? = null

    var wireguardConfig: FWVPNClientWireguard? = null

    /**
     * Milliseconds divided by 1000, so seconds since the epoch with a fractional part.
     */
    var createdDate = System.currentTimeMillis().toDouble() / 1000
    var serverVPNPort = 1194  // using 1194 as default
    var serverVPNProtocol = "udp"  // default is always udp
    /**
     * A val updated in place by parseFromJson rather than replaced.
     */
    val stats = VPNClientStats()

    /**
     * True for the OpenVPN type, or whenever an AnyConnect ssl config has been parsed.
     */
    fun hasSessionLogFeature() : Boolean {
        return type == VPNProtocol.OpenVPN.getName() || ssl != null
    }

    /**
     * An exception inside the try is logged and the partly filled object is still returned.
     */
    fun getSettingsJSON(): JSONObject {
        val json = JSONObject()
        try {
            setCommonSettings(json)

            // distinct() keeps the first occurrence and its order, so ["a","b","a"] is written as
            // ["a","b"].
            if( subtype == SUBTYPE_S2S) {
                val serverSubnetsArray = JSONArray()
                val serverSubnets = serverMonitoredSubNets.distinct()
                serverSubnets.forEach {
                    serverSubnetsArray.put(it)
                }
                json.put("serverSubnets", serverSubnetsArray)

                val clientSubnetsArray = JSONArray()
                val clientSubnets = clientMonitoredSubNets.distinct()
                clientSubnets.forEach {
                    clientSubnetsArray.put(it)
                }
                json.put("clientSubnets", clientSubnetsArray)

                // The client map is written only when non-null, while the server map is always
                // written and is an empty object when null.
                if (clientMonitoredNetworks != null) {
                    val clientMonitoredNetworksJSON = JSONObject()
                    clientMonitoredNetworks!!.entries.forEach {
                        val k = it.key
                        val v = it.value
                        clientMonitoredNetworksJSON.put(k, v)
                    }
                    json.put("clientMonitoredNetworks", clientMonitoredNetworksJSON)
                }
                val serverMonitoredNetworksJSON = JSONObject()
                serverMonitoredNetworks?.entries?.forEach {
                    val k = it.key
                    val v = it.value
                    serverMonitoredNetworksJSON.put(k, v)
                }
                json.put("serverMonitoredNetworks", serverMonitoredNetworksJSON)

                // Empty or null networks are skipped here, but the cs branch below writes them
                // unconditionally.
                if(!serverPrimaryNetwork.isNullOrEmpty()) json.put("serverPrimaryNetwork", serverPrimaryNetwork)
                if(!serverSecondaryNetwork.isNullOrEmpty()) json.put("serverSecondaryNetwork", serverSecondaryNetwork)
                if(!clientPrimaryNetwork.isNullOrEmpty()) json.put("clientPrimaryNetwork", clientPrimaryNetwork)
                if(!clientSecondaryNetwork.isNullOrEmpty()) json.put("clientSecondaryNetwork", clientSecondaryNetwork)

                // A null serverBoxName leaves the key absent, because org.json's put with a null
                // value removes the mapping.
                json.put("serverBoxName", serverBoxName)
            } else if (subtype == SUBTYPE_CS) {
                val serverSubnetsArray = JSONArray()
                val serverSubnets = serverMonitoredSubNets.distinct()
                serverSubnets.forEach {
                    serverSubnetsArray.put(it)
                }
                json.put("serverSubnets", serverSubnetsArray)

                val serverMonitoredNetworksJSON = JSONObject()
                serverMonitoredNetworks?.entries?.forEach {
                    val k = it.key
                    val v = it.value
                    serverMonitoredNetworksJSON.put(k, v)
                }
                json.put("serverMonitoredNetworks", serverMonitoredNetworksJSON)

                json.put("serverPrimaryNetwork", serverPrimaryNetwork)
                json.put("serverSecondaryNetwork", serverSecondaryNetwork)

                json.put("serverBoxName", serverBoxName)
            } else {
                // regular 3rd party client
                if (name.isEmpty()) {
                    name = id
                }
                json.put("displayName", name)
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        // Writes back the AnyConnect connection-initiation type, which parseFromJson reads from
        // this same settings key.
        if (ssl != null && ssl!!.type.isNotEmpty()) {
            json.put("type", ssl!!.type)
        }
        return json
    }

    /**
     * Writes the flags, createdDate and subtype shared by all shapes; a null subtype is omitted
     * under org.json's null-removal rule.
     */
    private fun setCommonSettings(json: JSONObject) {
        json.put("routeDNS", routeDNS)
        json.put("overrideDefaultRoute", overrideDefaultRoute)
        json.put("strictVPN", strictVPN)
        json.put("createdDate", createdDate)
        json.put("subtype", subtype)

        val customProtocols = setOf(
            VPNProtocol.Trojan,
            VPNProtocol.Clash,
            VPNProtocol.TS,
            VPNProtocol.Hysteria
        )
        // server details are only written for protocols outside the custom set
        if (customProtocols.none { it.getName() == this.type }) {
            // Runs only for types outside the custom set; for example, an OpenVPN or WireGuard
            // type writes the server details, and a Trojan type does not.
            json.put("serverModel", serverModel )
            json.put("serverDDNS", serverDDNS)
            json.put("serverVPNPort", serverVPNPort)
            // An empty protocol is written as "udp" without changing the field.
            json.put("serverVPNProtocol", serverVPNProtocol.ifEmpty { "udp" })
        }

        // This runs after the protocol has been written, so the JSON carries the previous value
        // and only the next call writes the one derived from content.
        try {
            if(this.content.isNotEmpty()) {
                this.serverVPNProtocol = VPNClientUtil.getOpenVPNProtocol(this.content)
            }
        } catch (e: Exception) {
            Logger.e( e.toString())
        }
    }

    /**
     * Builds the top-level profile: profileId, an optional content, credentials or a type-specific
     * config, then settings and type.
     */
    fun toJSON(): JSONObject {
        val json = JSONObject()
        try {
            json.put("profileId", id)
            if (content.isNotEmpty()) json.put("content", content)

            // With the openvpn subtype, all three credentials are written even when empty; other
            // subtypes such as s2s or cs get only a non-empty certificate password.
            if (type == VPNProtocol.OpenVPN.getName()) {
                if (subtype == SUBTYPE_OPEN_VPN) {
                    // openvpn only
                    json.put("password", certificatePassword)
                    json.put("user", username)
                    json.put("pass", password)
                } else {
                    if (certificatePassword.isNotEmpty()) {
                        json.put("password", certificatePassword)
                    }
                }
            } else if (type == VPNProtocol.AnyConnect.getName()) {
                // anyconnect
                json.put("config", ssl?.toJSON())
            } else if (type == VPNProtocol.WireGuard.getName() && wireguardConfig != null) {
                //wireguard
                json.put("config", wireguardConfig!!.toJSON())
            } else if (raw?.has("config") == true) {
                // copy raw config for trojan, clash, etc
                json.put("config", raw!!.optJSONObject("config"))
            }
            // Calling this can rename the profile and update serverVPNProtocol, as getSettingsJSON
            // and setCommonSettings do.
            json.put("settings", getSettingsJSON())
            json.put("type", type)
        } catch (e: JSONException) {
            Logger.e( e.toString())
        }

        return json
    }

    override val typeDisplay: String get() {
        // Matches the stored type string against each enum's getName(); a type with no match, such
        // as one read from newer JSON, shows Unknown.
        val protocol: VPNProtocol? = VPNProtocol.values().firstOrNull { it.getName() == this.type }
        return protocol?.text ?: LocalizationUtil.getString(R.string.main_vpnClient_profileType_Unknown)
    }

    /**
     * The MULTIPLE_VPN_CLIENT feature decides whether the box's list of clients is searched or its
     * single policy client is checked against this id.
     */
    override fun isOn(box: FWBox): Boolean {
        if (this.status) {
            return true
        }

        if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
            return isConnectedInMultipleClient(box)
        } else {
            val vpnClient = box.mPolicy.vpnClient
            return vpnClient.state && vpnClient.profile?.id == id
        }
    }

    /**
     * The cases are: status true gives Connected; status false while the box policy has this
     * profile enabled gives Error; otherwise Off.
     */
    override fun getConnectStatus(box: FWBox): VPNClientConnectStatus {
        if (this.isOn(box)) {
            return if (this.status) {
                VPNClientConnectStatus.Connected
            } else {
                VPNClientConnectStatus.Error
            }

        } else {
            return VPNClientConnectStatus.Off
        }
    }



    /**
     * profileId equals id, so this matches any enabled client entry that carries this profile's
     * id.
     */
    private fun isConnectedInMultipleClient(box: FWBox) : Boolean {
        return box.mPolicy.vpnClient.multiClients.any { client ->
            client.state && client.profileId == this.profileId
        }
    }

    /**
     * These three are filled only by parseFromJson and are not written by toJSON.
     */
    var routedSubnets = listOf<String>()
    var sessionLog = ""
    var ovpnSha256 = ""

    /**
     * A null argument sets raw to null and leaves every other field unchanged; missing string keys
     * become "" through optString.
     */
    override fun parseFromJson(jsonObject: JSONObject?) {
        raw = jsonObject
        raw?.let {
            this.id = it.optString("profileId")
            this.sessionLog = it.optString2("sessionLog")

            this.certificatePassword = it.optString("password")
            this.password = it.optString("pass")
            this.username = it.optString("user")
            // A missing type falls back to the OpenVPN name, which later decides how "config" is
            // parsed.
            this.type = it.optString("type", VPNProtocol.OpenVPN.getName())
            this.stats.parseFromJson(it.optJSONObject("stats"))
            this.status = it.optBoolean("status")
            this.ovpnSha256 = it.optString("ovpnSha256")

            // Fields read from settings are updated only when "settings" exists, so a profile
            // without it keeps its earlier values for them.
            if ( it.has("settings")) {
                val settings = it.getJSONObject("settings")
                this.name = settings.optString("displayName")
                this.subtype = settings.optString("subtype")

                // Missing keys give "", which getSettingsJSON later skips for s2s profiles.
                this.serverPrimaryNetwork = settings.optString("serverPrimaryNetwork")
                this.serverSecondaryNetwork = settings.optString("serverSecondaryNetwork")
                this.clientPrimaryNetwork = settings.optString("clientPrimaryNetwork")
                this.clientSecondaryNetwork = settings.optString("clientSecondaryNetwork")

                val serverMonitoredSubNets = settings.optJSONArray("serverSubnets")
                // The list is cleared before refilling so that repeated parses don't pile up
                // entries, and a missing array leaves it empty.
                this.serverMonitoredSubNets.clear()
                serverMonitoredSubNets?.let {
                    for (i in 0 until it.length()) {
                        this.serverMonitoredSubNets.add(it.optString(i))
                    }
                }

                val clientSubnets = settings.optJSONArray("clientSubnets")
                this.clientMonitoredSubNets.clear()
                clientSubnets?.let {
                    for (i in 0 until it.length()) {
                        this.clientMonitoredSubNets.add(it.optString(i))
                    }
                }


                val clientMonitoredNetworksJSON = settings.optJSONObject("clientMonitoredNetworks")
                clientMonitoredNetworksJSON?.let {
                    this.clientMonitoredNetworks = mutableMapOf<String, String>()
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        keys.next().let {
                            this.clientMonitoredNetworks!![it] = clientMonitoredNetworksJSON.optString(it)
                        }
                    }
                }

                val serverMonitoredNetworksJSON = settings.optJSONObject("serverMonitoredNetworks")
                serverMonitoredNetworksJSON?.let {
                    this.serverMonitoredNetworks = mutableMapOf<String, String>()
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        keys.next().let {
                            this.serverMonitoredNetworks!![it] = serverMonitoredNetworksJSON.optString(it)
                        }
                    }
                }

                this.serverModel = settings.optString("serverModel")
                this.serverDDNS = settings.optString("serverDDNS")
                // An absent box name becomes "", so the name fallback below moves on to the id.
                this.serverBoxName = settings.optString("serverBoxName")
                this.serverVPNPort = settings.optInt("serverVPNPort", DEFAULT_VPN_PORT)
                // A missing or empty protocol is normalised to "udp".
                this.serverVPNProtocol = settings.optString("serverVPNProtocol")
                if (this.serverVPNProtocol.isEmpty()) {
                    this.serverVPNProtocol = "udp"
                }
                this.routeDNS = settings.optBoolean("routeDNS")
                this.overrideDefaultRoute = settings.optBoolean("overrideDefaultRoute")
                this.strictVPN = settings.optBoolean("strictVPN")
                // A missing createdDate becomes the current time in seconds.
                this.createdDate = settings.optDouble("createdDate", System.currentTimeMillis().toDouble() / 1000)
            }

            // Handled after type is set because the branch depends on it; for Trojan, a missing
            // remote_port gives port 0 through optInt, and the protocol is forced to tcp.
            val configJson = it.optJSONObject("config")
            if (configJson != null) {
                if (this.type == VPNProtocol.WireGuard.getName()) {
                    wireguardConfig = FWVPNClientWireguard()
                    wireguardConfig!!.fromJSON(configJson)
                } else if (this.type == VPNProtocol.AnyConnect.getName()) {
                    this.ssl = VPNClientProfileSSL()
                    this.ssl!!.fromJSON(configJson)

                    // the connection initiation type is read from settings
                    ssl?.let { ssl ->
                        val connectionInitiation = jsonObject?.optJSONObject("settings")?.optString("type")
                        ssl.type = connectionInitiation ?: ""
                    }
                } else if (this.type == VPNProtocol.Trojan.getName()) {
                    serverDDNS = configJson.optString("remote_addr")
                    serverVPNPort = configJson.optInt("remote_port")
                    serverVPNProtocol = "tcp"
                }
            }

            // Name precedence is displayName, then serverBoxName, then id.
            if (this.name.isEmpty()) {
                this.name = this.serverBoxName ?: ""
            }
            if (this.name.isEmpty()) {
                this.name = this.id
            }

            this.content = it.optString("content")
            this.routedSubnets = it.getStringList("routedSubnets")
        }
    }

    fun isDirectAccess(): Boolean {
        // Only cs and s2s profiles can be direct access, and then only when they don't take over
        // the default route.
        if (arrayOf(SUBTYPE_CS, SUBTYPE_S2S).contains(subtype)) {
            return !overrideDefaultRoute
        } else {
            return false
        }
    }

    /**
     * A null or unrecognised subtype counts as third party, which is the opposite of
     * isDirectAccess's subtype check.
     */
    fun is3rd(): Boolean = !setOf(SUBTYPE_CS, SUBTYPE_S2S).contains(this.subtype)

    /**
     * Leaves id empty; createNew or parseFromJson supplies it.
     */
    constructor()

    /**
     * Fills server details from serverBox and network maps from both boxes; subtype is left null,
     * so getSettingsJSON takes the third-party path unless the caller sets it.
     */
    constructor(clientBox: FWBox, serverBox: FWBox, vpnProtocol: VPNProtocol) {
        this.id = generateId()
        this.type = vpnProtocol.getName()

        this.serverModel = serverBox.group.model
        this.serverDDNS = serverBox.getDDNSOrPublicIP()
        this.serverBoxName = serverBox.group.getXname()

        // Any protocol other than OpenVPN takes the WireGuard path; toInt throws
        // NumberFormatException if a port string is not numeric.
        if (vpnProtocol == VPNProtocol.OpenVPN) {
            val vpn = serverBox.mPolicy.mVpn
            if (vpn.externalPort.isNotEmpty())
                this.serverVPNPort =  vpn.externalPort.toInt()
            if (vpn.protocol.isNotEmpty())
                this.serverVPNProtocol = vpn.protocol
        } else {
            // wireguard
            val wireguard = serverBox.getWireguard()
            if (wireguard != null) {
                // Without a WireGuard config on the server box, the port stays at its default of
                // 1194.
                this.serverVPNPort = wireguard.listenPort.toInt()
            }
            this.serverVPNProtocol = "udp"
        }

        // Duplicates can enter here and are removed only when getSettingsJSON writes the list.
        serverBox.allMonitoredSubNets2.forEach {
            this.serverMonitoredSubNets.add(it.ipWithSubnet)
        }

        serverMonitoredNetworks = mutableMapOf()
        // Multi-interface boxes copy their monitored network map; others store primary and
        // secondary subnets plus the first address with subnet of the OpenVPN and, if present,
        // WireGuard pools under fixed keys.
        if (serverBox.hasFeature("multiple_network_interfaces")) {
            serverBox.allMonitoredInfos.entries.forEach {
                serverMonitoredNetworks!![it.key] = it.value
            }
        } else {
            // network and secondaryNetwork are asserted non-null, so a box missing either throws
            // here.
            this.serverPrimaryNetwork = serverBox.network!!.subnet
            this.serverSecondaryNetwork = serverBox.secondaryNetwork!!.subnet
            serverMonitoredNetworks!!["OpenVPN"] = serverBox.mPolicy.mVpn.getIPV4Pack().firstIPWithSubnet
            val wg = serverBox.mPolicy.wireguard
            if (wg != null) {
                serverMonitoredNetworks!!["WireGuard"] = wg.ipv4Pack.firstIPWithSubnet
            }
        }

        // Uses the same feature test and fallback layout as the server side, applied to the client
        // box.
        clientMonitoredNetworks = mutableMapOf()
        if (clientBox.hasFeature("multiple_network_interfaces")) {
            clientBox.allMonitoredInfos.entries.forEach {
                clientMonitoredNetworks!![it.key] = it.value
            }
        } else {
            this.clientPrimaryNetwork = clientBox.network!!.subnet
            this.clientSecondaryNetwork = clientBox.secondaryNetwork!!.subnet
            clientMonitoredNetworks!!["OpenVPN"] = clientBox.mPolicy.mVpn.getIPV4Pack().firstIPWithSubnet
            val wg = clientBox.mPolicy.wireguard
            if (wg != null) {
                clientMonitoredNetworks!!["WireGuard"] = wg.ipv4Pack.firstIPWithSubnet
            }
        }

        // Client subnets are gathered last, after the network maps are built.
        clientBox.allMonitoredSubNets2.forEach {
            this.clientMonitoredSubNets.add(it.ipWithSubnet)
        }
    }
}
