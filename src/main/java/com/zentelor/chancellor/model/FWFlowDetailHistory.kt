/*
 * Models one flow record: parseFromJson fills the public fields from a JSON object, and the
 * getters derive display text, direction, target kind and matching policy rules from those fields.
 * Most lookups take a FWBox and resolve the flow's device string through it by prefix: "if:" is a
 * network, "vpn_profile:" an OpenVPN profile, "wg_peer:" a WireGuard peer, and anything else a
 * host found by MAC. Two private caches are shared between calls: hostObj, filled by findHost, and
 * portDescriptions, filled by getPortDescription. Parse first, because every getter reads only the
 * parsed fields.
 */
package com.zentelor.chancellor.model

import android.content.Context
import android.text.TextUtils

import androidx.annotation.DrawableRes

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.PortDescription
import com.zentelor.chancellor.data.PortDescriptionsLoader
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.flows.helpers.FlowActionHelper
import com.zentelor.chancellor.enums.FlowBlockTargetType
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.helpers.FlowUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.getName
import com.orhanobut.logger.Logger

import java.util.HashMap
import java.util.Locale

import org.json.JSONObject

open class FWFlowDetailHistory : IFWData {

    /**
     * Holds the object last passed to parseFromJson; it is set before the null check, so a null
     * input leaves it null.
     */
    var raw: JSONObject? = null
    /**
     * An "audit" value marks a block record: it drives isDnsBlock, the "_block" description keys
     * and the block branch of getDescription.
     */
    var ltype = ""
    /**
     * Defaults to 1 when the JSON has no "count"; finalCount ignores it once subFlows has entries.
     */
    var count: Long = 1
    var type = ""  // dns, tls, etc.
    var fd: String? = null // direction
    /**
     * Parsed with optDouble, so a missing "ts" gives NaN; NaN fails the ts > 0 test in
     * dateTimeDisplay.
     */
    var ts: Double = 0.0
    var ip = ""
    var upload: Long = 0
    var download: Long = 0
    var device = ""
    var country = ""
    var category = ""
    var pid: String = ""
    var reason: String = ""
    var app = ""

    var intf = ""
    /**
     * Remote endpoint, possibly with a port; realIP strips the port through NetworkUtil.
     */
    var rl = ""
    var duration: Double = 0.0

    var begin: Long = 0
    var end: Long = 0
    var host = ""
    var domain = ""
    var rlCountry = ""

    var protocol = ""
    var ports = mutableListOf<Int>()

    var devicePorts = mutableListOf<Int>()
    var deviceIp: String? = null

    /**
     * Empty unless the JSON has "oIntf" or "wanIntf"; an empty value is one of the conditions
     * isNTP needs.
     */
    var oIntf = ""

    var tls: Int = 0

    /**
     * Filled outside this class; when it has entries it replaces count in finalCount.
     */
    val subFlows = mutableListOf<FWFlowDetailHistory>()

    /**
     * Host found by MAC in findHost; once set it is reused for every later call, whatever box is
     * passed.
     */
    private var hostObj: FWHosts.FWHost? = null

    /**
     * Created lazily by getPortDescription; it also stores null results, so each port is looked up
     * once.
     */
    private var portDescriptions: MutableMap<Int, PortDescription?>? = null

    /**
     * Sums only the sub-flow counts when sub-flows exist, e.g. sub-flows with counts 2 and 3 give
     * 5 even if count is 1.
     */
    val finalCount: Long get() {
        if (subFlows.isNotEmpty()) {
            return subFlows.sumOf { it.count }
        }

        return count
    }

    /**
     * True for outbound UDP traffic to port 123 with no outbound interface recorded; all four
     * conditions must hold.
     */
    val isNTP: Boolean
        get() {
            return oIntf.isEmpty() && !isInbound
                    && protocol == "udp"
                    && ports.contains(123)

        }

    val realIP: String
        get() = NetworkUtil.getIPWithoutPort(this.rl)

    val isDnsBlock: Boolean
        get() = ltype == "audit" && type == "dns"

    /**
     * Any type other than "dns" or "tls", including an empty one, shows as "IP".
     */
    val typeDisplay: String
        get() {
            return when (type) {
                "dns" -> "DNS"
                "tls" -> "TLS"
                else ->"IP"
            }
        }

