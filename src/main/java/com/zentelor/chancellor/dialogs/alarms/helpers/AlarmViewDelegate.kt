/*
 * Fills an alarm detail screen and its action footer from an FWAlarm, the current box and a flat
 * JSON detail object whose dotted keys, such as p.dest.ip, feed individual rows. setupDetails runs
 * one builder per section. Each builder collects row views through setKeyValue or checkKeyValue,
 * which drop empty values, and hands them to setupSection, which clears and refills that section's
 * container. updateAlarmFooter picks action buttons from the history and isDetail flags and from
 * the alarm type. updateAlarm, addRuleToUI and removeRuleFromUI edit the box's alarm lists,
 * counters and rule lists, and the box is read through the getBox lambda at each use rather than
 * held.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.model.IFWPolicyHolder
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources

import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.common.FWAlarmActionedEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.PortDescriptionsLoader
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.SimpleList2Dialog
import com.zentelor.chancellor.dialogs.domainip.DomainIPDialog
import com.zentelor.chancellor.dialogs.domainip.SecurityInfoOldDialog
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.toText
import com.zentelor.chancellor.helpers.AlarmUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.chart.FlowChartHelper
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.AlarmFlowChartData
import com.zentelor.chancellor.model.AlarmVPNClientConnectionData
import com.zentelor.chancellor.model.FWAlarms.FWAlarm
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWExceptionRules
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.model.VPNConnectData
import com.zentelor.chancellor.notification.Notification
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemDescriptionView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.progressbar.BootstrapProgressBar
import com.zentelor.chancellor.view.progressbar.CustomBootstrapStyle
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the context used for every inflated view and dialog, the analytics screen name, and two
 * mode flags that steer which rows and buttons appear. history is a var, so it can be changed on
 * an existing delegate, while isDetail is fixed and also travels in every posted
 * FWAlarmActionedEvent. getBox is a function, not a value, so each call sees whatever box it
 * returns at that moment.
 */
