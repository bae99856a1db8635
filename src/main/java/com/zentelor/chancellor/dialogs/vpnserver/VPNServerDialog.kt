/*
 * Builds a bottom dialog that shows and toggles a box's VPN server features: the OpenVPN switch
 * and settings, the site-to-site profile count, the active VPN connection count, and the WireGuard
 * switch and client count. onCreate lays out the rows once from fwBox state and wires both
 * switches. Each switch change calls a VPNServerUtil method, rolls the switch back and shows an
 * error on failure, then redraws the related rows through the update helpers. Main-thread EventBus
 * subscribers redraw rows when events for this box's gid arrive. Every dismissal posts a
 * FWFeatureChangedEvent for the box.
 */
package com.zentelor.chancellor.dialogs.vpnserver

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.VPNServerProfileRevokedEvent
import com.zentelor.chancellor.common.WireGuardPeerCreatedEvent
import com.zentelor.chancellor.common.WireGuardPeerDeletedEvent
import com.zentelor.chancellor.common.WireGuardPeerUpdatedEvent
import com.zentelor.chancellor.common.WireGuardResetEvent
import com.zentelor.chancellor.databinding.DialogVpnServerBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.vpnserver.activevpn.ActiveVPNConnectionsDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.toOnOff
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.VPNServerUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VPNServerDialog(
    context: Context,
) : AbstractBottomDialog2(context) {
    /**
     * Ignores both parameters and inflates with the dialog's own layoutInflater, setting the root
     * as content. binding must be assigned here before any update helper or subscriber reads it,
     * since a lateinit read too early throws.
     */
    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View {
        binding = DialogVpnServerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Closes the dialog on any discard event; unlike the other subscribers it does not compare
     * gid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVPNServerProfileRevokedEvent(event: VPNServerProfileRevokedEvent) {
        // Events carry the gid of the box they concern; events for any other box are ignored.
        if (event.gid != fwBox.gid) {
            return
        }
        // Counts only profiles that are not isFishboneVPN, the same filter updateSite2Sites uses.
        // Only the value text changes here; the row's visibility and list grouping stay as
        // updateSite2Sites left them.
        binding.s2sProfiles.setValueText(fwBox.vpnServerProfiles.filterNot { it.isFishboneVPN }.count().toString())
        updateActiveVPN()
    }

    /**
     * The created, updated, deleted and reset WireGuard events all share this handling: check the
     * gid, then redraw the WireGuard rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWireGuardPeerDeletedEvent(event: WireGuardPeerDeletedEvent) {
        if (event.gid != fwBox.gid) {
            return
        }

        updateWireGuardOptions()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWireGuardPeerUpdatedEvent(event: WireGuardPeerUpdatedEvent) {
        if (event.gid != fwBox.gid) {
            return
        }

        updateWireGuardOptions()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWireGuardPeerCreatedEvent(event: WireGuardPeerCreatedEvent) {
        if (event.gid != fwBox.gid) {
            return
        }

        updateWireGuardOptions()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWireGuardResetEvent(event: WireGuardResetEvent) {
        if (event.gid != fwBox.gid) {
            return
        }

        updateWireGuardOptions()
    }

    /**
     * setLastRowValue gets the opposite of the enabled state, so the enabler is flagged as the
     * last row only while the options block below it is hidden. adjustLayout runs afterwards on
     * both branches.
     */
    private fun updateOpenVPNOptions() {
        if (fwBox.isOpenVPNEnabled()) {
            // Update UI to show OpenVPN is enabled
            binding.openvpnOptions.visibility = View.VISIBLE
            binding.openvppnEnabler.setLastRowValue(false)
        } else {
            // Update UI to show OpenVPN is disabled
            binding.openvpnOptions.visibility = View.GONE
            binding.openvppnEnabler.setLastRowValue(true)
        }
        binding.openvppnEnabler.adjustLayout()
    }

    /**
     * Same pattern as updateOpenVPNOptions. The client text is set only while enabled, e.g. 3
     * peers gives "3 Client(s)"; while disabled the hidden row keeps its old text.
     */
    private fun updateWireGuardOptions() {
        if (fwBox.isWireGuardEnabled()) {
            // Update UI to show WireGuard is enabled
            binding.wireguardSetup.visibility = View.VISIBLE
            binding.wireguardEnabler.setLastRowValue(false)
            binding.wireguardSetup.setValueText("${fwBox.wireguardPeerCount} Client(s)")
        } else {
            // Update UI to show WireGuard is disabled
            binding.wireguardSetup.visibility = View.GONE
            binding.wireguardEnabler.setLastRowValue(true)
        }
        binding.wireguardEnabler.adjustLayout()
    }

    /**
     * Replaces the click listener on every call. The row and its tip show only when there is at
     * least one non-Fishbone profile and the model is not "red". For example, two profiles on a
     * "red" box keep both hidden.
     */
    private fun updateSite2Sites() {
        binding.s2sProfiles.setShowMore(true)
        binding.s2sProfiles.setClickListener {
            VPNServerProfilesDialog(mContext).showFromRight()
        }

        val connectionCount = fwBox.vpnServerProfiles.filterNot { it.isFishboneVPN }.size
        binding.s2sProfiles.setValueText("$connectionCount")

        if (connectionCount != 0 && fwBox.model != "red") {
            binding.s2sProfiles.visibility = View.VISIBLE
            binding.tipsS2s.visibility = View.VISIBLE

            // makeList groups the rows as one list; s2sProfiles is included only in the branch
            // where it is visible.
            ClickableRowItemListView.makeList(binding.openvppnEnabler, binding.openvpnSetting, binding.s2sProfiles)
        } else {
            binding.s2sProfiles.visibility = View.GONE
            binding.tipsS2s.visibility = View.GONE

            ClickableRowItemListView.makeList(binding.openvppnEnabler, binding.openvpnSetting)
        }
    }

    /**
     * Refreshes the site-to-site rows only while OpenVPN is enabled. When it is disabled, those
     * rows keep whatever state they last had.
     */
    private fun updateActiveConnections() {
        if (!fwBox.isOpenVPNEnabled()) {
            return
        }

        updateSite2Sites()
    }

    /**
     * Shows the number of active devices. The row is hidden when the list is empty, so it appears
     * only with one or more devices.
     */
    private fun updateActiveVPN() {
        val devices = fwBox.activeVPNDevices
        binding.activeVpn.setValueText(devices.size.toString())
        binding.activeVpn.setClickListener {
            ActiveVPNConnectionsDialog(this.mContext).showFromRight()
        }
        binding.activeVpn.visibility = if (devices.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Records entry into this screen before any UI is built.
        AnalyticsHelper.recordScreenEntered(VPNServerDialog::class.java)

        // Sets an empty title; the navigator's back action dismisses the dialog.
        binding.navigator.setTitle(this, "") {
            this.dismiss()
        }

        // Runs on every dismissal, even when nothing was toggled.
        this.onDismiss = {
            EventBus.getDefault().post(FWFeatureChangedEvent(fwBox.gid))
        }

        // The title text depends on whether the box policy reports VPN as available.
        binding.headBlock.setTitle(if (fwBox.mPolicy.vpnAvailable) {
            LocalizationUtil.getString(R.string.vpn_title)
        } else {
            LocalizationUtil.getString(R.string.vpn_notReady_title)
        })

        updateActiveVPN()

        // link and url are parallel one-element arrays handed to setRichText. The link text is
        // also appended to the description after a space. The APP_GUIDE_VPN config entry must
        // exist, because !! throws on null, and it is read even when VPN is unavailable.
        val link = arrayOf(LocalizationUtil.getStringMustache(R.string.feature_moreInfo_text, "featureName", LocalizationUtil.getString(R.string.vpn_title)))
        val url = arrayOf(OnlineConfigManager.getInstance().getConfig("APP_GUIDE_VPN")!!.value.toString())
        if (fwBox.mPolicy.vpnAvailable) {
            binding.container.visibility = View.VISIBLE
            TextUtil.setRichText(
                binding.headBlock.textDescription,
                LocalizationUtil.getString(R.string.main_vpn_description) + " " + link[0],
                link,
                url,
            )
        } else {
            // When VPN is unavailable, the whole container is hidden and the description is
            // replaced with the not-ready text.
            binding.container.visibility = View.GONE
            binding.headBlock.setDescription(LocalizationUtil.getString(R.string.vpn_notReady))
        }

        // The switch starts from isOpenVPNEnabled. Each toggle shows the waiting indicator, runs
        // the analytics event and the enable call on the IO context, then resumes on main to close
        // the indicator.
        binding.openvppnEnabler.setupSwitch(this.fwBox.isOpenVPNEnabled()) { _, isChecked ->
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineMain {
                val ret = CoroutinesUtil.withContextIO {
                    AnalyticsHelper.recordEvent(VPNServerDialog::class.java, "openvpn_${isChecked.toOnOff()}")
                    VPNServerUtil.enableOpenVPNAsync(fwBox, isChecked)
                }
                DialogUtil.waitingForResponseDone()
                // OpenVPN success is judged by isBatchValid, whereas both WireGuard paths check
                // isValid.
                if (ret.isBatchValid()) {
                    if (isChecked) {
                        OpenVPNSetupDialog(mContext).showFromRight()
                    }
                    // On success, the new state is written into the box's mPolicy.mVpn through
                    // FWBoxManager. Enabling also opens the setup dialog.
                    FWBoxManager.getInstance().updateInitFix(fwBox.gid) {
                        it.mPolicy.mVpn.state = isChecked
                    }
                }
                else {
                    binding.openvppnEnabler.rollbackSwitch()
                    DialogUtil.showErrorMessage(ret)
                }
                // The refresh runs after both success and rollback, so the rows match the switch's
                // final position.
                updateOpenVPNOptions()
                updateActiveConnections()
            }
        }

        binding.openvpnSetting.setClickListener {
            OpenVPNSetupDialog(mContext).showFromRight()
        }
        // Initial drawing of the site-to-site and OpenVPN rows, using the same helpers that run
        // after each toggle.
        updateActiveConnections()
        updateOpenVPNOptions()

        // The whole WireGuard section is shown only on boxes with the "wireguard" feature.
        if (fwBox.hasFeature("wireguard")) {
            binding.wireguardContainer.visibility = View.VISIBLE

            binding.wireguardEnabler.setupSwitch(this.fwBox.isWireGuardEnabled()) { _, isChecked ->
                if (fwBox.hasFeature("multiple_network_interfaces")) {
                    VPNServerUtil.enableWireGuard(mContext, fwBox, isChecked, {
                        if (it.isValid) {
                            if (isChecked) {
                                WireGuardSetupDialog(mContext).showFromRight()
                            }
                        } else {
                            binding.wireguardEnabler.rollbackSwitch()
                            DialogUtil.showErrorMessage(it)
                        }
                        updateWireGuardOptions()
                    }, {
                        binding.wireguardEnabler.rollbackSwitch()
                        updateWireGuardOptions()
                    })
                } else {
                    // Otherwise follows the OpenVPN coroutine flow, except that success does not
                    // write the policy through FWBoxManager.
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineMain {
                        val ret = CoroutinesUtil.withContextIO {
                            AnalyticsHelper.recordEvent(VPNServerDialog::class.java, "wg_${isChecked.toOnOff()}")
                            VPNServerUtil.enableWireGuardPolicyAsync(fwBox, isChecked)
                        }
                        DialogUtil.waitingForResponseDone()
                        if (ret.isValid) {
                            if (isChecked) {
                                WireGuardSetupDialog(mContext).showFromRight()
                            }
                        }
                        else {
                            binding.wireguardEnabler.rollbackSwitch()
                            DialogUtil.showErrorMessage(ret)
                        }
                        updateWireGuardOptions()
                    }
                }
            }

            // Opens the WireGuard setup screen; the row itself is visible only while WireGuard is
            // enabled.
            binding.wireguardSetup.setClickListener {
                WireGuardSetupDialog(mContext).showFromRight()
            }
            updateWireGuardOptions()
        } else {
            binding.wireguardContainer.visibility = View.GONE
        }
    }

    /**
     * Assigned only in setBinding.
     */
    private lateinit var binding: DialogVpnServerBinding
}
