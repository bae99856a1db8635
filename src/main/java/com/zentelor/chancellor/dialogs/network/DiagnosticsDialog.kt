/*
 * Shows network diagnostics for each WAN interface of fwBox in a bottom dialog: a header row, a
 * link-state row per Ethernet port, IP, ping and DNS result rows, and a row to edit the test
 * targets. Results arrive through two EventBus subscribers that fill extraDataMap and the carriers
 * set and then redraw. A valid network-state result sets isRefreshedViaNetwork, after which
 * WAN-connectivity results are ignored. onCreate draws placeholder rows, and showFromRight starts
 * the fetches. The share button and the developer-mode debug row export a masked JSON dump built
 * by getText.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWBluetoothQuickScanEvent
import com.zentelor.chancellor.common.FWFetchWANConnectivityEvent
import com.zentelor.chancellor.common.FWFetchWANConnectivityResultEvent
import com.zentelor.chancellor.common.FetchNetworkStateEvent
import com.zentelor.chancellor.common.FetchNetworkStateResultEvent
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWExtra
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogNetworkDiagnosticsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.PlainTextDialog
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightIcon
import com.zentelor.chancellor.extensions.updateTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.AppUtil
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setBottomMargin
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemContentView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class DiagnosticsDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogNetworkDiagnosticsBinding
    /**
     * Job of the Bluetooth polling loop started in searchBluetooth. onDismiss cancels it so the
     * loop stops posting scan and fetch events once the dialog is closed.
     */
    private var coroutineIOJob: Job? = null
    /**
     * Set true by a valid network-state result for this box. While it is true, WAN-connectivity
     * results are dropped and the search loop exits. Only the test-target edit callback clears it
     * again.
     */
    private var isRefreshedViaNetwork: Boolean = false
    /**
     * Extra JSON sections from the last accepted WAN-connectivity result. Only "allInterfaces" is
     * read, both for carrier state and for the exported text.
     */
    private var extraDataMap = emptyMap<String, JSONObject>()
    /**
     * Names of interfaces that currently report a carrier. updateUI compares them with
     * FWEthernetPort.name, so the JSON keys must match the enum names. Each accepted result event
     * clears and rebuilds the set.
     */
    private val carriers = mutableSetOf<String>()

    /**
     * Inflates from the dialog's own layoutInflater, sets the root as the content view and returns
     * that same root.
     */
    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DialogNetworkDiagnosticsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main thread. allInterfaces is read as an object keyed by interface name, with
     * "c" equal to 1 meaning a carrier is present. For example, {"eth0":{"c":1},"eth1":{"c":0}}
     * gives carriers = {eth0}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchWANConnectivityResultEvent(event: FWFetchWANConnectivityResultEvent) {
        if (isRefreshedViaNetwork)
            return
        
        extraDataMap = event.extra
        carriers.clear()

        extraDataMap["allInterfaces"]?.let { all ->
            all.keys().forEach { key ->
                all.optJSONObject(key)?.let {
                    // optInt yields 0 when "c" is missing or not numeric, so such an interface
                    // counts as not connected.
                    if (it.optInt("c") == 1) {
                        carriers.add(key)
                    }
                }
            }
        }

        // Restores the title and stops the title spinner that searchBluetooth started.
        binding.navigator.updateTitle(LocalizationUtil.getString(R.string.main_network_diagnostic_title))
        NavBarHelper.showTitleLoading(binding.navigator.root, false)

        updateUI()
    }

    /**
     * Only valid results whose gid matches this dialog's box are used. Invalid results leave the
     * rows and the search loop untouched. Carrier data is read from FWBoxManager's shared
     * wanState, not from the event itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFetchNetworkStateResultEvent(event: FetchNetworkStateResultEvent) {
        if (fwBox.gid != event.gid)
            return

        if (event.result.isValid) {
            // Setting the flag ends the search loop at its next check and blocks later
            // WAN-connectivity results.
            isRefreshedViaNetwork = true
            carriers.clear()
            // In this JSON the carrier flag sits under "state" as "carrier", not as the flat "c"
            // key used in allInterfaces. For example, {"eth0":{"state":{"carrier":1}}} adds eth0.
            FWBoxManager.instance.wanState.wanConnectivity?.raw?.let { all ->
                all.keys().forEach { key ->
                    all.optJSONObject(key)?.optJSONObject("state")?.let {
                        if (it.optInt("carrier") == 1) {
                            carriers.add(key)
                        }
                    }
                }
            }

            binding.navigator.updateTitle(LocalizationUtil.getString(R.string.main_network_diagnostic_title))
            NavBarHelper.showTitleLoading(binding.navigator.root, false)

            updateUI()
        }
    }

    /**
     * Builds the same per-WAN layout as updateUI but without the edit row. Every port, IP, ping
     * and DNS value shows the given message ("-" or the checking text). Used for the first draw
     * and while waiting for results.
     */
    private fun updatePendingUI(message: String) {
        // Reinitializes the shared FWNetworkConfig.currentConfig for fwBox before it is read. Both
        // row builders read the config only through that static.
        fwBox.initCurrentNetworkConfig()
        val nc = FWNetworkConfig.currentConfig
        val wanInterfaces = nc.wanInterfaces
        val rowViews: MutableList<BaseClickableRowItemView> = mutableListOf()

        for (wan in wanInterfaces) {
            rowViews.add(NetworkItemView(mContext, null).apply {
                setupDiagWANView(fwBox, nc, wan)
                setFirstRow(true)
            })

            val portViews = ArrayList<ClickableRowItemView>()
            for (port in wan.ethernetPorts) {
                // In bridge mode the wlan0 port row is left out for every WAN.
                if (port == FWEthernetPort.wlan0 && fwBox.isBridgeMode()) {
                    continue
                }

                val portView = ClickableRowItemView(mContext).apply {
                    // The string key is built at runtime from the box model and the port name, so
                    // each model and port pair needs its own string resource.
                    setKeyText(LocalizationUtil.getString("network_diagnostice_${nc.boxModel}_${port.name}"))
                    setValueText(message)
                }
                portViews.add(portView)
            }
            // Port rows are sorted case-insensitively by their displayed label, so the order
            // follows the localized text. updateUI keeps the config's port order instead.
            if (portViews.size > 1) {
                portViews.sortBy { it.keyTextView.text.toString().lowercase() }
            }
            rowViews.addAll(portViews)

            rowViews.add(ClickableRowItemView(mContext).apply {
                setKeyText(LocalizationUtil.getString(R.string.network_diagnostice_ip_title))
                setValueText(message)
            })

            wan.intf.extraConf ?: FWExtra()
            rowViews.add(ClickableRowItemView(mContext).apply {
                setKeyText(LocalizationUtil.getString(R.string.network_diagnostice_ping_title))
                setValueText(message)
            })

            rowViews.add(ClickableRowItemView(mContext).apply {
                setKeyText(LocalizationUtil.getString(R.string.network_diagnostice_dns_title))
                setValueText(message)
            })

            // The last row of each WAN group, the DNS row here, is styled as the group's end and
            // given a bottom margin to separate it from the next group.
            rowViews.last().apply {
                setLastRowValue(true)
                setBottomMargin(mContext.resources.getDimension(R.dimen.size_normal).toInt())
            }
        }

        // All rows are cleared and added again on every call, so repeated calls never stack
        // duplicate rows.
        binding.wanNetworks.removeAllViews()
        for (row in rowViews) {
            row.adjustLayout()
            binding.wanNetworks.addView(row)
        }

    }

    /**
     * Rebuilds the rows from results. Port state comes from carriers, and the IP, ping and DNS
     * rows come from the wanConnectivity entry whose key equals the WAN's intf.keyName. Both
     * result handlers call it after updating their state.
     */
    private fun updateUI() {
        fwBox.initCurrentNetworkConfig()
        val nc = FWNetworkConfig.currentConfig
        val wanInterfaces = nc.wanInterfaces
        val rowViews: MutableList<BaseClickableRowItemView> = mutableListOf()

        // Snapshot of the shared connectivity result. When it is null, the IP, ping and DNS rows
        // of every WAN stay "-".
        val todayCheck = FWBoxManager.instance.wanState.wanConnectivity

        for (wan in wanInterfaces) {
            rowViews.add(NetworkItemView(mContext, null).apply {
                setupDiagWANView(fwBox, nc, wan)
                setFirstRow(true)
            })

            val allInterfaces = extraDataMap["allInterfaces"]
            for (port in wan.ethernetPorts) {
                if (port == FWEthernetPort.wlan0 && fwBox.isBridgeMode()) {
                    continue
                }

                val portView = ClickableRowItemContentView(mContext).apply {
                    setKeyText(LocalizationUtil.getString("network_diagnostice_${nc.boxModel}_${port.name}"))
                    // Shows "-" only when no allInterfaces data has arrived and no network refresh
                    // has happened. Otherwise a port missing from carriers is shown in red as not
                    // connected. For example, after a refresh with carriers {eth0}, eth0 reads
                    // connected and eth1 reads not connected in red.
                    if (allInterfaces == null && !isRefreshedViaNetwork) {
                        setValueText("-")
                    } else if (carriers.contains(port.name)) {
                        setValueText(LocalizationUtil.getString(R.string.network_diagnostice_connected))
                    } else {
                        setValueText(LocalizationUtil.getString(R.string.network_diagnostice_connected_not))
                        setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_red))
                    }
                }
                rowViews.add(portView)
            }

            val ipView = ClickableRowItemContentView(mContext).apply {
                setKeyText(LocalizationUtil.getString(R.string.network_diagnostice_ip_title))
            }

            // The IP, ping and DNS rows all fall back to "-" if there is no matching entry, its
            // carrier is false, or it has no stateData.
            val checkingInterface = todayCheck?.wans?.firstOrNull { it.key == wan.intf.keyName }
            val checkingState = checkingInterface?.stateData
            if (checkingInterface == null || !checkingInterface.carrier || checkingState == null) {
                ipView.setValueText("-")
            } else {
                // Counts as failure only when there is no IPv4 gateway, no IPv6 gateway, and no
                // address that is valid IPv6 and not private. Any one of these is enough to show
                // success.
                if (checkingState.gateway.isEmpty()
                    && checkingState.gateway6.isEmpty()
                    && !checkingState.ip6.any { InputValidator.isIPv6(it) && !NetworkUtil.isPrivateIPv6(it) }) { // no gateway
                    ipView.setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_red))
                    ipView.setValueText(LocalizationUtil.getString(R.string.network_diagnostice_fail))
                } else {
                    ipView.setValueText(LocalizationUtil.getString(R.string.network_diagnostice_succ))
                    val ipInfoList = mutableListOf<String>()
                    val ip4Tuple = if (checkingState.ip4.split("/").size > 1) checkingState.ip4.split("/")[1] else null
                    val maskStr = if (ip4Tuple != null )
                        NetworkUtil.getMaskStr(ip4Tuple.toIntOrNull() ?: 24)
                    else
                        "-"
                    val ip4 = if (checkingState.ip4.isEmpty()) "-" else checkingState.ip4.split("/")[0]
                    ipInfoList.add("${LocalizationUtil.getString(R.string.network_diagnostice_ipv4)} $ip4")
                    ipInfoList.add("${LocalizationUtil.getString(R.string.network_diagnostice_netmask)} $maskStr")
                    ipInfoList.add("${LocalizationUtil.getString(R.string.network_diagnostice_gateway)} ${checkingState.gateway}")
                    // The first DNS server gets the DNS 1 label and every later one gets the DNS 2
                    // label, so three servers give one DNS 1 line and two DNS 2 lines.
                    checkingState.dns.forEachIndexed { index, s ->
                        if (index == 0) {
                            ipInfoList.add("${LocalizationUtil.getString(R.string.network_diagnostice_dns_1)} $s")
                        } else {
                            ipInfoList.add("${LocalizationUtil.getString(R.string.network_diagnostice_dns_2)} $s")
                        }
                    }
                    // add ipv6 information
                    val ip6 = checkingState.ip6.filter { it.isNotEmpty() }
                    // Empty entries are dropped first. A single address is shown inline, while
                    // several are listed under a fixed English heading, one " - " line each.
                    if (ip6.isEmpty()) {
                        ipInfoList.add("${LocalizationUtil.getString(R.string.network_diagnostice_ipv6)} -")
                    } else if (ip6.size == 1) {
                        ipInfoList.add("${LocalizationUtil.getString(R.string.network_diagnostice_ipv6)} ${ip6[0]}")
                    } else {
                        ipInfoList.add("IPv6 Addresses:")
                        ip6.forEach { ipInfoList.add(" - $it") }
                    }
                    // add ipv6 gateway
                    ipInfoList.add(
                        "${LocalizationUtil.getString(R.string.network_diagnostice_ipv6gateway)} ${checkingState.gateway6.ifEmpty { "-" }}"
                    )
                    // Details are set only on the success path, so a failed row shows just the red
                    // fail value.
                    ipView.setOtherText(ipInfoList.joinToString("\n"))
                }
            }
            rowViews.add(ipView)

            // A default FWExtra is used when the interface has no extra config, so the ping and
            // DNS details can still be built.
            val extra = wan.intf.extraConf ?: FWExtra()
            val pingView = ClickableRowItemContentView(mContext).apply {
                setKeyText(LocalizationUtil.getString(R.string.network_diagnostice_ping_title))
                if (checkingInterface == null || !checkingInterface.carrier || checkingState == null) {
                    setValueText("-")
                } else {
                    // The pass or fail value comes from the entry's ping flag. The details list
                    // each configured pingTestIP, numbered from 1 through the "num" placeholder,
                    // so two targets give lines numbered 1 and 2.
                    if (checkingInterface.ping) {
                        setValueText(LocalizationUtil.getString(R.string.network_diagnostice_succ))
                    } else {
                        setValueText(LocalizationUtil.getString(R.string.network_diagnostice_fail))
                        setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_red))
                    }
                    val ipArr = mutableListOf<String>()
                    extra.pingTestIP.forEachIndexed { index, ip ->
                        ipArr.add("${LocalizationUtil.getStringMustache(R.string.network_diagnostice_test_target_no, "num", index + 1)} $ip")
                    }
                    setOtherText(ipArr.joinToString("\n"))
                }
            }
            rowViews.add(pingView)

            val dnsView = ClickableRowItemContentView(mContext).apply {
                setKeyText(LocalizationUtil.getString(R.string.network_diagnostice_dns_title))
                if (checkingInterface == null || !checkingInterface.carrier || checkingState == null) {
                    setValueText("-")
                } else {
                    if (checkingInterface.dns) {
                        setValueText(LocalizationUtil.getString(R.string.network_diagnostice_succ))
                    } else {
                        setValueText(LocalizationUtil.getString(R.string.network_diagnostice_fail))
                        setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_red))
                    }
                    val domainArr = mutableListOf<String>()
                    // Only the first DNS server is listed, followed by the configured test domain.
                    if (checkingState.dns.isNotEmpty()) {
                        domainArr.add("${LocalizationUtil.getString(R.string.network_diagnostice_dns_server)} ${checkingState.dns[0]}")
                    }
                    domainArr.add("${LocalizationUtil.getString(R.string.network_diagnostice_dns_domain)} ${extra.dnsTestDomain}")
                    setOtherText(domainArr.joinToString("\n"))
                }
            }
            rowViews.add(dnsView)

            // edit test target
            val items = listOf<ClickableRowItemView>(
                ClickableRowItemView(mContext).apply {
                    setKeyText(LocalizationUtil.getString(R.string.network_diagnostics_edit_test_target))
                    keyTextColor = ColorUtil.getColorByResourceId(R.color.primary_blue)
                    setClickListener {
                        fwBox.initCurrentNetworkConfig()
                        // Looks up the WAN again by key in the freshly reinitialized config
                        // instead of using the captured wan object. If the key is no longer
                        // present, nothing opens.
                        FWNetworkConfig.currentConfig.wanInterfaces.find {
                            it.key == wan.key
                        }?.let {
                            val dialogChooseNetworkTest = TestTargetsDialog(mContext, it, NetworkConfigMode.singleEdit) {
                                // need pending ui refresh
                                isRefreshedViaNetwork = false
                                updatePendingUI("-")
                                refreshUI()
                            }
                            dialogChooseNetworkTest.show()
                        }
                    }
                },
            )
            rowViews.addAll(items)

            // Styles the edit row as the end of the WAN group and adds the bottom margin.
            items.last().apply {
                setLastRowValue(true)
                setBottomMargin(mContext.resources.getDimension(R.dimen.size_normal).toInt())
            }
        }

        binding.wanNetworks.removeAllViews()
        for (row in rowViews) {
            row.adjustLayout()
            binding.wanNetworks.addView(row)
        }
    }

    /**
     * Builds the text shared with support and shown in the debug dialog. The network config,
     * allInterfaces and the raw WAN connectivity are each pretty-printed with an indent of 4 and
     * passed through TextUtil.maskSensitiveInfoInJSON. A missing section becomes an empty string.
     */
    private fun getText(): String {
        return "Network Config: ${TextUtil.maskSensitiveInfoInJSON(FWNetworkConfig.currentConfig.config.toString(4))}\n" +
                "All Interfaces: ${TextUtil.maskSensitiveInfoInJSON(extraDataMap["allInterfaces"]?.toString(4) ?: "")}\n" +
                "WAN Connectivity: ${TextUtil.maskSensitiveInfoInJSON(FWBoxManager.instance.wanState.wanConnectivity?.raw?.toString(4) ?: "")}\n"
    }

    /**
     * Posts a quick-scan event and shows a loading title. On an IO coroutine it then checks once a
     * second until a network result has set the flag or a Bluetooth device is current, posting a
     * new scan whenever scanning has stopped. If a device ended the wait, it shows checking rows
     * and posts a WAN-connectivity fetch. If a network result came first, it does nothing more.
     */
    private fun searchBluetooth() {
        // associate device
        EventBus.getDefault().post(FWBluetoothQuickScanEvent(fwBox))

        binding.navigator.updateTitle("Searching")
        NavBarHelper.showTitleLoading(binding.navigator.root, true)

        coroutineIOJob = CoroutinesUtil.coroutineIO {
            // The first check comes one second after the initial scan is posted.
            delay(1000L)
            // delay is cancellable, so cancelling coroutineIOJob on dismiss stops the loop at its
            // next pause.
            while (!isRefreshedViaNetwork && BlueToothManager.currentBTDevice == null) {
                if (!isRefreshedViaNetwork && !BlueToothManager.isScanning) {
                    // start scanning
                    EventBus.getDefault().post(FWBluetoothQuickScanEvent(fwBox))
                }
                delay(1000)
            }
            // The flag is checked again because it may have been set on the main thread between
            // the last check and here.
            if (!isRefreshedViaNetwork) {
                CoroutinesUtil.coroutineMain {
                    binding.navigator.updateTitle(LocalizationUtil.getString(R.string.main_network_diagnostic_title))
                    NavBarHelper.showTitleLoading(binding.navigator.root, false)
                    updatePendingUI(LocalizationUtil.getString(R.string.checking))
                }
                EventBus.getDefault().post(FWFetchWANConnectivityEvent(fwBox, true, true))
            }
        }
    }

    /**
     * Stops the app store's fetchWanConnectivityJob if it is still active before starting this
     * dialog's own fetches. When Bluetooth is ready, the network-state fetch and the Bluetooth
     * search run side by side. Otherwise a one-button notice is shown, and its confirm runs
     * refreshUI.
     */
    override fun showFromRight() {
        super.showFromRight()

        // stop the fetchWanConnectivityJob
        MainApplication.appContext.store.fetchWanConnectivityJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }

        if (BlueToothManager.isBlueToothReadyToUse()) {
            EventBus.getDefault().post(FetchNetworkStateEvent(fwBox))
            searchBluetooth()
        } else {
            ConfirmDialogSingle(
                mContext,
                title = LocalizationUtil.getString(R.string.nm_save_bluetooth_searching_off_title),
                message = LocalizationUtil.getString(R.string.nm_save_bluetooth_searching_off_message),
                confirm = LocalizationUtil.getString(R.string.ok),
                confirmCallback = {
                    refreshUI()
                }
            ).show()
        }
    }

    /**
     * Waits on the main coroutine for the Bluetooth permission state. With permission it behaves
     * like the ready path in showFromRight. Without it, checking rows are drawn and only a
     * network-state fetch is posted, with no search loop and no title spinner, so only
     * onFetchNetworkStateResultEvent can fill in results.
     */
    private fun refreshUI() {
        CoroutinesUtil.coroutineMain {
            val permissions = BlueToothManager.getBluetoothPermissionStateAsync()
            if (permissions == ConnectBluetoothStateType.PermissionAccepted) {
                EventBus.getDefault().post(FetchNetworkStateEvent(fwBox))
                searchBluetooth()
            } else {
                binding.navigator.updateTitle(LocalizationUtil.getString(R.string.main_network_diagnostic_title))
                updatePendingUI(LocalizationUtil.getString(R.string.checking))
                EventBus.getDefault().post(FetchNetworkStateEvent(fwBox))
            }
        }
    }

    /**
     * Sets up the navigator, the share and debug actions and the swipe container, then draws
     * placeholder rows. Fetching starts in showFromRight, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DiagnosticsDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_network_diagnostic_title)) {
            dismiss()
        }
        // Dismissing cancels only the Bluetooth search coroutine.
        onDismiss = {
            coroutineIOJob?.cancel()
        }
        binding.navigator.setupNavRightIcon(R.drawable.ic_ios_share) {
            AppUtil.shareToSupport(
                mContext,
                LocalizationUtil.getString(R.string.main_network_diagnostic_title),
                "network_diagnostics.log",
                getText()
            )
        }

        // The debug row is shown only in developer mode and opens the same getText dump in a
        // plain-text dialog.
        if (LocalConfigManager.instance.isDeveloperModeEnabled) {
            binding.debug.visibility = View.VISIBLE
            binding.debug.setClickListener {
                PlainTextDialog(
                    mContext,
                    "Raw Config",
                    "Raw Config",
                    getText(),
                    "network_diagnostics.json",
                    "",
                    true
                ).showFromRight()
            }
        }

        // Pull-to-refresh is configured but disabled, so refreshes are started only from code.
        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setEnableRefresh(false)

        updatePendingUI("-")
    }
}
