/*
 * Shows a bottom dialog where the user turns DNS over VPN on or off in the box's unbound config
 * and picks the VPN client profile to use. The saved state and profile id are read once at
 * construction as a baseline, and the switch and row taps change working copies of them. After
 * each change, updateList redraws the profile rows and updateSubmitButton decides whether Save is
 * allowed. Save writes the working copies into fwBox.unboundConfig, sends the config on the IO
 * context, and then either refreshes the cache and calls updateCallback, or puts the old vpnClient
 * values back.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.FWUnboundConfig
import com.zentelor.chancellor.databinding.DialogUnboundDnsOverVpnBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.setVPNProfileIcon
import com.zentelor.chancellor.helpers.sortList
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class UnboundDNSOverVPNDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogUnboundDnsOverVpnBinding
    /**
     * The baseline, used to detect changes and to restore values after a failed save. These are
     * vars because onCreate clears them when the saved profile is no longer listed.
     */
    private var oldState = fwBox.unboundConfig?.vpnClient?.state ?: false
    private var oldProfileId = fwBox.unboundConfig?.vpnClient?.profileId ?: ""
    /**
     * Working copies that the switch and row taps change; they are compared against the baseline.
     */
    private var state = oldState
    private var profileId = oldProfileId

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogUnboundDnsOverVpnBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(UnboundDNSOverVPNDialog::class.java)
        binding.navbar.setLeftClick {
            dismiss()
        }
        binding.navbar.showRightText(true)
        binding.navbar.setRightClick {
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineMain {
                // Create the config and its vpnClient if they are missing, so the !! on the build
                // call below cannot throw.
                if (fwBox.unboundConfig == null) {
                    fwBox.unboundConfig = FWUnboundConfig()
                }
                if (fwBox.unboundConfig?.vpnClient == null) {
                    fwBox.unboundConfig?.vpnClient = FWUnboundConfig.VPNClient()
                }
                // This changes the shared config in place before sending, which is why the failure
                // branch has to undo it.
                fwBox.unboundConfig?.vpnClient?.apply {
                    this.state = this@UnboundDNSOverVPNDialog.state
                    this.profileId = this@UnboundDNSOverVPNDialog.profileId
                }
                val cmd = FWBoxApi.buildSetUnboundConfigCommand(fwBox.unboundConfig!!)
                val pair = CoroutinesUtil.withContextIO {
                    FWBoxApi.sendCmdAsync(fwBox.group, cmd)
                }
                DialogUtil.waitingForResponseDone()
                if (pair.isValid) {
                    fwBox.updateCache()
                    updateCallback()
                    dismiss()
                } else {
                    // restore the previous settings on failure
                    fwBox.unboundConfig?.vpnClient?.apply {
                        // Only the vpnClient fields are restored; a config or client object
                        // created above for this save stays attached to fwBox.
                        this.state = oldState
                        this.profileId = oldProfileId
                    }
                    DialogUtil.showErrorMessage(pair)
                }
            }
        }
        // Save starts disabled; updateSubmitButton at the end of onCreate computes the real value.
        binding.navbar.enableRightClick(false)
        if (oldProfileId.isNotEmpty()) {
            // reset when the saved profile no longer exists
            val columns = fwBox.vpnClientProfiles
            val hasVpn = columns.any { it.profileId == oldProfileId }
            if (!hasVpn) {
                // Example: the saved state is true with profile "p1", but "p1" is not in
                // vpnClientProfiles. All four values become false and "", so the dialog opens
                // switched off and nothing counts as changed yet.
                oldState = false
                oldProfileId = ""
                state = false
                profileId = ""
            }
        }

        setTwoLayerTheme()

        binding.enabler.apply {
            setupSwitch(state, { _, isChecked ->
                state = isChecked
                updateSubmitButton()
                updateList()
            })
            adjustLayout()
        }
        updateList()
        updateSubmitButton()
    }

    private fun updateSubmitButton() {
        // Save is enabled only when something changed and an enabled state has a profile. Example:
        // with a baseline of (false, ""), switching on with no profile chosen keeps Save disabled.
        // Picking a row then enables it.
        binding.navbar.enableRightClick((state != oldState || profileId != oldProfileId) && (!state || profileId.isNotEmpty()))
    }

    private fun updateList() {
        val list = fwBox.vpnClientProfiles
        binding.vpnContainer.visibility =
            if (state) {
                View.VISIBLE
            } else {
                View.GONE
            }
        val sortedList = list.sortList()
        // A new adapter is set on each call, so every tap rebuilds the rows with fresh tick state.
        ClickableRowItemListView.setAdapter(binding.vpnProfiles, object : ClickableRowItemListViewAdapter {
            override fun getItemView(index: Int): BaseClickableRowItemView {
                val item = sortedList[index]
                val itemView = ClickableRowItemView(mContext, null)
                itemView.setVPNProfileIcon(mContext, item)
                itemView.setKeyText(item.name)
                itemView.setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                itemView.setMessage(item.typeDisplay)
                itemView.setKeyTextFont(R.font.sf_ui_text_semibold)
                itemView.setBottomLineMarginStart(mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt())
                itemView.showTick(profileId == item.profileId)
                itemView.setClickListener {
                    // Selecting a row redraws the list and the button state, so exactly the
                    // matching row shows the tick.
                    profileId = item.profileId
                    updateList()
                    updateSubmitButton()
                }

                // The tips text is updated only while the selected row's view is being built. If
                // no row matches, it keeps its earlier text. strictVPN chooses the kill-on or
                // kill-off message, and "WAN" and name2 are shown in bold.
                if (profileId == item.profileId) {
                    binding.tips.text = if (item.strictVPN) TextUtil.getRichTextWithBoldTexts(LocalizationUtil.getStringMustache(
                        R.string.feature_title_unbound_dns_over_vpn_tips_kill_on, "vpn", item.name2), arrayOf("WAN", item.name2))
                    else TextUtil.getRichTextWithBoldTexts(LocalizationUtil.getStringMustache(
                        R.string.feature_title_unbound_dns_over_vpn_tips_kill_off, "vpn", item.name2), arrayOf("WAN", item.name2))
                }
                return itemView
            }

            override fun getCount(): Int {
                return sortedList.size
            }
        })
    }

}
