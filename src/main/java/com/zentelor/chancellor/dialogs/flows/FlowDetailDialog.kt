/*
 * Shows the details of one flow record in a bottom dialog and lets the user act on it. onCreate
 * fills the screen in a fixed order: a header, then one section chosen by the record's target type
 * (network, VPN or device), then destination, then flow details. The last three are each built as
 * a list of row views that is handed to setupSection. updateOperation then builds the action bar
 * from the rules fwBox holds for the record: allow or unallow plus diagnose for audit records, and
 * route or undo route plus block or unblock for the rest. The block, allow and route dialogs close
 * this dialog when they finish, while a route-deleted event rebuilds the bar in place and calls
 * updateCallback.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.RouteDeletedSuccessEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.DialogFlowDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.RuleDiagnosticsDialog
import com.zentelor.chancellor.dialogs.flows.action.FlowAllowDialog
import com.zentelor.chancellor.dialogs.flows.action.FlowBlockDialog
import com.zentelor.chancellor.dialogs.flows.action.FlowRouteDialog
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.enums.FlowBlockTargetType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.PolicyUtil
import com.zentelor.chancellor.helpers.RouteUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWFlowDetailDnsB
import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.VPNServerProfile
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemDescriptionView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.zentelor.chancellor.view.helper.NavBarHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FlowDetailDialog : AbstractBottomDialog2 {

    /**
     * Lateinit, so reading it before setBinding has run throws
     * UninitializedPropertyAccessException; every section builder and updateOperation depend on
     * it.
     */
    internal lateinit var binding: DialogFlowDetailBinding
    /**
     * May be null; it is read only for download/upload records, where its text takes the place of
     * the record's own time in the header.
     */
    val mQueryParams: FlowsQueryParams?
    internal val mItem: FWFlowDetailHistory
    /**
     * Called after a route-deleted event so the owner can refresh whatever list opened this
     * dialog.
     */
    val updateCallback: () -> Unit
    /**
     * Optional; wired to the dialog's dismiss hook in onCreate, so it runs on every dismissal,
     * including those set off by the action dialogs.
     */
    private val dismissCallback: (() -> Unit)?

    constructor(context: Context, mQueryParams: FlowsQueryParams?, mItem: FWFlowDetailHistory, updateCallback: () -> Unit, dismissCallback: (() -> Unit)? = null) : super(context) {
        this.mQueryParams = mQueryParams
        this.mItem = mItem
        this.updateCallback = updateCallback
        this.dismissCallback = dismissCallback
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container arguments are
        // not used.
        binding = DialogFlowDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * EventBus delivers this on the main thread, so the view changes in updateOperation are made
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRouteDeletedSuccessEvent(event: RouteDeletedSuccessEvent) {
        // Rebuilds the action bar so a removed route rule swaps Undo Route back to Route without
        // closing the dialog.
        updateOperation()
        updateCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Recorded once per onCreate, keyed by this class.
        AnalyticsHelper.recordScreenEntered(FlowDetailDialog::class.java)

        val navigator = binding.navigator
        // The title is left empty; the back action simply dismisses the dialog.
        navigator.setTitle(this, "") {
            dismiss()
        }

        ColorUtil.setupNavigationBarColor(this, ColorUtil.getColorByResourceId(R.color.alarm_detail_operation_background))

        setOnDismiss {
            dismissCallback?.invoke()
        }

        // Developer mode adds a Formatted/Raw switch. Each branch is posted to the main coroutine,
        // so the view swap happens after the selector's own click handling.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            NavBarHelper.setNavSelector(binding.navigator.root, "Formatted", "Raw", {
                CoroutinesUtil.coroutineMain {
                    showFormattedView()
                }
            }, {
                CoroutinesUtil.coroutineMain {
                    showRawView()
                }
            })

            // The raw list is filled only when the record carries raw data; without it the Raw tab
            // stays empty.
            if (mItem.raw != null) {
                ListViewHelper.renderRawData(mContext, binding.rawRecycler, mItem.raw!!)
            }
        }

        setupBasicInfoSection()

        // Any target type other than NETWORK or VPN, including any value added later, falls
        // through to the device section.
        when (mItem.targetType) {
            FlowBlockTargetType.NETWORK -> {
                setupNetworkSection()
            }
            FlowBlockTargetType.VPN -> {
                setupVPNSection()
            }
            else -> {
                setupDeviceSection()
            }
        }

        setupDestSection()
        setupFlowDetailSection()

        // Runs last so the action bar and the scroll view margin match the record's rules once the
        // sections are in place.
        updateOperation()
    }

    private fun createActionButton(iconRes: Int, colorRes: Int, text: String, clickHandler: () -> Unit ): View {
        // Inflated with no parent; its layout params are supplied later by updateOperation, which
        // gives each button a width of 0 and a weight of 1.
        val buttonView = LayoutInflater.from(mContext).inflate(R.layout.flow_action_button, null)
        val buttonContainer = buttonView.findViewById<View>(R.id.action_button_container)
        buttonContainer.setSafeOnClickListener { clickHandler() }
        buttonContainer.setBackgroundResource(R.drawable.background_selector)

        val buttonIcon = buttonView.findViewById<ImageView>(R.id.button_icon)
        buttonIcon?.also {
            // An iconRes of -1 hides the icon. A colorRes of -1 keeps the drawable's own colours.
            // The colour is applied only when an icon is set.
            if (iconRes != -1) {
                it.setImageResource(iconRes)
                if (colorRes != -1) {
                  it.setColorFilter(ContextCompat.getColor(mContext, colorRes))
                }
            } else {
                it.visibility = View.GONE
            }
        }

        val buttonTitle = buttonView.findViewById<TextView>(R.id.button_text)
        buttonTitle?.also {
            it.text = text
        }

        return buttonView
    }

    private fun createBlockButton(): View {
        return createActionButton(
            R.drawable.ic_deny,
            R.color.primary_red,
            LocalizationUtil.getString(R.string.action_block),
        ) {
            // The dialog passes a callback that closes this detail dialog once the block flow
            // completes.
            FlowBlockDialog(mContext, mItem) { dismiss() }.show()
        }
    }

    private fun createAllowButton(): View {
        return createActionButton(
            R.drawable.ic_checkmark,
            R.color.primary_blue,
            LocalizationUtil.getString(R.string.action_allow2),
        ) {
            FlowAllowDialog(mContext, mItem) { dismiss() }.show()
        }
    }

    private fun createRouteButton(): View {
        return createActionButton(
            R.drawable.ic_routes,
            R.color.primary_blue,
            LocalizationUtil.getString(R.string.route),
        ) {
            FlowRouteDialog(mContext, mItem) { dismiss() }.show()
        }
    }

    private fun createUndoRouteButton(): View {
        return createActionButton(
            R.drawable.undo,
            R.color.text_secondary,
            "Undo Route",
        ) {
            // Does nothing when the record has no route rule. The button set is not refreshed
            // here; that waits for onRouteDeletedSuccessEvent.
            mItem.getRouteRule(fwBox)?.let {
                RouteUtil.delete(fwBox, BlockRule(fwBox, it))
            }
        }
    }

    private fun createUndoBlockButton(): View {
        return createActionButton(
            R.drawable.undo,
            R.color.text_secondary,
            LocalizationUtil.getString(R.string.action_unblock),
        ) {
            doUndo("block")
        }
    }

    /**
     * Shared by the unblock and unallow buttons; action must match a rule's action string exactly,
     * for example "block".
     */
    private fun doUndo(action: String) {
        // Turns on the waiting indicator before the rules are gathered; the overload that receives
        // the list runs on the main coroutine.
        DialogUtil.waitingForResponseStart()
        // Collects the record's rules from the box's valid normal rules, then keeps only those
        // whose action matches. An empty result is still handed on.
        val rules = mItem.getRules(fwBox, fwBox.mPolicyRules.validNormalRules(fwBox)).filter {
            it.action == action
        }
        CoroutinesUtil.coroutineMain {
            doUndo(rules)
        }
    }

    private fun createUndoAllowButton(): View {
        return createActionButton(
            R.drawable.undo,
            R.color.text_secondary,
            LocalizationUtil.getString(R.string.action_unallow2),
        ) {
            doUndo("allow")
        }
    }

    private fun createDiagnoseButton(): View {
        return createActionButton(
            R.drawable.ic_help,
            R.color.primary_blue,
            LocalizationUtil.getString(R.string.main_diag_button_title),
        ) {
            // Opens from the right, with the destination name, the resolved target and the whole
            // record as context.
            RuleDiagnosticsDialog(mContext, mItem.destName, mItem.getTarget(fwBox), mItem).showFromRight()
        }
    }

    private fun updateRoutesButton(buttons: MutableSet<View>) {
        // Neither route button appears unless the box supports routes and is not in bridge mode.
        if (fwBox.hasFeature("routes") && !fwBox.isBridgeMode()) {
            if (mItem.getRouteRule(fwBox) != null) {
                buttons.add(createUndoRouteButton())
            } else {
                buttons.add(createRouteButton())
            }
        }
    }

    private fun fixContainerMargin() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Audit records get 88 dp of bottom room when a block reason is shown and 56 dp when it is
        // not, converted to pixels through ScreenUtil.
        val bottomMargin = ScreenUtil.dp2Px(MainApplication.appContext, if (mItem.reason.isEmpty()) 56f else 88f).toInt()
        params.bottomMargin = bottomMargin
        binding.scrollView.layoutParams = params
    }

    /**
     * Can run more than once (from onCreate and from the route event), so it resets the scroll
     * view params and clears the container before adding buttons.
     */
    internal fun updateOperation() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Default bottom margin for the scroll view; audit records overwrite it later through
        // fixContainerMargin.
        val bottomMargin = mContext.resources.getDimension(R.dimen.row_height_large).toInt()
        params.bottomMargin = bottomMargin
        binding.scrollView.layoutParams = params

        // A mutableSetOf keeps insertion order, so buttons appear left to right in the order
        // added. For example, a non-audit record on a box with routes yields Route then Block.
        val buttons = mutableSetOf<View>()
        // Audit records are offered allow or unallow, never block or route.
        if (mItem.ltype == "audit") {
            if (mItem.hasAllowRule(fwBox)) {
                buttons.add(createUndoAllowButton())
            } else {
                buttons.add(createAllowButton())
            }

            // With no reason known, a Diagnose button takes the place of the reason banner. With a
            // reason, its text comes from a string keyed by that reason.
            if (mItem.reason.isEmpty()) {
                buttons.add(createDiagnoseButton())
                binding.blockReasonSection.visibility = View.GONE
            } else {
                binding.blockReasonSection.visibility = View.VISIBLE
                binding.blockReason.text = LocalizationUtil.getStringMustache(
                    R.string.flow_flow_info_block_reason_message,
                    "type", LocalizationUtil.getString("flow_flow_info_block_reason_type_${mItem.reason}")
                )
            }

            // Must come after the defaults above, because it replaces the scroll view's params
            // with the audit-specific margin.
            fixContainerMargin()
        } else {
            binding.blockReasonSection.visibility = View.GONE

            // Called before the block button so any route button sits on the left.
            updateRoutesButton(buttons)
            if (mItem.hasBlockRule(fwBox)) {
                buttons.add(createUndoBlockButton())
            } else {
                buttons.add(createBlockButton())
            }
        }

        // Without this, each rebuild would add to the buttons already shown.
        binding.operationContainer.removeAllViews()
        for (btn in buttons) {
            binding.operationContainer.addView(btn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        }
        // The weight sum equals the button count and each button has weight 1, so two buttons each
        // take half the width and three each take a third.
        binding.operationContainer.weightSum = buttons.size.toFloat()
    }

    private fun setupSection(container: ViewGroup, views: List<BaseClickableRowItemView>) {
        ClickableRowItemListView.makeList(views, container)
    }

    private fun setupBasicInfoSection() {
        binding.countryIcon.setImageResource(mItem.getFlagResId(mContext))
        binding.textTitle.text = mItem.destName
        // Download/upload records prefer the query's text when it exists, and fall back to the
        // record's own time when the params or their text are null.
        binding.timeDescription.text = if (mItem is FWFlowDetailDownloadUpload) {
            mQueryParams?.text ?: mItem.dateTimeDisplay
        } else {
            mItem.dateTimeDisplay
        }
        binding.description.text = mItem.getDescription(fwBox)
        binding.titleDest.text = mItem.destinationTitle
    }


    private fun setupNetworkSection() {
        binding.titleDevice.text = LocalizationUtil.getString(R.string.flow_network_info)

        val rows = mutableListOf<BaseClickableRowItemView>()

        val ip = mItem.getDeviceIpDisplay(fwBox)
        // Row order depends on whether a device IP is known: with no IP it is name then ports;
        // with an IP it is IP, ports, then name.
        if (ip.isNullOrEmpty()) {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_network_info_name, mItem.getNetworkName(fwBox))
            setupTargetPort(rows)
        } else {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_network_info_ip, ip)
            setupTargetPort(rows)
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_network_info_name, mItem.getNetworkName(fwBox))
        }

        setupSection(binding.deviceContainer, rows)
    }

    private fun setupVPNSection() {
        binding.titleDevice.text = LocalizationUtil.getString(R.string.flow_device_info)

        val rows = mutableListOf<BaseClickableRowItemView>()
        // Only WireGuard records get a device name row, placed first.
        if (mItem.isWireGuard()) {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_device_info_name, mItem.getDeviceName(fwBox))
        }
        ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_vpn_info_ip, mItem.getDeviceIpDisplay(fwBox))
        setupTargetPort(rows)
        // Null when the target is not a VPNServerProfile. In that case the type row below shows
        // the client-to-server label and the profile row is left out.
        val vpn = mItem.getTarget(fwBox) as? VPNServerProfile


        ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_network_info_name, mItem.getNetworkName(fwBox))
        ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_vpn_info_type, LocalizationUtil.getString(if (vpn?.subtype == "s2s") R.string.flow_vpn_info_type_s2s else R.string.flow_vpn_info_type_cs))

        // A real IP row is added only when a value is present; the country row below is always
        // added, reading unknown when there is no country code.
        if (mItem.realIP.isNotEmpty()) {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_vpn_info_real_ip, mItem.realIP)

        }

        // The smart cast after the s2s check guarantees vpn is not null when clientBoxName is
        // read.
        if (vpn?.subtype == "s2s") {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_vpn_info_profile, vpn.clientBoxName)
        }

        if (mItem.rlCountry.isNotEmpty()) {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_vpn_info_real_ip_country, LocalizationUtil.getCountryName(mItem.rlCountry)) {
                it.setShowMore(true)
                // Only a known country makes the row expandable and clickable.
                it.setClickListener(VpnCountryFeedbackListener(this))
            }
        } else {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_vpn_info_real_ip_country, LocalizationUtil.getString(R.string.unknown))
        }

        setupSection(binding.deviceContainer, rows)
    }


    /**
     * Adds one description row per device port. The value text combines the port, protocol and any
     * known description, and the description also becomes the row's comment when present.
     */
    private fun setupTargetPort(rows: MutableList<BaseClickableRowItemView>) {
        for (port in mItem.devicePorts){
            ClickableRowItemDescriptionView.setFlowItemKeyValue(mContext, rows, R.string.alarm_detail_device_port, port.toString()) {
                val desc = mItem.getPortDescription(port)
                it.setValueText(TextUtil.getPortText(port.toString(), mItem.protocol, desc))
                desc?.let { portDesc ->
                    it.setComment(portDesc.desc)
                }
            }
        }
    }

    private fun setupDeviceSection() {
        binding.titleDevice.text = LocalizationUtil.getString(R.string.flow_device_info)

        val rows = mutableListOf<BaseClickableRowItemView>()

        ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_device_info_name, mItem.getDeviceName(fwBox))
        ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_device_info_ip, mItem.getDeviceIpDisplay(fwBox))
        setupTargetPort(rows)
        // The MAC row appears only when the record's device field passes the MAC address check.
        if (InputValidator.isMacAddress(mItem.device)) {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.device_mac, mItem.device)
        }
        ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_device_info_vendor, mItem.getDeviceVendor(fwBox))

        setupSection(binding.deviceContainer, rows)
    }

    private fun setupDestSection() {
        val rows = mutableListOf<BaseClickableRowItemView>()

        // The name row is skipped when it would just repeat the IP.
        if (mItem.destName != mItem.ip) {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_dest_info_name, mItem.destName)
        }

        // DNS-block records show no IP, port or location rows here; the app and category rows
        // below still apply.
        if (!mItem.isDnsBlock) {
            // With more than one sub-flow, a count row opens the destination list and the ports
            // and locations of all sub-flows are merged.
            if (mItem.subFlows.size > 1) {
                val dest = mItem
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, LocalizationUtil.getString(R.string.flow_ip_list_title), mItem.subFlows.size.toString()) {
                    it.setShowMore(true)
                    it.setClickListener(DestinationsClickListener(this))
                }

                // Concatenates every sub-flow's port list and removes duplicates. For example,
                // [443] and [443, 80] give [443, 80]. That has two entries, so it becomes one
                // plain "443, 80" row; [443] and [443] give [443], which gets one described port
                // row.
                val ports = dest.subFlows
                    .map{ it.ports }
                    .fold(mutableListOf<Int>(), {acc, x ->
                        acc += x
                        return@fold acc
                    })
                    .distinct().toMutableList()


                if (ports.size > 1) {
                    ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_dest_info_port, ports.joinToString(", "))
                } else {
                    for (port in ports){
                        setPortRow(rows, port)
                    }
                }

                // Duplicate locations are dropped before joining, so two sub-flows in the same
                // place show that place once.
                val locations = dest.subFlows.map { it.location }.distinct().joinToString(", ")
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_dest_info_location, locations)

            } else {
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_dest_info_ip, mItem.ip)
                for (port in mItem.ports){
                    setPortRow(rows, port)
                }

                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_dest_info_location, mItem.location) {
                    // The location link is offered only when the location differs from the
                    // localized unknown text.
                    if (mItem.location != LocalizationUtil.getString(R.string.unknown)) {
                        it.setShowMore(true)
                        it.setClickListener(CountryFeedbackListener(this))
                    }
                }
            }
        }

        if (mItem.app.isNotEmpty()) {
            // Looks up a display name keyed by the app id and keeps the raw id when the lookup
            // yields an empty string.
            val appAlias = LocalizationUtil.getString("app_${mItem.app}")
            val app = if (appAlias.isEmpty()) mItem.app else appAlias
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_dest_info_app, app)
        }

        if (mItem.category.isNotEmpty()) {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_dest_info_category, mItem.categoryDisplay) {
                // The category row becomes clickable only on boxes with the category report
                // feature.
                if (fwBox.hasFeature("INTEL_CATEGORY_REPORT")) {
                    it.setShowMore(true)
                    it.setClickListener(CategoryFeedbackListener(this))
                }
            }
        }

        setupSection(binding.destContainer, rows)
    }

    /**
     * Same layout as the device port rows, but under the destination port label.
     */
    private fun setPortRow(rows: MutableList<BaseClickableRowItemView>, port: Int) {
        ClickableRowItemDescriptionView.setFlowItemKeyValue(mContext, rows, R.string.flow_dest_info_port, port.toString()) {
            val desc = mItem.getPortDescription(port)
            it.setValueText(TextUtil.getPortText(port.toString(), mItem.protocol, desc))
            desc?.let { portDesc ->
                it.setComment(portDesc.desc)
            }
        }
    }


    private fun setupFlowDetailSection() {
        val rows = mutableListOf<BaseClickableRowItemView>()

        // Download/upload records skip this row because their time already appears in the header.
        if (mItem.ts > 0 && mItem !is FWFlowDetailDownloadUpload) {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_flow_info_timestamp, mItem.dateTimeDisplay)
        }
        val direction = mItem.flowDirectionText
        if (!direction.isNullOrEmpty()) {
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_flow_info_direction, direction)
        }

        if (fwBox.hasFeature("multiple_network_interfaces") && mItem.oIntf.isNotEmpty()) {
            // "VC:" prefix refers to a VPN client profile, otherwise a WAN interface key
            val interfaceName = if (mItem.oIntf.startsWith("VC:")) {
                // The name resolves to empty when no profile or WAN interface matches, and then
                // the row below is left out.
                fwBox.vpnClientProfiles.find { it.id == mItem.oIntf.replace("VC:", "") }?.name ?: ""
            } else {
                fwBox.networkConfig?.wanInterfaces?.find { it.key == mItem.oIntf }?.name2 ?: ""
            }

            if (interfaceName.isNotEmpty()) {
                // The label follows flow direction, so the same interface is called inbound or
                // outbound.
                val labelId = if (mItem.isInbound) R.string.flow_flow_info_ointf_inbound else R.string.flow_flow_info_ointf_outbound
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, LocalizationUtil.getString(labelId), interfaceName)
            }
        }

        if (mItem.ltype == "audit") {
            // Audit records show finalCount rather than count, plus block type and reason labels
            // taken from strings keyed by type and reason.
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, LocalizationUtil.getString(R.string.flow_flow_info_count), FormatUtil.formatNumber(mItem.finalCount))
            ClickableRowItemView.setFlowItemKeyValue(mContext, rows, LocalizationUtil.getString(R.string.flow_flow_info_block_type_title), LocalizationUtil.getString("flow_flow_info_block_" + mItem.type))
            if (mItem.reason.isNotEmpty()) {
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, LocalizationUtil.getString(R.string.flow_flow_info_block_reason_title), LocalizationUtil.getString("flow_flow_info_block_reason_type_" + mItem.reason))
            }
            // DNS audit records that are not FWFlowDetailDnsB show their IP as the name server,
            // with the ports as DNS ports.
            if (mItem.type == "dns" && mItem !is FWFlowDetailDnsB) {
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, LocalizationUtil.getString(R.string.system_event_detail_name_server), mItem.ip)

                for (port in mItem.ports) {
                    ClickableRowItemDescriptionView.setFlowItemKeyValue(mContext, rows, LocalizationUtil.getString(R.string.flow_dns_port), port.toString()) {
                        val portDesc = mItem.getPortDescription(port)
                        it.setValueText(TextUtil.getPortText(port.toString(), mItem.protocol, portDesc))
                        portDesc?.let { desc ->
                            it.setComment(desc.desc)
                        }
                    }
                }
            }
        } else {
            // Download/upload records show one merged byte total, labelled upload or download
            // according to isUpload.
            if (mItem is FWFlowDetailDownloadUpload) {
                if (mItem.isUpload) {
                    ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_flow_info_upload, mItem.getMergedBytesDisplay())
                } else {
                    ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_flow_info_download, mItem.getMergedBytesDisplay())
                }
            } else {
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_flow_info_flow_count, FormatUtil.formatNumber(mItem.count))
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_flow_info_duration, HumanReadbilityUtil.formatSecondsDuration(mItem.duration, excludeUnits = emptySet()))
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_flow_info_download, mItem.downloadDisplay)
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_flow_info_upload, mItem.uploadDisplay)
            }
            // The NTP interception row needs the box feature, an NTP flow and developer mode
            // together.
            if (fwBox.hasFeature("NTP") && mItem.isNTP && LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                ClickableRowItemView.setFlowItemKeyValue(mContext, rows, R.string.flow_flow_info_flow_Intercepted, LocalizationUtil.getString(R.string.service_ntp_name))
            }
        }
        setupSection(binding.flowDetailContainer, rows)
    }

}