    /**
     * A DNS block always gets the DNS icon, even before the country check; otherwise the
     * lower-cased country picks the flag, and an empty country (including one parsed as "ZZ") gets
     * the placeholder.
     */
    @DrawableRes
    fun getFlagResId(context: Context): Int {
        return if (isDnsBlock) {
            R.drawable.ic_dns_query
        } else if (country.isNotEmpty()) {
            FlowUtil.getFlagResId(context, country.lowercase(Locale.getDefault()))
        } else R.drawable.flag_placeholder
    }

    /**
     * A flow counts as inbound only when fd equals "out"; null, empty or any other value counts as
     * outbound here.
     */
    val isInbound: Boolean
        get() = fd == "out"

    /**
     * Checks the device prefix in order: "if:" is NETWORK, either VPN prefix is VPN, and
     * everything else, including an empty device, is HOST.
     */
    val targetType: FlowBlockTargetType get() {
        return if (device.startsWith("if:")) FlowBlockTargetType.NETWORK
        else if (device.startsWith("vpn_profile:")) FlowBlockTargetType.VPN
        else if (device.startsWith("wg_peer:")) FlowBlockTargetType.VPN
        else FlowBlockTargetType.HOST
    }

    fun isOpenVPN(): Boolean = device.startsWith("vpn_profile:")

    fun isWireGuard(): Boolean = device.startsWith("wg_peer:")

    /**
     * Only interface flows resolve a name through the box; VPN flows get a fixed label, and host
     * flows get an empty string.
     */
    fun getNetworkName(box: FWBox): String {
        return if (device.startsWith("if:")) {
            getTarget(box)?.getName() ?: LocalizationUtil.getString(R.string.unknown)
        } else if (device.startsWith("vpn_profile:")) {
            "OpenVPN"
        } else if (device.startsWith("wg_peer:")) {
            "WireGuard"
        } else {
            ""
        }
    }

    /**
     * True only when this object is an instance of one of those two subclasses.
     */
    fun isTopBlockedItem(): Boolean = this is FWFlowDetailDnsB || this is FWFlowDetailIpB

    /**
     * Each field is overwritten with the optString/optLong default when its key is missing. If an
     * exception is thrown partway, the fields already set keep their new values and the rest keep
     * their old ones. A null input throws at the !! and is only logged.
     */
    override fun parseFromJson(jsonObject: JSONObject?) {
        try {
            raw = jsonObject
            ts = jsonObject!!.optDouble("ts")
            fd = jsonObject.optString("fd")
            ltype = jsonObject.optString("ltype")
            ip = jsonObject.optString("ip")

            upload = jsonObject.optLong("upload")
            download = jsonObject.optLong("download")

            device = jsonObject.optString("device")
            type = jsonObject.optString("type")
            tls = jsonObject.optInt("tls")

            country = jsonObject.optString("country")
            // "ZZ" is treated as no country, so the flag and location fall back to their defaults.
            if (country == "ZZ") {
                country = ""
            }

            rlCountry = jsonObject.optString("rlCountry")
            if (rlCountry == "ZZ") {
                rlCountry = ""
            }

            pid = jsonObject.optString("pid")
            reason = jsonObject.optString("reason")
            // Runs after ltype and type are parsed, because isDnsBlock reads them; a DNS block
            // never keeps a country.
            if (isDnsBlock) {
                country = ""
            }

            this.begin = jsonObject.optLong("begin")
            this.end = jsonObject.optLong("end")

            host = jsonObject.optString("host")
            app = jsonObject.optString("app")
            intf = jsonObject.optString("intf")

            rl = jsonObject.optString("rl")

            // The default of 1 makes a record with no count count once.
            count = jsonObject.optLong("count", 1)
            domain = jsonObject.optString("domain")
            duration = jsonObject.optDouble("duration", 0.0)

            protocol = jsonObject.optString("protocol")

            // Cleared first so re-parsing the same object does not append to ports from an earlier
            // parse.
            ports.clear()
            parsePorts(jsonObject, ports, "port")

            // Entries of "ports" are appended after those of "port", so both keys add to one list;
            // e.g. "port": 53 and "ports": [80] give [53, 80].
            val jsonPorts = jsonObject.optJSONArray("ports")
            if (jsonPorts != null) {
                for (i in 0 until jsonPorts.length()) {
                    ports.add(jsonPorts.optInt(i))
                }
            }

            // Cleared first for the same reason as ports; devicePorts only reads the "devicePort"
            // key.
            devicePorts.clear()
            parsePorts(jsonObject, devicePorts, "devicePort")

            deviceIp = jsonObject.optString("deviceIP")
            category = jsonObject.optString("category")

            // "oIntf" takes precedence; "wanIntf" is read only when "oIntf" is absent, and with
            // neither key the old value is kept.
            if (jsonObject.has("oIntf")) {
                oIntf = jsonObject.optString("oIntf")
            } else if (jsonObject.has("wanIntf")) {
                oIntf = jsonObject.optString("wanIntf")
            }

        } catch (e: Exception) {
            Logger.e("$e")
        }
    }

