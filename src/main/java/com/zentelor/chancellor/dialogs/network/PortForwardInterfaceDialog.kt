/*
 * Shows a bottom-sheet chooser for where a port forward applies: all interfaces, one WAN
 * interface, one address on a WAN, or a VPN client profile. onCreate builds an "all" row, a WAN
 * list and a VPN profile list from fwBox. Each row reports a (uuid, ip) pair through onChanged and
 * then dismisses. The incoming wanUUID and extIP mark the current choice, which decides where the
 * tick appears. binding is lateinit, so onCreate depends on setBinding having assigned it first.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogPortForwardInterfaceBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView
import com.zentelor.chancellor.dialogs.network.views.StatusVisible
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setVPNProfileIcon
import com.zentelor.chancellor.helpers.sortList
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

/**
 * wanUUID and extIP hold the current selection, with both empty meaning "all"; onChanged gets an
 * empty ip whenever a whole interface or a VPN profile is picked.
 */
class PortForwardInterfaceDialog(context: Context, var wanUUID: String, val extIP: String, val onChanged: (_uuid: String, _ip: String) -> Unit) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogPortForwardInterfaceBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogPortForwardInterfaceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(PortForwardInterfaceDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.nm_port_forwarding_wan_select_title)) {
            dismiss()
        }

        binding.optionAll.setKeyTextFont(R.font.sf_ui_text_semibold)
        binding.optionAll.setClickListener{
            // An empty uuid with an empty ip is how "all" is reported, and the tick below appears
            // only when both current values are empty.
            onChanged("", "")
            dismiss()
        }
        binding.optionAll.showTick(wanUUID.isEmpty() && extIP.isEmpty())

        // With this feature off, no whole-interface rows and no VPN section are shown, so only
        // address rows of multi-address WANs can appear.
        val statusEnabled = fwBox.hasFeature("VPN_PORT_FORWARDING")

        var wans = fwBox.networkConfig?.wanInterfaces ?: arrayListOf()
        if (wans.isNotEmpty()) {
            binding.wanContainer.visibility = View.VISIBLE

            var options = arrayListOf<BaseClickableRowItemView>()

            for (item in wans) {
                if (statusEnabled) {
                    val optionView = NetworkItemView(mContext, null)
                    optionView.setupView(fwBox.networkConfig!!, NetworkConfigMode.view, item, StatusVisible.NONE.value)
                    optionView.setIconColor(ContextCompat.getColor(context, R.color.text_primary))
                    optionView.hidePorts()
                    optionView.setClickListener {
                        onChanged(item.key, "")
                        dismiss()
                    }
                    // The interface row is ticked only when it is selected without a specific
                    // address, so it never shares a tick with one of its own address rows.
                    optionView.showTick(wanUUID == item.key && extIP.isEmpty())
                    options.add(optionView)
                }

                // The primary IPv4 comes first when non-empty, then the additional IPs. An empty
                // primary with one additional IP gives size 1 and no address rows; a primary plus
                // one extra gives two rows.
                val ips = arrayListOf<String>()
                val ipv4Pack = item.intf.ipv4Pack
                if (ipv4Pack.ipv4.isNotEmpty())
                    ips.add(ipv4Pack.ipv4)
                ips.addAll(ipv4Pack.additionalIPs)
                if (ips.size > 1) {
                    val ipOptions = ips.map { ip ->
                        val ipOptionView = ClickableRowItemView(mContext)
                        ipOptionView.setKeyText(ip)
                        ipOptionView.setTextRowMarginStart(mContext.resources.getDimension(R.dimen.size_xxl).toInt())
                        ipOptionView.setKeyTextFont(R.font.sf_ui_text_semibold)
                        ipOptionView.showTick(wanUUID == item.key && extIP == ip)

                        // With no interface row above them, address rows carry the interface name
                        // as their message and use the taller row height.
                        if (!statusEnabled) {
                            ipOptionView.setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                            ipOptionView.setMessage(item.name)
                        }

                        ipOptionView.setClickListener {
                            onChanged(item.key, ip)
                            dismiss()
                        }
                        ipOptionView
                    }
                    options.addAll(ipOptions)
                }
            }
            ClickableRowItemListView.makeList(options, binding.wanNetworks)
        } else {
            binding.wanContainer.visibility = View.GONE
        }
        // WANs can exist yet yield no rows, for example with the feature off and every WAN having
        // at most one address, so the section is hidden then too.
        if (binding.wanNetworks.childCount == 0) {
            binding.wanContainer.visibility = View.GONE
        }

        // AnyConnect profiles are dropped unless developer mode is enabled locally.
        val profiles = fwBox.vpnClientProfiles.filter { vpnClientProfile ->
            !(vpnClientProfile.type == VPNProtocol.AnyConnect.name && !LocalConfigManager.getInstance().isDeveloperModeEnabled)
        }
        if (profiles.isNotEmpty() && statusEnabled) {
            binding.vpnContainer.visibility = View.VISIBLE
            val siteProfiles = profiles.sortList()

            // The adapter builds each row by index into the sorted list, so getCount and
            // getItemView must read the same siteProfiles.
            ClickableRowItemListView.setAdapter(binding.vpnProfiles, object : ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return siteProfiles.size
                }

                override fun getItemView(index: Int): BaseClickableRowItemView {
                    val profile = siteProfiles[index]

                    val rowItem = ClickableRowItemView(mContext, null)
                    rowItem.setVPNProfileIcon(mContext, profile)
                    rowItem.setKeyText(profile.name)
                    rowItem.setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                    rowItem.setMessage(profile.typeDisplay)
                    rowItem.setKeyTextFont(R.font.sf_ui_text_semibold)
                    rowItem.setBottomLineMarginStart(mContext.resources.getDimension(R.dimen.row_item_left_indent).toInt())
                    rowItem.setClickListener{
                        onChanged(profile.targetKey, "")
                        dismiss()
                    }
                    // VPN rows compare only targetKey against wanUUID and ignore extIP.
                    rowItem.showTick(wanUUID == profile.targetKey)
                    return rowItem
                }

            })

        } else {
            binding.vpnContainer.visibility = View.GONE
        }
    }
}
