/*
 * Builds the ordered list of warning bars for the box home screen from device network
 * availability, the WAN state held by the FWBoxManager singleton, the box's features and settings,
 * and dismissal flags in shared preferences. getWarningBarItems is the entry point. It gets an
 * offline or WAN bar from getBoxOfflineWarningBarItem, which may hand off to
 * getBoxWifiOfflineWarningBarItem, and stops early when the device has no network or the box is
 * offline. Callers supply updateWarningBar and reloadBoxHome callbacks, which the bars' button
 * actions receive for refreshing the bars or reloading the home screen.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.adapters.WarningBarItem
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import java.util.Locale

object BoxHomeUtil {
    // Fewer distinct MAC addresses than NICs means some NICs share an address
    private fun hasDuplicateMacWarningBar(box: FWBox?): Boolean {
        // Only a non-null box lacking the feature exits here. A null box falls through, gets an
        // empty list and a count of 0, and so also ends up false.
        if (box?.hasFeature("multiple_network_interfaces") == false) {
            return false
        }
        // Despite the name, this holds the distinct addresses, uppercased so case alone does not
        // make two entries differ. For example, NICs with "aa:01", "AA:01" and "bb:02" give 2
        // distinct addresses against 3 NICs, which passes the check below.
        val duplicateAddresses: List<String> = box?.nicStates?.values?.map { it.address.uppercase(Locale.getDefault()) }?.distinct() ?: listOf()
        val nicCount: Int = box?.nicStates?.size ?: 0;
        if (duplicateAddresses.size < nicCount) {
            // When any bond LAG is configured, the shared address is not reported and the result
            // is false.
            val bondCount = box?.networkConfig?.bondLags?.isNotEmpty() == true
            return !bondCount
        }
        return false
    }

    /**
     * Only the CaptiveRequireLogin and WanDownAndNeedWifi states yield a bar; every other WAN
     * state returns null. source is forwarded to the captive portal open action.
     */
    fun getBoxWifiOfflineWarningBarItem(context: Context, box: FWBox, source: String): WarningBarItem? {
        if (FWBoxManager.getInstance().wanState == WanState.CaptiveRequireLogin) {
            // Uses the first WAN interface that has Wi-Fi. With no such interface, or no preferred
            // supplicant, no captive portal bar is shown.
            val preferredSupplicant = box.networkConfig?.wanInterfaces?.firstOrNull{it -> it.hasWifi()}?.getPreferredSupplicant(box)
            if (preferredSupplicant == null) {
                return null
            }
            val title = LocalizationUtil.getStringMustache(R.string.main_captive_portal_warning_title, "name", preferredSupplicant.ssid)
            val subtitle = LocalizationUtil.getStringMustache(R.string.main_captive_portal_warning_message, "name", preferredSupplicant.ssid)
            return WarningBarItem(title, subtitle, R.color.primary_yellow, captivePortalDismissAction, captivePortalOpenAction(box, context, source))
        } else if (FWBoxManager.getInstance().wanState == WanState.WanDownAndNeedWifi) {
            return WarningBarItem(LocalizationUtil.getString(R.string.main_connect_wifi_warning_title), LocalizationUtil.getString(R.string.main_connect_wifi_warning_message), R.color.primary_yellow, connectWifiDismissAction, connectWifiOpenAction(context))
        }
        return null
    }

    private fun getBoxOfflineWarningBarItem(
        context: Context,
        box: FWBox?,
        updateWarningBar: () -> Unit,
        reloadBoxHome: () -> Unit
    ): WarningBarItem? {

        // A null box, or one without the bluetooth feature, always gets the plain offline mode
        // bar, whatever the WAN state. None of the checks below run in that case.
        if (box == null || !box.hasFeature("bluetooth")) {
            return WarningBarItem(LocalizationUtil.getString(R.string.warning_offlinemode), "", 0, offlineModeAction(reloadBoxHome))
        }
        if (box.hasFeature("wifi")) {
            // A Wi-Fi specific bar takes precedence. If it is null, the WAN state checks below
            // still run.
            getBoxWifiOfflineWarningBarItem(context, box, "home")?.let {
                return it
            }
        }
        if (FWBoxManager.getInstance().wanState === WanState.WanDownAndLostInternet) {
            val title: String = LocalizationUtil.getString(R.string.main_lost_internet_warning_title)
            val subtitle: String = LocalizationUtil.getString(R.string.main_lost_internet_warning_message)
            // The first button is blanked so only the OK button shows. OK opens the network
            // manager dialog, and its completion callback refreshes the bars.
            val action: (button1: TextView, button2: TextView) -> Unit = { button1, button2 ->
                button1.text = ""
                button2.text = LocalizationUtil.getString(R.string.main_lost_internet_warning_ok)
                button2.setOnClickListener() {
                    NetworkManagerDialog.open(box, context) {
                        updateWarningBar()
                    }
                }
            }
            return WarningBarItem(title, subtitle, R.color.primary_red, null, action)

        } else if (FWBoxManager.getInstance().wanState === WanState.Unreachable) {
            // When Bluetooth is supported but not ready, the bar asks the user to enable it.
            // Otherwise the generic unreachable bar with dismiss and retry actions is returned.
            if (BlueToothManager.isBlueToothSupported() && !BlueToothManager.isBlueToothReadyToUse()) {
                return WarningBarItem("Zentelor box is unreachable",
                    "The app will try to access Zentelor box using Bluetooth. Please give this app Location access and turn Bluetooth on.",
                    R.color.primary_red,
                    bluetoothUnreachableDismissAction,
                    bluetoothUnreachableRetryAction(reloadBoxHome,box))
            }
            return WarningBarItem("Zentelor box is unreachable",
                "Move closer to Zentelor and try refresh. If it still doesn't work, reboot the Zentelor Box.",
                R.color.primary_red,
                unreachableDismissAction(reloadBoxHome),
                unreachableRetryAction(reloadBoxHome))
        } else if (box.networkConfig?.getPrimaryWanInterface() != null && !box.hasFeature("WAN_CONNECTIVITY")) {
            // Reached for other non-Active states when the box has a primary WAN interface but
            // lacks the WAN_CONNECTIVITY feature.
            val title = LocalizationUtil.getString(R.string.warning_offline_gold_title)
            // The name filled into the subtitle comes from getOfflineWan. The chained nullable
            // calls can pass null as the value.
            val subtitle = LocalizationUtil.getStringMustache(R.string.warning_offline_gold_subtitle, "name", box.networkConfig?.getOfflineWan(box)?.getName())
            val action: (TextView, TextView) -> Unit = offlineGoldAction(reloadBoxHome, box,context, updateWarningBar)
            return WarningBarItem(title, subtitle,R.color.primary_red, null, action)
        }
        // Null means no offline bar, so the caller treats the box as online and runs the full set
        // of checks.
        return null

    }



    fun getWarningBarItems(
        context: Context,
        box: FWBox?,
        updateWarningBar: () -> Unit,
        reloadBoxHome: () -> Unit
    ): List<WarningBarItem> {
        val items: ArrayList<WarningBarItem> = ArrayList()

        // Without device network access, only this single bar is returned and no box state is
        // inspected.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            items.add(WarningBarItem(R.string.warning_nonetworkaccess, R.string.warning_nonetworkaccess_subtitle, R.color.primary_red))
            return items
        }
        var boxOffline = false

        // The offline path is taken when the manager flags the box offline or the WAN state is
        // anything but Active.
        val boxOfflineItem = if (FWBoxManager.getInstance().boxOffline || FWBoxManager.getInstance().wanState !== WanState.Active)
            getBoxOfflineWarningBarItem(context, box, updateWarningBar, reloadBoxHome)
        else
            null
        // boxOffline becomes true only if a bar was actually produced, not merely when the offline
        // path was tried.
        boxOfflineItem?.let {
            items.add(it)
            boxOffline = true
        }

        if (box == null) {
            return items
        }

        // The recent event bar is shown unless its key equals the group's last dismissed event
        // key.
        if (box.hasFeature("event")) {
            box.recentErrorEvent?.let { event ->
                if (event.key != box.group.lastDismissRecentEventKey) {
                    items.add(WarningBarItem(
                        "Recent Event",
                        event.getTitle(box),
                        event.getIconColorId(box),
                        recentEventDismissAction,
                        recentEventAction(box, event, updateWarningBar, context)
                    ))
                }
            }
        }

        // While offline, the list stops at the network, offline and event bars.
        if (boxOffline) {
            return items
        }

        // This bar is only visible in developer mode, and only while the fan is running.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled &&
            box.hasFeature("CONTROL_FAN") &&
            box.fanSpeed > 0) {
            items.add(WarningBarItem("FAN SPEED: " + box.getFanSpeedPercent(), "", R.color.primary_blue))
        }


        val unprocessedDevices = box.notDismissedQuarantineDevices
        // This if/else chain adds at most one bar, the first match in priority order: missing
        // license, invalid local subnet, duplicate MAC, monitoring off, new devices, join local
        // network, then DHCPv6.
        if (box.licenseKey.isEmpty()) {
            items.add(WarningBarItem(LocalizationUtil.getString(R.string.license_nolicense_title), "", R.color.primary_red))
        } else if (SharedPreferenceUtil.getInstance().getString("group_dismiss_invalid_local_subnet${box.gid}", "false") != "true" && !box.isRouterMode && !box.network?.ip_address.isNullOrEmpty() && box.network?.ip_address != "null" && !NetworkUtil.isValidPrivateIP(box.network?.ip_address!!)) {
            val title = LocalizationUtil.getString(R.string.warning_app_invalid_local_subnet_title)
            val subtitle = LocalizationUtil.getStringMustache(R.string.warning_app_invalid_local_subnet_message, "subnet", NetworkUtil.getSubnetDisplay(box.network?.ip_address!!, box.network?.netmask ?: "255.255.255.0"))
            items.add(WarningBarItem(title, subtitle, R.color.primary_yellow, invalidSubnetDismissAction, invalidSubnetAction(box, updateWarningBar, context)))
        } else if (hasDuplicateMacWarningBar(box)) {
            items.add(WarningBarItem(R.string.warning_duplicated_mac_title, R.string.warning_duplicated_mac_message, R.color.primary_yellow))
        } else if (!box.monitoring) {
            items.add(WarningBarItem(R.string.bar_monitoring_global_off, R.string.bar_monitoring_global_off_subtitle, 0, globalMonitoringOffAction(context, updateWarningBar)))
        } else if (unprocessedDevices.size > 0) {
            val title: String = LocalizationUtil.getString(R.string.warning_newDeviceTag)
            val subtitle: String = LocalizationUtil.getStringMustache(R.string.warning_newDeviceTag_message, "num", unprocessedDevices.size)
            val action: (button1: TextView, button2: TextView) -> Unit = newDeviceTagAction(box, updateWarningBar, context)
            items.add(WarningBarItem(title, subtitle, R.color.primary_yellow, null, action))
        } else if (box.hasFeature("multiple_network_interfaces") && box.isRouterMode && box.nonZentelorHosts) {
            items.add(WarningBarItem(R.string.warning_joinlocalnetwork, R.string.warning_joinlocalnetwork_subtitle, 0, joinLocalNetworkAction(context)))
        } else if (!box.hasFeature("multiple_network_interfaces") && box.hasPublicIPV6 == true && box.isDHCPMode) {
            items.add(WarningBarItem(R.string.warning_disabledhcpv6, R.string.warning_disabledhcpv6_subtitle, R.color.primary_red, dhcpv6DisabledDismissAction))
        }

        // The ACL bar is independent of the chain above and needs monitoring to be on.
        if (!box.mPolicy.isAclEnabled(box) && box.monitoring) {
            items.add(WarningBarItem(box.mPolicy.aclOffWarningTitle, LocalizationUtil.getString(R.string.device_status_acl_warning_subtitle), 0, aclOffAction(context, updateWarningBar)))
        }

        // This applies only to simple mode boxes with a single interface whose same-subnet flag
        // was not dismissed. Missing addresses are passed as empty strings and a missing netmask
        // as 255.255.255.0.
        if (box.isSimpleMode && !box.hasFeature("multiple_network_interfaces") && SharedPreferenceUtil.getInstance().getString("group_dismiss_same_local_subnet${box.gid}", "false") != "true" && NetworkUtil.isInSameSubnet(box.network?.netmask ?: "255.255.255.0", box.network?.ip_address ?: "", box.secondaryNetwork?.ip_address ?: "")) {
            val title = LocalizationUtil.getString(R.string.settings_network_conflict_title)
            val subtitle = LocalizationUtil.getString(R.string.settings_network_conflict_message)
            items.add(WarningBarItem(title, subtitle, R.color.primary_yellow, null, networkConflictAction(box, updateWarningBar, context)))
        }

        if (box.hasFeature("multiple_network_interfaces")) {
            val overlappedNets = arrayListOf<String>()
            // Requires networkConfig to be present whenever this feature is set; a null value
            // throws here.
            val networkConfig = box.networkConfig!!
            for ((n, network) in networkConfig.networks.withIndex()) {
                // Each network is checked with the index after its own position. Every returned
                // conflict adds both sides to the list.
                for (conflictNet in networkConfig.hasSubnetConflict(network, n+1)) {
                    overlappedNets.add("${network.getName()} (${network.intf.ipv4Pack.ipWithSubnet})")
                    overlappedNets.add("${conflictNet.name} (${conflictNet.checkNetwork.intf.ipv4Pack.ipWithSubnet})")
                }
            }
            if (overlappedNets.isNotEmpty()) {
                val title = LocalizationUtil.getString(R.string.nm_conflict_subnet_title)
                // distinct and sorted collapse repeats. For example, A overlapping both B and C
                // adds A, B, A, C, which displays as "A, B, C".
                val subtitle = "The subnets of network ${overlappedNets.distinct().sorted().joinToString(", ")} overlapped. Please check your network settings and resolve the conflict."
                val action: (TextView, TextView) -> Unit = subnetOverlapAction(box, context, updateWarningBar)
                items.add(WarningBarItem(title, subtitle, R.color.primary_red, null, action))
            }
        }

        return items
    }

}
