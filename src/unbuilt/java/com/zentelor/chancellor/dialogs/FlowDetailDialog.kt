/*
 * Shows one flow record in a bottom dialog: a header, a target section chosen by target type,
 * destination and flow-detail sections of key/value rows, and a single operation button at the
 * bottom. The button runs rule diagnostics for audit records, or else blocks or unblocks the flow,
 * depending on whether the box's policy rules already hold a block rule for it. Blocking and
 * unblocking call the box API on an IO coroutine, then switch to the main coroutine to update
 * fwBox.mPolicyRules, set mItem.hasChanged, redraw the button and fire updateCallback. The
 * constructor builds every section once, and then calls updateOperation last.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.StringRes

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.dialogs.alarms.SecurityInfoDialog
import com.zentelor.chancellor.dialogs.flows.FlowOperationDialog
import com.zentelor.chancellor.enums.FlowBlockTargetType
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWFlowDetailDnsB
import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.VPNServerProfile
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil.coroutineIO
import com.zentelor.chancellor.utils.CoroutinesUtil.coroutineMain
import com.zentelor.chancellor.utils.FormatUtil
import com.zentelor.chancellor.utils.InputValidator
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkUtil
import com.zentelor.chancellor.utils.TextUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.dialog_flow_detail.*

class FlowDetailDialog(context: Context,
              private val mItem: FWFlowDetailHistory,
              val updateCallback: () -> Unit,
              private val dismissCallback : (() -> Unit)? = null) : AbstractBottomDialog(context) {

    // Finds the item's rules among the box's valid normal rules and deletes them one after another
    // on the IO coroutine. Each deletion has its own result: a success removes that rule locally
    // and redraws the button, and a failure shows an error while the loop goes on to the next
    // rule.
    private val unblockListener = View.OnClickListener {
        waitingForResponseStart(null)

        // The rule list is taken before the coroutine starts, so local removals made inside the
        // loop do not change which rules get deleted.
        val rules = mItem.getRules(fwBox, fwBox.mPolicyRules.validNormalRules(fwBox))
        coroutineIO {
            for (rule in rules) {
                val result = FWBoxApi.deletePolicyRuleAsync(rule.pid, fwBox.group)
                waitingForResponseDone()
                coroutineMain {
                    if (result.isValid) {
                        // The rule is removed locally before updateOperation, so hasBlockRule sees
                        // the removal and the button can turn back to Block.
                        removeRule(rule)
                        updateOperation()
                        updateCallback()
                    } else {
                        showErrorMessage(result)
                    }
                }
            }
        }
    }

    // Opens FlowOperationDialog and acts on the chosen command: type 102 blocks the flow's IP,
    // type 103 blocks the domain carried in cmd.data, and any other type does nothing.
    private val blockListener = View.OnClickListener {
        FlowOperationDialog(mContext, mItem, { cmd ->
            if (cmd.type == 102) {
                waitingForResponseStart(null)
                
                coroutineIO {
                    val result = FWBoxApi.blockIpAsync(mItem.ip ?: "", fwBox.group)
                    waitingForResponseDone()
                    coroutineMain {
                        if (result.isValid) {
                            // Storing the returned rule lets hasBlockRule find it, so the
                            // following updateOperation shows Unblock.
                            addRule(result)
                            updateOperation()
                            updateCallback()
                        } else {
                            showErrorMessage(result)
                        }
                    }
                }

            } else if (cmd.type == 103) {
                waitingForResponseStart(null)

                coroutineIO {
                    // Unlike the IP call, the domain call receives the whole fwBox rather than
                    // only its group.
                    val result = FWBoxApi.blockDomainAsync(cmd.data as String, fwBox)
                    waitingForResponseDone()
                    coroutineMain {
                        if (result.isValid) {
                            addRule(result)
                            updateOperation()
                            updateCallback()
                        } else {
                            showErrorMessage(result)
                        }
                    }
                }
            }

        }).show()
    }

    init {

        AnalyticsHelper.recordScreenEntered(FlowDetailDialog::class.java)

        // The title is left empty; the nav bar's back action dismisses the dialog.
        NavBarHelper.setTitle(this, navigator, "") { dismiss() }
        setOnDismiss {
            dismissCallback?.invoke()
        }

        // In developer mode, a Formatted/Raw selector toggles which of the two containers is
        // visible, and the raw data list is filled only when the item has raw data.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            NavBarHelper.setNavSelector(navigator, "Formatted", "Raw", {
                coroutineMain {
                    formatted_container.visibility = View.VISIBLE
                    raw_recycler.visibility = View.GONE
                }
            }, {
                coroutineMain {
                    raw_recycler.visibility = View.VISIBLE
                    formatted_container.visibility = View.GONE
                }

            })

            mItem.raw?.let { raw ->
                ListViewHelper.renderRawData(mContext, raw_recycler, raw)
            }

        }

        setupBasicInfoSection()
        // A null or unlisted target type falls through to the device section.
        when (mItem.targetType) {
            FlowBlockTargetType.NETWORK -> setupNetworkSection()
            FlowBlockTargetType.VPN -> setupVPNSection()
            else -> setupDeviceSection()
        }
        setupDestSection()
        setupFlowDetailSection()

        updateOperation()
    }


    // Setting hasChanged records that this item's rules were edited from the dialog.
    private fun removeRule(rule: FWPolicyRules.FWPolicyRule) {
        fwBox.mPolicyRules.removeRule(rule)
        mItem.hasChanged = true
    }

    // A rule parsed from the API result is added to the local rule set. If the response cannot be
    // parsed, the error is only logged and nothing is added. The caller still runs updateOperation
    // and updateCallback, so the button keeps showing Block.
    private fun addRule(result: FWResult) {
        try {
            val json = result.dataJSON
            val rule = FWPolicyRules.FWPolicyRule()
            rule.parseFromJson(json)
            fwBox.mPolicyRules.addRule(rule)
            mItem.hasChanged = true
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    // Reserves a bottom margin of one large row height under the scroll view, then picks the
    // button's mode. Audit records are checked first, so they always get diagnostics and never
    // Block or Unblock. Otherwise an existing block rule gives Unblock and its absence gives
    // Block.
    private fun updateOperation() {
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.bottomMargin = mContext.resources.getDimension(R.dimen.row_height_large).toInt()
        scroll_view.layoutParams = params

        if (mItem.ltype == "audit") {
            operation_text_icon.setImageResource(R.drawable.ic_help)
            operation_text.setText(R.string.main_diag_button_title)
            operation_container.setOnClickListener {
                RuleDiagnosticsDialog(mContext, mItem.destName, mItem.getTarget(fwBox), mItem).showFromRight()
            }
        } else if (mItem.hasBlockRule(fwBox)) {
            operation_text_icon.setImageResource(R.drawable.ic_deny)
            operation_text.setText(R.string.action_unblock)
            operation_container.setOnClickListener(unblockListener)
        } else {
            operation_text_icon.setImageResource(R.drawable.ic_deny)
            operation_text.setText(R.string.action_block)
            operation_container.setOnClickListener(blockListener)
        }
    }

    // Resolves the string resource to text and hands off to the String overload.
    private fun setKeyValue(rows: MutableList<ClickableRowItemView>, @StringRes keyTextId: Int, value: String?, block: ((ClickableRowItemView) -> Unit)? = null) {
        setKeyValue(rows, LocalizationUtil.getString(keyTextId), value, block)
    }

    // A null or empty value adds no row, so each section lists only the fields that are known. A
    // value that is a public domain name, a non-private IPv6 address or a non-private IPv4 address
    // gets a "more" marker and opens SecurityInfoDialog when tapped. The optional block runs after
    // the defaults are set, so it can replace the value text, as the port rows do.
    private fun setKeyValue(rows: MutableList<ClickableRowItemView>, keyText: String, value: String?, block: ((ClickableRowItemView) -> Unit)? = null) {
        if (!value.isNullOrEmpty()) {
            val row = ClickableRowItemView(mContext, null).apply {
                setNeedAdjustLayout(true)
                setKeyText(keyText)
                setValueText(value)
            }
            if (InputValidator.isPublicDomainName(value, false) ||
                (InputValidator.isIPv6(value) && !NetworkUtil.isPrivateIPv6(value)) ||
                (InputValidator.isIPv4(value) && !NetworkUtil.isValidPrivateIP(value) )) {
                row.setShowMore(true)
                row.setClickListener {
                    SecurityInfoDialog(mContext, value).show()
                }
            }

            block?.invoke(row)
            rows.add(row)
        }
    }

    // Clearing the container first means calling this again replaces the rows instead of adding to
    // them.
    private fun setupSection(container: ViewGroup, rows: List<ClickableRowItemView>) {
        container.removeAllViews()
        ClickableRowItemListView.makeList(rows, container)
    }

    private fun setupBasicInfoSection() {
        country_icon.setImageResource(mItem.getFlagResId(mContext))
        text_title.setText(mItem.destName)
        time_description.setText(mItem.dateTimeDisplay)
        description.setText(mItem.getDescription(fwBox))
        title_dest.setText(mItem.destinationTitle)
    }

    // Adds one row per device port. The plain port number is then replaced with text built from
    // the port, the protocol (empty when null) and any known port description. When a description
    // exists, its desc is shown as the row's comment.
    private fun setupTargetPort(views: MutableList<ClickableRowItemView>) {
        mItem.devicePorts.forEach {
            setKeyValue(views, R.string.alarm_detail_device_port, it.toString()) { row ->
                val desc = mItem.getPortDescription(it)
                row.setValueText(TextUtil.getPortText(it.toString(), mItem.protocol ?: "", desc))
                desc?.let {
                    row.setComment(desc.desc)
                }
            }
        }
    }

    // Without a device IP, the section lists the network name and then the ports. With an IP, it
    // lists the IP, then the ports, then the network name.
    private fun setupNetworkSection() {
        title_device.setText(LocalizationUtil.getString(R.string.flow_network_info))
        val rows = mutableListOf<ClickableRowItemView>()

        val ip = mItem.getDeviceIpDisplay(fwBox)
        if (ip.isNullOrEmpty()) {
            setKeyValue(rows, R.string.flow_network_info_name, mItem.getNetworkName(fwBox))

            setupTargetPort(rows)
        } else {
            setKeyValue(rows, R.string.flow_network_info_ip, ip)

            setupTargetPort(rows)

            setKeyValue(rows, R.string.flow_network_info_name, mItem.getNetworkName(fwBox))
        }

        setupSection(device_container, rows)
    }

    // The device name row appears only for WireGuard flows. The profile is null when the target is
    // not a VPNServerProfile.
    private fun setupVPNSection() {
        title_device.setText(LocalizationUtil.getString(R.string.flow_device_info))
        val rows = mutableListOf<ClickableRowItemView>()
        if (mItem.isWireGuard) {
            setKeyValue(rows, R.string.flow_device_info_name, mItem.getDeviceName(fwBox))
        }

        setKeyValue(rows, R.string.flow_vpn_info_ip, mItem.getDeviceIpDisplay(fwBox))
        setupTargetPort(rows)

        val target = mItem.getTarget(fwBox)
        val profile = target as? VPNServerProfile
        setKeyValue(rows, R.string.flow_network_info_name, mItem.getNetworkName(fwBox))

        // Any subtype other than "s2s", and a missing profile, are labelled client-server.
        val typeText = if (profile?.subtype == "s2s") {
            R.string.flow_vpn_info_type_s2s
        } else {
            R.string.flow_vpn_info_type_cs
        }

        setKeyValue(rows, R.string.flow_vpn_info_type, LocalizationUtil.getString(typeText))

        if (mItem.realIP.isNotEmpty()) {
            setKeyValue(rows, R.string.flow_vpn_info_real_ip, mItem.realIP)
        }

        profile?.let {
            if (profile.subtype == "s2s") {
                setKeyValue(rows, R.string.flow_vpn_info_profile, profile.clientBoxName)
            }
        }

        // The real-IP country row is always present and shows the "unknown" text when rlCountry is
        // empty.
        if (mItem.rlCountry.isNotEmpty()) {
            setKeyValue(rows, R.string.flow_vpn_info_real_ip_country, LocalizationUtil.getCountryName(mItem.rlCountry))
        } else {
            setKeyValue(rows, R.string.flow_vpn_info_real_ip_country, LocalizationUtil.getString(R.string.unknown))
        }
        setupSection(device_container, rows)
    }

    private fun setupDeviceSection() {
        title_device.setText(LocalizationUtil.getString(R.string.flow_device_info))
        val rows = mutableListOf<ClickableRowItemView>()
        setKeyValue(rows, R.string.flow_device_info_name, mItem.getDeviceName(fwBox))

        setKeyValue(rows, R.string.flow_device_info_ip, mItem.getDeviceIpDisplay(fwBox))

        setupTargetPort(rows)

        // A MAC row is added only when the device field parses as a MAC address.
        if (InputValidator.isMacAddress(mItem.device)) {
            setKeyValue(rows, R.string.device_mac, mItem.device)
        }

        setKeyValue(rows, R.string.flow_device_info_vendor, mItem.getDeviceVendor(fwBox))

        setupSection(device_container, rows)
    }

    private fun setupDestSection() {

        val rows = mutableListOf<ClickableRowItemView>()
        val name = mItem.destName
        // The name row is skipped when the name equals the IP, because the IP row would show the
        // same text.
        if (name != mItem.ip) {
            setKeyValue(rows, R.string.flow_dest_info_name, name)
        }

        // DNS-block records have no destination IP, ports or location rows.
        if (!mItem.isDnsBlock) {
            setKeyValue(rows, R.string.flow_dest_info_ip, mItem.ip)
            mItem.ports.forEach {
                setKeyValue(rows, R.string.flow_dest_info_port, it.toString()) { row ->
                    val desc = mItem.getPortDescription(it)
                    row.setValueText(TextUtil.getPortText(it.toString(), mItem.protocol ?: "", desc))
                    desc?.let {
                        row.setComment(desc.desc)
                    }
                }
            }

            setKeyValue(rows, R.string.flow_dest_info_location, mItem.location)
        }

        if (mItem.app.isNotEmpty()) {
            // App keys are localized through a resource named "app_" plus the key, so app "x"
            // looks up "app_x"; when that lookup is empty, the raw key is shown.
            val app = LocalizationUtil.getString("app_" + mItem.app)
            setKeyValue(rows, R.string.flow_dest_info_app, if (app.isEmpty()) mItem.app else app)
        }

        // The check is made on the raw category, but the row shows its display form.
        if (!mItem.category.isNullOrEmpty()) {
            setKeyValue(rows, R.string.flow_dest_info_category, mItem.categoryDisplay)
        }


        setupSection(dest_container, rows)
    }

    private fun setupFlowDetailSection() {
        val rows = mutableListOf<ClickableRowItemView>()

        // A timestamp row needs ts above zero and is left out for download/upload records.
        if (mItem.ts > 0 && mItem !is FWFlowDetailDownloadUpload) {
            setKeyValue(rows, R.string.flow_flow_info_timestamp, mItem.dateTimeDisplay)
        }

        val direction = mItem.flowDirectionText
        if (direction.isNotEmpty()) {
            setKeyValue(rows, R.string.flow_flow_info_direction, direction)
        }

        // Audit records show the count and a block-type label found by name from
        // "flow_flow_info_block_" plus the type. DNS audits that are not FWFlowDetailDnsB also
        // list the IP as the name server and each port under the DNS port label.
        if (mItem.ltype == "audit") {
            setKeyValue(rows, LocalizationUtil.getString(R.string.flow_flow_info_count), FormatUtil.formatNumber(mItem.count))
            setKeyValue(rows, LocalizationUtil.getString(R.string.flow_flow_info_block), LocalizationUtil.getString("flow_flow_info_block_" + mItem.type))

            if (mItem.type == "dns" && mItem !is FWFlowDetailDnsB) {

                setKeyValue(rows, LocalizationUtil.getString(R.string.system_event_detail_name_server), mItem.ip)

                mItem.ports.forEach {
                    setKeyValue(rows, LocalizationUtil.getString(R.string.flow_dns_port), it.toString()) { row ->
                        val desc = mItem.getPortDescription(it)
                        row.setValueText(TextUtil.getPortText(it.toString(), mItem.protocol ?: "", desc))
                        desc?.let {
                            row.setComment(desc.desc)
                        }
                    }
                }
            }

        } else {
            // A download/upload record shows only the one direction named by isUpload. Other
            // records show count, duration, download and upload together.
            if (mItem is FWFlowDetailDownloadUpload) {
                if ((mItem as FWFlowDetailDownloadUpload).isUpload) {
                    setKeyValue(rows, R.string.flow_flow_info_upload, mItem.uploadDisplay)
                } else {
                    setKeyValue(rows, R.string.flow_flow_info_download, mItem.downloadDisplay)
                }
            } else {
                setKeyValue(rows, R.string.flow_flow_info_flow_count, FormatUtil.formatNumber(mItem.count))

                setKeyValue(rows, R.string.flow_flow_info_duration, mItem.durationDisplay)

                setKeyValue(rows, R.string.flow_flow_info_download, mItem.downloadDisplay)
                setKeyValue(rows, R.string.flow_flow_info_upload, mItem.uploadDisplay)
            }
        }
        setupSection(flow_detail_container, rows)
    }

    // Supplies the layout that the synthetic view references in this class are bound to.
    override fun getLayout(): Int {
        return R.layout.dialog_flow_detail
    }

}