class AlarmViewDelegate(
    internal val mContext: Context,
    internal val getBox: () -> FWBox,
    internal val screenName: String,
    var history: Boolean,
    val isDetail: Boolean // This is for check if the detail dialog opened
) {

    /**
     * Builds every section in a fixed order, and the order matters where sections share views.
     * setupVPNClientConnectionInfo, setupDestInfo and setupDestDeviceInfo all write
     * R.id.dest_title and refill R.id.dest_section. For an alarm that passes more than one of
     * their guards, the later call's title and rows replace the earlier ones. A builder whose
     * guard fails returns at once and leaves its section's views as they were.
     */
    fun setupDetails(rootContainer: View, alarm: FWAlarm, detailData: JSONObject) {

        setupSummary(rootContainer, alarm)

        setupDeviceInfo(rootContainer, alarm, detailData)

        setupVPNConnectInfo(rootContainer, alarm)

        setupUPNPInfo(rootContainer, alarm, detailData)

        setupVPNClientConnectionInfo(rootContainer, alarm, detailData)

        setupDestInfo(rootContainer, alarm, detailData)

        setupDestDeviceInfo(rootContainer, alarm, detailData)

        setupDataUsageSection(rootContainer, alarm)

        setupFlowInfo(rootContainer, alarm, detailData)

        setupFlowDestInfo(rootContainer, alarm, detailData)
    }

    /**
     * Lists the VPN connection fields for alarms where hasVPNConnectInfo is true. Rows with null
     * or empty values are skipped by setKeyValue, so the section can end up shorter than the seven
     * rows written here.
     */
    private fun setupVPNConnectInfo(rootContainer: View, alarm: FWAlarm) {
        if (!alarm.hasVPNConnectInfo()) {
            return
        }
        // The cast relies on hasVPNConnectInfo being true only when extraData is a VPNConnectData;
        // any other type would make the as cast throw ClassCastException.
        val vpnConnectData = alarm.extraData as VPNConnectData

        val views = mutableListOf<BaseClickableRowItemView>()

        // Type
        setKeyValue(views,
                VPNClientProfile.getLocalizedSubType(vpnConnectData.vpnSubtype),
                R.string.alarm_detail_vpn_type)
        setKeyValue(views, vpnConnectData.vpnName, R.string.alarm_detail_vpn_profile)
        setKeyValue(views,
                VPNClientProfile.getLocalizedProtocol(vpnConnectData.vpnProtocol),
                R.string.alarm_detail_vpn_protocol)

        // Connection Count
        setKeyValue(views, vpnConnectData.vpnDeviceCount,
                R.string.alarm_detail_vpn_deviceCount)

        // Strict Vpn
        setKeyValue(views, vpnConnectData.vpnStrictVpn.toText(),
                R.string.alarm_detail_vpn_strictVPN)

        // Local Time Stamp
        setKeyValue(views, alarm.localTimeDisplayLong, alarm.VPNConnectStatusKeyDisplay)

        // Status
        setKeyValue(views, alarm.VPNConnectStatusValueDisplay,
                R.string.alarm_detail_vpn_status)

        // The timestamp row's key comes from VPNConnectStatusKeyDisplay, a string rather than a
        // resource id, so it goes through the String overload of setKeyValue. The section is shown
        // only if at least one row survived.
        setupSection(rootContainer, R.id.vpn_connect_info_section,
                R.id.vpn_connect_container, views)
    }

    /**
     * Builds the source device rows in two layouts. VPN alarms show network, type, peer, endpoint
     * and location, while other alarms show MAC, vendor and local network. jsonData is read only
     * for p.protocol, which labels the port row.
     */
    private fun setupDeviceInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {
        if (!alarm.hasDeviceInfo()) {
            return
        }

        val views = mutableListOf<BaseClickableRowItemView>()
        // For VPN alarms the name row appears only for a WireGuard peer, taken straight from
        // alarm.deviceName. Other VPN alarms name the peer further down instead. Non-VPN alarms
        // resolve the name against the current box.
        if (alarm.isFromVpn()) {
            if (alarm.isFromWireGuardPeer()) {
                setKeyValue(views, alarm.deviceName,
                    R.string.alarm_detail_device_name)
            }
        } else {
            setKeyValue(views, alarm.getDeviceName(getBox()),
                R.string.alarm_detail_device_name)
        }

        // A quarantined device gets an extra tag row naming its group or user, and tapping it
        // opens DeviceGroupDetailAction. No row is added when the device is absent, is not in
        // quarantine, or has no group or user.
        val device = alarm.getRelatedDevice(getBox())
        if (device != null && device.isInQuarantine()) {
            val tag = device.getGroupOrUser(getBox())
            if (tag != null) {
                setKeyValue(views, tag.name, R.string.device_tag) {
                    it.setShowMore(true)
                    it.setClickListener(DeviceGroupDetailAction(this, tag))
                }
            }
        }

        if (alarm.isFromVpn()) {
            setKeyValue(views, alarm.deviceIP, R.string.alarm_detail_device_ip)
        } else {
            setKeyValue(views, alarm.deviceIpOrRealIp, R.string.alarm_detail_device_ip)
        }

        // Only a non-empty devicePort adds a port row; setPortsRow decides between a single-port
        // row and a list row.
        if (alarm.devicePort.isNotEmpty()) {
            setPortsRow(views, alarm.devicePort, jsonData.optString("p.protocol"))
        }

        // In the type row, flow_vpn_info_type_cs is chosen for remote VPN alarms and for WireGuard
        // peers whose box-resolved name does not end with "Site to Site". The comparison is
        // case-sensitive here, so "Office Site to Site" gets flow_vpn_info_type_s2s while "office
        // site to site" gets the cs string. Everything else gets flow_vpn_info_type_s2s.
        if (alarm.isFromVpn()) {
            setKeyValue(views, alarm.vpnNetworkName,
                    R.string.alarm_detail_device_intf)

            // Type
            setKeyValue(views,
                if (alarm.isFromRemoteVPN() || (alarm.isFromWireGuardPeer() &&
                            !alarm.getDeviceName(getBox()).endsWith("Site to Site", false))) {
                    LocalizationUtil.getString(R.string.flow_vpn_info_type_cs)
                } else {
                    LocalizationUtil.getString(R.string.flow_vpn_info_type_s2s)
                },
                    R.string.alarm_detail_device_vpn_type)

            // The peer row is the reverse of the name row at the top. It appears only when the
            // alarm is neither remote VPN nor a WireGuard peer, so deviceName is shown at most
            // once.
            if (!alarm.isFromRemoteVPN() && !alarm.isFromWireGuardPeer()) {
                setKeyValue(views, alarm.deviceName,
                    R.string.alarm_detail_device_vpn_peer)
            }

            // getIPWithoutPort trims the port from deviceRealIp, so the endpoint row holds only
            // the address that setKeyValue then tests as an IP.
            setKeyValue(views, NetworkUtil.getIPWithoutPort(alarm.deviceRealIp),
                    R.string.alarm_detail_device_endpoint)
            setKeyValue(views, alarm.getDeviceLocation(mContext),
                    R.string.alarm_detail_device_location)

        } else {

            setKeyValue(views, alarm.deviceMac,
                R.string.alarm_detail_device_mac)

            // The == true comparison keeps a null device from adding the row. The key and value
            // are literal, not localized, and the row opens RandomMacGuideAction.
            if (device?.hasRandomMac == true) {
                setKeyValue(views, "Private Address", "Mac Address Type") {
                    it.setShowMore(true)
                    it.setClickListener(RandomMacGuideAction(this))
                }
            }

            setKeyValue(views, alarm.deviceMacVendor,
                R.string.alarm_detail_device_vendor)

            // The interface row needs both a non-empty intfId and a network that getRelatedNetwork
            // finds on the box; if either is missing, the row is dropped.
            if (!alarm.intfId.isNullOrEmpty()) {
                alarm.getRelatedNetwork(getBox())?.let {
                    setKeyValue(views, it.name2,
                        R.string.alarm_detail_device_intf)
                }
            }
        }

        // destIsLocal switches this header to a literal "Source Device"; setupDestDeviceInfo uses
        // the same flag to give the destination section its device header.
        rootContainer.findViewById<TextView>(R.id.device_title).text = if (alarm.destIsLocal) {
            "Source Device"
        } else {
            LocalizationUtil.getString(R.string.alarm_detail_device_header)
        }
        setupSection(rootContainer, R.id.device_info_section,
            R.id.device_container, views)
    }

    /**
     * Turns a port string into one row. Brackets are stripped and the rest is split on commas, so
     * "[443,80]" becomes ["443", "80"]. More than one entry gives a list row, and one entry gives
     * a description row. An empty string still splits into one empty entry and takes the
     * single-port branch, and so does a bare "[]", which passes the callers' isNotEmpty check.
     */
    private fun setPortsRow(
        views: MutableList<BaseClickableRowItemView>,
        portString: String,
        protocol: String
    ) {
        val fixedPortString = portString.replace("[", "").replace("]", "")
        val ports = fixedPortString.split(",")
        if (ports.size > 1) {
            // List
            val destPorts = ClickableRowItemView(mContext, null)
            destPorts.setKeyText(LocalizationUtil.getString(R.string.alarm_detail_device_ports))
            destPorts.setShowMore(true)
            // Ports are sorted as numbers, so ["443", "80"] shows as "80, 443". toInt rejects any
            // entry that is not a plain integer, including one with a leading space as in "80,
            // 443". In that case the whole list keeps its original order instead of failing.
            val sortedPorts = try {
                ports.map { it.toInt() }.sorted().map { it.toString() }
            } catch (ex: Exception) {
                Logger.e(ex.toString())
                ports
            }
            destPorts.setValueText(sortedPorts.joinToString(", "))
            // The full list opens in SimpleList2Dialog from the right, in the same order as the
            // row text.
            destPorts.setClickListener {
                SimpleList2Dialog(
                    mContext,
                    LocalizationUtil.getString(R.string.alarm_detail_device_ports), sortedPorts
                ).showFromRight()
            }

            views.add(destPorts)
        } else {
            // Single Port
            val destPort = ClickableRowItemDescriptionView(mContext, null)
            destPort.setKeyText(LocalizationUtil.getString(R.string.alarm_detail_device_port))
            // The single-port description lookup also uses the protocol. getPortText receives the
            // description even when it is null, and only a found description adds a comment line
            // under the value.
            val portDescription =
                PortDescriptionsLoader.instance.getPortDescription(fixedPortString, protocol)
            destPort.setValueText(
                TextUtil.getPortText(
                    fixedPortString, protocol,
                    portDescription
                )
            )
            portDescription?.let {
                destPort.setComment(it.desc)
            }

            views.add(destPort)
        }
    }

    /**
     * Fills the shared destination section when the destination is a device. The name comes from
     * the box and the rest from p.dest.* keys. optString gives an empty string for missing keys,
     * so those rows drop out in setKeyValue.
     */
    private fun setupDestDeviceInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {
        if (!alarm.hasDestDeviceInfo()) {
            return
        }

        val views = mutableListOf<BaseClickableRowItemView>()

        // Name
        val destName = alarm.getDestName(getBox())
        if (destName != jsonData.optString("p.dest.ip")) {
            // Avoid show duplicated information
            setKeyValue(views, destName, R.string.alarm_detail_device_name)
        }

        // IP Address
        checkKeyValue(views, "p.dest.ip", R.string.alarm_detail_device_ip, jsonData)

        // MAC Address
        setKeyValue(views, jsonData.optString("p.dest.mac"),
                R.string.alarm_detail_device_mac)

        // Vendor
        setKeyValue(views, jsonData.optString("p.dest.macVendor"),
                R.string.alarm_detail_device_vendor)

        // The header has three cases. destIsLocal gives the device-destination header. Otherwise a
        // localIsClient of null or of any value other than 0 gives the destination header, so 1
        // and null both read as destination, and only 0 gives the source header.
        rootContainer.findViewById<TextView>(R.id.dest_title).text = if (alarm.destIsLocal) {
            LocalizationUtil.getString(R.string.alarm_detail_device_header_dest)
        } else if (alarm.localIsClient == null || alarm.localIsClient != 0) {
            LocalizationUtil.getString(R.string.alarm_detail_dest_header)
        } else {
            LocalizationUtil.getString(R.string.alarm_detail_source_header)
        }

        setupSection(rootContainer, R.id.dest_section,
            R.id.dest_container, views)
    }

    /**
     * Builds the remote-destination rows from p.dest.* and e.dest.* keys. It also runs for alarms
     * that only have destination device info. When both this method and setupDestDeviceInfo pass
     * their guards, setupDestDeviceInfo runs later in setupDetails, and its rows and title replace
     * these.
     */
    private fun setupDestInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {
        if (!alarm.hasDestinationInfo() && !alarm.hasDestDeviceInfo()) {
            return
        }

        val views = mutableListOf<BaseClickableRowItemView>()

        // Name
        val destName = jsonData.optString("p.dest.name")
        val destIp = jsonData.optString("p.dest.ip")
        // Unlike setupDestDeviceInfo, the name here comes from the JSON, and an empty name is
        // skipped before the comparison with the IP.
        if (destName.isNotEmpty() && destName != destIp) {
            // Avoid show duplicated information
            checkKeyValue(
                views,
                "p.dest.name",
                R.string.alarm_detail_dest_name,
                jsonData
            )
        }

        // Whois Info
        checkKeyValue(
            views, "e.dest.domain.register",
            R.string.alarm_detail_dest_domain_createdBy, jsonData
        )
        // The two date rows use different Transform classes; whatever they return, an empty result
        // suppresses the row.
        checkKeyValue(
            views, "e.dest.domain.createdDate",
            R.string.alarm_detail_dest_domain_createdDate,
            jsonData,
            DestDateTransformFirst()
        )
        checkKeyValue(
            views, "e.dest.domain.lastUpdatedDate",
            R.string.alarm_detail_dest_domain_lastUpdatedDate,
            jsonData,
            DestDateTransformSecond()
        )

        // IP Address
        checkKeyValue(views, "p.dest.ip", R.string.alarm_detail_dest_ip, jsonData)

        // Port
        if (jsonData.optString("p.dest.port").isNotEmpty()) {
            setPortsRow(views, jsonData.optString("p.dest.port"), jsonData.optString("p.protocol"))
        }

        // Location
        checkKeyValue(views,
                if (jsonData.has("p.dest.country")) "p.dest.country" else "e.dest.ip.country",
                R.string.newalarm_location,
                jsonData,
                DestCountryTransform(),
                {
                    // The location row prefers p.dest.country and falls back to e.dest.ip.country.
                    // The callback runs after setKeyValue's own setup, so when the box has
                    // INTEL_CATEGORY_REPORT, the feedback action is the last click listener set on
                    // the row.
                    if (getBox().hasFeature("INTEL_CATEGORY_REPORT")) {
                        it.setShowMore(true)
                        it.setClickListener(DestCountryFeedbackAction(this, jsonData))
                    }
                })

        // WhoisInfo
        checkKeyValue(
            views, "e.dest.ip.cidr",
            R.string.alarm_detail_dest_ip_addressblock, jsonData
        )
        checkKeyValue(
            views, "e.dest.ip.org",
            R.string.alarm_detail_dest_ip_addressblock_org, jsonData
        )
        checkKeyValue(
            views, "e.dest.ip.city",
            R.string.alarm_detail_dest_ip_city, jsonData
        )

        // The category row is chosen by its value. Exactly "intel" uses DestIntelTransform with
        // DestIntelRowConfigurer, and any other value uses the plain category pair. Both
        // configurers get the box read once here and the whole jsonData.
        if (jsonData.has("p.dest.category")) {
            val box = getBox()
            if (jsonData.optString("p.dest.category") == "intel") {
                checkKeyValue(
                    views,
                    "p.dest.category",
                    R.string.alarm_detail_dest_category,
                    jsonData,
                    DestIntelTransform(jsonData),
                    DestIntelRowConfigurer(box, this, jsonData)
                )
            } else {
                checkKeyValue(
                    views,
                    "p.dest.category",
                    R.string.alarm_detail_dest_category,
                    jsonData,
                    DestCategoryTransform(),
                    DestCategoryRowConfigurer(box, this, jsonData)
                )
            }
        }

        // Same client and source rule as in setupDestDeviceInfo, without the destIsLocal case.
        rootContainer.findViewById<TextView>(R.id.dest_title).text = if (alarm.localIsClient == null || alarm.localIsClient != 0) {
            LocalizationUtil.getString(R.string.alarm_detail_dest_header)
        } else {
            LocalizationUtil.getString(R.string.alarm_detail_source_header)
        }
        setupSection(rootContainer, R.id.dest_section,
            R.id.dest_container, views)
    }

    /**
     * Only ALARM_UPNP alarms get this section. Each row appears only when its p.upnp.* key exists
     * and its value, after any transform, is non-empty.
     */
    private fun setupUPNPInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {

        if (alarm.type != "ALARM_UPNP") {
            return
        }

        // Private Port
        val views = mutableListOf<BaseClickableRowItemView>()
        checkKeyValue(
            views, "p.upnp.private.port",
            R.string.alarm_detail_upnp_private_port, jsonData
        )

        // Public Port
        checkKeyValue(
            views, "p.upnp.public.port",
            R.string.alarm_detail_upnp_public_port, jsonData
        )

        // Protocol
        checkKeyValue(
            views, "p.upnp.protocol",
            R.string.alarm_detail_upnp_protocol,
            jsonData,
            UpperCaseTransform()
        )

        // Description
        checkKeyValue(
            views, "p.upnp.description",
            R.string.alarm_detail_upnp_description, jsonData
        )

        // Expire
        checkKeyValue(views, "p.upnp.expire", R.string.alarm_detail_upnp_ttl,
                jsonData, ExpireTimeTransform())

        setupSection(rootContainer, R.id.upnp_section,
            R.id.upnp_container, views)
    }

    /**
     * Describes the connecting VPN client for ALARM_VPN_CLIENT_CONNECTION alarms, using the typed
     * extraData; jsonData is not read. The cast assumes this alarm type carries
     * AlarmVPNClientConnectionData. It writes the shared destination section under the device
     * header, and setupDestInfo and setupDestDeviceInfo, which run later, replace it if their
     * guards pass.
     */
    private fun setupVPNClientConnectionInfo(
        rootContainer: View,
        alarm: FWAlarm,
        jsonData: JSONObject
    ) {

        if (alarm.type != "ALARM_VPN_CLIENT_CONNECTION") {
            return
        }

        val extraData = alarm.extraData as AlarmVPNClientConnectionData

        val views = mutableListOf<BaseClickableRowItemView>()

        // Name:
        if (extraData.isFromWireGuardPeer()) {
            // WireGuard peers are named from the box device found by extraData.key. The localized
            // unknown string is used when no device or name is found.
            val device = getBox().getDeviceByKey(extraData.key)
            setKeyValue(
                views, device?.name2 ?: LocalizationUtil.getString(R.string.unknown),
                R.string.alarm_detail_device_name
            )
        }

        // IPAddress
        setKeyValue(views, extraData.vpnPeerIPv4, R.string.alarm_detail_device_ip)

        // Source Network
        setKeyValue(views, extraData.vpnNetworkName, R.string.alarm_detail_device_intf)

        // Type
        setKeyValue(
            views,
            if (extraData.isFromRemoteVPN()) {
                LocalizationUtil.getString(R.string.flow_vpn_info_type_cs)
            } else {
                // For WireGuard peers the type depends on the box device name. A non-null name
                // that does not end with "Site to Site", ignoring case here, gives
                // flow_vpn_info_type_cs. A missing device or name gives the s2s string.
                if (extraData.isFromWireGuardPeer()) {
                    val device = getBox().getDeviceByKey(extraData.key)
                    if (device?.name2 != null && !device.name2!!.endsWith("Site to Site", true)) {
                        LocalizationUtil.getString(R.string.flow_vpn_info_type_cs)
                    } else {
                        LocalizationUtil.getString(R.string.flow_vpn_info_type_s2s)
                    }
                } else {
                    LocalizationUtil.getString(R.string.flow_vpn_info_type_s2s)
                }
            },
            R.string.alarm_detail_device_vpn_type
        )

        // Peers that are neither remote VPN nor WireGuard are named from the server profile whose
        // cn equals deviceMac with every "vpn_profile:" substring removed. For example, deviceMac
        // "vpn_profile:abc" is matched against cn "abc". When no profile matches, alarm.destName
        // is used.
        if (!extraData.isFromRemoteVPN() && !extraData.isFromWireGuardPeer()) {
            setKeyValue(
                views,
                getBox().vpnServerProfiles.firstOrNull {
                    it.cn == alarm.deviceMac.replace("vpn_profile:", "")
                }?.clientBoxName ?: alarm.destName,
                R.string.alarm_detail_device_vpn_peer
            )
        }

        // Endpoint:
        setKeyValue(views, extraData.realIP, R.string.alarm_detail_device_endpoint)
        // Location:
        val locations = mutableListOf<String>()
        // The location row joins whatever parts exist. City "Lyon" with country code "FR" gives
        // "Lyon, " followed by the localized country name. Either part alone gives just that part,
        // and neither gives no row. The key is a literal "Location".
        if (extraData.city.isNotEmpty()) {
            locations.add(extraData.city)
        }
        if (extraData.countryCode.isNotEmpty()) {
            locations.add(LocalizationUtil.getCountryName(extraData.countryCode))
        }
        if (locations.isNotEmpty()) {
            setKeyValue(
                views,
                locations.joinToString(", "),
                "Location"
            )
        }

        rootContainer.findViewById<TextView>(R.id.dest_title).text = LocalizationUtil.getString(R.string.alarm_detail_device_header)
        setupSection(rootContainer, R.id.dest_section,
            R.id.dest_container, views)
    }

    /**
     * Lists the top destinations by traffic. It needs both hasFlowDestInfo and a p.flows key,
     * whose value is parsed as a JSON array from its string form. Unlike the row sections, it sets
     * its own visibility and fills fixed views from the layout.
     */
    private fun setupFlowDestInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {

        if (!alarm.hasFlowDestInfo() || !jsonData.has("p.flows")) {
            return
        }

        rootContainer.findViewById<View>(R.id.flow_dest_section).visibility = View.VISIBLE

        // The range ends at the alarm timestamp and starts bandwidthDuration * 3600 earlier, and
        // both ends are multiplied by 1000 before formatting. For example, timestamp 10000 with
        // bandwidthDuration 2 gives a begin of (10000 - 7200) * 1000 = 2800000 and an end of
        // 10000000.
        rootContainer.findViewById<ClickableRowItemView>(R.id.flow_dest_duration).setValueText(
            LocalizationUtil.getStringMustache(
                R.string.alarm_detail_top_destination_duration_text,
                "begin",
                FormatUtil.getTimeAMPM((alarm.timestamp!!.toLong() - alarm.bandwidthDuration * 3600) * 1000),
                "end",
                FormatUtil.getTimeAMPM(alarm.timestamp!!.toLong() * 1000)
            )
        )

        rootContainer.findViewById<ClickableRowItemView>(R.id.flow_dest_data_total).setValueText(
            HumanReadbilityUtil.convertBytes(jsonData.optDouble("p.totalUsage"))
        )

        val container = rootContainer.findViewById<ViewGroup>(R.id.flow_dest_container)
        // The container is cleared first, so building again into the same view does not stack old
        // rows.
        container.removeAllViews()

        val inflater = LayoutInflater.from(mContext)
        try {
            val flows = JSONArray(jsonData.optString("p.flows"))

            for (i in 0 until flows.length()) {
                val row =
                    inflater.inflate(R.layout.flow_dest_detail, container, false)

                // optJSONObject returns null for an entry that is not an object. The optString
                // call on it then throws, ending the loop in the catch below.
                val flowDestJson = flows.optJSONObject(i)

                // Country Flag
                row.findViewById<ImageView>(R.id.country_flag).setImageResource(
                    LocalizationUtil.getFlagResId(flowDestJson.optString("country"))
                )

                // aggregationHost, when present, is shown in place of the raw ip.
                row.findViewById<TextView>(R.id.dest_name).text =
                    if (flowDestJson.has("aggregationHost")) flowDestJson.optString("aggregationHost")
                    else flowDestJson.optString("ip")

                row.findViewById<TextView>(R.id.dest_size).text = HumanReadbilityUtil.convertBytes(
                    flowDestJson.optDouble("count")
                )
                container.addView(row)
            }
        } catch (ex: Exception) {
            // Malformed flow data leaves the list as built so far
        }
    }

    /**
     * Draws the transfer chart. It runs only when hasFlowInfo is true and at least one of
     * e.transfer, e.last24.transfers or e.transfers is present. The message, the JSON source and
     * the last FlowChartHelper argument are then picked from the alarm type and which key exists.
     */
    private fun setupFlowInfo(rootContainer: View, alarm: FWAlarm,
                              detailData: JSONObject) {

        if (!alarm.hasFlowInfo() || !(detailData.has("e.transfer") ||
                        detailData.has("e.last24.transfers") ||
                        detailData.has("e.transfers"))
        ) {
            return
        }

        rootContainer.findViewById<View>(R.id.data_flow_section).visibility = View.VISIBLE

        // ALARM_ABNORMAL_BANDWIDTH_USAGE is checked first, then the presence of e.transfer, then
        // ALARM_OVER_DATA_PLAN_USAGE. Everything else shares the abnormal bandwidth text.
        rootContainer.findViewById<TextView>(R.id.dataflow_message).setText(
                if (alarm.type == "ALARM_ABNORMAL_BANDWIDTH_USAGE") {
                    R.string.alarm_detail_abnormal_bandwidth_description
                } else if (detailData.has("e.transfer")) {
                    R.string.alarm_detail_transfer_message
                } else if (alarm.type == "ALARM_OVER_DATA_PLAN_USAGE") {
                    R.string.alarm_dataUsage_detail_transfer_message
                } else {
                    R.string.alarm_detail_abnormal_bandwidth_description
                }
        )

        val chartContainer =
                rootContainer.findViewById<LinearLayout>(R.id.chart_container)
        // The chart layout is attached before any parsing, so a parse or render failure leaves the
        // inflated but unrendered layout inside the visible section.
        chartContainer.removeAllViews()

        val chartLayout = LayoutInflater.from(mContext).inflate(R.layout.flow_chart, chartContainer,
                false)

        chartContainer.addView(chartLayout)

        val alarmTimestamp = alarm.alarmTimestamp
        // Draw the flow & data usage chart
        val flowChartDelegate = AlarmFlowChartData(alarmTimestamp)
        try {
            // e.transfer is parsed as an array, and the other two keys as objects. Abnormal
            // bandwidth alarms always read e.last24.transfers; if that key is absent, optString
            // returns an empty string and JSONObject throws into the catch. The final else is
            // reached only when e.last24.transfers is the one key present, because the guard at
            // the top requires one of the three.
            if (alarm.type == "ALARM_ABNORMAL_BANDWIDTH_USAGE") {
                val transfersJSON =
                        detailData.optString("e.last24.transfers")
                flowChartDelegate.parseFromJson(JSONObject(transfersJSON))
            } else {
                if (detailData.has("e.transfer")) {
                    val transferJSON = detailData.optString("e.transfer")
                    flowChartDelegate.parseFromJson(JSONArray(transferJSON))
                } else if (detailData.has("e.transfers")) {
                    val transferJSON = detailData.optString("e.transfers")
                    flowChartDelegate.parseFromJson(JSONObject(transferJSON))
                } else {
                    val transferJSON =
                            detailData.optString("e.last24.transfers")
                    flowChartDelegate.parseFromJson(JSONObject(transferJSON))
                }
            }

            // The integer argument follows the same branching as the message: 5 for abnormal
            // bandwidth and for the fallback, 4 when e.transfer exists, and 2 for over data plan
            // usage.
            val flowChartHelper =
                    if (alarm.type == "ALARM_ABNORMAL_BANDWIDTH_USAGE") {
                        FlowChartHelper(
                                chartLayout,
                                flowChartDelegate.download,
                                flowChartDelegate.upload,
                                5, null
                        )
                    } else {
                        if (detailData.has("e.transfer")) {
                            FlowChartHelper(
                                    chartLayout,
                                    flowChartDelegate.download,
                                    flowChartDelegate.upload,
                                    4, null
                            )
                        } else if (alarm.type == "ALARM_OVER_DATA_PLAN_USAGE") {
                            FlowChartHelper(chartLayout,
                                flowChartDelegate.download,
                                flowChartDelegate.upload,
                                2, null)
                        } else {
                            FlowChartHelper(
                                    chartLayout,
                                    flowChartDelegate.download,
                                    flowChartDelegate.upload,
                                    5, null
                            )
                        }
                    }

            flowChartHelper.setShowTitle(false)

            flowChartHelper.render()

        } catch (ex: Exception) {
            // Errors are only logged, and the section stays visible.
            Logger.e(ex.message.toString())
        }
    }

    /**
     * Resolves the key resource through LocalizationUtil and defers to the String overload.
     */
    private fun setKeyValue(views: MutableList<BaseClickableRowItemView>,
                            value: String?,
                            @StringRes keyText: Int,
                            trans: Transform? = null,
                            callback: ((ClickableRowItemView) -> Unit)? = null) {
        setKeyValue(views, value, LocalizationUtil.getString(keyText), trans, callback)
    }

    /**
     * Builds one key and value row and appends it to views, or does nothing when the value is null
     * or becomes empty. The transform runs only on a non-null value, so Transform.transform never
     * sees null. A shown value that is a public domain name, an IPv6 address rejected by
     * isPrivateIPv6, or an IPv4 address rejected by isValidPrivateIP makes the row multi-line and
     * tappable.
     */
    private fun setKeyValue(
        views: MutableList<BaseClickableRowItemView>,
        value: String?,
        keyText: String,
        trans: Transform? = null,
        callback: ((ClickableRowItemView) -> Unit)? = null
    ) {
        val displayValue = if (trans != null && value != null) trans.transform(value) else value

        if (displayValue.isNullOrEmpty()) {
            return
        }

        val row = ClickableRowItemView(mContext, null)
        row.setKeyText(keyText)
        row.setValueText(displayValue)

        if (
            InputValidator.isPublicDomainName(displayValue, false)
            || (InputValidator.isIPv6(displayValue) && !NetworkUtil.isPrivateIPv6(displayValue))
            || (InputValidator.isIPv4(displayValue) && !NetworkUtil.isValidPrivateIP(displayValue))
        ) row.apply {
            supportMultiLines()
            setShowMore(true)
            // The target_list feature is checked when the row is tapped, not when it is built,
            // because getBox() is called inside the listener. With the feature the row opens
            // DomainIPDialog, and without it SecurityInfoOldDialog.
            setClickListener {
                if (getBox().hasFeature("target_list")) {
                    DomainIPDialog(mContext, displayValue).show()
                } else {
                    SecurityInfoOldDialog(mContext, displayValue).show()
                }
            }
        }

        // The callback runs after the address check, so it sees the finished row and sets its
        // options last. The row is added only afterwards, so views keeps the order of the calls.
        callback?.invoke(row)
        views.add(row)
    }

    /**
     * Resolves the key resource and defers to the String overload of setKeyValueDescription.
     */
    private fun setKeyValueDescription(
        views: MutableList<BaseClickableRowItemView>,
        value: String,
        @StringRes keyText: Int,
        trans: Transform? = null,
        callback: ((ClickableRowItemDescriptionView) -> Unit)? = null
    ) {
        setKeyValueDescription(views, value, LocalizationUtil.getString(keyText), trans, callback)
    }

    /**
     * Works like setKeyValue, but builds a ClickableRowItemDescriptionView, takes a non-null
     * value, and never adds the public-address tap behaviour.
     */
    private fun setKeyValueDescription(
        views: MutableList<BaseClickableRowItemView>,
        value: String,
        keyText: String,
        trans: Transform? = null,
        callback: ((ClickableRowItemDescriptionView) -> Unit)? = null
    ) {
        // Because the value is non-null, a given transform always runs; the row is still dropped
        // when the result is empty.
        val displayValue = if (trans != null) trans.transform(value) else value

        if (displayValue.isNullOrEmpty()) {
            return
        }

        val row = ClickableRowItemDescriptionView(mContext, null)
        row.setKeyText(keyText)
        row.setValueText(displayValue)

        callback?.invoke(row)

        views.add(row)
    }

    /**
     * Adds a row only when the key exists. A key present with an empty value still reaches
     * setKeyValue and is dropped there.
     */
    private fun checkKeyValue(views: MutableList<BaseClickableRowItemView>,
                              jsonKey: String,
                              @StringRes keyText: Int,
                              data: JSONObject,
                              trans: Transform? = null,
                              callback: ((ClickableRowItemView) -> Unit)? = null) {
        if (data.has(jsonKey)) {
            setKeyValue(views, data.optString(jsonKey), keyText, trans, callback)
        }
    }

    /**
     * Same presence check as checkKeyValue, feeding setKeyValueDescription instead.
     */
    private fun checkKeyValueDescription(views: MutableList<BaseClickableRowItemView>,
                                         jsonKey: String,
                                         @StringRes keyText: Int,
                                         data: JSONObject,
                                         trans: Transform? = null,
                                         callback: ((ClickableRowItemDescriptionView) -> Unit)? = null) {
        if (data.has(jsonKey)) {
            setKeyValueDescription(views, data.optString(jsonKey), keyText, trans, callback)
        }
    }

    /**
     * Replaces a section's rows. The container is always emptied, and only a non-empty list makes
     * the section visible and adds the rows in order. An empty list never hides the section, so a
     * section shown by an earlier call stays visible with no rows. makeList runs only after all
     * rows are attached.
     */
    private fun setupSection(rootContainer: View, sectionId: Int, sectionContainerId: Int,
                             views: List<BaseClickableRowItemView>) {
        val section = rootContainer.findViewById<LinearLayout>(sectionId)
        val sectionContainer = rootContainer.findViewById<LinearLayout>(sectionContainerId)

        sectionContainer.removeAllViews()
        if (views.isNotEmpty()) {
            section.visibility = View.VISIBLE
            views.forEach {
                sectionContainer.addView(it)
            }

            ClickableRowItemListView.makeList(views)    // Decorate the rowview as a List
        }
    }

    /**
     * Unlike the other sections, this one is set to GONE for every alarm type other than
     * ALARM_OVER_DATA_PLAN_USAGE.
     */
    private fun setupDataUsageSection(rootContainer: View, alarm: FWAlarm) {
        if (alarm.type == "ALARM_OVER_DATA_PLAN_USAGE") {
            rootContainer.findViewById<View>(R.id.data_usage_section).visibility = View.VISIBLE

            rootContainer.findViewById<TextView>(R.id.data_plan_usage_volume).text = HumanReadbilityUtil.convertBytes(alarm.dataPlanTotalUsage)
            rootContainer.findViewById<TextView>(R.id.data_plan_usage_used).text = LocalizationUtil.getString(R.string.alarm_dataUsage_detail_used)
            // Above 100 percent the difference uses the exceed text and the bar is capped, so 130
            // shows the exceed text with the bar at 100. Exactly 100 still uses the remain text
            // with a full bar.
            if (alarm.dataPlanPercentageNumber > 100) {
                rootContainer.findViewById<TextView>(R.id.data_plan_usage_difference).text = LocalizationUtil.getStringMustache(R.string.alarm_dataUsage_detail_exceed, "size", alarm.dataPlanDifference)
            } else {
                rootContainer.findViewById<TextView>(R.id.data_plan_usage_difference).text = LocalizationUtil.getStringMustache(R.string.alarm_dataUsage_detail_remain, "size", alarm.dataPlanDifference)
            }

            val progressBar = rootContainer.findViewById<BootstrapProgressBar>(R.id.data_plan_usage_percentage)

            progressBar.setBootstrapBrand(CustomBootstrapStyle.DEFAULT)
            progressBar.progress = if (alarm.dataPlanPercentageNumber <= 100) alarm.dataPlanPercentageNumber else 100

            rootContainer.findViewById<TextView>(R.id.data_plan_day_left).text = alarm.dataPlanDayLeftText
        } else {
            rootContainer.findViewById<View>(R.id.data_usage_section).visibility = View.GONE
        }
    }

    /**
     * Public, so a caller can fill just the header. When getExternalLink returns a view, it
     * replaces whatever the extra message container held. When it returns null, the container is
     * left untouched, including any view an earlier call put there.
     */
    fun setupSummary(containerView: View, alarm: FWAlarm) {
        containerView.findViewById<View>(R.id.summary_section).visibility = View.VISIBLE

        val icon = containerView.findViewById<ImageView>(R.id.alarm_icon)
        icon.setImageResource(alarm.iconResourceId)
        icon.setColorFilter(alarm.iconColor)

        containerView.findViewById<TextView>(R.id.alarm_title).text = alarm.category
        containerView.findViewById<TextView>(R.id.time_description).text =
            alarm.localDateTimeDisplay
        containerView.findViewById<TextView>(R.id.alarm_message).text =
            alarm.getMessage(getBox())

        // External Link
        alarm.getExternalLink(containerView.context, getBox())?.let {
            val extraMessageContainer =
                containerView.findViewById<LinearLayout>(R.id.extra_message_container)
            extraMessageContainer.removeAllViews()
            extraMessageContainer.addView(it)
        }
    }

    /**
     * Records the tap, then shows the more menu with isDetail and history passed through. The
     * callback runs the chosen action, and action types not listed here do nothing.
     */
    fun setupMoreOperations(alarm: FWAlarm) {
        AnalyticsHelper.recordEvent(screenName, "alarm_item_click_more", "")

        AlarmUtil.showMoreDialog(mContext, getBox(), alarm, isDetail, history) { action ->
            when (action) {
                AlarmActionType.TEST_LOCAL_NOTIF -> {
                    // The intent opens MainActivity in a new task that clears any existing one. It
                    // carries the box gid, the alarm aid and a data string holding the category
                    // and alarmID. It is then sent as a local notification with the alarm category
                    // as title and its message as text.
                    val appContext = MainApplication.appContext
                    val mainActivityIntent = Intent(appContext, MainActivity::class.java)
                    mainActivityIntent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    mainActivityIntent.putExtra("gid", getBox().gid)
                    mainActivityIntent.putExtra("aid", alarm.aid)

                    val notif = JSONObject()
                    notif.put("category", "com.zentelor.category.alarm")
                    notif.put("alarmID", alarm.aid)

                    mainActivityIntent.putExtra("data", notif.toString())

                    Notification.sendLocalNotif(
                        MainApplication.appContext, mainActivityIntent,
                        alarm.category, alarm.getMessage(getBox())
                    )
                }
                AlarmActionType.TEST_REMOTE_NOTIF -> {
                    // The waiting indicator starts on the calling thread before
                    // sendTestRemoteNotification moves to an IO coroutine.
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineIO { sendTestRemoteNotification(alarm) }
                }

                AlarmActionType.DISABLE_RULE -> {
                    // Nothing happens unless relatedFeature exists and its enabled is exactly
                    // true; a null feature or a null enabled returns from the callback. The
                    // confirm dialog's action is EnableFeatureConfirm built with the same feature.
                    if (alarm.relatedFeature?.enabled != true) {
                        return@showMoreDialog
                    }
                    ConfirmDialogVertical(mContext, alarm.getNomoreConfirmTitle(alarm.relatedFeature!!),
                            LocalizationUtil.getString(R.string.confirm_nomore_message),
                            LocalizationUtil.getString(R.string.confirm),
                            LocalizationUtil.getString(R.string.cancel),
                            EnableFeatureConfirm(alarm.relatedFeature!!, this, alarm)
                    ).show()
                }

                AlarmActionType.ARCHIVE -> {
                    AnalyticsHelper.recordEvent(screenName, "alarm_archive", "")
                    DialogUtil.waitingForResponseStart()
                    // ArchiveAlarmAction is built and then invoked directly on a main coroutine,
                    // after the waiting indicator has started.
                    CoroutinesUtil.coroutineMain { ArchiveAlarmAction(this@AlarmViewDelegate, alarm)() }
                }

                AlarmActionType.DELETE -> {
                    AnalyticsHelper.recordEvent(screenName, "alarm_delete", "")

                    // Deletion happens only through confirmDeleteAlarm once the user confirms, and
                    // the confirm button is highlighted.
                    val confirmDialog = ConfirmDialogVertical(
                            mContext, LocalizationUtil.getString(R.string.alarm_delete_title),
                            LocalizationUtil.getString(R.string.alarm_delete_message),
                            LocalizationUtil.getString(R.string.alarm_delete_ok),
                            LocalizationUtil.getString(R.string.alarm_delete_cancel),

                            { confirmDeleteAlarm(alarm) }
                    )
                    confirmDialog.highlightConfirmButton()
                    confirmDialog.show()
                }

                // The title depends on history, and the archive-all row is offered only outside
                // history. Both paths delete all alarms through confirmDeleteAllAlarms.
                AlarmActionType.MORE -> {
                    val moreDialog = ConfirmDialogVertical(
                            mContext, LocalizationUtil.getString(
                        if (history) {
                            R.string.newalarm_more3
                        } else {
                            R.string.newalarm_more_title
                        }
                            ),
                            LocalizationUtil.getString(R.string.newalarm_more_message),
                            LocalizationUtil.getString(R.string.newalarm_more_delete),
                            LocalizationUtil.getString(R.string.cancel),
                            { confirmDeleteAllAlarms() }
                    )
                    moreDialog.highlightConfirmButton()
                    if (!history)
                        moreDialog.addRow(LocalizationUtil.getString(R.string.newalarm_more_archive),
                                ArchiveAllConfirm(moreDialog, this))
                    moreDialog.show()
                }
                else -> {}
            }
        }
    }

    /**
     * Applies the outcome of an alarm action to local state and announces it. OK only posts the
     * event. Outside history, the alarm and any similar alarms in the result are removed from the
     * store and the box, and the count of removed alarms moves from activeAlarmCount to
     * archivedAlarmCount. In history nothing local changes and only the event is posted.
     */
    fun updateAlarm(result: FWResult, alarm: FWAlarm, actionType: AlarmActionType, isBatchCmd: Boolean = false) {
        if (actionType == AlarmActionType.OK) {
            EventBus.getDefault().post(
                FWAlarmActionedEvent(
                    alarm,
                    actionType,
                    isDetail
                )
            )
            return
        }

        if (!history) {
            var count = 0
            val box = getBox()

            val resultJSON = result.asJSON()
            if (resultJSON.has("data")) {
                // total counts the alarm itself only for DELETE, ARCHIVE, BLOCK and
                // RELEASE_QUARANTINE. Other actions still remove it below but leave it out of the
                // counters.
                val total = if (listOf(AlarmActionType.DELETE, AlarmActionType.ARCHIVE, AlarmActionType.BLOCK, AlarmActionType.RELEASE_QUARANTINE).contains(actionType)) 1 else 0
                val similarAlarms: MutableSet<String> = mutableSetOf()
                // Batch results carry similar IDs in the alarm:ignore sub-result's ignoreIds, with
                // the acted-on alarm's own aid filtered out. Single results list them as aid
                // fields of data.otherAlarms. The set collapses duplicate IDs.
                if (isBatchCmd) {
                    val ignoredIDs = result.getBatchResultDataJSON("alarm:ignore")?.getStringList("ignoreIds")
                    similarAlarms.addAll((ignoredIDs ?: listOf()).filter { it != alarm.aid })
                }
                else {
                    val data = resultJSON.optJSONObject("data")
                    if (data != null && data.has("otherAlarms")) {
                        val others = data.optJSONArray("otherAlarms")!!
                        for (i in 0 until others.length()) {
                            similarAlarms.add(others.optJSONObject(i).optString("aid"))
                        }
                    }
                }

                for (similarAlarmID in similarAlarms) {
                    MainApplication.appContext.store.activeAlarms[box.gid]?.removeAlarm(similarAlarmID)
                    box.mAlarms.removeAlarm(similarAlarmID)
                }
                when {
                    // A message is shown only when there are similar alarms: one uses the singular
                    // string with "1", and more use the plural string with the count.
                    similarAlarms.size == 1 -> {
                        DialogUtil.showMessage(
                            LocalizationUtil.getString(
                                R.string.newalarm_block_similar_message,
                                "1"
                            )
                        )
                    }
                    similarAlarms.size > 1 -> {
                        DialogUtil.showMessage(
                            LocalizationUtil.getString(
                                R.string.newalarm_block_similar_messages,
                                similarAlarms.size.toString()
                            )
                        )
                    }
                }

                // For example, a DELETE whose result lists two other alarms gives count 3. With
                // activeAlarmCount 2 the subtraction gives -1, which is clamped to 0, and
                // archivedAlarmCount still rises by 3. Without a data key, count stays 0 and the
                // counters do not move.
                count = total + similarAlarms.size
            }

            box.activeAlarmCount -= count
            if (box.activeAlarmCount < 0) {
                box.activeAlarmCount = 0
            }
            box.archivedAlarmCount += count

            // The alarm itself is removed whether or not the result had a data key.
            removeAlarm(alarm)
        }

        EventBus.getDefault().post(
            FWAlarmActionedEvent(
                alarm,
                actionType,
                isDetail
            )
        )
    }

    /**
     * Clears the alarm's result and drops its linked policy and exception rules from the box's
     * lists. TextUtils.isEmpty skips a null or empty id. The rule ids themselves stay on the
     * alarm.
     */
    fun removeRuleFromUI(alarm: FWAlarm) {

        alarm.result = ""
        val box = getBox()

        if (!TextUtils.isEmpty(alarm.resultPolicy)) {
            box.mPolicyRules.removeRule(alarm.resultPolicy)
        }

        if (!TextUtils.isEmpty(alarm.resultException)) {
            box.mExceptionRules.removeRule(alarm.resultException)
        }
    }

    /**
     * Copies a rule created by an alarm action into the box. The data may wrap the rule under
     * policy or exception, with policy preferred when both exist, or may be the rule itself.
     */
    fun addRuleToUI(result: FWResult, alarm: FWAlarm) {
        try {
            var resultJSON = result.dataJSON ?: return
            if (resultJSON.has("policy") || resultJSON.has("exception")) {
                if (resultJSON.has("policy")) {
                    resultJSON = resultJSON.optJSONObject("policy")
                } else {
                    resultJSON = resultJSON.optJSONObject("exception")
                }
            }
            // optJSONObject returns null when the wrapper key holds something that is not an
            // object, which ends the method here.
            if (resultJSON == null) {
                return
            }

            val box = getBox()

            // An eid marks an exception rule. Any rule with that eid is removed before adding, so
            // a repeated result does not duplicate it, and the alarm becomes allow. Anything else
            // is parsed as a policy rule, deduplicated through removeSameRule, and the alarm
            // becomes block.
            if (resultJSON.has("eid")) {
                // Update alarm
                val exceptionRule = FWExceptionRules.FWExceptionRule()
                exceptionRule.parseFromJson(resultJSON)
                box.mExceptionRules.removeRule(exceptionRule.eid)
                box.mExceptionRules.addRuleAndSort(exceptionRule)

                alarm.resultException = exceptionRule.eid
                alarm.result = "allow"
            } else {
                // Update alarm
                val policyRule = FWPolicyRules.FWPolicyRule()
                policyRule.parseFromJson(resultJSON)
                box.mPolicyRules.removeSameRule(policyRule)
                box.mPolicyRules.addRuleAndSort(policyRule)

                alarm.resultPolicy = policyRule.pid
                alarm.result = "block"
            }

        } catch (ex: Exception) {
            // Parse or list errors are only logged; changes made before the failure stay.
            Logger.e(ex.toString())
        }
    }

    /**
     * Each create*Button method builds a new button view on every call through createActionButton,
     * pairing a layout with a listener that receives this delegate.
     */
    private fun createArchiveButton(alarm: FWAlarm): View {
        return createActionButton(
            R.layout.alarm_action_button_archive,
            alarm, AlarmArchiveListener(mContext, screenName, this)
        )
    }

    private fun createMuteButton(alarm: FWAlarm): View {
        return createActionButton(
            R.layout.alarm_action_button_mute,
            alarm, AlarmMuteListener(mContext, screenName, this)
        )
    }

    private fun createBlockButton(alarm: FWAlarm): View {
        return createActionButton(
            R.layout.alarm_action_button_block,
            alarm, AlarmBlockListener(mContext, screenName, this)
        )
    }

    private fun createOkButton(alarm: FWAlarm): View {
        return createActionButton(
            R.layout.alarm_action_button_ok,
            alarm, AlarmOkListener(mContext, screenName, this)
        )
    }

    /**
     * Passes a lambda instead of a listener class. App upgrade alarms open the URL key built from
     * the app's major version. Other alarms open RELEASE_LINK_ plus the box's deviceVersion when
     * online config has that key, and APP_GUIDE_LATEST_RELEASE otherwise.
     */
    private fun createLearnMoreButton(alarm: FWAlarm): View {
        return createActionButton(
            R.layout.alarm_action_button_learn_more,
            alarm
        ) {
            if (alarm.type == "ALARM_APP_UPGRADE") {
                WebViewActivity.openWithUrlKey(mContext,
                    "IOS_APP_RELEASE_LINK_${TextUtil.getAppMajorVersion()}")
            } else {
                val redirectUrlKey = "RELEASE_LINK_${getBox().deviceVersion}"
                WebViewActivity.openWithUrlKey(mContext,
                    if (OnlineConfigManager.instance.getConfig(redirectUrlKey) != null) redirectUrlKey
                    else "APP_GUIDE_LATEST_RELEASE")
            }
        }
    }

    /**
     * The undo layout shows the caller's text, such as the unblock, autoblocked or autoallowed
     * label chosen in updateAlarmFooter.
     */
    private fun createUndoButton(buttonText: String, alarm: FWAlarm): View {
        return createActionButton(
            R.layout.alarm_action_button_undo,
            alarm, AlarmUnDoListener(mContext, screenName, this)
        ).apply {
            findViewById<TextView>(R.id.alarm_result_text).text = buttonText
        }
    }

    /**
     * Inflates with no parent, so the layout root's own layout parameters are ignored; showButtons
     * supplies new ones. The alarm is stored in the button's tag, and the listener is wrapped in
     * ActionButtonClickHandler before setSafeOnClickListener.
     */
    private fun createActionButton(
        layoutId: Int,
        alarm: FWAlarm,
        actionListener: View.OnClickListener
    ): View {
        val view: View = LayoutInflater.from(mContext).inflate(layoutId, null)
        val button = view.findViewById<View>(R.id.action_button)
        button.tag = alarm
        button.setSafeOnClickListener(ActionButtonClickHandler(actionListener))

        setButtonBackground(button)

        return view
    }

    /**
     * Detail mode uses the full selector background, and the list uses the row-bottom-half
     * selector.
     */
    private fun setButtonBackground(button: View) {
        if (isDetail) {
            button.setBackgroundResource(R.drawable.background_selector)
        } else {
            button.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
        }
    }

    /**
     * Each button gets zero width and weight 1, and weightSum equals the button count, so three
     * buttons take a third each. mutableSetOf keeps insertion order, so buttons appear left to
     * right in the order they were added.
     */
    private fun showButtons(container: LinearLayout, buttons: Set<View>) {
        container.removeAllViews()
        container.visibility = View.VISIBLE

        for (btn in buttons) {
            container.addView(btn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f))
        }

        container.weightSum = buttons.size.toFloat()
    }

    private fun showReleaseQuarantine(actionsContainer: View, footerContainerView: View, alarm: FWAlarm) {
        val container = footerContainerView.findViewById<View>(R.id.button_release_quarantine_container)
        container.visibility = View.VISIBLE

        val button = footerContainerView.findViewById<View>(R.id.button_release_quarantine)
        button.tag = alarm
        // A new AlarmReleaseQuarantineListener is built on each tap, reading getBox() at that
        // moment.
        button.setSafeOnClickListener {
            AlarmReleaseQuarantineListener(mContext, getBox(), screenName, this)
                .onClick(it)
        }

        // In detail mode the top line gets full width, 1dp height and zero side margins, and the
        // action container gets a fixed 44dp height, both converted through dp2Px.
        if (isDetail) {
            val view = footerContainerView.findViewById<View>(R.id.button_release_quarantine_top_line)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2Px(MainApplication.appContext, 1f).toInt()
            )
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0
            view.layoutParams = layoutParams
            actionsContainer.layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.dp2Px(MainApplication.appContext, 44f).toInt()
                )
        }
    }

    private fun hideReleaseQuarantine(footerContainerView: View) {
        val container = footerContainerView.findViewById<View>(R.id.button_release_quarantine_container)
        container.visibility = View.GONE
    }

    /**
     * Chooses the footer buttons in three modes. The first branch is an active alarm in the list,
     * in neither history nor detail. The second is an active alarm in detail whose action was not
     * ARCHIVE. The third covers history and a detail view that was just archived. The later two
     * put undo-block, then undo-mute, ahead of everything else, while the list branch checks
     * archive-only and type cases first.
     */
    fun updateAlarmFooter(
            footerContainerView: View, alarm: FWAlarm,
            actionType: AlarmActionType?) {
        footerContainerView.findViewById<View>(R.id.footer_divide_line).visibility = View.VISIBLE
        val operationSection = footerContainerView.findViewById<View>(R.id.operation_section)
        operationSection?.visibility = View.VISIBLE

        // The action container starts hidden, and only showButtons makes it visible again.
        val actionContainer =
            footerContainerView.findViewById<LinearLayout>(R.id.alarm_action_container).apply {
                visibility = View.GONE
            }

        // Shown again below only when the related new device is in quarantine
        hideReleaseQuarantine(footerContainerView)

        val buttons = mutableSetOf<View>()
        val box = getBox()
        // Release quarantine is shown in every mode for a new-device alarm whose device is
        // quarantined.
        if (alarm.type == "ALARM_NEW_DEVICE") {
            val device = alarm.getRelatedDevice(getBox())
            if (device?.isInQuarantine() == true) {
                showReleaseQuarantine(actionContainer, footerContainerView, alarm)
            }
        }

        if (!history && !isDetail) {
            // In the list, archive-only alarms get just Archive. New devices get Archive and Mute,
            // plus Block only when the device is not quarantined, its IP is not the router's, and
            // hasBlockButton allows it.
            if (alarm.isOnlySupportArchive()) {
                buttons.add(createArchiveButton(alarm))
            } else if (alarm.type == "ALARM_NEW_DEVICE") {
                val device = alarm.getRelatedDevice(box)
                buttons.add(createArchiveButton(alarm))
                buttons.add(createMuteButton(alarm))
                if (device?.isInQuarantine() != true &&
                        !box.isRouterIP(alarm.deviceIpOrRealIp) && alarm.hasBlockButton(box)) {
                    buttons.add(createBlockButton(alarm))
                }
            } else if (arrayOf("ALARM_APP_UPGRADE", "ALARM_BOX_UPGRADE").contains(alarm.type)) {
                // Upgrade alarms get OK and Learn more, with a vertical divider between them.
                buttons.add(createOkButton(alarm))
                buttons.add(createLearnMoreButton(alarm))
                actionContainer.dividerDrawable =
                    AppCompatResources.getDrawable(mContext, R.drawable.vertical_divider)
            } else if (alarm.canUndoBlock(box)) {
                buttons.add(createArchiveButton(alarm))
                buttons.add(
                    createUndoButton(
                        LocalizationUtil.getString(R.string.action_unblock), alarm
                    )
                )
            } else if (alarm.type == "ALARM_BRO_NOTICE" &&
                    alarm.broNoticeType == "SSH::Password_Guessing") {
                buttons.add(createArchiveButton(alarm))
                buttons.add(createMuteButton(alarm))
            } else if (alarm.type == "ALARM_BRO_NOTICE" &&
                    alarm.broNoticeType == "Scan::Port_Scan") {
                buttons.add(createArchiveButton(alarm))
                if (alarm.hasMuteButton(box)) {
                    buttons.add(createMuteButton(alarm))
                }
            } else {
                buttons.add(createArchiveButton(alarm))
                buttons.add(createMuteButton(alarm))
                if (alarm.hasBlockButton(box)) {
                    buttons.add(createBlockButton(alarm))
                }
            }
        } else if (!history && actionType != AlarmActionType.ARCHIVE) {
            if (alarm.canUndoBlock(box)) {
                buttons.add(
                    createUndoButton(
                        LocalizationUtil.getString(
                            if (alarm.isAuto())
                                R.string.newalarm_autoblocked
                            else
                                R.string.action_unblock
                        ), alarm
                    )
                )
            } else if (alarm.canUndoMute(box)) {
                buttons.add(
                    createUndoButton(
                        LocalizationUtil.getString(
                            if (alarm.isAuto())
                                R.string.newalarm_autoallowed
                            else
                                R.string.newalarm_unallow
                        ), alarm
                    )
                )
            } else {
                buttons.add(createArchiveButton(alarm))

                if (!alarm.isOnlySupportArchive()) {
                    if (alarm.type == "ALARM_NEW_DEVICE") {
                        buttons.add(createMuteButton(alarm))

                        val device = alarm.getRelatedDevice(getBox())
                        if (device?.isInQuarantine() != true) {
                            if (!box.isRouterIP(alarm.deviceIpOrRealIp)) {
                                if (alarm.hasBlockButton(box)) {
                                    buttons.add(createBlockButton(alarm))
                                }
                            }
                        }
                    } else if (alarm.type == "ALARM_BRO_NOTICE" &&
                            alarm.broNoticeType == "SSH::Password_Guessing") {
                        // Two button
                        buttons.add(createMuteButton(alarm))
                    } else if (alarm.type == "ALARM_BRO_NOTICE" &&
                        alarm.broNoticeType == "Scan::Port_Scan") {
                        if (alarm.hasMuteButton(box)) {
                            buttons.add(createMuteButton(alarm))
                        }
                    } else {
                        buttons.add(createMuteButton(alarm))
                        if (alarm.hasBlockButton(box)) {
                            buttons.add(createBlockButton(alarm))
                        }
                    }
                }
            }
        } else {
            // Same undo checks as the detail branch, but with no Archive button, so an
            // archive-only alarm without an undo gets no button at all.
            if (alarm.canUndoBlock(box)) {
                buttons.add(
                    createUndoButton(
                        LocalizationUtil.getString(
                            if (alarm.isAuto())
                                R.string.newalarm_autoblocked
                            else
                                R.string.action_unblock
                        ), alarm
                    )
                )
            } else if (alarm.canUndoMute(box)) {
                buttons.add(
                    createUndoButton(
                        LocalizationUtil.getString(
                            if (alarm.isAuto())
                                R.string.newalarm_autoallowed
                            else
                                R.string.newalarm_unallow
                        ), alarm
                    )
                )
            } else if (!alarm.isOnlySupportArchive()) {
                if (alarm.type == "ALARM_NEW_DEVICE") {
                    buttons.add(createMuteButton(alarm))

                    if (!box.isRouterIP(alarm.deviceIpOrRealIp)) {
                        val device = alarm.getRelatedDevice(box)
                        if (device?.isInQuarantine() != true) {
                            if (alarm.hasBlockButton(box)) {
                                buttons.add(createBlockButton(alarm))
                            }
                        }
                    }
                } else if (alarm.type == "ALARM_BRO_NOTICE" &&
                        alarm.broNoticeType == "SSH::Password_Guessing") {
                    buttons.add(createMuteButton(alarm))
                } else
                if (alarm.type == "ALARM_BRO_NOTICE" &&
                    alarm.broNoticeType == "Scan::Port_Scan") {
                    if (alarm.hasMuteButton(box)) {
                        buttons.add(createMuteButton(alarm))
                    }
                } else {
                    buttons.add(createMuteButton(alarm))
                    if (alarm.hasBlockButton(box)) {
                        buttons.add(createBlockButton(alarm))
                    }
                }
            }
        }

        // With no buttons, the action container also stays hidden from the start of this method.
        if (buttons.isNotEmpty()) {
            showButtons(actionContainer, buttons)
        } else {
            /// When there is no action available, hide the decorations
            footerContainerView.findViewById<View>(R.id.footer_divide_line).visibility = View.GONE
            footerContainerView.findViewById<View>(R.id.operation_section)?.visibility = View.GONE
        }
    }

    /**
     * Removes the alarm by aid from the store's active list for this box's gid and from the box's
     * own mAlarms. When the store has no entry for the gid, only the box list changes.
     */
    private fun removeAlarm(alarm: FWAlarm) {
        val box = getBox()
        MainApplication.appContext.store.activeAlarms[box.gid]?.removeAlarm(alarm.aid)
        box.mAlarms.removeAlarm(alarm.aid)
    }

    /**
     * Removes only the first archived entry with the same aid and decrements archivedAlarmCount
     * once. The break right after removeAt keeps the index loop from running past the shortened
     * list. A missing store entry or no match changes nothing.
     */
    internal fun removeArchivedAlarm(alarm: FWAlarm) {
        val box = getBox()
        val alarms = MainApplication.appContext.store.archivedAlarms[box.gid]
            ?: return

        for (i in 0 until alarms.alarms.size) {
            if (alarm.aid == alarms.alarms[i].aid) {
                alarms.alarms.removeAt(i)
                box.archivedAlarmCount--
                break
            }
        }
    }

    /**
     * Archiving is sent as the alarm:ignore action and deleting as alarm:delete, both through
     * commitAlarmActionAsync, so callers must run in a coroutine.
     */
    suspend fun archiveAlarmAsync(group: FWGroup, alarm: FWAlarm): FWResult {
        return FWAlarmApi.commitAlarmActionAsync("alarm:ignore", group, alarm)
    }

    internal suspend fun deleteAlarmAsync(group: FWGroup, alarm: FWAlarm): FWResult {
        return FWAlarmApi.commitAlarmActionAsync("alarm:delete", group, alarm)
    }

    /**
     * The allow variants differ in target: dns with the given domain, ip with the alarm's destIp,
     * and an empty type and value for a device-wide allow, which always passes applyToDevice as
     * true.
     */
    suspend fun allowAlarmByDnsAsync (box: FWBox, applyToDevice: Boolean, alarm: FWAlarm, domain: String): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(alarmDeviceHolder(box, applyToDevice, alarm), "alarm:allow", "dns", domain, box, alarm)
    }

    suspend fun allowAlarmByIpAsync (box: FWBox, applyToDevice: Boolean, alarm: FWAlarm): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(alarmDeviceHolder(box, applyToDevice, alarm), "alarm:allow", "ip", alarm.destIp, box, alarm)
    }

    suspend fun allowAlarmByDeviceAsync (box: FWBox, alarm: FWAlarm): FWResult {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(alarmDeviceHolder(box, true, alarm), "alarm:allow", "", "", box, alarm)
    }

    /**
     * The alarm's own device when the action applies to it; null applies it to all devices.
     */
    private fun alarmDeviceHolder(box: FWBox, applyToDevice: Boolean, alarm: FWAlarm): IFWPolicyHolder? {
        // When applyToDevice is true but getRelatedDevice finds no device, the result is null as
        // well.
        return if (applyToDevice) alarm.getRelatedDevice(box) else null
    }

    /**
     * Converts a raw value to its display text; setKeyValue and setKeyValueDescription skip the
     * row when the result is empty.
     */
    interface Transform {
        fun transform(originValue: String): String
    }
}
