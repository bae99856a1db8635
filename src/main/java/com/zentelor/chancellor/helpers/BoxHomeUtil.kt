/*
 * Builds the ordered list of warning bars for a box's home screen, and separately the list of
 * feature tiles for that box. getWarningBarItems is the entry point: it reads the box plus shared
 * state from FWBoxManager (offline flag, WAN state), FWGroupManager (current group), SP
 * preferences and LocalConfigManager, and appends bars in a fixed priority order. Early returns
 * suppress later bars when there is no network, when an MSP proxy is inactive, when no box is
 * given, or when an offline bar was shown. Offline handling goes through
 * getBoxOfflineWarningBarItem, which may defer to the Wi-Fi variant, and the last part walks an
 * if/else chain in which only one branch runs. Each bar's callbacks come from the small factory
 * functions at the bottom, which capture the context, box and the caller's updateWarningBar and
 * reloadBoxHome lambdas.
 */
package com.zentelor.chancellor.helpers

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.WPASupplicant
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.enums.FeatureType
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.zentelor.chancellor.model.FWFeature
import com.zentelor.chancellor.model.FWNicState
import com.zentelor.chancellor.model.IFWFeature
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.utils.BoxOfflineWarningReload
import com.zentelor.chancellor.utils.BoxOfflineWarningReloadAgain
import com.zentelor.chancellor.view.IWarningBarItem
import com.zentelor.chancellor.view.WarningBarItem
import com.zentelor.chancellor.view.WarningBarItemEssential

import java.util.Locale

object BoxHomeUtil {
    // Two NICs sharing a MAC address is only a problem when they are not bonded together.
    private fun hasDuplicateMacWarningBar(box: FWBox?): Boolean {
        // A non-null box without multiple NICs never warns. A null box falls through, but then
        // filterNicStates is null, uniqueMacs is empty and 0 >= 0 holds, so the result is still
        // false.
        if (box != null && !box.hasFeature("multiple_network_interfaces")) {
            return false
        }

        // Keeps only NICs that report a MAC, so interfaces with an empty address neither count as
        // NICs nor as MACs in the comparison below.
        val filterNicStates = box?.nicStates?.let { nicStates ->
            val filterNicStates = mutableMapOf<String, FWNicState>()
            for (nicState in nicStates) {
                if (nicState.value.address.isNotEmpty()) {
                    filterNicStates[nicState.key] = nicState.value
                }
            }
            filterNicStates
        }

        // MACs are upper-cased before distinct(), so "aa:bb:cc:dd:ee:ff" and "AA:BB:CC:DD:EE:FF"
        // count as one address.
        val uniqueMacs =
            filterNicStates?.map { nicState -> nicState.value.address.uppercase(Locale.getDefault()) }?.distinct()
                ?: ArrayList()

        // Warns only when there are fewer distinct MACs than NICs and no bond LAG is configured.
        // For example, 3 NICs with 2 distinct MACs and no bonds: 2 >= 3 is false, the bond check
        // is false, so the negation returns true.
        return !(uniqueMacs.size >= (filterNicStates?.size ?: 0) || (box?.networkConfig?.bondLags?.isNotEmpty() == true))
    }

    /**
     * The captive-portal case is checked before the generic "WAN down, needs Wi-Fi" case; any
     * other WAN state yields null, so callers can fall through to their own checks.
     */
    fun getBoxWifiOfflineWarningBarItem(
        context: Context,
        box: FWBox,
        source: String,
        updateWarningBar: () -> Unit
    ): WarningBarItem? {
        return if (FWBoxManager.instance.wanState == WanState.CaptiveRequireLogin) {
            // Each `?: return null` leaves the whole function, so a captive portal with no Wi-Fi
            // WAN interface or no preferred supplicant produces no bar here, and the caller goes
            // on to its lost-internet and unreachable checks.
            val wifiNetwork = box.networkConfig?.wanInterfaces?.firstOrNull { it.hasWifi() }
                ?: return null
            val preferredWifiSupplicant = wifiNetwork.getPreferredSupplicant(box) ?: return null

            // The preferred supplicant's SSID fills the "name" placeholder of both title and
            // message, and the action receives that same supplicant.
            WarningBarItem(
                LocalizationUtil.getStringMustache(
                    R.string.main_captive_portal_warning_title,
                    "name", preferredWifiSupplicant.ssid
                ),
                LocalizationUtil.getStringMustache(
                    R.string.main_captive_portal_warning_message,
                    "name", preferredWifiSupplicant.ssid
                ),
                R.color.primary_yellow,
                captivePortalDismiss(), captivePortalAction(
                    context, box, source, preferredWifiSupplicant
                )
            )
        } else if (FWBoxManager.instance.wanState.isWanDownAndNeedWifi()) {
            WarningBarItem(
                LocalizationUtil.getString(R.string.main_connect_wifi_warning_title),
                LocalizationUtil.getString(R.string.main_connect_wifi_warning_message),
                R.color.primary_yellow,
                connectWifiDismiss(),
                connectWifiAction(context, source)
            )
        } else {
            null
        }
    }

