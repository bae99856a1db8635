/*
 * Shows a read-only bottom-sheet detail view of one UPnP port mapping and lets the user block or
 * unblock it. onCreate fills the rows from the mapping and from the box's host list, then calls
 * updateButton. updateButton looks up block rules for the mapping and wires the single red button
 * to one of two actions: delete those rules in one batch, or create a new block policy. After
 * either request succeeds, the local policy rules are updated and updateButton runs again, so the
 * button switches to the opposite action.
 */
package com.zentelor.chancellor.dialogs.ports

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.databinding.DialogUpnpDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWUpnp
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ListOptionsView

class UPnPDetailDialog(context: Context, val upnpItem: FWUpnp.FWUpnpItem) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogUpnpDetailBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The binding is assigned here, and onCreate and updateButton both read it; touching the
        // lateinit field before this runs would throw.
        binding = DialogUpnpDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    fun updateButton() {
        // A non-empty list means the mapping is currently blocked. The button label and action are
        // chosen from this on every call.
        val blockRules = fwBox.mPolicyRules.getUPNPBlockRule(upnpItem)
        if (blockRules.isNotEmpty()) {
            binding.delete.setKeyText(LocalizationUtil.getString(R.string.nm_port_forwarding_unblock))
            binding.delete.setClickListener {
                CoroutinesUtil.coroutineMain {
                    val cmds = arrayListOf<FWCommand>()
                    // One rule can need several delete commands, so all of them are gathered and
                    // sent as one batch request.
                    blockRules.forEach { rule ->
                        val deleteCmds = FWPolicyApi.buildDeletePolicyCommands(rule)
                        cmds.addAll(deleteCmds)
                    }

                    DialogUtil.waitingForResponseStart()
                    // The request runs on the IO context between the waiting indicator's start and
                    // done calls, and the result is handled back on the main coroutine.
                    var ret = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, cmds) }
                    DialogUtil.waitingForResponseDone()

                    if (ret.isBatchValid()) {
                        // Applying the batch result to the local rules lets the following
                        // updateButton call find no block rule and offer Block again.
                        fwBox.mPolicyRules.updateFromResult(ret)
                        updateButton()
                    } else {
                        DialogUtil.showErrorMessage(ret)
                    }
                }
            }
        } else {
            binding.delete.setKeyText(LocalizationUtil.getString(R.string.nm_port_forwarding_block))
            binding.delete.setClickListener {
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    var ret = CoroutinesUtil.withContextIO { FWPolicyApi.createUPNPBlockPolicy(upnpItem) }
                    DialogUtil.waitingForResponseDone()

                    if (ret.isValid) {
                        val rule = FWPolicyRules.FWPolicyRule()
                        // The new rule is parsed from the response's "data" object and added to
                        // the current box's rules, so the next updateButton call finds it and
                        // offers Unblock.
                        rule.parseFromJson(ret.asJSON().optJSONObject("data"))
                        FWBoxManager.getInstance().currentBox?.mPolicyRules?.addRuleAndSort(rule)
                        updateButton()
                    } else {
                        DialogUtil.showErrorMessage(ret)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(UPnPDetailDialog::class.java)

        binding.navbar.setLeftClick { this.dismiss() }
        binding.navbar.enableRightClick(false)
        binding.navbar.setCenterText(upnpItem.description)
        setTwoLayerTheme()

        // Protocol is display-only, so selection changes are ignored
        val protocolOptions = ListOptionsView<String>(mContext, null)
        // These are internal protocol keys in the same order as the localized labels, so the index
        // of upnpItem.protocol selects the matching label. For example, "udp" gives index 1, and a
        // value not in the list gives -1.
        val protocols = arrayListOf("tcp", "udp")
        protocolOptions.setupView(
            arrayListOf(
                LocalizationUtil.getString(R.string.main_portMapping_protocol_tcp),
                LocalizationUtil.getString(R.string.main_portMapping_protocol_udp)
            ),
            selectCallback = { _, _ -> },
            initIndex = protocols.indexOf(upnpItem.protocol)
        )

        binding.protocolOptionsContainer.addView(protocolOptions)
        protocolOptions.isReadonly = true
        binding.dport.adjustLayout()

        // Only when the mapping's private IP matches a known host does the row switch to a device
        // label with the host's name.
        var host = fwBox.mHosts.searchByIP(upnpItem.privateHost)
        if (host != null) {
            binding.forwardTo.setKeyText(LocalizationUtil.getString(R.string.device))
            binding.forwardTo.setValueText(host.name)
        }

        ClickableRowItemListView.makeList(
            arrayOf<BaseClickableRowItemView>(binding.forwardTo, binding.toPort)
        )

        // A positive expire is formatted as an expiry time, while zero or a negative value shows
        // the "always" schedule text.
        if (upnpItem.expire > 0) {
            binding.scheduleDuration.setValueText("Expires " + FormatUtil.formatTimeText(upnpItem.expire.toDouble(), true))
        } else {
            binding.scheduleDuration.setValueText(LocalizationUtil.getString(com.zentelor.chancellor.R.string.nm_port_forwarding_open_port_schedule_always))
        }
        binding.allowSource.setValueText(LocalizationUtil.getString(R.string.allow_source_any))
        // The firewall section is shown only when the box reports the multiple_network_interfaces
        // feature.
        binding.firewallSection.visibility = if (!fwBox.hasFeature("multiple_network_interfaces")) View.GONE else View.VISIBLE

        binding.delete.setButtonTextRed()
        binding.delete.adjustLayout()

        binding.serviceName.setValueText(upnpItem.description)
        binding.dport.setValueText(upnpItem.publicPort.toString())
        binding.toPort.setValueText(upnpItem.privatePort.toString())

        // The block/unblock button is wired last, after all rows are filled.
        updateButton()
    }
}
