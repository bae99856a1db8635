/*
 * Assembles the rows shown on item detail screens. Network info is rendered into a LinearLayout,
 * and host and WireGuard peer info become VMListItem models that are either returned or pushed
 * into a RecyclerView through setModels. It also wires the two shortcut control views to one
 * policy status map and records recently viewed items. Each builder reads the FWBox and the item,
 * picks rows by box feature flags and item kind, and attaches click handlers that open dialogs.
 * Several dialog callbacks call the same builder again with the same arguments, so the list is
 * rebuilt from the item's current state after an edit.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.setModels
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.AppStore
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.dialogs.device.DeviceDHCPDialog
import com.zentelor.chancellor.dialogs.device.DeviceStatusDialog
import com.zentelor.chancellor.dialogs.device.LocalDomainDialog
import com.zentelor.chancellor.dialogs.devices.SelectDeviceTypeDialog
import com.zentelor.chancellor.dialogs.ports.PortsDialog
import com.zentelor.chancellor.dialogs.vpnserver.WireGuardPeerDialog
import com.zentelor.chancellor.extensions.favItemType
import com.zentelor.chancellor.extensions.getPolicyStatusMap
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FavItem
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.IListItem
import com.zentelor.chancellor.model.VMListItem
import com.zentelor.chancellor.model.VMListItemIconValue
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.shortcut.AppBlockControlShortcutView
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutView
import com.zentelor.chancellor.view.shortcut.DeviceControlShortcutViewType
import org.greenrobot.eventbus.EventBus

object ItemDetailUtil {

    /**
     * Saves the item as a recent favourite for this box, keyed by the box gid. The stored FavItem
     * carries only the holder's key and the type derived through the favItemType extension.
     */
    fun addToRecentFavItem(box: FWBox, item: IFWPolicyHolder) {
        val fi = FavItem().also {
            it.key = item.key
            it.type = item.favItemType
        }
        LocalConfigManager.instance.saveRecentFavItem(box.gid, fi)
    }

    fun initRulesControls(context: Context,
                          box: FWBox,
                          holder: IFWPolicyHolder,
                          store: AppStore,
                          normalView: DeviceControlShortcutView,
                          appView: AppBlockControlShortcutView,
                          sourceClass: Class<*>,
    ) {
        // Both views are initialised before any updateView call, so the updates below run against
        // views that already know their box, holder and source class.
        normalView.initView(context, box, holder, DeviceControlShortcutViewType.DETAIL, sourceClass)
        appView.initView(context, holder, sourceClass)
        // The status map is computed once from the box's shortcut rules and shared by both views,
        // so they show the same policy state.
        val m = holder.getPolicyStatusMap(box, box.rulesForShortcut)
        normalView.updateView(box, holder, m)
        appView.updateView(box, holder, m)
        // The app view is only hidden here, never made visible, so it keeps its prior visibility
        // whenever the store has normal apps for this box.
        if (store.getNormalApps(box.gid).isEmpty()) {
            appView.isVisible = false
        }
    }

    fun buildNetworkInfo(context: Context, item: FWNetwork, container: LinearLayout) {
        val rows = mutableListOf<ClickableRowItemView>()
        // The type, IPv4 address and IPv4 mask rows are always added; the IPv6 row is added only
        // when at least one subnet exists.
        rows.add(ClickableRowItemView.createItem(context,
            R.string.tagDevice_lan_type,
            item.localizedType))
        rows.add(ClickableRowItemView.createItem(context,
            R.string.nm_ipv4_ip,
            item.intf.ipv4Pack.ipv4))
        rows.add(ClickableRowItemView.createItem(context,
            R.string.nm_ipv4_netmask,
            item.intf.ipv4Pack.mask))
        val arrayList = item.intf.ipv6Pack.ipv6Subnets

        if (arrayList.isNotEmpty()) {
            // With several subnets the row shows a count, for example three subnets give "3
            // Addresses", and tapping opens the full list; a single subnet is shown inline and
            // allowed to wrap over lines.
            val row = if (arrayList.size > 1) {
                val r = ClickableRowItemView.createItem(context,
                    R.string.nm_ipv6_ip,
                    "${arrayList.size} Addresses")
                r.setShowMore(true)
                r.setClickListener {
                    SimpleListDialog.createIPv6(context, arrayList).showFromRight()
                }
                r
            } else {
                val r = ClickableRowItemView.createItem(context,
                    R.string.nm_ipv6_ip,
                    arrayList.get(0))
                r.supportMultiLines()
                r
            }
            rows.add(row)
        }
        // Rows are rendered into the container in the order they were added.
        ClickableRowItemListView.makeList(rows, container)
    }

    /**
     * Unlike buildDeviceInfo, this returns the models for the caller to set, and the name edit
     * reports back only through updateNameCallback.
     */
    fun buildZentelorDeviceInfo(context: Context, box: FWBox, item: FWHosts.FWHost, updateNameCallback: () -> Unit): MutableList<IListItem> {
        val models = mutableListOf<IListItem>()
        // The callback fires only when the edit dialog returns a valid result, which leaves the
        // caller to refresh the name.
        models.add(VMListItem(LocalizationUtil.getString(R.string.device_name), item.getName(), true, click = {
            val dialog = EditValueDialog(context)
            dialog.initDialog = { d ->
                d.setNavbarCenterText(LocalizationUtil.getString(R.string.main_device_name_edit_title))
                d.initData(item.name, item.getDefaultName(), 2, item) { r ->
                    if (r.isValid) updateNameCallback.invoke()
                }
            }
            dialog.show()
        }))

        if (item.localDomainDisplay.isNotEmpty()) {
            models.add(VMListItem(LocalizationUtil.getString(R.string.device_localDomain), item.getLocalDomainDisplayWithSuffix()))
        }
        // The IP comes from the box's own network, not from the host record, and is an empty
        // string when the box has no network.
        models.add(VMListItem(LocalizationUtil.getString(R.string.device_ip), box.network?.ip_address ?: ""))
        val ipv6List = item.ipv6List

        // A Zentelor host with no IPv6 entries of its own falls back to the box network's IPv6
        // addresses. A null network adds nothing.
        if (item.isZentelor() && ipv6List.isEmpty()) {
            ipv6List.addAll(box.network?.ip6_addresses ?: arrayListOf())
        }

        if (ipv6List.isNotEmpty()) {
            models.add(VMListItem(LocalizationUtil.getString(R.string.nm_ipv6_ip), "",
                bind = {
                    it.setIPv6List(context, ipv6List)
                }))
        }

        // On boxes with several interfaces the MAC row shows a count and opens a list of
        // per-interface MACs; otherwise it shows the host's single MAC.
        if (box.hasFeature("multiple_network_interfaces")) {
            val macModel = mutableListOf<VMListItem>()
            val hasWiFi = box.hasWiFiHardware()
            if (box.nicStates != null) {
                // Only interfaces reporting a non-empty address are listed.
                val addresses = box.nicStates!!.entries.filter { it.value.address.isNotEmpty() }
                addresses.forEach { (intf, state) ->
                    if (intf.startsWith("wlan") && !hasWiFi) return@forEach
                    if (box.supportWifiSD && intf == "wlan1") return@forEach
                    // The label is looked up by a key built from the model and interface name, so
                    // model X with interface eth0 looks up "mac_X_eth0".
                    macModel.add(VMListItem(LocalizationUtil.getString("mac_${box.model}_$intf"), state.address))
                }
                // Sorting by label happens before the Bluetooth entry is appended, so Bluetooth
                // always stays last.
                if (macModel.size > 1) macModel.sortBy { it.key }
                val btMac = box.bluetoothMacAddress
                // This sits inside the nicStates check, so a box without NIC states shows no
                // Bluetooth MAC either.
                if (!btMac.isNullOrEmpty()) macModel.add(VMListItem("Bluetooth", btMac ?: ""))
            }

            // The shown count includes the Bluetooth entry; when nicStates is null it is 0 and the
            // dialog lists nothing.
            models.add(VMListItem(LocalizationUtil.getString(R.string.device_mac), macModel.size.toString(), true,
                click = {
                    val dialog = SimpleListDialog(
                        context,
                        LocalizationUtil.getString(R.string.device_mac),
                        macModel.map { m -> ClickableRowItemView.createItem(context, m.key, m.value) }
                    )
                    dialog.showFromRight()
                })
            )

        } else {
            models.add(VMListItem(LocalizationUtil.getString(R.string.device_mac), item.mac))
        }

        models.add(VMListItem(LocalizationUtil.getString(R.string.device_vendor), item.macVendor ?: ""))

        return models
    }

    /**
     * Sets the models straight onto rv, replacing what it held, and several dialogs call this
     * again with the same arguments to refresh the screen.
     */
    fun buildDeviceInfo(context: Context, box: FWBox, item: FWHosts.FWHost, updateNameCallback: () -> Unit, rv: RecyclerView) {
        val models = mutableListOf<IListItem>()

        models.add(VMListItem(LocalizationUtil.getString(R.string.device_name), item.getName(), true, click = {
            val dialog = EditValueDialog(context)
            dialog.initDialog = { d ->
                d.setNavbarCenterText(LocalizationUtil.getString(R.string.main_device_name_edit_title))
                d.initData(item.name, item.getDefaultName(), 2, item) { r ->
                    if (r.isValid) updateNameCallback.invoke()
                }
            }
            dialog.show()
        }))

        // Device type rows are skipped for access points and routers; routers get their own fixed
        // type row further down.
        if (box.hasFeature("DEVICE_TYPE") && !item.isAP() && !item.isRouter()) {
            // When no device type resolves, the label falls back to "Zentelor" for Zentelor
            // hosts and to the default label otherwise.
            val type = item.getDeviceType(context, item.finalType)?.name ?: if (item.isZentelor()) LocalizationUtil.getString(R.string.zentelor) else LocalizationUtil.getString(R.string._default)
            models.add(VMListItemIconValue(LocalizationUtil.getString(R.string.device_type),
                type, item.getIconResourceId()).apply {
                // The type is editable only for hosts that can take policies; otherwise the row is
                // read-only.
                if (item.canApplyPolicy()) {
                    this.more = true
                    // After a type is chosen, a policy-changed event is posted first so device
                    // cards update, then this list is rebuilt in place.
                    this.click = {
                        SelectDeviceTypeDialog(context, item) { selectedDeviceName ->
                            // update device card
                            EventBus.getDefault().post(FWPolicyChangedEvent(item))
                            // update detail view of selectedDevice
                            buildDeviceInfo(context, box, item, updateNameCallback, rv)
                        }.show()
                    }
                }
            })

            // In developer mode a second row shows the raw "detect" JSON, or an empty string when
            // the raw data or that key is missing.
            if (LocalConfigManager.instance.isDeveloperModeEnabled) {
                models.add(VMListItem(LocalizationUtil.getString(R.string.device_type), item.raw?.optJSONObject("detect")?.toString() ?: "",
                    bind = {
                        it.supportMultiLines()
                    })
                )
            }
        }

        if (item.localDomainDisplay.isNotEmpty()) {
            // The local domain dialog rebuilds this list when it finishes.
            models.add(VMListItem(LocalizationUtil.getString(R.string.device_localDomain), item.getLocalDomainDisplayWithSuffix(),
                true, {
                LocalDomainDialog(context, item) { buildDeviceInfo(context, box, item, updateNameCallback, rv) }
                    .showFromRight()
                }))
        }

        if (item.isRouter()) {
            models.add(VMListItem(LocalizationUtil.getString(R.string.device_type), LocalizationUtil.getString(R.string.device_type_router)))
        }

        // Both branches set the pin drawable and the show-more flag explicitly, so each bind
        // overwrites whatever a reused row view showed before.
        models.add(VMListItem(LocalizationUtil.getString(R.string.device_ip), item.ip,
            bind = {
                if (item.isPin()) {
                    val img = AppCompatResources.getDrawable(context, R.drawable.ic_pin24)
                    it.valueTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null)
                } else {
                    it.valueTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                if (((box.isDHCPMode() && !box.isBridgeMode()) || box.isRouterMode || item.isInLanNetwork()) && item.canApplyPolicy()) {
                    it.setShowMore(true)
                    it.setClickListener {
                        DeviceDHCPDialog(context, item).showFromRight()
                    }
                } else {
                    it.setShowMore(false)
                }
            }))

        val ipv6List = item.ipv6List

        if (ipv6List.isNotEmpty()) {
            models.add(VMListItem(LocalizationUtil.getString(R.string.nm_ipv6_ip), "",
                bind = {
                    it.setIPv6List(context, ipv6List)
                }))
        }

        if (box.hasFeature("multiple_network_interfaces")) {
            // Falls back to the "unknown" label when the host's network cannot be resolved on this
            // box.
            val intfName = item.getNetwork(box)?.name2 ?: LocalizationUtil.getString(R.string.unknown)
            models.add(VMListItem(LocalizationUtil.getString(R.string.device_intf), intfName))
        }

        models.add(VMListItem(LocalizationUtil.getString(R.string.device_mac), item.mac))
        models.add(VMListItem(LocalizationUtil.getString(R.string.device_vendor), item.macVendor ?: ""))

        // Status and port mapping rows appear only for hosts that can take policies.
        if (item.canApplyPolicy()) {
            models.add(VMListItem(LocalizationUtil.getString(R.string.device_status_status),
                if (item.isOnline(box)) LocalizationUtil.getString(R.string.device_status_online) else LocalizationUtil.getString(R.string.device_status_offline),
                true, { DeviceStatusDialog(context, item).showFromRight() }))

            // The row shows the host's port mapping count, and the ports dialog rebuilds this list
            // when it finishes.
            models.add(VMListItem(LocalizationUtil.getString(R.string.main_device_portMappings),
                item.getPortCount(box).toString(),
                true, {
                    PortsDialog(context, item) { buildDeviceInfo(context, box, item, updateNameCallback, rv) }
                        .showFromRight()
                }))
        }

        rv.setModels(models)
    }

    /**
     * Builds the same kind of detail list for a WireGuard peer and sets it on rv, always listing
     * status and port mappings.
     */
    fun buildVPNDeviceInfo(context: Context, box: FWBox, item: FWPolicyWireguardPeer, rv: RecyclerView) {
        val models = mutableListOf<IListItem>()

        models.add(VMListItem(LocalizationUtil.getString(R.string.device_name), item.name2, true, click = {
            // find the box's peer entry matching this item's key
            val peer = box.wgPeers.firstOrNull { it.publicKey == item.key }

            if (peer != null) {
                val wg = box.getWireguard(peer.intf)!!
                WireGuardPeerDialog(context, wg, peer).showFromRight()
            }
        }))

        models.add(VMListItem(LocalizationUtil.getString(R.string.device_ip), item.ip))
        // The interface row is added only when the peer's network resolves on this box.
        item.getNetwork(box)?.apply {
            models.add(VMListItem(LocalizationUtil.getString(R.string.device_intf), this.name2))
        }

        // The endpoint is shown without its port and is omitted when empty.
        if (item.endpoint.isNotEmpty()) models.add(VMListItem(LocalizationUtil.getString(R.string.device_endpoint), NetworkUtil.getIPWithoutPort(item.endpoint)))

        models.add(VMListItem(LocalizationUtil.getString(R.string.device_status_status),
            if (item.isOnline(box)) LocalizationUtil.getString(R.string.device_status_online) else LocalizationUtil.getString(R.string.device_status_offline),
            true, { DeviceStatusDialog(context, item).showFromRight() }))

        // The ports dialog calls back into this builder so the port count refreshes after editing.
        models.add(VMListItem(LocalizationUtil.getString(R.string.main_device_portMappings),
            item.getPortCount(box).toString(), true,
            click = {
                PortsDialog(context, item) { buildVPNDeviceInfo(context, box, item, rv) }.showFromRight()
            }))

        rv.setModels(models)
    }
}
