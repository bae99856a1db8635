/*
 * Builds a route rule for one recorded flow in a bottom-sheet dialog. The user picks three things:
 * the matched IP or domain, the devices the rule applies to, and the WAN network or VPN client
 * profile that carries the traffic. Each pick opens a sub-dialog whose callback stores the new
 * index or interface, redraws that row, refreshes the tips and calls checkSaveButton.
 * checkSaveButton rewrites the single shared blockRule before checking whether it can be saved.
 * The dialog closes only when a RouteSavedSuccessEvent arrives, and the last interface chosen is
 * remembered per box gid and restored in onCreate.
 */
package com.zentelor.chancellor.dialogs.flows.action

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.RouteSavedSuccessEvent
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.IRouteInterface
import com.zentelor.chancellor.databinding.DialogFlowRouteBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.helpers.FlowActionCategory
import com.zentelor.chancellor.dialogs.flows.helpers.FlowActionHelper
import com.zentelor.chancellor.dialogs.flows.helpers.FlowApplyToItem
import com.zentelor.chancellor.dialogs.flows.helpers.FlowMatchingItem
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.RouteUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.alphaEnable
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.TargetDomainData
import com.zentelor.chancellor.model.VPNClientProfile
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mItem is the flow record from which both selectable lists are built, and callback runs once a
 * save succeeds.
 */