    /**
     * An array adds every entry, with optInt giving 0 for entries that are not numbers. A scalar
     * adds only a positive value. E.g. 443 gives [443], 0 gives nothing, and [80, 443] gives both.
     */
    private fun parsePorts(json: JSONObject, ports: MutableList<Int>, key: String) {
        if (json.has(key)) {
            val jsonPorts = json.optJSONArray(key)
            if (jsonPorts != null) {
                for (i in 0 until jsonPorts.length()) {
                    ports.add(jsonPorts.optInt(i))
                }
            } else {
                val port = json.optInt(key)
                if (port > 0) {
                    ports.add(port)
                }
            }
        }
    }

    /**
     * Get domains
     */
    val domains: Array<String>
        get() {
            return NetworkUtil.getDomains(destName)
        }

    /**
     * Get domain from subdomains
     */
    val secondLevelDomain: String
        get() {
            // Takes the last entry of NetworkUtil.getDomains(destName), or destName itself when
            // that list is empty.
            var d = destName
            d = NetworkUtil.getDomains(d).lastOrNull() ?: d

            // If the candidate is only a top-level domain by InputValidator's test, the full
            // destName is returned instead.
            if (InputValidator.isTLDdomain(d)) {
                d = destName
            }

            return d
        }

    open val flowDirectionText: String?
        get() {
            // DNS blocks always read as outbound; other flows with no fd get an empty string
            // rather than a guessed direction.
            if (isDnsBlock) {
                return LocalizationUtil.getString(R.string.flow_flow_info_direction_outbound)
            } else if (fd.isNullOrEmpty()) {
                return ""
            }

            return if (isInbound) {
                LocalizationUtil.getString(R.string.flow_flow_info_direction_inbound)
            } else {
                LocalizationUtil.getString(R.string.flow_flow_info_direction_outbound)
            }
        }

    val flowServiceText: String?
        get() {
            // Only NTP gets a service name; every other flow gets an empty string.
            if (isNTP) {
                return LocalizationUtil.getString(R.string.service_ntp_name)
            }

            return ""
        }

    val title: String?
        get() = domains.run {
            if (size > 0) get(0) else ip
        }

    fun getDeviceIpDisplay(box: FWBox): String? {
        // The parsed deviceIP wins. Otherwise the host found by MAC supplies its IP, and with no
        // host the result is an empty string.
        val deviceIp = if (!TextUtils.isEmpty(deviceIp)) {
            deviceIp
        } else {
            findHost(box)
            if (hostObj != null) hostObj!!.ip else ""
        }

        return deviceIp
    }

    fun getDeviceVendor(box: FWBox): String? {
        // Falls back to the localized "unknown" only when no host is found; a found host's vendor
        // is returned as is.
        findHost(box)
        return if (hostObj != null) hostObj!!.macVendor else LocalizationUtil.getString(R.string.unknown)
    }

    private fun findHost(box: FWBox) {
        // Returns at once when a host is already cached, so the MAC search runs again only while
        // no host has been found.
        hostObj?.let { return }

        val host = box.mHosts.searchByMac(device)
        if (host != null) {
            hostObj = host
        }
    }

    val location: String
        get() {
            // DNS blocks skip the country lookup, so they always show "unknown"; an empty or
            // unmatched country does too.
            val country = if (isDnsBlock) {
                ""
            } else {
                LocalizationUtil.getCountryName(country)
            }

            return if (country.isNullOrEmpty()) {
                LocalizationUtil.getString(R.string.unknown)
            } else country
        }