    private fun getBoxOfflineWarningBarItem(
        context: Context,
        box: FWBox?,
        updateWarningBar: () -> Unit,
        reloadBoxHome: () -> Unit
    ): WarningBarItem? {
        // A missing box, or one without the bluetooth feature, always gets the plain offline-mode
        // bar with an empty message whose tap runs reloadBoxHome. This result is non-null, so the
        // caller will mark the box as offline.
        if (box == null || !box.hasFeature("bluetooth")) {
            return WarningBarItem(
                LocalizationUtil.getString(R.string.warning_offlinemode), "",
                clickCallback = offlineModeAction(
                    reloadBoxHome
                )
            )
        }

        // Only boxes with the wifi feature consult the Wi-Fi check; when it returns a bar, that
        // bar replaces the lost-internet and unreachable bars below.
        if (box.hasFeature("wifi")) {
            val wifiWarningBarItem =
                getBoxWifiOfflineWarningBarItem(context, box, "home", updateWarningBar)
            if (wifiWarningBarItem != null)
                return wifiWarningBarItem
        }

        // The lost-internet bar passes null for its first callback, while the other bars here pass
        // a dismiss or retry callback in that position.
        return if (FWBoxManager.instance.wanState.isWanDownAndLostInternet()) {
            WarningBarItem(
                LocalizationUtil.getString(R.string.main_lost_internet_warning_title),
                LocalizationUtil.getString(R.string.main_lost_internet_warning_message),
                R.color.primary_red,
                null,
                lostInternetAction(context, box, updateWarningBar)
            )
        } else if (FWBoxManager.instance.wanState == WanState.Unreachable) {
            // When the device supports Bluetooth but it is not ready to use, the bar asks for
            // Location access and Bluetooth instead of giving the generic move-closer advice.
            if (BlueToothManager.isBlueToothSupported() && !BlueToothManager.isBlueToothReadyToUse()) {
                WarningBarItem(
                    "Zentelor box is unreachable",
                    "The app will try to access Zentelor box using Bluetooth. Please give this app Location access and turn Bluetooth on.",
                    R.color.primary_red,
                    bluetoothUnreachableDismiss(),
                    bluetoothUnreachableAction(reloadBoxHome, box)
                )
            } else {
                WarningBarItem(
                    "Zentelor box is unreachable",
                    "Move closer to Zentelor and try refresh. If it still doesn't work, reboot the Zentelor Box.",
                    R.color.primary_red,
                    unreachableRetry(reloadBoxHome),
                    unreachableAction(reloadBoxHome)
                )
            }
        } else {
            // Any other WAN state gives null, so getWarningBarItems adds nothing and leaves
            // showBoxOffline false even though it entered the offline check.
            null
        }
    }

    private fun usbWifiDetectedFirstTime(box: FWBox): Boolean {
        // All conditions must hold: wifi feature, Wi-Fi hardware, SD Wi-Fi support, not yet
        // notified (a missing app policy counts as not notified), not bridge mode, and no LAN or
        // WAN Wi-Fi PHY assigned. The networkConfig!! terms are reached only after the earlier
        // terms pass, so such boxes need a networkConfig.
        return box.hasFeature("wifi")
                && FWBoxManager.instance.hasWiFiHardware && box.supportWifiSD
                && !(box.mPolicy.app?.usbWiFiNotified ?: false)
                && !box.isBridgeMode()
                && (box.networkConfig!!.lanWifiPhy == null)
                && (box.networkConfig!!.wanWifiPhy == null)
    }

