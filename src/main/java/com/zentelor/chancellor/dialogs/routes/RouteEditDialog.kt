/*
 * Runs a bottom-sheet form that creates or edits a route rule. The form keeps a working BlockRule
 * and, when editing, a second snapshot built from the same source. Each picker (target, apply-to,
 * interface, next hop, route type, notes) writes into the working rule, refreshes its own row,
 * calls updateView for errors and tips, and then calls checkSaveButton. Save and delete go through
 * RouteUtil, and the dialog waits for event-bus subscribers to dismiss it, calling updateCallback
 * first on success or on a policy change. onCreate assigns the working rule, so the handlers and
 * refresh methods can only run after it.
 */
package com.zentelor.chancellor.dialogs.routes

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isVisible
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.common.RouteDeletedSuccessEvent
import com.zentelor.chancellor.common.RouteSavedSuccessEvent
import com.zentelor.chancellor.common.SetRuleTargetEvent
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWStaticRoute
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IRouteRule
import com.zentelor.chancellor.databinding.DialogRouteEditBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.rules.ApplyToDeviceListDialog
import com.zentelor.chancellor.dialogs.rules.BlockTargetListDialog
import com.zentelor.chancellor.dialogs.rules.IEditRuleDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.RouteUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.TargetDomainData
import com.zentelor.chancellor.model.VPNClientProfile
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A null routeRule means create mode. Any other rule that is not an FWPolicyRule is treated as an
 * FWStaticRoute in onCreate.
 */
class RouteEditDialog(context: Context, private val routeRule: IRouteRule?, private val updateCallback: () -> Unit) : AbstractBottomDialog2(context), IEditRuleDialog {

