/*
 * Lets the user choose which devices or networks a runtime feature applies to, then sends the
 * resulting policy commands to the current box in one batch. onCreate builds check models from the
 * box's selectable items and hands them to ApplyToDeviceDelegate2, whose listener keeps
 * changedItems up to date. The right navbar button goes to saveSelectAll when the select-all
 * switch moved, or to applyOnChangedItems otherwise. Both paths may ask for conflict confirmation
 * before calling batchCmdAsync. On success the box's rules and cache are refreshed and the dialog
 * closes; on failure the switch callbacks run again, following the recovery comments.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.databinding.DialogApplyToDeviceBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToDeviceDelegate2
import com.zentelor.chancellor.dialogs.features.dnsbooster.DNSBoosterConflictHelper
import com.zentelor.chancellor.dialogs.features.family.FamilyConflictHelper
import com.zentelor.chancellor.dialogs.features.family.FamilyHelper
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.model.FWRuntimeFeatures.FWRuntimeFeature
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.RVHeader

/**
 * finishCallback receives FWResult.DO_NOTHING only after a successful save; setDelegate and setRv
 * let the caller adjust the delegate and RecyclerView before items are loaded.
 */
class ApplyToDeviceDialog(
    context: Context,
    val feature: FWRuntimeFeature,
    private val finishCallback: ((FWResult) -> Unit)?,
    val setDelegate: ((ApplyToDeviceDelegate2) -> Unit)? = null,
    val setRv: ((RecyclerView) -> Unit)? = null,
    private val onlyApplyToNetworks: Boolean = false,
) : AbstractBottomDialog2(context) {
    companion object {
        fun createByCategory(
            context: Context,
            category: String,
            finishCallback: ((FWResult) -> Unit)?,
            onlyApplyToNetworks: Boolean = false
        ): ApplyToDeviceDialog? {
            // Returns null when there is no current box, the box has no runtime features, or the
            // category matches no feature.
            val box = FWBoxManager.getInstance().currentBox
            val runtimeFeatures = box?.runtimeFeatures ?: return null
            val fwRuntimeFeature = runtimeFeatures.getRuntimeFeature(box, category) ?: return null
            return createByFeature(context, fwRuntimeFeature, finishCallback, null, null, onlyApplyToNetworks)
        }

        fun createByFeature(
            context: Context,
            feature: FWRuntimeFeature,
            finishCallback: ((FWResult) -> Unit)?,
            setDelegate: ((ApplyToDeviceDelegate2) -> Unit)? = null,
            setRv: ((RecyclerView) -> Unit)? = null,
            onlyApplyToNetworks: Boolean = false
        ): ApplyToDeviceDialog {
            return ApplyToDeviceDialog(context, feature, finishCallback, setDelegate, setRv, onlyApplyToNetworks)
        }
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and ignores the inflater and container
        // arguments; the same root is set as content and returned.
        binding = DialogApplyToDeviceBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        return binding.getRoot()
    }

    private lateinit var binding: DialogApplyToDeviceBinding
    private lateinit var delegate: ApplyToDeviceDelegate2
    /**
     * Replaced as a whole by the delegate's selectChangeListenerOld; in select-all mode
     * saveSelectAll overwrites it with oldSelectedItems.
     */
    private var changedItems = listOf<IFWPolicyHolder>()
    /**
     * Items whose policy passed applyToItemChecker when the dialog opened; assigned once, inside
     * the delegate setup in onCreate.
     */
    private var oldSelectedItems = listOf<IFWPolicyHolder>()
    /**
     * Baseline used to detect a change of the select-all switch, in updateView, in the right-click
     * handler and in failure recovery.
     */
    private val initialSelectAllItems = feature.appliedToAllDevices()
    private val allItemsSwitchCallback = feature.getAllItemsSwitchCallback()
    private val singleItemSwitchCallback = feature.singleItemSwitchCallback
    private val switchCallbackPolicyKeys = FWPolicy2.getEnablePolicyKeys(feature.name)

    /**
     * DNS booster conflicts are checked before family conflicts, and returning after the first
     * dialog means at most one confirmation appears; for example, 2 conflicting items give a
     * description built with count 2, and nothing is sent unless Confirm is pressed.
     */
    private fun applyOnChangedItems(cmds: MutableList<FWCommand>) {
        val dnsBoosterHelper = DNSBoosterConflictHelper(fwBox, feature.name)
        val dnsBoosterConflictCount = dnsBoosterHelper.getConflictCount(changedItems)
        if (dnsBoosterConflictCount > 0) {
            ConfirmDialogVertical(
                mContext,
                dnsBoosterHelper.getTitle(),
                dnsBoosterHelper.getDescription(dnsBoosterConflictCount),
                LocalizationUtil.getString(R.string.action_confirm),
                LocalizationUtil.getString(R.string.cancel),
                { doApplyOnChangedItems(cmds) }
            ).apply { highlightConfirmButton() }.show()
            return
        }

        if (!fwBox.isFamilyNative) {
            // family mode conflicts are only checked when family mode isn't native
            val familyHelper = FamilyConflictHelper(fwBox, feature.name)
            val conflictCount = familyHelper.getConflictCount(changedItems)
            if (conflictCount > 0) {
                ConfirmDialogVertical(
                    mContext,
                    familyHelper.getTitle(),
                    familyHelper.getDescription(conflictCount),
                    LocalizationUtil.getString(R.string.action_confirm),
                    LocalizationUtil.getString(R.string.cancel),
                    { doApplyOnChangedItems(cmds) }
                ).apply { highlightConfirmButton() }.show()
                return
            }
        }

        doApplyOnChangedItems(cmds)
    }

    /**
     * Each changed item's single switch callback runs before the batch commands are built, so
     * batchPolicyCommandsWithKeys reads the already toggled policies; native family commands go in
     * before the per-item commands, after anything saveSelectAll already added.
     */
    private fun doApplyOnChangedItems(cmds: MutableList<FWCommand>) {
        CoroutinesUtil.coroutineMain {
            for (item in changedItems) {
                singleItemSwitchCallback.invoke(fwBox, item.getPolicy(fwBox), null)
            }
            appendNativeFamilyModeCommands(cmds)
            cmds.addAll(FWPolicyApi.batchPolicyCommandsWithKeys(fwBox, changedItems, switchCallbackPolicyKeys))

            // The waiting indicator wraps only the network call, which runs on the IO context
            // while the result is handled back on the main coroutine.
            DialogUtil.waitingForResponseStart()
            val result = CoroutinesUtil.withContextIO {
                FWBoxApi.batchCmdAsync(fwBox.group, cmds)
            }
            DialogUtil.waitingForResponseDone()

            if (result.isValid) {
                fwBox.mPolicyRules.updateFromResult(result)
                fwBox.updateCache()
                finishCallback?.invoke(FWResult.DO_NOTHING)
                dismiss()
            } else {
                DialogUtil.showErrorMessage(result)

                // recover from exception
                if (delegate.selectAllItems != initialSelectAllItems) {
                    allItemsSwitchCallback?.invoke()
                }
                // The same per-item callback runs a second time on the same items, which the
                // recovery comment relies on to restore their local state.
                for (item in changedItems) {
                    singleItemSwitchCallback.invoke(fwBox, item.getPolicy(fwBox), null)
                }
            }
        }
    }

    private fun updateView() {
        CoroutinesUtil.coroutineMain {
            // In select-all mode the list is emptied by onCreate, so the empty-state view is
            // forced hidden instead of following modelCount.
            binding.noData.isVisible = when {
                delegate.selectAllItems -> false
                else -> binding.rv.bindingAdapter.modelCount == 0
            }

            // 更新保存按钮状态
            val nextEnabled = delegate.selectAllItems != initialSelectAllItems || changedItems.isNotEmpty()
            binding.navbar.enableRightClick(nextEnabled)
        }
    }

    /**
     * Reached from the right-click handler or from the family conflict confirmation; a box-level
     * policy command is appended only when an all-items callback exists.
     */
    internal fun saveSelectAll(cmds: MutableList<FWCommand>) {
        if (allItemsSwitchCallback != null) {
            allItemsSwitchCallback.invoke()
            cmds.add(FWBoxApi.buildBoxPolicyCommandWithKeys(fwBox, fwBox.mPolicy, switchCallbackPolicyKeys))
        }
        // with all items selected, apply to the previously selected items
        if (delegate.selectAllItems) changedItems = oldSelectedItems
        // With item changes present, the box command in cmds travels through applyOnChangedItems
        // and may wait behind another conflict confirmation.
        if (changedItems.isNotEmpty()) {
            applyOnChangedItems(cmds)
            return
        }

        // No item changes remain, so only the box-level command and any native family commands are
        // sent; on failure the all-items callback is invoked again.
        CoroutinesUtil.coroutineMain {
            DialogUtil.waitingForResponseStart()
            appendNativeFamilyModeCommands(cmds)
            val result = CoroutinesUtil.withContextIO {
                FWBoxApi.batchCmdAsync(fwBox.group, cmds)
            }
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                fwBox.mPolicyRules.updateFromResult(result)
                fwBox.updateCache()
                finishCallback?.invoke(FWResult.DO_NOTHING)
                dismiss()
            } else {
                DialogUtil.showErrorMessage(result)

                // recover from exception
                allItemsSwitchCallback?.invoke()
            }
        }

    }

    /**
     * Only the family_protect feature on a box with native family mode adds commands, and nothing
     * is added when the policy has no app.family.settings.
     */
    private fun appendNativeFamilyModeCommands(cmds: MutableList<FWCommand>) {
        if (feature.name != "family_protect" || !fwBox.isFamilyNative) return

        val familyHelper = FamilyHelper(fwBox)
        val settings = fwBox.mPolicy.app?.family?.settings ?: return
        cmds.addAll(familyHelper.buildNativeSettingsCommands(settings, true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ApplyToDeviceDialog::class.java)
        binding.navbar.setLeftClick { dismiss() }
        binding.navbar.setRightClick {
            val cmds = mutableListOf<FWCommand>()
            // The select-all path needs an all-items callback and a switch value that differs from
            // the initial one; otherwise only per-item changes are applied.
            if (allItemsSwitchCallback != null && delegate.selectAllItems != initialSelectAllItems) {
                // Confirmation is asked only when select-all is being turned on, family mode is
                // not native, and either a DNS service feature meets an enabled family policy or
                // family_protect conflicts with family mode; Cancel sends nothing.
                if (delegate.selectAllItems && !fwBox.isFamilyNative
                    && (
                        (FWRuntimeFeatures.isDNSService(feature.name) && fwBox.mPolicy.family)
                        || (feature.name == "family_protect" && fwBox.mPolicy.conflictWithFamilyMode())
                    )) {

                    val helper = FamilyConflictHelper(fwBox, feature.name)
                    ConfirmDialogVertical(
                            mContext, helper.getTitle(), helper.getDescription(),
                            LocalizationUtil.getString(R.string.action_confirm),
                            LocalizationUtil.getString(R.string.cancel),
                            { saveSelectAll(cmds) }
                    ).apply { highlightConfirmButton() }.show()

                    return@setRightClick
                }

                saveSelectAll(cmds)
                return@setRightClick
            }

            // With neither select-all nor any item changed, the button does nothing.
            if (changedItems.isNotEmpty()) applyOnChangedItems(cmds)
        }

        setTwoLayerTheme()

        // When restricted to networks, non-network items are dropped, and new_device_tag and
        // ntp_redirect also drop networks whose interface is a VPN.
        var items = fwBox.getSelectableItems(feature.name)
        if (onlyApplyToNetworks) {
            items = items.filterIsInstance<FWNetwork>()
            if (feature.name == "new_device_tag" || feature.name == "ntp_redirect") {
                items = items.filter { (it as FWNetwork).intf !is FWNetworkVPN }
            }
        }
        // Every selectable item is cast to ApplyItem, and its checked state comes from
        // applyToItemChecker on that item's policy.
        val checkModels = items.map { CheckModel(it as ApplyItem) }
        checkModels.forEach { it.isChecked = feature.applyToItemChecker.invoke((it.data as IFWPolicyHolder).getPolicy(fwBox)) }
        // The selection state, initial keys and listeners are set before initView and setItems, so
        // the first render already shows the opening selection.
        delegate = ApplyToDeviceDelegate2(mContext, binding.rv, false, onlyApplyToNetworks).apply {
            selectAllItems = initialSelectAllItems
            this@ApplyToDeviceDialog.oldSelectedItems = checkModels.filter { it.isChecked }.map { it.data as IFWPolicyHolder }
            val selectedKeys = this@ApplyToDeviceDialog.oldSelectedItems.map { it.key }.toSet()
            initSelectKeys(selectedKeys)
            canSelectAll = allItemsSwitchCallback != null
            tmpItems = checkModels
            updateViewCallback = { updateView() }
            selectChangeListenerOld = { list ->
                changedItems = list.map { it as IFWPolicyHolder }
                updateView()
            }
        }
        // The caller's hook runs before initView and before items are loaded, so its changes to
        // the delegate apply from the start.
        setDelegate?.invoke(delegate)
        delegate.initView()
        // The header row for the select-all switch is added only when the feature has an all-items
        // callback.
        if (delegate.canSelectAll) binding.rv.bindingAdapter.addHeader(RVHeader(), animation = false)
        setRv?.invoke(binding.rv)
        // In select-all mode the list starts empty, and updateView keeps the empty-state view
        // hidden.
        if (delegate.selectAllItems) delegate.setItems(ArrayList())
        else delegate.setItems(checkModels)
        updateView()
    }
}
