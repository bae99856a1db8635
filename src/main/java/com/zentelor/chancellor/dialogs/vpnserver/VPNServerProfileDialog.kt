/*
 * Shows one VPN server profile in a bottom dialog as rows of labelled values in three sections:
 * the remote client side, the local box side and the outbound policy. It also lets the user revoke
 * the profile. When profile.isFishboneVPN is true, the client section, the outbound section and
 * the revoke button are hidden, so only the server section shows. A confirmed, successful revoke
 * removes the profile from fwBox.vpnServerProfiles, posts an event on the default EventBus and
 * closes the dialog.
 */
package com.zentelor.chancellor.dialogs.vpnserver

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.VPNServerProfileRevokedEvent
import com.zentelor.chancellor.databinding.DialogVpnServerProfileBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.VPNServerProfile
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.EventBus

class VPNServerProfileDialog(context: Context, val profile: VPNServerProfile) :
    AbstractBottomDialog2(context) {
    /**
     * Declared lateinit, so setBinding must assign it before onCreate reads it, or the read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogVpnServerProfileBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and ignores both parameters; the same root
        // is set as the content view and returned.
        binding = DialogVpnServerProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Fills the remote client section and sets its header to a localized label, " - ", and the
     * client box name.
     */
    private fun setupClientSection() {
        // For isFishboneVPN profiles the header and container are hidden and stay empty.
        if (profile.isFishboneVPN) {
            binding.clientHeader.visibility = View.GONE
            binding.clientContainer.visibility = View.GONE
            return
        }
        binding.clientHeader.text =
            LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_remote_header) + " - " + profile.clientBoxName
        val list = ArrayList<ClickableRowItemView>()
        // The DDNS row is added unconditionally, even when clientDDNS is null or empty; the
        // network rows that follow appear only when non-empty.
        list.add(
            ClickableRowItemView.createItem(
                mContext,
                R.string.main_vpnClient_cs_info_ddns,
                profile.clientDDNS
            )
        )
        if (profile.clientPrimaryNetwork.isNullOrEmpty().not()){
            list.add(
                ClickableRowItemView.createItem(
                    mContext,
                    R.string.main_vpnClient_cs_info_primaryNetwork,
                    profile.clientPrimaryNetwork
                )
            )
        }
        if (profile.clientSecondaryNetwork.isNullOrEmpty().not()){
            list.add(
                ClickableRowItemView.createItem(
                    mContext,
                    R.string.main_vpnClient_cs_info_secondaryNetwork,
                    profile.clientSecondaryNetwork
                )
            )
        }
        // A null map adds no rows; each entry's key becomes the row label and its value the row
        // text, in the map's iteration order.
        profile.clientMonitoredNetworks?.entries?.forEach {
            list.add(
                ClickableRowItemView.createItem(
                    mContext,
                    it.key,
                    it.value
                )
            )
        }
        ClickableRowItemListView.makeList(list, binding.clientContainer)
    }

    private fun setupServerSection() {
        // The header is built the same way as the client one, so a box named "Office" gives a
        // header ending in " - Office".
        binding.serverSideHeader.text =
            LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_local_header) + " - " + fwBox.boxName
        val list = ArrayList<ClickableRowItemView>()
        // The label follows ddnsEnabled, while the value comes from getDDNSOrPublicIP.
        list.add(
            ClickableRowItemView.createItem(
                mContext,
                if (fwBox.ddnsEnabled) R.string.main_vpnClient_cs_info_ddns else R.string.public_ip,
                fwBox.getDDNSOrPublicIP()
            )
        )
        // Unlike the profile's map, allMonitoredInfos is read without a null check.
        fwBox.allMonitoredInfos.entries.forEach {
            list.add(
                ClickableRowItemView.createItem(
                    mContext,
                    it.key,
                    it.value
                )
            )
        }
        ClickableRowItemListView.makeList(list, binding.serverContainer)
    }

    /**
     * Lists each non-empty client network as the localized prefix plus the network label, with the
     * fixed value "VPN".
     */
    private fun setupOutboundPolicy() {
        if (profile.isFishboneVPN) {
            binding.outboundHeader.visibility = View.GONE
            binding.outboundPolicyContainer.visibility = View.GONE
            return
        }
        val list = ArrayList<ClickableRowItemView>()
        val prefix =
            LocalizationUtil.getString(R.string.main_vpnClient_s2s_outbound_prefix)

        if (profile.clientPrimaryNetwork.isNullOrEmpty().not()){
            list.add(
                ClickableRowItemView.createItem(
                    mContext,
                    "$prefix ${LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_primaryNetwork)}",
                    "VPN"
                )
            )
        }
        if (profile.clientSecondaryNetwork.isNullOrEmpty().not()){
            list.add(
                ClickableRowItemView.createItem(
                    mContext,
                    "$prefix ${LocalizationUtil.getString(R.string.main_vpnClient_s2s_info_secondaryNetwork)}",
                    "VPN"
                )
            )
        }
        // Monitored networks reuse the client section's key and value unchanged, with no prefix.
        profile.clientMonitoredNetworks?.entries?.forEach {
            list.add(
                ClickableRowItemView.createItem(
                    mContext,
                    it.key,
                    it.value
                )
            )
        }
        ClickableRowItemListView.makeList(list, binding.outboundPolicyContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(VPNServerProfileDialog::class.java)
        // Uses profile.name2 as the title; the navigator's back action dismisses the dialog.
        binding.navigator.setTitle(this, profile.name2) {
            dismiss()
        }
        if (profile.isFishboneVPN) {
            binding.deleteProfile.visibility = View.GONE
        } else {
            binding.deleteProfile.setButtonTextRed()
            binding.deleteProfile.setClickListener {
                // The trailing lambda runs only when the user confirms; cancelling does nothing.
                ConfirmDialogVertical(mContext,
                    title = LocalizationUtil.getString(R.string.main_vpn_profiles_revoke_title),
                    message = LocalizationUtil.getString(R.string.main_vpn_profiles_revoke_message),
                    confirm = LocalizationUtil.getString(R.string.main_vpn_profiles_revoke_ok),
                    cancel = LocalizationUtil.getString(R.string.main_vpn_profiles_revoke_cancel)) {
                    // The waiting indicator is opened here and closed on the main thread before
                    // the result is checked, so it closes on success and on failure alike.
                    DialogUtil.waitingForResponseStart()
                    // The revoke request runs on the IO coroutine, and all view and list changes
                    // are switched back to the main thread.
                    CoroutinesUtil.coroutineIO {
                        val result = FWBoxApi.revokeVPNAsync(fwBox.group, profile.cn)
                        CoroutinesUtil.coroutineMain {
                            DialogUtil.waitingForResponseDone()
                            if (result.isValid) {
                                // Every profile with a matching cn is removed, so duplicates go
                                // too; this happens before the event is posted, so listeners see
                                // the updated list.
                                fwBox.vpnServerProfiles.removeAll { it.cn == profile.cn }
                                EventBus.getDefault().post(VPNServerProfileRevokedEvent(fwBox.gid, profile.cn))
                                // The dialog closes before the success message is shown.
                                dismiss()
                                DialogUtil.showMessage(
                                    LocalizationUtil.getString(R.string.main_vpn_profiles_revoke_success)
                                )
                            } else {
                                // On failure the dialog stays open and the profile list is left
                                // unchanged.
                                DialogUtil.showErrorMessage(result)
                            }
                        }
                    }
                }.apply {
                    // The confirm button is highlighted before the dialog is shown.
                    highlightConfirmButton()
                    show()
                }
            }
        }
        // Each section writes only its own header and container, so the order of these three calls
        // does not change the result.
        setupClientSection()
        setupServerSection()
        setupOutboundPolicy()
    }
}