    private lateinit var binding:DialogRouteEditBinding
    /**
     * This is built separately from blockRule with the same arguments, so it stays unchanged while
     * blockRule is edited and can be compared with isSame. It stays null in create mode.
     */
    private var oldRule: BlockRule? = null
    /**
     * This is the working rule that every picker mutates. It is assigned in onCreate, and reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    override lateinit var blockRule: BlockRule

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // Lets the caller reload its list before the dialog closes on a policy change.
        updateCallback.invoke()
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        // A discarded network config closes the dialog without calling updateCallback.
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetRuleTargetEvent(event: SetRuleTargetEvent) {
        // Both the target type and its value are copied in before the target row, the error tips
        // and the Save button are refreshed.
        blockRule.target = event.target.target
        blockRule.targetValue = event.target.value
        refreshTargetUI()
        updateView()
        checkSaveButton()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRouteSavedSuccessEvent(event: RouteSavedSuccessEvent) {
        updateCallback.invoke()
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRouteDeletedSuccessEvent(event: RouteDeletedSuccessEvent) {
        updateCallback.invoke()
        dismiss()
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the passed one, and sets the
        // content view here as well as returning the root.
        binding =  DialogRouteEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun setApplyTo(item:IFWPolicyHolder?) {
        // A null item marks the rule as applying to all devices.
        if (item == null) {
            blockRule.applyToAllDevices()
        } else {
            blockRule.applyTo(item)
        }

        // Any non-null item must also be an ApplyItem, or this cast throws.
        refreshApplyToUI(item as ApplyItem?)
        updateView()
        checkSaveButton()
    }

    private fun refreshApplyToUI(item:ApplyItem?) {
        // The row is left as it is when the rule has no apply-to yet.
        if (blockRule.hasApplyTo()) {
            binding.applyTo.keyTextColor = ColorUtil.getColorByResourceId(R.color.text_primary)
            binding.applyTo.setShowMore(true)
            binding.applyTo.keyText =  blockRule.applyToTypeLocalString

            if (item == null) {
                binding.applyTo.valueText = LocalizationUtil.getString(R.string.main_policy_detail_device_allDevices)
            } else {
                binding.applyTo.valueText = item.getName()
            }
        }
    }

    private fun refreshTargetUI() {
        if (blockRule.hasTarget()) {
            binding.target.keyTextColor = ColorUtil.getColorByResourceId(R.color.text_primary)
            // For Internet, network and intranet targets the displayed value becomes the key text
            // and the value text is cleared. Other target types show the type label as the key and
            // the value beside it.
            if (blockRule.target in arrayListOf(RuleTargetType.TARGET_INTERNET, RuleTargetType.TARGET_NETWORK, RuleTargetType.TARGET_INTRANET)) {
                binding.target.keyText = blockRule.getTargetValueDisplay(fwBox)
                binding.target.valueText = ""
            } else {
                binding.target.keyText = blockRule.getTargetTypeLocalString(fwBox)
                binding.target.valueText = blockRule.getTargetValueDisplay(fwBox)
            }
            binding.target.setShowMore(true)
        }
    }

    fun checkSaveButton() {
        CoroutinesUtil.coroutineMain {
            if (routeRule == null) {
                // In create mode, Save is enabled as soon as the rule is ready to save.
                binding.navbar.enableRightClick(blockRule.readyToSave(fwBox))
            } else {
                // In edit mode the rule must also differ from the snapshot, so reopening a route
                // and saving without changes stays disabled.
                binding.navbar.enableRightClick((oldRule != null && blockRule.readyToSave(fwBox)) && !oldRule!!.isSame(blockRule))
            }
        }
    }

    override fun saveRule(successCallback: (() -> Unit)?) {
        beforeSave()
        // Returns without saving when hasInputError reports a problem after beforeSave.
        if (hasInputError()) {
            return
        }
        // Receives both the original routeRule and the snapshot. The dialog does not close here;
        // RouteSavedSuccessEvent closes it.
        RouteUtil.saveRoute(mContext, fwBox, blockRule, routeRule, oldRule)
    }

    fun updateNextHopView() {
        // The row shows the gateway only when the next hop is non-empty, and otherwise keeps its
        // placeholder.
        if (!blockRule.nextHop.isNullOrEmpty()) {
            binding.nextHop.setShowMore(true)
            binding.nextHop.keyTextColor = ColorUtil.getColorByResourceId(R.color.text_primary)
            binding.nextHop.keyText = blockRule.nextHop
        }
        // The listener is set again on every call, because a valid edit calls updateNextHopView
        // recursively to repaint the row.
        binding.nextHop.setClickListener {
            val dialog = EditValueDialog(mContext)
            dialog.initDialog = {
                it.setNavbarRightText(LocalizationUtil.getString(R.string.done))
                it.setNavbarCenterText(LocalizationUtil.getString(R.string.nm_static_router_gw_header))
                val placeholder = LocalizationUtil.getString(R.string.nm_static_router_gw_value_placeholder)
                it.setTips(LocalizationUtil.getString(R.string.nm_static_router_gw_value_tips))
                it.initData(blockRule.nextHop, placeholder, 14, null) { result ->
                    if (result.isValid) {
                        // Only a valid result is written, and it is cast to String.
                        blockRule.nextHop = result.result as String
                        updateNextHopView()
                        checkSaveButton()
                    }
                }
            }
            dialog.show()
        }
    }

    fun updateInterfaceSelector() {
        val intf = blockRule.routeInterface
        if (intf != null) {
            binding.selectInterface.setShowMore(true)
            binding.selectInterface.keyTextColor = ColorUtil.getColorByResourceId(R.color.text_primary)
            binding.selectInterface.keyText =  blockRule.interfaceTypeLocalString
            // FWNetwork shows name2 and a VPN profile shows name. Any other interface type gets a
            // blank value.
            if (blockRule.routeInterface is FWNetwork) {
                binding.selectInterface.valueText = (blockRule.routeInterface as FWNetwork).name2
            } else if (blockRule.routeInterface is VPNClientProfile) {
                binding.selectInterface.valueText = (blockRule.routeInterface as VPNClientProfile).name
            } else {
                binding.selectInterface.valueText = ""
            }
        }

        binding.selectInterface.setClickListener {
            val dialog = SelectInterfaceDialog(mContext) {
                // The chosen interface is stored, then the selector, the error and tip views, and
                // the Save button are refreshed in that order.
                blockRule.routeInterface = it
                updateInterfaceSelector()
                updateView()
                checkSaveButton()
            }
            dialog.show()
        }
    }

    fun updateView() {
        // Each error flag is cleared explicitly, so an error fixed by a later edit disappears on
        // the next refresh.
        if (blockRule.hasTrafficOutboundError) {
            binding.selectInterface.showError(blockRule.trafficOutboundErrorMessage)
        } else {
            binding.selectInterface.cleanError()
        }

        if (blockRule.hasTrafficRemotePortError) {
            binding.target.showError(blockRule.trafficRemotePortErrorMessage)
        } else {
            binding.target.cleanError()
        }

        // Tips start hidden and are reconsidered only for domain targets. A top-level domain found
        // in topDomains gets an error on the target row, which replaces any remote-port error.
        // Every other domain shows the tips.
        binding.targetTips.visibility = View.GONE
        (blockRule.targetValue as? TargetDomainData)?.let { domainData ->
            if (InputValidator.isTLDdomain(domainData.target.target) && domainData.target.target in FWTargetWithPort.topDomains) {
                binding.target.showError(LocalizationUtil.getStringMustache(R.string.main_policy_create_action_allow_dns_tld_error2, "domain", domainData.target.target))
            } else {
                binding.targetTips.visibility = View.VISIBLE
                binding.targetTips.setText(LocalizationUtil.getString(R.string.main_policy_create_action_block_dns_tld_tips))
            }
        }

        if (blockRule.isStaticRoute()) {
            blockRule.applyToAllDevices()
            refreshApplyToUI(null)
            // a static route always applies to all devices
            binding.applyTo.setShowMore(false)
            // The next-hop row and the apply-to tips are shown only for static routes.
            binding.nextHopContainer.visibility = View.VISIBLE
            binding.applyToTips.visibility = View.VISIBLE
            binding.interfaceTips.visibility = View.GONE

        } else {
            if (blockRule.hasApplyTo()) {
                binding.applyTo.setShowMore(true)
            }

            binding.nextHopContainer.visibility = View.GONE
            binding.applyToTips.visibility = View.GONE

            // A null or LAN interface hides the tips. WAN shows the drop message, and a VPN
            // profile's text depends on strictVPN. For any other interface type the text is left
            // as it was but is still made visible.
            if (blockRule.routeInterface != null && blockRule.routeInterface !is FWLanNetwork) {
                if (blockRule.routeInterface is FWWanNetwork) {
                    binding.interfaceTips.text = Html.fromHtml("Traffic matching this rule will be <b>dropped</b> when <b>${(blockRule.routeInterface as? FWNetwork)?.name2}</b> is disconnected to the internet.")
                } else if (blockRule.routeInterface is VPNClientProfile) {
                    if ((blockRule.routeInterface as VPNClientProfile).strictVPN) {
                        binding.interfaceTips.text = Html.fromHtml("VPN kill-switch is on. Traffics matching this rule will be <b>dropped</b> when <b>${(blockRule.routeInterface as? VPNClientProfile)?.name}</b> is disconnected.")
                    } else {
                        binding.interfaceTips.text = Html.fromHtml("VPN kill-switch is off. Traffics matching this rule will be <b>routed</b> to WAN when <b>${(blockRule.routeInterface as? VPNClientProfile)?.name}</b> is disconnected.")
                    }
                }

                binding.interfaceTips.visibility = View.VISIBLE
            } else {
                binding.interfaceTips.visibility = View.GONE
            }
        }

        // For WAN and VPN interfaces, updateRouteType hides interfaceTips again, so the route-type
        // tips take their place.
        updateRouteType()


        // The warning starts hidden. It and the pause controls are initialised only when editing a
        // non-static rule, and rawRule is assumed non-null there.
        binding.pauseWarningView.isVisible = false
        oldRule?.let {
            if (!it.isStaticRoute()) {
                binding.pauseResume.initView(mContext, fwBox, it.rawRule!!, RouteEditDialog::class.java)
                binding.pauseWarningView.initView(fwBox, it)
            }
        }

    }

    private fun updateRouteType() {
        // The route-type selector appears only for WAN or VPN interfaces. A routeType of "soft"
        // shows the preferred tips, and any other value shows the static tips.
        if (blockRule.routeInterface != null && (blockRule.routeInterface is FWWanNetwork || blockRule.routeInterface is VPNClientProfile)) {
            binding.routeTypeContainer.isVisible = true
            if (blockRule.routeType == "soft") {
                binding.routeTypeTips.setText(R.string.nm_static_router_type_preferred_tips)
            } else {
                binding.routeTypeTips.setText(R.string.nm_static_router_type_static_tips)
            }
            binding.interfaceTips.visibility = View.GONE
        } else {
            binding.routeTypeContainer.isVisible = false
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(RouteEditDialog::class.java)
        // The keyboard stays hidden on open, and the window pans instead of resizing when it
        // appears.
        window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.showRightText(true)
        binding.navbar.setRightClick {
            saveRule {
            }
        }

        // Save starts disabled, and checkSaveButton enables it once the rule qualifies.
        binding.navbar.enableRightClick(false)

        setTwoLayerTheme()

        binding.dialog.setOnTouchListener { v, event ->
            blurAllInputs()
            // Returning false lets the touch continue to other handlers after the inputs are
            // blurred.
            false
        }

        onKeyboardChanged {
            blurAllInputs()
        }

        when {
            (routeRule == null) -> {
                binding.navbar.setCenterText(LocalizationUtil.getString(R.string.main_route_create_title))
                binding.pauseResume.isVisible = false
                binding.delete.visibility = View.GONE
                binding.createdTime.visibility = View.GONE
                // A new rule starts empty, with its action set to "route".
                blockRule = BlockRule()
                blockRule.action = "route"
            }
            routeRule != null -> {
                binding.navbar.setCenterText(LocalizationUtil.getString(R.string.main_route_create_edit_title))
                when(routeRule) {
                    is FWPolicyRules.FWPolicyRule -> {
                        oldRule = BlockRule(fwBox, routeRule)
                        blockRule = BlockRule(fwBox, routeRule)
                        // This writes the stored apply-to into blockRule and already runs
                        // updateView and checkSaveButton, before the rest of setup.
                        setApplyTo(routeRule.getApplyToItem(fwBox))
                        binding.createdTime.text = routeRule.createdTimeMessage
                        binding.pauseResume.isVisible = true
                    }
                    else -> {
                        // Any IRouteRule that is not an FWPolicyRule must be an FWStaticRoute, or
                        // this cast throws. Static routes are set to all devices.
                        oldRule = BlockRule(fwBox, routeRule as FWStaticRoute)
                        blockRule = BlockRule(fwBox, routeRule)
                        setApplyTo(null)
                        // The creation time comes from the rule's timestamp, converted to Long for
                        // relative formatting.
                        binding.createdTime.text = FormatUtil.formatTimeToRelative(blockRule.timestamp.toLong())
                        binding.pauseResume.isVisible = false
                    }
                }

                binding.notes.value = blockRule.notes

                binding.createdTime.visibility = View.VISIBLE
                refreshTargetUI()

                checkSaveButton()
                binding.delete.visibility = View.VISIBLE
                binding.delete.setButtonTextRed()

                binding.delete.setClickListener {
                    ConfirmDialogVertical(mContext,
                        "Delete this route?",
                        "",
                        LocalizationUtil.getString(R.string.nm_static_router_delete_ok),
                        LocalizationUtil.getString(R.string.nm_static_router_delete_cancel)) {
                        // The delete request uses the untouched snapshot. The dialog closes only
                        // when RouteDeletedSuccessEvent arrives.
                        RouteUtil.delete(fwBox, oldRule!!)
                    }.also {
                        it.highlightConfirmButton()
                    }.show()
                }

                // Notes edits are tracked only in edit mode; in create mode the notes field has no
                // change listener.
                binding.notes.onTextChanged {
                    blockRule.notes = binding.notes.value
                    checkSaveButton()
                }
            }
        }


        // Segment 0 is static ("hard") and segment 1 is preferred ("soft"). Any stored value other
        // than "soft" selects 0.
        binding.routeType.setTexts(arrayOf(LocalizationUtil.getString(R.string.nm_static_router_type_static),
            LocalizationUtil.getString(R.string.nm_static_router_type_preferred)), if (blockRule.routeType == "soft") 1 else 0)
        binding.routeType.onChanged {
            blockRule.routeType = if (it == 0) "hard" else "soft"
            updateRouteType()
            checkSaveButton()
        }

        binding.target.setClickListener {
            // Opens the target picker with this dialog and the working rule. onSetRuleTargetEvent
            // is the handler that copies a chosen target in.
            BlockTargetListDialog(mContext,this).showForData(blockRule)
        }

        binding.applyTo.setClickListener {
            if (blockRule.isStaticRoute()) {
                // a static route cannot be applied to a device
                return@setClickListener
            }

            ApplyToDeviceListDialog(mContext,
                LocalizationUtil.getString(R.string.main_policy_detail_device_header),
                {
                    // When the box is not in router mode, WAN networks are left out of the
                    // apply-to choices.
                    if (!fwBox.isRouterMode) {
                        fwBox.getSelectableItems(null).filter { it !is FWWanNetwork }
                    } else {
                        fwBox.getSelectableItems(null)
                    }
                }) {
                setApplyTo(it)
            }.show()
        }

        binding.notes.validate = { value ->
            mutableListOf<String>().also {
                // For example, 257 characters yield one error message and 256 yield none.
                if (value.length > 256 ) it.add("The notes must be 256 characters or less.")
            }
        }

        mEditViewItems.add(binding.notes)

        // The first full render happens only now, after blockRule exists in both modes.
        updateInterfaceSelector()
        updateNextHopView()
        updateView()


    }
}