    fun getPortDescription(p: Int): PortDescription? {
        // Uses the protocol in effect at the first lookup of each port; later protocol changes do
        // not refresh cached entries.
        portDescriptions = portDescriptions ?: HashMap()

        if (!portDescriptions!!.contains(p)) {
            portDescriptions!![p] =
                PortDescriptionsLoader.instance.getPortDescription(p.toString(), protocol)
        }

        return portDescriptions!![p]
    }

    /**
     * Resolves the device string into the box object it names. For "if:" and "vpn_profile:", the
     * prefix is stripped before matching the network key or profile cn. A WireGuard peer is looked
     * up by the whole device string. Any other device goes through findHost, which also fills the
     * host cache.
     */
    fun getTarget(box: FWBox): ApplyItem? {
        return if (device.startsWith("if:")) {
            box.getNetworkByKey(device.replace("if:", ""))
        } else if (isOpenVPN()) {
            box.vpnServerProfiles.find { (it as VPNServerProfile).cn == device.replace("vpn_profile:", "")}
        } else if (isWireGuard()) {
            box.getDeviceByTargetKey(device)
        } else {
            findHost(box)
            hostObj
        }
    }

    /**
     * Only interface flows have a related network here; getRules falls back to the related
     * device's network for the rest.
     */
    fun getRelatedNetwork(box: FWBox): FWNetwork? {
        return if (device.startsWith("if:")) {
            box.getNetworkByKey(device.replace("if:", ""))
        } else {
            null
        }
    }

    /**
     * WireGuard peers resolve through the box; every other device, including interface and OpenVPN
     * values, goes through the MAC search.
     */
    fun getRelatedDevice(box: FWBox): IDevice? {
        return if (isWireGuard()) {
            box.getDeviceByTargetKey(device)
        } else {
            findHost(box)
            hostObj
        }
    }

    /**
     * With a null or empty name, OpenVPN flows get "OpenVPN", and other flows get "unknown" only
     * when the name is null. A non-null empty name from a non-OpenVPN target is returned empty.
     */
    fun getDeviceName(box: FWBox): String {
        val name = getTarget(box)?.getName()
        return if (name.isNullOrEmpty() && isOpenVPN()) {
            "OpenVPN"
        } else {
            name
        } ?: LocalizationUtil.getString(R.string.unknown)
    }