    /**
     * The order of the appended bars is the display order. Returns happen early with a partial
     * list when there is no network access, when the MSP proxy is inactive, when the box is null,
     * and after the ACL/monitoring bar when an offline bar was added.
     */
    fun getWarningBarItems(
        context: Context,
        box: FWBox?,
        updateWarningBar: () -> Unit,
        reloadBoxHome: () -> Unit
    ): List<IWarningBarItem> {
        val warningBarItems = mutableListOf<IWarningBarItem>()

        // The end-of-life bar is checked before the network test, so it can appear even when the
        // device has no connectivity. Its message comes from the online config key, with a fixed
        // fallback when the key or its value is absent.
        if (box?.hasFeature("END_OF_LIFE") == true) {
            val title = LocalizationUtil.getString(R.string.warning_box_EOF_title)
            val message =
                OnlineConfigManager.instance.getConfig("APP_EOL_DESCRIPTION_RED_BLUE")?.value?.toString()
                    ?: "App compatibility for this box ends June 2024."

            warningBarItems.add(
                WarningBarItem(
                    title,
                    message,
                    R.color.primary_yellow,
                    setActionButtons = expiringBannerAction(context)
                )
            )
        }

        // Without network access, the list holds at most the end-of-life bar plus this one, and
        // nothing below is evaluated.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            warningBarItems.add(
                WarningBarItem(
                    R.string.warning_nonetworkaccess,
                    R.string.warning_nonetworkaccess_subtitle,
                    R.color.primary_red
                )
            )
            return warningBarItems
        }

        val group = FWGroupManager.instance.currentGroup

        // For a temporary-access group whose MSP item exists but is inactive, the invalid-proxy
        // bar ends the list immediately; a missing MSP item simply skips this block.
        if (group?.isTempAccess == true) {
            val mspItem = FWGroupManager.instance.currentGroup?.mspItem

            if ((FWGroupManager.instance.currentGroup != null) && (mspItem != null)) {
                if (!mspItem.isActive()) {
                    val title = LocalizationUtil.getString(R.string.msp_proxy_warning_invalid_title)
                    val body =
                        LocalizationUtil.getString(R.string.msp_proxy_warning_invalid_description)

                    warningBarItems.add(
                        WarningBarItem(
                            title,
                            body,
                            R.color.primary_red,
                            setActionButtons = mspInvalidAction(context)
                        )
                    )
                    return warningBarItems
                }
            }
        }

        var showBoxOffline = false

        // The offline check runs when the box is flagged offline or the WAN is in any state other
        // than Active. showBoxOffline is set only when a bar was actually produced.
        if (FWBoxManager.instance.boxOffline || FWBoxManager.instance.wanState != WanState.Active) {
            val boxOfflineWarningBar =
                getBoxOfflineWarningBarItem(context, box, updateWarningBar, reloadBoxHome)
            if (boxOfflineWarningBar != null) {
                showBoxOffline = true
                warningBarItems.add(boxOfflineWarningBar)
            }
        }

        // Every step below dereferences box, so a null box returns just the bars collected so far.
        if (box == null) {
            return warningBarItems
        }

        // The essential banner is controlled per group id through the stored app-feature flag
        // rather than by box state.
        if (SP.instance.checkAppFeature(
                box.gid,
                AppFeature.ESSENTIAL_BANNER_SHOULD_SHOW
            )
        ) {
            warningBarItems.add(
                WarningBarItemEssential(
                    setActionButtons = essentialBannerAction(
                        box,
                        updateWarningBar,
                        context
                    )
                )
            )
        }

        // mspItem!! assumes every temp-access group carries an MSP item. This block covers the
        // active case, while the inactive case already returned above.
        if (box.group.isTempAccess && box.group.mspItem!!.isActive()) {
            val date = box.group.mspItem!!.expireAt
            val title = LocalizationUtil.getString(R.string.msp_proxy_warning_title)
            // The expiry time is the same in both templates; the choice depends only on whether
            // expireAt falls today. The guardian business name can be null when guardianBiz is
            // absent.
            val body = if (DateHelper.isToday(date))
                LocalizationUtil.getStringMustache(
                    R.string.msp_proxy_warning_description,
                    "name",
                    box.guardianBiz?.optString("name"), "time", FormatUtil.formatTimeText(date)
                )
            else
                LocalizationUtil.getStringMustache(
                    R.string.msp_proxy_warning_description2,
                    "name",
                    box.guardianBiz?.optString("name"), "time", FormatUtil.formatTimeText(date)
                )

            warningBarItems.add(
                WarningBarItem(
                    title,
                    body,
                    R.color.primary_yellow,
                    setActionButtons = mspProxyAction(
                        context,
                        box
                    )
                )
            )
        }

        if (box.isMSPSupport()) {
            val title = LocalizationUtil.getString(R.string.msp_support_warning_title)
            val body = LocalizationUtil.getString(R.string.msp_support_warning_description)
            warningBarItems.add(
                WarningBarItem(
                    title,
                    body,
                    R.color.primary_yellow,
                    setActionButtons = mspSupportAction(context, box, updateWarningBar, reloadBoxHome)
                )
            )
        }

        if (box.hasFeature("multiple_network_interfaces")) {
            val subnetOverlaps = mutableListOf<String>()

            // Each network is compared only with networks at higher indices (index + 1), so a pair
            // is found once. Both members of each conflicting pair are recorded with their
            // subnets.
            box.networkConfig?.run {
                for ((index, network) in networks.withIndex()) {
                    // Only the networks after this one are checked, so each pair is compared once.
                    hasSubnetConflict(network, index + 1).forEach { conflictNetwork ->
                        subnetOverlaps.add(network.name2 + " (${network.intf.ipv4Pack.ipWithSubnet})")
                        // The conflicting side is named from the conflict object but its subnet is
                        // read through checkNetwork, whereas the first side uses name2 and its own
                        // interface.
                        subnetOverlaps.add(conflictNetwork.name + " (${conflictNetwork.checkNetwork.intf.ipv4Pack.ipWithSubnet})")
                    }
                }
            }

            if (subnetOverlaps.isNotEmpty()) {
                val title = LocalizationUtil.getString(R.string.nm_conflict_subnet_title)
                // distinct().sorted() collapses a network that overlaps several others. For
                // example, A overlapping B and C records A, B, A, C, which becomes "A, B, C".
                val body =
                    "The subnets of network ${subnetOverlaps.distinct().sorted().joinToString(", ")} overlapped. Please check your network settings and resolve the conflict."

                warningBarItems.add(
                    WarningBarItem(
                        title,
                        body,
                        R.color.primary_red,
                        setActionButtons = subnetConflictAction(box, context, updateWarningBar)
                    )
                )
            }
        }

        // The USB Wi-Fi bar depends on usbWifiDetectedFirstTime, which turns false once the
        // policy's usbWiFiNotified flag is set.
        if (usbWifiDetectedFirstTime(box)) {
            val title =
                LocalizationUtil.getString(R.string.warning_wifi_plug_gold_title)
            val body =
                LocalizationUtil.getString(R.string.warning_wifi_plug_gold_subtitle)
            warningBarItems.add(
                WarningBarItem(
                    title,
                    body,
                    R.color.primary_yellow,

                    setActionButtons = wifiPlugAction(
                        box,
                        updateWarningBar,
                        context
                    )
                )
            )
        }

        if (box.hasFeature("event")) {
            val recentErrorEvent = box.recentErrorEvent
            // A recent error event is hidden only when its key matches the key the group stored at
            // its last dismissal, so a newer event shows again.
            if (recentErrorEvent != null && (recentErrorEvent.key != box.group.getLastDismissRecentEventKey())
            ) {
                val message = recentErrorEvent.getTitle(box)
                // The event supplies both the message and the colour resource passed in the colour
                // slot.
                val imageID = recentErrorEvent.getIconColorId(box)

                warningBarItems.add(
                    WarningBarItem(
                        "Recent Event",
                        message, imageID,
                        clickCallback = recentEventDismiss(),
                        setActionButtons = recentEventAction(
                            box,
                            recentErrorEvent,
                            updateWarningBar,
                            context
                        )
                    )
                )
            }
        }

        // Monitoring off and ACL off are exclusive: the ACL bar is considered only while
        // monitoring is on.
        if (!box.monitoring) {
            warningBarItems.add(
                WarningBarItem(
                    R.string.bar_monitoring_global_off,
                    R.string.bar_monitoring_global_off_subtitle,
                    clickCallback = monitoringOffAction(context, updateWarningBar)
                )
            )
        } else if (!box.mPolicy.isAclEnabled(box) && box.monitoring) {
            val header = LocalizationUtil.getString(R.string.device_status_acl_warning)
            val body =
                box.mPolicy.aclOffWarningDescription

            warningBarItems.add(
                WarningBarItem(
                    header,
                    body,
                    R.color.primary_yellow,
                    setActionButtons = aclOffAction(context, updateWarningBar)
                )
            )
        }

        // While an offline bar is shown, the fan, license, subnet, MAC, quarantine, join-network,
        // conflict, NIC-speed and DHCPv6 bars are all suppressed.
        if (showBoxOffline) {
            return warningBarItems
        }

        // The fan-speed bar is a developer-mode diagnostic and appears only when the box reports a
        // positive fan speed.
        if (
            LocalConfigManager.instance.isDeveloperModeEnabled
            && box.hasFeature("CONTROL_FAN") && box.fanSpeed > 0
        ) {

            warningBarItems.add(
                WarningBarItem(
                    "FAN SPEED: ${box.fanSpeedPercent}", "", R.color.primary_blue
                )
            )
        }

        // The not-dismissed quarantine list is read here but used only by the new-device branch of
        // the chain below.
        val qLines = box.getNotDismissedQuarantineDevices()

        // From here, only one branch of the if/else chain runs. A missing license key wins over
        // every other warning in the chain.
        if (box.licenseKey.isEmpty()) {
            warningBarItems.add(
                WarningBarItem(
                    LocalizationUtil.getString(R.string.license_nolicense_title), "",
                    R.color.primary_red
                )
            )
        } else if (
            (SP.instance.getString(
                "group_dismiss_invalid_local_subnet" + box.gid, "false"
            ) != "true") && !box.isRouterMode &&
            box.network?.ip_address.isNullOrEmpty().not() && box.network?.ip_address != "null" &&
            !NetworkUtil.isValidPrivateIP(box.network?.ip_address!!)
        ) {
            // Reached when the invalid-subnet warning was not dismissed for this group id, the box
            // is not in router mode, its IP is neither empty nor the text "null", and the IP is
            // not a private address. A missing netmask is shown as 255.255.255.0.
            warningBarItems.add(
                WarningBarItem(
                    LocalizationUtil.getString(R.string.warning_app_invalid_local_subnet_title),
                    LocalizationUtil.getStringMustache(
                        R.string.warning_app_invalid_local_subnet_message,
                        "subnet",
                        NetworkUtil.getSubnetDisplay(
                            box.network?.ip_address!!,
                            box.network?.netmask ?: "255.255.255.0"
                        )
                    ),
                    R.color.primary_yellow,
                    clickCallback = invalidSubnetDismiss(),
                    setActionButtons = invalidSubnetAction(box, updateWarningBar, context)
                )
            )
        } else if (hasDuplicateMacWarningBar(box)) {
            // Reached only when the license and local-subnet checks did not fire.
            // hasDuplicateMacWarningBar itself returns false for boxes without multiple NICs.
            warningBarItems.add(
                WarningBarItem(
                    R.string.warning_duplicated_mac_title,
                    R.string.warning_duplicated_mac_message,
                    R.color.primary_yellow
                )
            )
        } else {
            if ((box.isSimpleMode() || box.isDHCPMode()) && !box.isBridgeMode() &&
                box.network?.ip_address.isNullOrEmpty().not() && NetworkUtil.getMaskLength(
                    box.network!!.netmask
                ) < box.getUpstreamRouterMinMaskLength()
            ) {
                // The advice text depends on the box model. An unlisted model gets an empty
                // message, but the bar is still added with its title.
                val module = when (box.model) {
                    "purple" ->
                        "The subnet mask of your router's network must be 255.255.224.0 or greater. Please change the network settings on the router to which the box is connected."

                    "gse" ->
                        "The subnet mask of your router's network must be 255.255.192.0 or greater. Please change the network settings on the router to which the box is connected."

                    "pse" ->
                        "The subnet mask of your router's network must be 255.255.224.0 or greater. Please change the network settings on the router to which the box is connected."

                    "red" -> {
                        "The subnet mask of the primary network must be 255.255.255.0 or greater. Please change the network settings on the router to which the box is connected."
                    }

                    "blue", "navy" -> {
                        "The subnet mask of the primary network must be 255.255.224.0 or greater. Please change the network settings on the router to which the box is connected."
                    }

                    "gold", "goldpro" ->
                        "The subnet mask of your router's network must be 255.255.192.0 or greater. Please change the network settings on the router to which the box is connected."

                    else -> ""
                }

                warningBarItems.add(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.main_large_subnet_warning_title),
                        module,
                        R.color.primary_yellow
                    )
                )
            } else if (qLines.isNotEmpty()) {
                // The count of not-dismissed quarantined devices fills the "num" placeholder.
                warningBarItems.add(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.warning_newDeviceTag),
                        LocalizationUtil.getStringMustache(
                            R.string.warning_newDeviceTag_message, "num",
                            qLines.size
                        ),
                        R.color.primary_yellow,
                        setActionButtons = newDeviceAction(box, updateWarningBar, context)
                    )
                )
            } else if (box.hasFeature("multiple_network_interfaces") && box.isRouterMode && box.getNonZentelorHosts()) {
                // Only reached for multi-NIC boxes in router mode when getNonZentelorHosts() is
                // true.
                warningBarItems.add(
                    WarningBarItem(
                        R.string.warning_joinlocalnetwork,
                        R.string.warning_joinlocalnetwork_subtitle,
                        clickCallback = joinLocalNetworkAction(context)
                    )
                )
            } else if (box.isSimpleMode() && (!box.hasFeature("multiple_network_interfaces") && SP.instance.getString(
                    "group_dismiss_same_local_subnet" + box.gid, "false"
                ) != "true" &&
                        NetworkUtil.isInSameSubnet(
                            box.network?.netmask ?: "255.255.255.0",
                            box.network?.ip_address ?: "",
                            box.secondaryNetwork?.ip_address ?: ""
                        ))
            ) {

                // Shown in simple mode on single-NIC boxes when the warning was not dismissed for
                // this group and the primary and secondary IPs fall in the same subnet under the
                // primary netmask. Missing IPs are passed as empty strings.
                warningBarItems.add(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.settings_network_conflict_title),
                        LocalizationUtil.getString(R.string.settings_network_conflict_message),
                        R.color.primary_yellow,
                        setActionButtons = networkConflictAction(box, updateWarningBar, context)
                    )
                )
            } else if (!setupNicSpeedWarning(
                    context,
                    box,
                    warningBarItems,
                    updateWarningBar
                ) && !box.hasFeature("multiple_network_interfaces") && box.hasPublicIPV6 && box.isDHCPMode()) {

                // setupNicSpeedWarning runs first inside this condition and appends its own bars
                // as a side effect. When it added any, the DHCPv6 bar is skipped; otherwise the
                // DHCPv6 bar needs a single-NIC box in DHCP mode with a public IPv6 address.
                warningBarItems.add(
                    WarningBarItem(
                        R.string.warning_disabledhcpv6,
                        R.string.warning_disabledhcpv6_subtitle,
                        R.color.primary_red,
                        clickCallback = disableDhcpv6Dismiss()
                    )
                )
            }
        }

        return warningBarItems
    }

    /**
     * Appends one bar per NIC speed event, each with its own dismiss and action, and returns true
     * only when at least one event exists. The caller uses that result to skip the DHCPv6 warning.
     */
    private fun setupNicSpeedWarning(
        context: Context,
        box: FWBox,
        warningBarItems: MutableList<IWarningBarItem>,
        updateWarningBar: () -> Unit
    ): Boolean {
        val events = box.nicSpeedEvents
        if (events.isNotEmpty()) {
            events.forEach {
                warningBarItems.add(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.system_event_nic_speed_title),
                        it.getTitle(box),
                        R.color.primary_yellow, clickCallback = nicSpeedDismiss(),
                        setActionButtons = nicSpeedAction(
                            box, it, updateWarningBar, context
                        )
                    )
                )
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Tile order is the order of the list. SCAN, FAMILY, AD_BLOCK, VPN and MORE are added even for
     * a null box, while every other tile depends on box features or runtime features. MORE is
     * always last.
     */
    fun loadFeatureData2(box: FWBox?): MutableList<IFWFeature> {

        val boxExtensions: MutableList<IFWFeature> = mutableListOf()

        if (box != null && box.hasFeature("multiple_network_interfaces")) {
            boxExtensions.add(FWFeature(box, FeatureType.NETWORK_CONFIG))
        }

        if (box != null && box.hasFeature("routes") && !box.isBridgeMode()) {
            boxExtensions.add(FWFeature(box, FeatureType.ROUTES))
        }

        // QoS needs the qos feature plus either router monitor mode or the "navy" model.
        if (box != null && box.hasFeature("qos") && (box.monitorMode == MonitorMode.router || box.model == "navy")) {
            boxExtensions.add(FWFeature(box, FeatureType.QOS))
        }

        boxExtensions.add(FWFeature(box, FeatureType.SCAN))

        if (box != null && box.hasFeature("USERS")) {
            boxExtensions.add(
                FWFeature(
                    box,
                    FeatureType.USERS
                )
            )
        }

        boxExtensions.add(FWFeature(box, FeatureType.FAMILY))
        boxExtensions.add(FWFeature(box, FeatureType.AD_BLOCK))

        boxExtensions.add(FWFeature(box, FeatureType.VPN))

        // Runtime-feature tiles and the Wi-Fi test are skipped entirely when box is null.
        box?.apply {
            if (runtimeFeatures.hasRuntimeFeature("vpn_client") && !isBridgeMode()) {
                // The !! relies on hasRuntimeFeature("vpn_client") meaning getRuntimeFeature
                // returns a value. The runtime feature object itself is added as the tile.
                val fwFeature = runtimeFeatures.getRuntimeFeature(this, "vpn_client")!!

                boxExtensions.add(fwFeature)
            }

            if (runtimeFeatures.hasRuntimeFeature("data_plan")) {
                val fwFeature = runtimeFeatures.getRuntimeFeature(
                    this,
                    "data_plan"
                )

                // DATA_USAGE is added when the data_plan runtime feature is missing or disabled,
                // or when the plan or monthly usage is null. An enabled plan with both values
                // present adds no tile here.
                if (!(fwFeature?.enabled == true) || (dataUsagePlan == null) || (monthlyDataUsage == null)) {
                    boxExtensions.add(FWFeature(this, FeatureType.DATA_USAGE))
                }
            }

            if (runtimeFeatures.hasRuntimeFeature("services")) {
                val fwFeature = runtimeFeatures.getRuntimeFeature(
                    this,
                    "services"
                )!!

                boxExtensions.add(fwFeature)
            }

            // The Wi-Fi test tile needs both the WIFI_TEST feature and isInLan().
            if (hasFeature("WIFI_TEST") && isInLan()) {
                boxExtensions.add(FWFeature(this, FeatureType.WIFI_TEST))
            }
        }

        // MORE is appended after every conditional tile, so it stays at the end however many
        // extensions a box has.
        boxExtensions.add(FWFeature(box, FeatureType.MORE))

        return boxExtensions
    }

    // Callbacks of the bars above: a dismiss or tap callback, or the setup of a bar's two buttons.
    private fun captivePortalDismiss() = BoxWifiOfflineNoOpAction
    /**
     * The captive-portal action receives the supplicant chosen in getBoxWifiOfflineWarningBarItem,
     * so it acts on the same network the bar names.
     */
    private fun captivePortalAction(context: Context, box: FWBox, source: String, supplicant: WPASupplicant) =
        WifiOfflineWarningBarItemAction(context, box, source, supplicant)
    private fun connectWifiDismiss() = BoxWifiOfflineEmptyAction
    private fun connectWifiAction(context: Context, source: String) = JoinWifiWarningBarItemAction(context, source)
    /**
     * The tap of the plain offline-mode bar only forwards the caller's reloadBoxHome.
     */
    private fun offlineModeAction(reloadBoxHome: () -> Unit) = BoxOfflineWarningReload(reloadBoxHome)
    private fun lostInternetAction(context: Context, box: FWBox, updateWarningBar: () -> Unit) =
        BoxOfflineWarningBarSetup(context, box, updateWarningBar)
    private fun bluetoothUnreachableDismiss() = BoxOfflineNoOpAction
    /**
     * The Bluetooth-unreachable action gets both reloadBoxHome and the box, unlike the plain
     * unreachable retry and action below, which get only reloadBoxHome.
     */
    private fun bluetoothUnreachableAction(reloadBoxHome: () -> Unit, box: FWBox) = BoxOfflineWarningBarReload(reloadBoxHome, box)
    private fun unreachableRetry(reloadBoxHome: () -> Unit) = BoxOfflineWarningReloadAgain(reloadBoxHome)
    private fun unreachableAction(reloadBoxHome: () -> Unit) = BoxOfflineWarningBarRefresh(reloadBoxHome)
    private fun expiringBannerAction(context: Context) = EolWarningBarItemAction(context)
    private fun mspInvalidAction(context: Context) = BoxHomeUtilGetWarningBarItems2(context)
    private fun essentialBannerAction(box: FWBox, updateWarningBar: () -> Unit, context: Context) =
        WarningBarItemsClickBinder(box, updateWarningBar, context)
    private fun mspProxyAction(context: Context, box: FWBox) = MspProxyWarningItemBinder(context, box)
    private fun mspSupportAction(context: Context, box: FWBox, updateWarningBar: () -> Unit, reloadBoxHome: () -> Unit) =
        WarningBarButtonBinder(context, box, updateWarningBar, reloadBoxHome)
    private fun subnetConflictAction(box: FWBox, context: Context, updateWarningBar: () -> Unit) =
        SubnetConflictBarBinder(box, context, updateWarningBar)
    private fun wifiPlugAction(box: FWBox, updateWarningBar: () -> Unit, context: Context) =
        WarningBarButtonsSetup(box, updateWarningBar, context)
    private fun recentEventDismiss() = WarningBarNoOp
    /**
     * The recent-event action receives the exact event whose key was compared against the group's
     * last dismissed key.
     */
    private fun recentEventAction(box: FWBox, event: FWBoxEvents.FWBoxRecentErrorEvent, updateWarningBar: () -> Unit, context: Context) =
        RecentErrorWarningBarItemAction(box, event, updateWarningBar, context)
    private fun monitoringOffAction(context: Context, updateWarningBar: () -> Unit) =
        MonitorModeWarningBarItemAction(context, updateWarningBar)
    private fun aclOffAction(context: Context, updateWarningBar: () -> Unit) = BoxHomeUtilGetWarningBarItems12(context, updateWarningBar)
    private fun invalidSubnetDismiss() = BoxHomeUtilGetWarningBarItems13
    private fun invalidSubnetAction(box: FWBox, updateWarningBar: () -> Unit, context: Context) =
        BoxHomeUtilGetWarningBarItems14(box, updateWarningBar, context)
    private fun newDeviceAction(box: FWBox, updateWarningBar: () -> Unit, context: Context) =
        BoxHomeUtilGetWarningBarItems15(box, updateWarningBar, context)
    private fun joinLocalNetworkAction(context: Context) = BoxHomeUtilGetWarningBarItems16(context)
    private fun networkConflictAction(box: FWBox, updateWarningBar: () -> Unit, context: Context) =
        BoxHomeUtilGetWarningBarItems17(box, updateWarningBar, context)
    private fun disableDhcpv6Dismiss() = BoxHomeUtilGetWarningBarItems18
    private fun nicSpeedDismiss() = NicSpeedNoOp
    /**
     * Each NIC speed bar gets its own action bound to one event, so buttons on one bar affect only
     * that event.
     */
    private fun nicSpeedAction(box: FWBox, event: FWBoxEvents.FWBoxEvent, updateWarningBar: () -> Unit, context: Context) =
        NicSpeedButtonsSetup(box, event, updateWarningBar, context)
}