class FlowRouteDialog(
    context: Context,
    val mItem: FWFlowDetailHistory,
    val callback: () -> Unit
) : AbstractBottomDialog2(context) {

    private val isBottomSheetDialog: Boolean = true

    override fun isBottomSheetDialog(): Boolean {
        return isBottomSheetDialog
    }

    private lateinit var binding: DialogFlowRouteBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Every update method reads binding, so it must be assigned here before any of them run;
        // touching a lateinit property earlier throws.
        binding = DialogFlowRouteBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        return binding.getRoot()
    }

    /**
     * Built once, at construction; matchingIndex always points into this list.
     */
    private val matchingItems: List<FlowMatchingItem> = FlowActionHelper.getMatchingItems(mItem)

    /**
     * fwBox comes from the base class and is read while this initializer runs, during
     * construction.
     */
    private val applyItems: List<FlowApplyToItem> =
        FlowActionHelper.getApplyToItems(fwBox, mItem)

    /**
     * Both indices start at 0, the first entry, and change only in the sub-dialog callbacks.
     */
    var matchingIndex: Int = 0
    var applyToIndex: Int = 0

    /**
     * One rule object is mutated in place for the dialog's whole life, so routeInterface keeps its
     * value across updateRule calls, which never touch it.
     */
    private val blockRule: BlockRule = BlockRule()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRouteSavedSuccessEvent(event: RouteSavedSuccessEvent) {
        // The owner's callback runs first, then the dialog is dismissed.
        callback()
        dismiss()
    }


    fun checkSaveButton() {
        updateRule()
        // The rule is rebuilt from the current indices first, so readiness reflects the latest
        // picks.
        binding.buttonRoute.alphaEnable(this.blockRule.readyToSave(fwBox))
    }

    private fun updateRule() {
        // If either list is empty or an index is out of range, the rule keeps its previous target
        // and scope.
        val matchingItem = matchingItems.getOrNull(matchingIndex) ?: return
        val applyToItem = applyItems.getOrNull(applyToIndex) ?: return

        this.blockRule.action = "route"

        // Only the IP category gives an IP target; every other category is stored as a domain,
        // paired with the box's default block domain mode.
        if (matchingItem.category === FlowActionCategory.CATEGORY_IP) {
            this.blockRule.target = RuleTargetType.TARGET_IP
            this.blockRule.targetValue = FWTargetWithPort(matchingItem.value)
        } else {
            this.blockRule.target = RuleTargetType.TARGET_DOMAIN
            this.blockRule.targetValue =
                TargetDomainData(
                    FWTargetWithPort(matchingItem.value),
                    fwBox.defaultBlockDomainMode
                )
        }

        val holder = applyToItem.policyHolder

        // A null holder means the whole network; updateApplyTo shows this case as All Devices.
        if (holder == null) {
            this.blockRule.applyToAllDevices()
        } else {
            this.blockRule.applyTo(holder)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FlowRouteDialog::class.java)

        binding.navBack.navClose.setSafeOnClickListener { dismiss() }

        this.updateTarget()

        this.updateApplyTo()

        // An empty ID means nothing was saved for this box, so no interface is preselected.
        val lastSelectedInterfaceId =
            SP.getInstance().getSelectedRouteInterfaceID(fwBox.gid)

        if (lastSelectedInterfaceId.isNotEmpty()) {
            var interf: IRouteInterface? = null
            // WAN interfaces are searched only on boxes with this feature; otherwise, or when no
            // WAN key matches, VPN client profiles are searched next.
            if (fwBox.hasFeature("multiple_network_interfaces")) {
                interf = fwBox.networkConfig?.wanInterfaces
                    ?.firstOrNull { it.key == lastSelectedInterfaceId }
            }

            if (interf == null) {
                interf = fwBox.vpnClientProfiles
                    .firstOrNull { it.key == lastSelectedInterfaceId }
            }

            // If neither list holds the saved key, this assigns null, which leaves the interface
            // unselected.
            blockRule.routeInterface = interf
        }

        // These run after the interface is restored, so the row, the tips and the save state all
        // see it.
        this.updateInterfaceSelector()

        updateTips()

        this.checkSaveButton()

        binding.buttonRoute.setSafeOnClickListener {
            // Nothing is dismissed here; the dialog closes only through onRouteSavedSuccessEvent.
            RouteUtil.saveRoute(mContext, fwBox, blockRule, null, null)
        }
    }

    fun updateTarget() {
        val matchingItem = matchingItems.getOrNull(matchingIndex)

        matchingItem?.let {
            binding.rowTarget.setKeyText(it.typeText)
            binding.rowTarget.setValueText(it.valueText)

            // With a single candidate there is nothing to choose, so the row shows no arrow and
            // ignores taps.
            if (matchingItems.size == 1) {
                binding.rowTarget.setShowMore(false)
                binding.rowTarget.enableClick(false)
            } else {
                binding.rowTarget.setShowMore(true)

                binding.rowTarget.setClickListener {
                    val dialog = FlowMatchingDialog(
                        mContext,
                        matchingItems,
                        matchingIndex,
                        { index ->
                            matchingIndex = index

                            // The row is redrawn, then the tips and save state, so the label and
                            // the rule follow the new index.
                            this.updateTarget()

                            this.updateTips()
                            this.checkSaveButton()
                        },
                        {
                            // The sub-dialog's second callback dismisses this dialog too.
                            this.dismiss()
                        }
                    )

                    // The picker takes this dialog's current height, so it slides in over the same
                    // area.
                    dialog.setHeight(binding.dialog.height)
                    dialog.showFromRight()
                }
            }
        }
    }

    fun updateApplyTo() {
        val applyToItem = this.applyItems.getOrNull(applyToIndex)

        applyToItem?.let {
            if (it.policyHolder == null) {
                // Matches updateRule, where a null holder applies the rule to all devices.
                binding.applyTo.setKeyText("All Devices")
                binding.applyTo.setValueText("")
            } else {
                binding.applyTo.setKeyText(applyToItem.typeText)
                binding.applyTo.setValueText(applyToItem.getValueText(fwBox))
            }

            if (applyItems.size == 1) {
                binding.applyTo.setShowMore(false)
                binding.applyTo.enableClick(false)
            } else {
                binding.applyTo.setShowMore(true)
                binding.applyTo.setClickListener {
                    val dialog = FlowApplyToDialog(
                        mContext,
                        applyItems,
                        applyToIndex,
                        binding.dialog.height,
                        { index ->
                            applyToIndex = index

                            this.updateApplyTo()

                            this.updateTips()

                            this.checkSaveButton()
                        },
                        {
                            this.dismiss()
                        }
                    )

                    // Unlike the other pickers, this one gets the height through its constructor,
                    // not through setHeight.
                    dialog.showFromRight()
                }
            }
        }
    }

    fun updateInterfaceSelector() {
        // With no interface chosen, the row keeps its layout defaults, but it is still made
        // clickable below.
        blockRule.routeInterface?.let {
            binding.selectInterface.setShowMore(true)
            binding.selectInterface.setKeyTextColor(ColorUtil.getColorByResourceId(R.color.text_primary))
            binding.selectInterface.setKeyText(blockRule.interfaceTypeLocalString)
            // A network shows name2, a VPN profile shows name, and any other type shows an empty
            // value.
            if (blockRule.routeInterface is FWNetwork) {
                binding.selectInterface.setValueText((blockRule.routeInterface as FWNetwork).name2)
            }else if (blockRule.routeInterface is VPNClientProfile) {
                binding.selectInterface.setValueText((blockRule.routeInterface as VPNClientProfile).name)
            } else binding.selectInterface.setValueText("")
        }

        binding.selectInterface.setClickListener {
            val dialog = FlowRouteInterfaceDialog(
                mContext,
                blockRule.routeInterface,
                { interf ->
                    this.blockRule.routeInterface = interf
                    // Saved under the box gid and the interface key, which onCreate later matches
                    // against WAN interfaces and VPN profiles.
                    SP.getInstance().saveSelectedRouteInterfaceID(fwBox.gid, interf.key)
                    this.updateInterfaceSelector()
                    this.updateTips()
                    this.checkSaveButton()
                },
                {
                    this.dismiss()
                }
            )

            dialog.setHeight(binding.dialog.height)
            dialog.showFromRight()
        }
    }

    fun updateTips(){
        // Tips are hidden when no interface is chosen or when it is a LAN network.
        if(blockRule.routeInterface != null && blockRule.routeInterface !is FWLanNetwork){
            if(blockRule.routeInterface is FWWanNetwork){
                binding.interfaceTips.text = Html.fromHtml("Traffic matching this rule will be <b>dropped</b> when <b>${(blockRule.routeInterface as? FWNetwork)?.name2}</b> is disconnected to the internet.")
            } else if(blockRule.routeInterface is VPNClientProfile){
                // A null strictVPN counts as off, giving the text that says traffic falls back to
                // WAN.
                if(((blockRule.routeInterface as VPNClientProfile).strictVPN ?: false)){
                    binding.interfaceTips.text = Html.fromHtml("VPN kill-switch is on. Traffics matching this rule will be <b>dropped</b> when <b>${(blockRule.routeInterface as? VPNClientProfile)?.name}</b> is disconnected.")
                } else{
                    binding.interfaceTips.text = Html.fromHtml("VPN kill-switch is off. Traffics matching this rule will be <b>routed</b> to WAN when <b>${(blockRule.routeInterface as? VPNClientProfile)?.name}</b> is disconnected.")
                }
            }
            binding.interfaceTips.visibility = View.VISIBLE
        } else {
            binding.interfaceTips.visibility = View.GONE
        }
    }
}