    open fun getBlockActionTitle(box: FWBox): String? {
        try {
            val time = FormatUtil.formatTimeWithLocale(ts.toString())
            val device = getDeviceName(box)
            val download = HumanReadbilityUtil.convertBytes(download.toDouble())
            val upload = HumanReadbilityUtil.convertBytes(upload.toDouble())
            // The host is preferred over the IP, and only the first port is appended, e.g. host
            // "a.example" with ports [443, 80] gives "a.example:443".
            var dest = if (host.isNotEmpty()) host else ip
            if (ports.size > 0) {
                dest += ":" + this.ports[0]
            }
            return LocalizationUtil.getString(
                R.string.flow_recent_description,
                time,
                device,
                dest,
                download,
                upload
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached only when building the text throws, so callers get an empty title instead of an
        // exception.
        return ""
    }

    /**
     * Returns the first valid "ip" or "dns" route rule whose target is one of this flow's matching
     * values and whose apply-to key is one of the flow's apply-to keys. A rule with no apply-to
     * item matches only if some apply-to item has a null policyHolder key.
     */
    fun getRouteRule(box: FWBox): FWPolicyRules.FWPolicyRule? {
        val existingRules =
            box.mPolicyRules.validRouteRules(box, setOf("ip", "dns"))
        val targets =
            FlowActionHelper.getMatchingItems(this).map { it.value }
        val applyTos = FlowActionHelper.getApplyToItems(box, this).map { it.policyHolder?.key }

        for (rule in existingRules) {
            val applyTo = rule.getApplyToItem(box)

            if (rule.type == "ip") {
                if (targets.contains(rule.target) && applyTos.contains(applyTo?.key)) {
                    return rule
                }
            } else if (rule.type == "dns") {
                if (targets.contains(rule.target) && applyTos.contains(applyTo?.key)) {
                    return rule
                }
            }
        }

        return null
    }

    /**
     * Counts enabled, non-app rules with any action other than "allow" as block rules, then checks
     * them against this flow with getRules.
     */
    fun hasBlockRule(box: FWBox): Boolean {
        val enabledRules = box.mPolicyRules.validNormalRules(box).filter { it.action != "allow" && it.enabled && it.appRuleID.isNullOrEmpty() }
        val rules = getRules(box, enabledRules)

        return rules.isNotEmpty()
    }

    /**
     * Mirrors hasBlockRule but keeps only enabled, non-app "allow" rules.
     */
    fun hasAllowRule(box: FWBox): Boolean {
        val enabledRules = box.mPolicyRules.validNormalRules(box).filter { it.action == "allow" && it.enabled && it.appRuleID.isNullOrEmpty() }
        val rules = getRules(box, enabledRules)

        return rules.isNotEmpty()
    }

    /**
     * Keeps the rules that both reach this flow's device and match its destination. The enabled
     * and appRuleID checks repeat the callers' filter, so a caller can pass an unfiltered list and
     * get the same result.
     */
    fun getRules(
        box: FWBox,
        enabledRules: List<FWPolicyRules.FWPolicyRule>
    ): List<FWPolicyRules.FWPolicyRule> {
        val rules = mutableListOf<FWPolicyRules.FWPolicyRule>()

        // Check group policy and device policy
        val relatedDevice = getRelatedDevice(box)

        // The group's policy id links the device to group-scoped rules; it is null when there is
        // no related device or group.
        val groupPolicyId = relatedDevice?.getGroupOrUser(box)?.policyId

        // The flow's own interface network is preferred; otherwise the related device's network is
        // used for interface-scoped rules.
        val network = getRelatedNetwork(box) ?: relatedDevice?.getNetwork(box)

        for (rule in enabledRules) {
            if (rule.appRuleID.isNullOrEmpty().not()) {
                continue
            }

            if (!rule.enabled) {
                continue
            }

            val d = rule.getRelatedDeviceKey()
            // A rule is skipped only when none of these apply: it covers all devices, it names
            // this device's key, it is group-scoped and lists the group's policy id, or it is
            // interface-scoped and lists the network key.
            if (!rule.isAllDevicesRule() &&
                (d.isEmpty() || d != relatedDevice?.key) &&
                // Is group?
                (groupPolicyId == null || rule.scopeType != PolicyRuleScopeType.DEVICE_GROUP || !rule.scopes.contains(groupPolicyId)) &&
                // Is network?
                (network == null || rule.scopeType != PolicyRuleScopeType.INTERFACE || !rule.scopes.contains(network.key))
            ) {
                continue
            }

            if (rule.type == "dns") {
                val d = destName
                // DNS rules match by a case-insensitive suffix of destName, e.g. target
                // "example.com" matches "cdn.Example.com".
                if (d.isNotEmpty() && d.endsWith(rule.target, true)) {
                    rules.add(rule)
                }
            } else if (rule.type == "ip") {
                // IP rules need an exact string match with the parsed ip; ranges and ports are not
                // considered.
                if (ip.isNotEmpty() && rule.target == ip) {
                    rules.add(rule)
                }
            }
        }

        return rules
    }

    val destName: String
        get() {
            // Picks the first non-empty of domain, host and ip; all three empty gives an empty
            // string.
            return if (domain.isNotEmpty()) {
                domain
            } else if (host.isNotEmpty()) {
                host
            } else {
                ip
            }
        }

    val dateTimeDisplay: String?
        get() {
            // The begin–end range is used only when both are non-zero. The same date on both ends
            // uses the short template, so the date is printed once.
            if (begin != 0L && end != 0L) {
                val fromDate = FormatUtil.formatTimeToDate(begin)
                val toDate = FormatUtil.formatTimeToDate(end)

                return if (fromDate == toDate) {
                    LocalizationUtil.getStringMustache(
                        R.string.flow_timestamp_template_short,
                        "date", fromDate,
                        "fromTime", FormatUtil.formatTimeToHourMinute(begin.toDouble()),
                        "toTime", FormatUtil.formatTimeToHourMinute(end.toDouble())
                    )
                } else {
                    LocalizationUtil.getStringMustache(
                        R.string.flow_timestamp_template_full,
                        "fromDate", fromDate,
                        "toDate", toDate,
                        "fromTime", FormatUtil.formatTimeToHourMinute(begin.toDouble()),
                        "toTime", FormatUtil.formatTimeToHourMinute(end.toDouble())
                    )
                }
            }

            // Without a range, a positive ts is shown; a NaN or non-positive ts gives an empty
            // string.
            return if (ts > 0) {
                FormatUtil.formatDateTimeWithLocale(ts.toString())
            } else {
                ""
            }
        }

    open fun getDescription(box: FWBox): String {
        // VPN flows pick a string key by name. WireGuard uses the cs_wgvpn keys. An OpenVPN
        // profile with subtype "s2s" uses the s2s keys. Any other OpenVPN flow uses the cs keys
        // with realIP as the device name. Inbound variants add "_inbound".
        if (targetType == FlowBlockTargetType.VPN) {
            var deviceName = getDeviceName(box)
            val key: String

            if (isWireGuard()) {
                key = if (isInbound) {
                    "flow_network_vpn_cs_wgvpn_description_inbound"
                } else {
                    "flow_network_vpn_cs_wgvpn_description"
                }
            } else {
                val vpnProfile = getTarget(box) as? VPNServerProfile
                if (vpnProfile?.subtype == "s2s") {
                    key = if (isInbound) {
                        "flow_network_vpn_s2s_description_inbound"
                    } else {
                        "flow_network_vpn_s2s_description"
                    }
                } else {
                    deviceName = realIP
                    key = if (isInbound) {
                        "flow_network_vpn_cs_description_inbound"
                    } else {
                        "flow_network_vpn_cs_description"
                    }
                }
            }

            // An audit record appends "_block" to the chosen key, e.g.
            // "flow_network_vpn_s2s_description" becomes "flow_network_vpn_s2s_description_block".
            val saveKey = if (ltype == "audit") {
                "${key}_block"
            } else key

            return LocalizationUtil.getStringMustache(
                saveKey,
                "deviceName", deviceName,
                "destinationName", destName
            )
        }

        // For non-VPN block records, an interface target gets the network wording. Otherwise an
        // empty fd gets the direction-free wording, and the rest choose by isInbound.
        if (ltype == "audit") {
            return if (targetType == FlowBlockTargetType.NETWORK) {
                if (isInbound) {
                    LocalizationUtil.getStringMustache(
                        R.string.flow_block_network_description_inbound,
                        "deviceName",
                        getDeviceName(box),
                        "destinationName",
                        destName
                    )
                } else {
                    LocalizationUtil.getStringMustache(
                        R.string.flow_block_network_description,
                        "deviceName",
                        getDeviceName(box),
                        "destinationName",
                        destName
                    )
                }
            } else if (fd.isNullOrEmpty()) {
                LocalizationUtil.getStringMustache(
                    R.string.flow_block_description_without_direction,
                    "deviceName",
                    getDeviceName(box),
                    "destinationName",
                    destName
                )
            } else {
                if (isInbound) {
                    LocalizationUtil.getStringMustache(
                        R.string.flow_block_description_inbound,
                        "deviceName",
                        getDeviceName(box),
                        "destinationName",
                        destName
                    )
                } else {
                    LocalizationUtil.getStringMustache(
                        R.string.flow_block_description,
                        "deviceName",
                        getDeviceName(box),
                        "destinationName",
                        destName
                    )
                }
            }
        }

        // Non-block, non-VPN flows need only the direction to choose between the two templates.
        return LocalizationUtil.getStringMustache(
            if (isInbound) R.string.flow_description_inbound else R.string.flow_description,
            "deviceName",
            getDeviceName(box),
            "destinationName",
            destName
        )
    }

    val destinationTitle: String?
        get() {
            // Outbound flows label the remote side as destination, inbound ones as source.
            return if (!isInbound) {
                LocalizationUtil.getString(R.string.flow_dest_info)
            } else {
                LocalizationUtil.getString(R.string.flow_src_info)
            }
        }

    val categoryDisplay: String?
        get() {
            // The string key is built from the category with hyphens replaced by underscores, e.g.
            // "a-b" looks up "category_a_b".
            return LocalizationUtil.getString("category_" + category.replace("-", "_"))
        }

    open val downloadDisplay: String?
        get() {
            // Passes the byte count as text, unlike getBlockActionTitle, which passes it as a
            // Double.
            return HumanReadbilityUtil.convertBytes(download.toString())
        }

    open val uploadDisplay: String?
        get() {
            return HumanReadbilityUtil.convertBytes(upload.toString())
        }
}
