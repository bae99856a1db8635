/*
 * Shows a bottom sheet for setting up the box's WireGuard VPN server, built as one list: a header
 * with server address, port, client-app and port-forwarding rows, one row per peer, and a footer
 * with add-client and reset actions. Peer rows are the adapter's models, while the header and
 * footer are added once, so peer refreshes go through updatePeersView without touching them. The
 * methods marked for EventBus main-thread delivery refresh the peer list or the header, or dismiss
 * the sheet. The isCompleted field holds the port-forwarding check result across rebinds of the
 * header, so the network check runs again only after it is reset.
 */
package com.zentelor.chancellor.dialogs.vpnserver

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWVPNServerCheckPortForwarding
import com.zentelor.chancellor.common.WireGuardPeerCreatedEvent
import com.zentelor.chancellor.common.WireGuardPeerDeletedEvent
import com.zentelor.chancellor.common.WireGuardPeerUpdatedEvent
import com.zentelor.chancellor.common.WireGuardResetEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.databinding.DialogWireguardSetupBinding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.databinding.ItemWgSetupFooterBinding
import com.zentelor.chancellor.databinding.ItemWgSetupHeaderBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.features.ddns.DDNSDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.enums.IPAddressType
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.AppUtil
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.WireguardUtil
import com.zentelor.chancellor.helpers.wireguard.KeyPair
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.IWireguardPeer
import com.zentelor.chancellor.model.RVFooter
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemLoadingView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WireGuardSetupDialog(context: Context) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogWireguardSetupBinding
    /**
     * Three states: null means no check has run since the last reset, so the next header bind
     * starts a network request; true or false is a stored result that later binds reuse without a
     * new request.
     */
    private var isCompleted: Boolean? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and ignores the inflater and container
        // passed in; the same root is set as content and returned.
        binding = DialogWireguardSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        // A discarded network config leaves this sheet showing stale data, so it closes.
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNServerCheckPortForwarding(event: FWVPNServerCheckPortForwarding) {
        // reset isCompleted
        isCompleted = null
        // Clearing the stored result means the port-forwarding check runs again the next time the
        // header is bound.
        updatePeersView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWireGuardPeerDeletedEvent(event: WireGuardPeerDeletedEvent) {
        // Events for other boxes are ignored by comparing the gid.
        if (event.gid != fwBox.gid) return
        updatePeersView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWireGuardPeerUpdatedEvent(event: WireGuardPeerUpdatedEvent) {
        if (event.gid != fwBox.gid) return
        updatePeersView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFeatureChangedEvent(event: FWFeatureChangedEvent) {
        // Position 0 is the header added in initPeersView, so only the header is rebound; this
        // runs loadVPNConfig again, and the port check reuses the stored result unless isCompleted
        // is null.
        binding.rv.bindingAdapter.notifyItemChanged(0)
    }

    /**
     * Checks for the package com.wireguard.android. If it is found, the row shows the installed
     * label; otherwise it shows a blue install label, and a tap opens the install page for that
     * package.
     */
    private fun checkOpenVPNAPP(row: ClickableRowItemView) {
        val appInstalled =
                AppUtil.isAppInstalled(mContext, "com.wireguard.android")
        if (appInstalled) {
            row.setValueText(LocalizationUtil.getString(R.string.main_vpn_app_installed))
        } else {
            row.setValueText(LocalizationUtil.getString(R.string.main_vpn_app_install))
            row.setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_blue))
            row.setClickListener { AppUtil.gotoInstallApp(mContext, "com.wireguard.android") }

        }
    }

    /**
     * Fills every header row from the box's state. It runs on each header bind and again after a
     * port edit, so each step must give the same result when repeated.
     */
    private fun loadVPNConfig(b: ItemWgSetupHeaderBinding) {
        if (fwBox.ddnsEnabled) {
            b.serverDdns.setValueText(fwBox.mDdns.ddns)
        } else {
            b.serverDdns.setValueText(LocalizationUtil.getString(R.string.off))
        }
        b.serverDdns.setShowMore(true)
        b.serverDdns.setClickListener { DDNSDialog(mContext).showFromRight() }

        b.serverIp.setValueText(fwBox.mPublicIP)
        // Shown only when a public IPv4 exists and the DDNS policy is off or not IPv6-typed; with
        // no DDNS policy the type compares as null, which is not IP6, so the row shows. Example:
        // DDNS on with type IP6 hides the row.
        b.serverIp.visibility = if (fwBox.mPublicIP.isNotEmpty() && 
            (fwBox.mPolicy.ddns?.state == false || fwBox.mPolicy.ddns?.ipAddressType != IPAddressType.IP6)) 
            View.VISIBLE else View.GONE

        b.serverIp6.visibility = if(fwBox.showIPv6InVPNServer()) View.VISIBLE else View.GONE
        if (fwBox.publicIp6s.isNotEmpty()) {
            // Only the first public IPv6 address is passed to the row.
            b.serverIp6.setIPv6List(mContext, fwBox.publicIp6s.take(1))
        }

        val wireguard = fwBox.getWireguard()
        if (wireguard != null) {
            b.serverPort.setValueText("UDP ${wireguard.listenPort}")
            b.serverPort.setShowMore(true)
            b.serverPort.setClickListener {
                // The edit dialog starts from the current port; on success the header is reloaded
                // so the port row reads the new value from getWireguard().
                WireGuardPortEditDialog(mContext, wireguard.listenPort) {
                    loadVPNConfig(b)
                    DialogUtil.showMessage(LocalizationUtil.getString(R.string.vpn_setting_port_update_succ))
                }.show()
            }
        }

        val message = LocalizationUtil.getString(R.string.wireguard_setup_client_osx)
        val linkText = LocalizationUtil.getString(R.string.main_vpn_setup_client_osx_linkText)
        // The !! throws if the online config lacks this key; its value becomes the link target for
        // the guide text.
        val config = OnlineConfigManager.getInstance().getConfig("APP_GUILD_WIREGUARD_INSTALL_APPS")!!
        TextUtil.setRichText(
            b.installVpnGuide,
            message,
            arrayOf(linkText),
            arrayOf(config.value.toString()),
            linkColorId = R.color.theme_secondary_color
        )

        // Only visible rows are grouped, so first and last row styling follows what is on screen;
        // hidden IPv4, IPv6 or port rows are left out.
        val rowList = listOf<BaseClickableRowItemView>(b.serverDdns, b.serverIp, b.serverIp6, b.serverPort, b.portForward)
            .filter { it.visibility == View.VISIBLE }
        ClickableRowItemListView.makeList(rowList)

        // Runs on every header load; a network request is made only when isCompleted is null.
        portForwardCheck(b.portForward)
    }

    /**
     * The row first shows a spinner with an empty value. It then either starts a request on the IO
     * dispatcher or applies the stored result at once.
     */
    private fun portForwardCheck(row: ClickableRowItemLoadingView) {
        row.showValueLoading(true)
        row.setValueText("")
        if (isCompleted == null) {
            CoroutinesUtil.coroutineIO {
                val result = FWBoxApi.vpnPortForwardingCheckAsync(fwBox, VPNProtocol.WireGuard)
                if (result.isValid) {
                    val dataJSON = result.dataJSON
                    // True only for a valid response whose data JSON has a boolean "result" set to
                    // true; missing JSON, a missing key, or an invalid response all count as not
                    // forwarded.
                    isCompleted = (dataJSON != null && dataJSON.optBoolean("result"))
                } else {
                    isCompleted = false
                }
                // Row views are touched only after switching back to the main dispatcher.
                CoroutinesUtil.coroutineMain { updatePortforwardingCheckUI(row) }
            }
        } else {
            updatePortforwardingCheckUI(row)
        }
    }

    /**
     * Stops the spinner and shows either the completed label or the manual-setup prompt.
     */
    private fun updatePortforwardingCheckUI(row: ClickableRowItemLoadingView) {
        row.showValueLoading(false)
        if (isCompleted == true) {
            row.setValueTextColor(ColorUtil.getColorByResourceId(mContext, R.color.text_primary))
            row.setValueText(LocalizationUtil.getString(R.string.main_vpn_port_complete))
            // An empty listener replaces any instruction click that an earlier bind may have set
            // on this row.
            row.setClickListener { }
        } else {
            row.setValueText(LocalizationUtil.getString(R.string.main_vpn_port_manual))
            row.setValueTextColor(ColorUtil.getColorByResourceId(mContext, R.color.primary_blue))
            row.setClickListener {
                val wg = fwBox.getWireguard()
                // Passes "UDP" and the listen port as both ports; both are null when there is no
                // WireGuard config.
                val dialog = VPNPortForwardingInstructionDialog(
                    mContext, VPNProtocol.WireGuard, "UDP", wg?.listenPort, wg?.listenPort
                )
                dialog.showFromRight()
            }
        }
    }

    // WireGuard Peer section
    private fun updatePeersView() {
        // Only peers are models; the header and footer stay with the adapter, so this replaces
        // just the peer rows.
        val data = fwBox.wireguardPeers
        binding.rv.setModels(data)
    }

    private fun initPeersView() {
        // Each model class maps to a layout, and onBind then switches on that layout id to fill
        // the matching binding.
        binding.rv.linear().setup {
            addType<RVHeader> { R.layout.item_wg_setup_header }
            addType<IWireguardPeer> { R.layout.item_clickable_row }
            addType<RVFooter> { R.layout.item_wg_setup_footer }
            onBind {
                when (itemViewType) {
                    R.layout.item_clickable_row -> {
                        val b = getBinding<ItemClickableRowBinding>()
                        val peer = getModel<IWireguardPeer>()
                        val row = b.row
                        // Uses the model count and position so the peer rows form one group.
                        row.setFirstLastRow(modelCount, modelPosition)
                        row.setKeyText(peer.name)
                        row.setShowMore(true)
                        row.setValueText("")
                        row.setClickListener {
                            // The !! assumes a WireGuard config exists whenever a peer row can be
                            // tapped.
                            WireGuardPeerDialog(mContext, fwBox.getWireguard()!!, peer).showFromRight()
                        }
                    }
                    R.layout.item_wg_setup_footer -> {
                        val b = getBinding<ItemWgSetupFooterBinding>()
                        b.addClient.setClickListener {
                            // Developer mode skips the peer limit; otherwise, at the limit, the
                            // error message fills "num" with the limit value.
                            if (fwBox.isWireGuardPeersReachLimit() && !LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                                val msg = LocalizationUtil.getStringMustache(
                                    R.string.main_wireguard_peer_add_num_error, "num", fwBox.wireGuardPeersReachLimit
                                )
                                DialogUtil.showErrorMessage(msg)
                            } else {
                                val d = EditValueDialog(mContext)
                                d.initDialog = { dd ->
                                    dd.setNavbarRightText(LocalizationUtil.getString(R.string.add))
                                    dd.setNavbarCenterText(LocalizationUtil.getString(R.string.main_wireguard_peer_name))
                                    dd.initData(WireguardUtil.generatePeerName(fwBox), "", 16, null) { _ ->
                                        fwBox.updateCache()
                                        updatePeersView()
                                        EventBus.getDefault().post(WireGuardPeerCreatedEvent(fwBox.gid))

                                        // Assumes the new peer is appended last; last() throws if
                                        // the peer list is empty.
                                        val peer = fwBox.wireguardPeers.last()
                                        WireGuardPeerDialog(mContext, fwBox.getWireguard()!!, peer).showFromRight()
                                    }
                                    dd.setInitValue("")
                                }
                                d.show()
                            }
                        }
                        b.resetWireguard.setClickListener {
                            val dlg = ConfirmDialogVertical(
                                mContext,
                                LocalizationUtil.getString(R.string.main_wireguard_client_reset),
                                LocalizationUtil.getString(R.string.main_wireguard_client_reset_message),
                                LocalizationUtil.getString(R.string.reset),
                                LocalizationUtil.getString(R.string.cancel),
                            ) {
                                //regenerate server and client keys and client addresses
                                //and save the network config
                                if (fwBox.hasFeature("multiple_network_interfaces")) {
                                    // The current network config is rebuilt from the box before it
                                    // is changed, so the edits start from the box's current state.
                                    fwBox.initCurrentNetworkConfig()
                                    val wireGuardLan = FWNetworkConfig.currentConfig.wireGuardLan!!
                                    val intf = wireGuardLan.intf as FWNetworkWireGuard
                                    // The server gets a new key pair and a new random IPv4 pack,
                                    // so every peer address must be reassigned inside that pack.
                                    intf.keyPair = KeyPair()
                                    wireGuardLan.generateRandomIPv4Pack();
                                    //collect the client IPs in use so new addresses avoid them
                                    val allocatedIPs =
                                        intf.peers.map { peer -> peer.allowedIPs.getOrNull(0) ?: "" }
                                            .toMutableList()
                                    intf.peers.forEach { peer ->
                                        peer.keyPair = KeyPair()
                                        // The stored public key is the Base64 form of the new key,
                                        // or empty when there is no key pair.
                                        peer.publicKey = peer.keyPair?.publicKey?.toBase64() ?: ""
                                        val localAddress = WireguardUtil.generatePeerLocalAddress(
                                            intf.ipv4Pack, allocatedIPs
                                        )
                                        // Each new address is added to the in-use list, so later
                                        // peers in this loop cannot receive the same address.
                                        allocatedIPs.add(localAddress)
                                        // Each peer's allowed IPs are replaced by exactly one
                                        // address: the new one.
                                        peer.allowedIPs.clear()
                                        peer.allowedIPs.add(localAddress)
                                    }

                                    // The first callback records the reset. On success it clears
                                    // the port check result, refreshes the peers and posts the
                                    // reset event; otherwise it shows the error. The second
                                    // callback rebuilds the current config from the box.
                                    NetworkConfigUtil.checkAndSaveNetworkConfig2(
                                        mContext, fwBox, FWNetworkConfig.currentConfig, {
                                            AnalyticsHelper.recordEvent(
                                                WireGuardSetupDialog::class.java,
                                                "wg_reset"
                                            )
                                            if (it.isValid) {
                                                isCompleted = null
                                                updatePeersView()
                                                EventBus.getDefault()
                                                    .post(WireGuardResetEvent(fwBox.gid))
                                            } else {
                                                DialogUtil.showErrorMessage(it)
                                            }
                                        }, { fwBox.initCurrentNetworkConfig() })
                                } else {
                                    // Without multiple interfaces, the reset is a policy call. The
                                    // waiting indicator covers the IO work, and the analytics
                                    // event is recorded before the call, whatever its result.
                                    DialogUtil.waitingForResponseStart()
                                    CoroutinesUtil.coroutineMain {
                                        val res = CoroutinesUtil.withContextIO {
                                            AnalyticsHelper.recordEvent(
                                                WireGuardSetupDialog::class.java,
                                                "wg_reset"
                                            )
                                            WireguardUtil.resetPolicyAsync(fwBox)
                                        }
                                        DialogUtil.waitingForResponseDone()
                                        if (res.isValid) {
                                            // The cache is refreshed before the list is rebuilt,
                                            // so updatePeersView reads the reset peers.
                                            fwBox.updateCache()
                                            isCompleted = null
                                            updatePeersView()
                                            EventBus.getDefault()
                                                .post(WireGuardResetEvent(fwBox.gid))
                                        } else {
                                            DialogUtil.showErrorMessage(res)
                                        }
                                    }
                                }
                            }
                            // The confirm button is highlighted before show, so the dialog opens
                            // already styled.
                            dlg.highlightConfirmButton()
                            dlg.show()
                        }
                    }
                    R.layout.item_wg_setup_header -> {
                        val b = getBinding<ItemWgSetupHeaderBinding>()
                        // The header bind runs the app check and the config load, and shows the
                        // no-DDNS tip only while DDNS is off.
                        checkOpenVPNAPP(b.vpnapp)
                        loadVPNConfig(b)
                        b.noDdnsTips.visibility =
                            if (fwBox.ddnsEnabled) View.GONE else View.VISIBLE
                    }
                }
            }
        }

        // Header and footer are added once, after setup; later setModels calls leave them in
        // place.
        binding.rv.bindingAdapter.addHeader(RVHeader())
        binding.rv.bindingAdapter.addFooter(RVFooter())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen visit is recorded before the title bar is set up; the back action on the
        // title bar dismisses the sheet.
        AnalyticsHelper.recordScreenEntered(WireGuardSetupDialog::class.java)
        binding.navigator.setTitle(
            this, LocalizationUtil.getString(R.string.main_vpn_settings_title)
        ) { dismiss() }

        // View types must be registered before the first models are set; otherwise the peer rows
        // have no layout.
        initPeersView()
        updatePeersView()
    }
}
