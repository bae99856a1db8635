/*
 * Shows a box's dynamic DNS state in a bottom dialog and lets the user toggle it. The dialog lists
 * an optional enable switch, the DDNS domain and the box's public IPv4/IPv6 addresses. Where
 * multi-IP DDNS is supported, it also shows the IP address type and WAN interface choices.
 * refresh() rebuilds all rows from fwBox state and runs on create, after a successful toggle, when
 * a sub-dialog reports back, and after a manual check-in reload. doToggleDDNS changes the local
 * policy first, sends one batch request, then either rolls back or refreshes caches and announces
 * the change.
 */
package com.zentelor.chancellor.dialogs.features.ddns

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogDdnsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.IPAddressType
import com.zentelor.chancellor.extensions.setNavRightText
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DDNSUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyDDNS
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class DDNSDialog(context: Context) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDdnsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The binding is stored inside also, so the view handed to setContentView and the one
        // returned are the same inflated root.
        setContentView(DialogDdnsBinding.inflate(layoutInflater).also { binding = it }.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DDNSDialog::class.java)

        // The title is left empty, and the navigator's back callback just dismisses the dialog.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        refresh()
    }

    private fun setPublicIPs() {
        val cellList = ArrayList<ClickableRowItemView>()
        // A null ddns policy compares unequal to IP6, so the IPv4 row shows by default; it is
        // still skipped when mPublicIP is empty.
        if (fwBox.mPolicy.ddns?.ipAddressType != IPAddressType.IP6) {
            if (fwBox.mPublicIP.isNotEmpty()) {
                val ipv4Cell = ClickableRowItemView(mContext)
                ipv4Cell.setKeyText(LocalizationUtil.getString(R.string.main_ddns_ipv4))
                ipv4Cell.setValueText(fwBox.mPublicIP)
                cellList.add(ipv4Cell)
            }
        }
        if (fwBox.mPolicy.ddns?.ipAddressType != IPAddressType.IP4) {
            // Only the first IPv6 address is listed; an empty list adds no row. With type BOTH,
            // both an IPv4 and an IPv6 row can appear.
            fwBox.publicIp6s.take(1).forEach {
                val ipv6Cell = ClickableRowItemView(mContext)
                ipv6Cell.supportMultiLines()
                ipv6Cell.setKeyText(LocalizationUtil.getString(R.string.main_ddns_ipv6))
                ipv6Cell.setValueText(it)
                cellList.add(ipv6Cell)
            }
        }

        // The tip text depends only on whether at least one address row was built.
        binding.tips.text = LocalizationUtil.getString(
            if (cellList.isNotEmpty()) R.string.main_ddns_ip_tips1
            else R.string.main_ddns_ip_tips2
        )

        ClickableRowItemListView.makeList(cellList, binding.publicIps)
    }

    private suspend fun doToggleDDNS(isEnabled: Boolean) {
        DialogUtil.waitingForResponseStart()

        // A policy object is created on demand so state can be written. The local value changes
        // before the request is sent.
        if (fwBox.mPolicy.ddns == null) {
            fwBox.mPolicy.ddns = FWPolicyDDNS()
        }
        fwBox.mPolicy.ddns?.state = isEnabled

        val commands = ArrayList<FWCommand>()
        commands.add(FWBoxApi.buildBoxPolicyCommandWithKeys(fwBox, fwBox.mPolicy, setOf("ddns")))

        // With two or more WAN interfaces, the current network config is sent in the same batch.
        // initCurrentNetworkConfig runs first so currentConfig is ready before toJSON stamps it
        // with the current time.
        val wanInterfaceCount = fwBox.networkConfig?.wanInterfaces?.size ?: 0
        if (wanInterfaceCount > 1) {
            fwBox.initCurrentNetworkConfig()
            commands.add(
                FWBoxApi.buildSetNetworkConfigCommand(
                    FWNetworkConfig.currentConfig.toJSON(fwBox, System.currentTimeMillis())
                )
            )
        }

        // The policy command and any network-config command go out as one batch call on the IO
        // dispatcher.
        val result = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, commands) }

        DialogUtil.waitingForResponseDone()

        // On failure the state is set back to the opposite of the request and the switch is
        // flipped back. No refresh follows.
        if(!result.isValid) {
            // rollback
            fwBox.mPolicy.ddns?.state = !isEnabled
            binding.enable.rollbackSwitch()
        } else {
            // On success, caches and network config are reloaded, subscribers get a
            // feature-changed event for this gid, and the rows are rebuilt.
            fwBox.updateCache()
            fwBox.updateNetworkConfig()
            EventBus.getDefault().post(FWFeatureChangedEvent(fwBox.gid))
            refresh()
        }
    }

    override fun refresh() {
        val cellList = ArrayList<BaseClickableRowItemView>()

        val isDDNSEnabled = fwBox.ddnsEnabled
        // The switch appears only when the box reports the "DISABLE_DDNS" feature. Otherwise DDNS
        // is shown as always on, with the domain and options visible.
        if(fwBox.hasFeature("DISABLE_DDNS")) {
            binding.enable.visibility = View.VISIBLE
            binding.enable.setupSwitch(isDDNSEnabled, { _, isChecked ->
                if(!isChecked && fwBox.isVPNEnabled())
                    ConfirmDialogVertical(mContext,
                        LocalizationUtil.getString(R.string.ddns_off_confirm_title),
                        LocalizationUtil.getString(R.string.ddns_off_confirm_message),
                        "Turn Off DDNS", LocalizationUtil.getString(R.string.cancel)) {
                        CoroutinesUtil.coroutineMain { doToggleDDNS(isChecked) }
                    }.show()
                else
                    CoroutinesUtil.coroutineMain { doToggleDDNS(isChecked) }
            })
            binding.enable.adjustLayout()

            cellList.add(binding.enable)
            // When disabled, the domain row is left out of the grouped list and the options block
            // is hidden.
            if(isDDNSEnabled) {
                cellList.add(binding.domain)
                binding.enabledOptions.visibility = View.VISIBLE
            } else {
                binding.enabledOptions.visibility = View.GONE
            }
        } else {
            cellList.add(binding.domain)
            binding.enable.visibility = View.GONE
            binding.enabledOptions.visibility = View.VISIBLE
        }
        ClickableRowItemListView.makeList(cellList)

        if (DDNSUtil.shouldSupportMultiDDNSIP(fwBox)) {
            binding.wanInterfaceContainer.visibility = View.VISIBLE

            // A missing policy or type is displayed as BOTH.
            binding.ipType.setValueText((fwBox.mPolicy.ddns?.ipAddressType ?: IPAddressType.BOTH).text)
            binding.ipType.setClickListener {
                DDNSIPAddressTypeDialog(mContext) {
                    refresh()
                }.show()
            }
            binding.wanInterface.setClickListener {
                DDNSSelectInterfaceDialog(mContext) {
                    refresh()
                }.show()
            }

            val networkConfig = fwBox.networkConfig!!
            val item = DDNSUtil.getSelectedItem(fwBox, networkConfig)
            // Shows the selected item's network name, or the "automatic" label when
            // getSelectedItem returns nothing.
            binding.wanInterface.setValueText(
                item?.network?.name2 ?: LocalizationUtil.getString(R.string.automatic)
            )

            // Only rows that are currently visible are grouped, so the list styling skips hidden
            // ones.
            val visibleItems = arrayOf(binding.ipType, binding.wanInterface).filter { it.visibility == View.VISIBLE }
            ClickableRowItemListView.makeList(visibleItems)
        } else {
            binding.wanInterfaceContainer.visibility = View.GONE
        }

        binding.domain.setValueText(fwBox.mDdns.ddns)
        setPublicIPs()

        binding.navigator.setNavRightText(LocalizationUtil.getString(R.string.refresh))
        ColorUtil.setupNavBarTextColor(binding.navigator.navbarRightText)
        // refresh re-registers this action and the click listeners on every call. The action hides
        // the refresh text and runs checkIn off the main thread, then applies the result on the
        // main thread.
        binding.navigator.setupNavRightAction {
            binding.navigator.navbarRightText.visibility = View.GONE
            waitingForResponseNonBlockUIStart()
            CoroutinesUtil.coroutineIO {
                val result = FWBoxApi.doCmdAsync("checkIn", JSONObject())
                waitingForResponseNonBlockUIDone()
                CoroutinesUtil.coroutineMain {
                    if (result.isValid) {
                        // optString yields an empty string for a missing key. A response without
                        // "publicIp" therefore empties mPublicIP, which hides the IPv4 row on the
                        // following refresh.
                        val data = result.dataJSON!!
                        fwBox.mDdns.ddns = data.optString("ddns")
                        fwBox.mPublicIP = data.optString("publicIp")
                        refresh()
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.ddns_reload_success))
                    } else {
                        DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.ddns_reload_error))
                    }
                }
            }
        }
    }
}
