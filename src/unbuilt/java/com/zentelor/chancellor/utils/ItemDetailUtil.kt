/*
 * Builds the detail screens for a box's policy holders: it wires rule shortcut views, records
 * recent favorites and fills a caller's LinearLayout with ClickableRowItemView rows for a network,
 * a LAN host or a WireGuard peer. Each build method collects rows in a fixed order and hands them
 * to ClickableRowItemListView.makeList. Rows that can be tapped get showMore and a click listener
 * that opens a dialog. Several dialog completion callbacks call the same build method again with
 * the same container, so the list is rebuilt with fresh values after an edit.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.AppStore
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.extensions.getDataType
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FavItem
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.IWireguardPeer
import com.zentelor.chancellor.view.AppBlockControlShortcutView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.DeviceControlShortcutView
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.dialogs.DeviceControlFullDialog
import com.zentelor.chancellor.dialogs.appcontrol.AppControlAppListDialog
import com.zentelor.chancellor.dialogs.device.DeviceDHCPDialog
import com.zentelor.chancellor.dialogs.device.DeviceStatusDialog
import com.zentelor.chancellor.dialogs.device.LocalDomainDialog
import com.zentelor.chancellor.dialogs.ports.PortsDialog
import com.zentelor.chancellor.dialogs.vpnserver.WireGuardPeerDialog

object ItemDetailUtil {
    fun addToRecentFavItem(box: FWBox, item: IFWPolicyHolder) {
        // Saves the holder as a recent favorite under the box's gid, storing only its key and the
        // type returned by getDataType.
        LocalConfigManager.getInstance().saveRecentFavItem(box.gid, FavItem().also {
            it.key = item.key
            it.type = item.getDataType()
        })
    }

    fun initNormalRulesControls(context: Context, box: FWBox, holder: IFWPolicyHolder, view: DeviceControlShortcutView) {
        // Up to two rows of shortcuts are shown; the overflow action opens the full control
        // dialog, whose completion re-runs initView so the shortcuts match any change made there.
        view.setMaxRows(2) {
            DeviceControlFullDialog(context, holder) {
                view.initView(holder)
            }.showFromRight()
        }
        view.addDetailCategories(box)
        view.initView(holder)
    }

    fun initAppRulesControls(context: Context, box: FWBox, holder: IFWPolicyHolder, store: AppStore, view: AppBlockControlShortcutView) {
        // Only one row of app shortcuts is shown; the app list dialog's completion re-runs
        // initView with the same holder.
        view.setMaxRows(1) {
            AppControlAppListDialog(context, holder) {
                view.initView(holder)
            }.showForData()
        }
        view.initView(holder)

        // The view is still initialised, then hidden when the box has no normal apps, so an empty
        // shortcut block never shows.
        if (store.getNormalApps(box.gid).isEmpty()) {
            view.visibility = View.GONE
        }
    }

    fun buildNetworkInfo(context: Context, item: FWNetwork, container: LinearLayout) {
        val list = ArrayList<ClickableRowItemView>()
        list.add(ClickableRowItemView.createItem(context, R.string.tagDevice_lan_type, item.localizedType))

        list.add(ClickableRowItemView.createItem(context, R.string.nm_ipv4_ip, item.intf.ipv4Pack.ipv4))
        list.add(ClickableRowItemView.createItem(context, R.string.nm_ipv4_netmask, item.intf.ipv4Pack.mask))

        val subnets = item.intf.ipv6Pack.ipv6Subnets
        if (subnets.isNotEmpty()) {
            // With more than one subnet the row shows a count, for example three subnets give "3
            // Addresses", and tapping lists them all; a single subnet is shown inline with
            // multi-line support instead.
            val v = if (subnets.size > 1) {
                ClickableRowItemView.createItem(context, R.string.nm_ipv6_ip, "${subnets.size} Addresses").apply {
                    showMore = true
                    clickListener = {
                        SimpleListDialog.createIPv6(context, subnets).showFromRight()
                    }
                }
            } else {
                ClickableRowItemView.createItem(context, R.string.nm_ipv6_ip, subnets[0]).apply {
                    supportMultiLines()
                }
            }
            list.add(v)
        }

        ClickableRowItemListView.makeList(list, container)
    }

    fun buildDeviceInfo(context: Context, box: FWBox, item: FWHosts.FWHost, updateNameCallback: () -> Unit, container: LinearLayout) {
        val list = ArrayList<ClickableRowItemView>()
        // Tapping the name opens an edit dialog seeded with the current and default names;
        // updateNameCallback runs only when the returned result is valid.
        ClickableRowItemView.createItem(context, R.string.device_name, item.name).let {
            it.showMore = true
            it.clickListener = {
                EditValueDialog(context).also { dialog ->
                    dialog.setNavbarCenterText(LocalizationUtil.getString(R.string.main_device_name_edit_title))
                }.showForData(
                    item.name, item.defaultName,
                    2, item) {
                    if (it.isValid) {
                        updateNameCallback()
                    }
                }
            }
            list.add(it)
        }
        // The outer let skips a null domain and the inner check also skips an empty one, so the
        // row appears only for a real value, shown with its suffix.
        item.localDomainDisplay?.let {
            if (!it.isNullOrEmpty()) {
                ClickableRowItemView.createItem(context, R.string.device_localDomain, item.localDomainDisplayWithSuffix).let {
                    // The Zentelor's own local domain is shown read-only.
                    if (!item.isZentelor) {
                        it.showMore = true
                        // Closing the local domain dialog rebuilds this whole device list into the
                        // same container.
                        it.clickListener = { LocalDomainDialog(context, item) {
                            buildDeviceInfo(context, box, item, updateNameCallback, container) }.showFromRight()
                        }
                    }
                    list.add(it)
                }
            }
        }
        if (item.isRouter) {
            list.add(ClickableRowItemView.createItem(context, R.string.device_type, LocalizationUtil.getString(R.string.device_type_router)))
        }

        val ip =
            if (item.isZentelor) {
                // The Zentelor's own IP comes from the box network config and is null when that
                // config is absent.
                box.network?.ip_address
            } else {
                item.ip
            }
        ClickableRowItemView.createItem(context, R.string.device_ip, ip).let {
            // The IP row opens the DHCP dialog only when the box is in DHCP or router mode or the
            // host is in the LAN network, and the host can take policies; otherwise it is plain
            // text.
            if ((box.isDHCPMode || box.isRouterMode || item.isInLanNetwork) && item.canApplyPolicy()) {
                it.showMore = true
                it.clickListener = { DeviceDHCPDialog(context, item).showFromRight() }
            } else {
                it.showMore = false
            }
            list.add(it)
        }
        if (item.ipv6List.size > 0) {
            // Same rule as for network subnets: several IPv6 addresses collapse into a count row
            // that opens a list, and one address is shown inline.
            val v = if (item.ipv6List.size > 1) {
                ClickableRowItemView.createItem(context, R.string.nm_ipv6_ip, "${item.ipv6List.size} Addresses").apply {
                    showMore = true
                    clickListener = {
                        SimpleListDialog.createIPv6(context, item.ipv6List).showFromRight()
                    }
                }
            } else {
                ClickableRowItemView.createItem(context, R.string.nm_ipv6_ip, item.ipv6List[0]).apply {
                    supportMultiLines()
                }
            }
            list.add(v)
        }
        // The interface row is only for hosts other than the Zentelor, and only when getNetwork
        // finds a network for this box.
        if (!item.isZentelor) {
            item.getNetwork(box)?.let {
                list.add(ClickableRowItemView.createItem(context, R.string.device_intf, it.intf.name))
            }
        }
        // Created with an empty value because each branch below sets its own: a count for a
        // multi-interface Zentelor, otherwise the host MAC.
        ClickableRowItemView.createItem(context, R.string.device_mac, "").let {
            // For a Zentelor with the multiple_network_interfaces feature, the value is the NIC
            // count plus one for a non-empty Bluetooth MAC: two NICs plus Bluetooth show "3". If
            // nicStates is null the value stays empty, but the row remains tappable.
            if (item.isZentelor) {
                if (box.hasFeature("multiple_network_interfaces")) {
                    it.showMore = true
                    if (box.nicStates != null) {
                        it.valueText = (box.nicStates!!.size +
                                (if (box.bluetoothMacAddress.isNullOrEmpty()) 0 else 1)).toString()
                    }
                    it.clickListener = {
                        val nics = ArrayList<ClickableRowItemView>()
                        if (box.nicStates != null) {
                            // Each NIC's label comes from a string key built from "mac_", the box
                            // model and the NIC's key, and its value is that NIC's address.
                            box.nicStates!!.forEach { (i, state) ->
                                nics.add(ClickableRowItemView.createItem(
                                    context,
                                    LocalizationUtil.getString("mac_" + box.model + "_" + i),
                                    state.address
                                ))
                            }
                            // Rows are sorted by their label text; the Bluetooth row is appended
                            // after sorting, so it always comes last.
                            if (nics.size > 1) {
                                nics.sortBy { holder -> holder.keyTextView!!.text.toString() }
                            }
                        }
                        // add bluetooth
                        if (!box.bluetoothMacAddress.isNullOrEmpty()) {
                            nics.add(
                                ClickableRowItemView.createItem(
                                    context,
                                    R.string.mac_bt,
                                    box.bluetoothMacAddress
                                )
                            )
                        }

                        SimpleListDialog(
                            context,
                            LocalizationUtil.getString(R.string.device_mac),
                            nics
                        ).showFromRight()
                    }
                } else {
                    // A Zentelor without the multi-interface feature shows its own MAC, just like
                    // any other host.
                    it.valueText = item.mac
                }
            } else {
                it.valueText = item.mac
            }

            list.add(it)
        }

        list.add(ClickableRowItemView.createItem(context, R.string.device_vendor, item.macVendor))

        // Status and port mapping rows appear only for hosts that can take policies.
        if (item.canApplyPolicy()) {
            ClickableRowItemView.createItem(
                context, R.string.device_status_status,
                LocalizationUtil.getString(if (item.isOnline) { R.string.device_status_online } else { R.string.device_status_offline }))
                .apply {
                    showMore = true
                    clickListener = { DeviceStatusDialog(context, item).showFromRight() }
                    list.add(this)
                }

            // The value is the port count; closing the ports dialog rebuilds the list, so the
            // count is refreshed after edits.
            ClickableRowItemView.createItem(
                context, R.string.main_device_portMappings, getPortCount(item, box).toString()).apply {
                showMore = true
                clickListener = {
                    PortsDialog(context, item) {
                        buildDeviceInfo(context, box, item, updateNameCallback, container)
                    }.showFromRight()
                }
                list.add(this)
            }
        }

        ClickableRowItemListView.makeList(list, container)
    }


    fun buildVPNDeviceInfo(context: Context, box: FWBox, item: FWPolicyWireguardPeer,
                           updateCallback: (IWireguardPeer) -> Unit, container: LinearLayout) {
        val list = ArrayList<ClickableRowItemView>()
        // Tapping the name looks for the box's WireGuard peer whose public key equals this item's
        // key; if none matches, the tap does nothing. The matched peer edited in the dialog is
        // passed to updateCallback.
        ClickableRowItemView.createItem(context, R.string.device_name, getName(item)).apply {
            showMore = true
            clickListener = {
                box.wireguardPeers.firstOrNull { it.publicKey == item.key }?.let { peer: IWireguardPeer ->
                    WireGuardPeerDialog(context, box.wireguard!!, peer) {
                        updateCallback(it)
                    }.showFromRight()
                }
            }

            list.add(this)
        }

        list.add(ClickableRowItemView.createItem(context, R.string.device_ip, item.ip))
        // The interface row is added only when getNetwork finds a network, and it is labelled with
        // getName of that network.
        item.getNetwork(box)?.let {
            list.add(ClickableRowItemView.createItem(context, R.string.device_intf, getName(it)))
        }
        // The endpoint row is skipped when the endpoint is empty, and when shown it has its port
        // removed.
        if (item.endpoint.isNotEmpty()) {
            list.add(ClickableRowItemView.createItem(context, R.string.device_endpoint, NetworkUtil.getIPWithoutPort(item.endpoint)))
        }

        // Unlike the host details, the peer's status and port rows are added without a
        // canApplyPolicy check.
        ClickableRowItemView.createItem(
            context, R.string.device_status_status,
            LocalizationUtil.getString(if (item.isOnline) { R.string.device_status_online } else { R.string.device_status_offline }))
            .apply {
                showMore = true
                clickListener = { DeviceStatusDialog(context, item).showFromRight() }
                list.add(this)
            }

        ClickableRowItemView.createItem(
            context, R.string.main_device_portMappings, getPortCount(item, box).toString()).apply {
            showMore = true
            clickListener = {
                PortsDialog(context, item) {
                    // Closing the ports dialog rebuilds the peer list into the same container,
                    // which refreshes the port count.
                    buildVPNDeviceInfo(context, box, item, updateCallback, container)
                }.showFromRight()
            }
            list.add(this)
        }

        ClickableRowItemListView.makeList(list, container)
    }
}
