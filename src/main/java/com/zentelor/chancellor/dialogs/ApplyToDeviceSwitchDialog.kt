/*
 * Shows a bottom dialog where the user turns a box runtime feature on or off and picks which
 * items, or all of them, it applies to. All resulting commands are then sent in one batch.
 * onCreate gives the delegate the items the feature's checker reports as applied and hooks its
 * callbacks to track changed items and refresh the view. The right button builds the command list
 * and goes through saveSelectAll or doApplyOnChangedItems. Both paths run the switch callbacks on
 * local policies before sending and run them again on failure to recover. On success the feature
 * state is stored, the cache updated, finishCallback gets DO_NOTHING and the dialog closes.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.databinding.DialogApplyToDeviceBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToDeviceSwitchDelegate
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.IVPNClientProfile
import com.zentelor.chancellor.model.RVHeader

class ApplyToDeviceSwitchDialog(context: Context,
                                val feature: FWRuntimeFeatures.FWRuntimeFeature,
                                private val finishCallback: ((FWResult) -> Unit)? = null
): AbstractBottomDialog2(context) {
    /**
     * Replaced by the delegate's selection listener with its full list, and set to
     * oldSelectedItems in saveSelectAll when select-all is on.
     */
    private var changedItems = listOf<IFWPolicyHolder>()
    /**
     * Items whose checkbox was set when the dialog opened, taken from checkModels in onCreate.
     */
    private var oldSelectedItems = listOf<IFWPolicyHolder>()
    private lateinit var delegate: ApplyToDeviceSwitchDelegate
    /**
     * Compared with delegate.selectAllItems to tell whether the all-items choice changed.
     */
    private val initialSelectAllItems = feature.appliedToAllDevices()
    /**
     * Null when the feature has no all-items switch; then canSelectAll is false, no header is
     * added and saveSelectAll is never reached.
     */
    private val allItemsSwitchCallback: (() -> Unit)? = feature.getAllItemsSwitchCallback()
    /**
     * Called once per changed item before the batch is built and again for the same items on
     * failure, always with a null profile here.
     */
    private val singleItemSwitchCallback: (FWBox, FWPolicy2, IVPNClientProfile?) -> Unit = feature.singleItemSwitchCallback
    // only execute command with predefined keys
    private val switchCallbackPolicyKeys = FWPolicy2.getEnablePolicyKeys(feature.name)
    /**
     * Compared with delegate.isFeatureEnabled both to add a runtime-feature command and to enable
     * the save button.
     */
    private var oldFeatureEnabled = feature.enabled
    private lateinit var binding: DialogApplyToDeviceBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogApplyToDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs on the main coroutine and may receive cmds that already hold a runtime-feature command
     * and a box policy command, so per-item commands are appended after them.
     */
    private fun doApplyOnChangedItems(cmds: MutableList<FWCommand>) {
        CoroutinesUtil.coroutineMain {
            for (item in changedItems) {
                singleItemSwitchCallback(fwBox, item.getPolicy(fwBox), null)
            }
            // Built after the callbacks so each item's commands carry its updated policy, limited
            // to switchCallbackPolicyKeys.
            cmds.addAll(FWPolicyApi.batchPolicyCommandsWithKeys(fwBox, changedItems, switchCallbackPolicyKeys))
            DialogUtil.waitingForResponseStart()
            // The network call runs on the IO context between the waiting indicator's start and
            // done.
            val result = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, cmds) }
            DialogUtil.waitingForResponseDone()

            if (result.isValid) {
                // Stores the state the user chose in the delegate, not the value the dialog opened
                // with.
                fwBox.runtimeFeatures.enableFeature(fwBox, feature.name, delegate.isFeatureEnabled)
                fwBox.updateCache()
                finishCallback?.invoke(FWResult.DO_NOTHING)
                dismiss()
            } else {
                DialogUtil.showErrorMessage(result)
                // recover policy
                if (delegate.selectAllItems != initialSelectAllItems) {
                    allItemsSwitchCallback?.invoke()
                }
                for (item in changedItems) {
                    singleItemSwitchCallback(fwBox, item.getPolicy(fwBox), null)
                }
            }
        }
    }

    /**
     * With the all-items switch on, the empty placeholder is hidden. Otherwise it shows when the
     * adapter has no models. Example: feature state and select-all unchanged and changedItems
     * empty leave the save button disabled.
     */
    private fun updateView() {
        CoroutinesUtil.coroutineMain {
            if (delegate.selectAllItems) {
                binding.noData.isVisible = false
            } else {
                binding.noData.isVisible = binding.rv.bindingAdapter.modelCount == 0
            }
            val changed = (delegate.selectAllItems != initialSelectAllItems) || changedItems.isNotEmpty()
            // Same as (oldFeatureEnabled != isFeatureEnabled) || changed.
            val enableRight = if (oldFeatureEnabled != delegate.isFeatureEnabled) true else changed
            binding.navbar.enableRightClick(enableRight)
        }
    }

    /**
     * Reached from onCreate only when allItemsSwitchCallback is non-null, so the let block runs
     * there and the box command is built after its policy changes.
     */
    private fun saveSelectAll(cmds: MutableList<FWCommand>) {
        allItemsSwitchCallback?.let {
            it.invoke()
            // update box's policy status
            cmds.add(FWBoxApi.buildBoxPolicyCommandWithKeys(fwBox, fwBox.mPolicy, switchCallbackPolicyKeys))
        }
        // With select-all on, the items checked at open become the changed items, so their
        // per-item callbacks and commands run too.
        if (delegate.selectAllItems) {
            changedItems = oldSelectedItems
        }
        if (changedItems.isNotEmpty()) {
            doApplyOnChangedItems(cmds)
        } else {
            // No per-item work, so only cmds is sent. On failure only the all-items callback is
            // run again.
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                val result = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, cmds) }
                DialogUtil.waitingForResponseDone()
                if (result.isValid) {
                    fwBox.runtimeFeatures.enableFeature(fwBox, feature.name, delegate.isFeatureEnabled)
                    fwBox.updateCache()
                    finishCallback?.invoke(FWResult.DO_NOTHING)
                    dismiss()
                } else {
                    DialogUtil.showErrorMessage(result)
                    allItemsSwitchCallback?.invoke()
                }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ApplyToDeviceSwitchDialog::class.java)
        binding.navbar.setLeftClick {
            dismiss()
        }
        binding.navbar.setRightClick {
            val cmds = mutableListOf<FWCommand>()
            if (oldFeatureEnabled != delegate.isFeatureEnabled) {
                cmds.add(FWBoxApi.buildRuntimeFeatureCommand(feature.name, delegate.isFeatureEnabled))
            }
            if (allItemsSwitchCallback != null && delegate.selectAllItems != initialSelectAllItems) {
                saveSelectAll(cmds)
            } else {
                doApplyOnChangedItems(cmds)
            }
        }
        setTwoLayerTheme()
        // Each selectable item must be an ApplyItem whose data is an IFWPolicyHolder, or the casts
        // throw.
        val checkModels = fwBox.getSelectableItems(feature.name).map { CheckModel(it as ApplyItem) }
        // The checkbox starts from the feature's checker on the item's current policy.
        checkModels.forEach { it.isChecked = feature.applyToItemChecker((it.data as IFWPolicyHolder).getPolicy(fwBox)) }
        delegate = ApplyToDeviceSwitchDelegate(
            mContext,
            { fwBox },
            binding.rv,
            feature
        )

        delegate.headerLayout = R.layout.item_apply_to_device_switch_header
        delegate.selectAllItems = initialSelectAllItems
        oldSelectedItems = checkModels.filter { it.isChecked }.map { it.data as IFWPolicyHolder }
        delegate.isFeatureEnabled = feature.enabled
        delegate.initSelectKeys(oldSelectedItems.map { it.key }.toSet())
        delegate.canSelectAll = allItemsSwitchCallback != null
        delegate.tmpItems = checkModels
        delegate.updateViewCallback = { updateView() }
        // Replaces changedItems with the delegate's list on every selection change, then refreshes
        // the save button.
        delegate.selectChangeListenerOld = { items -> changedItems = items.map { it as IFWPolicyHolder }; updateView() }
        delegate.initView()
        if (delegate.canSelectAll) {
            binding.rv.bindingAdapter.addHeader(RVHeader())
        }

        // Items are listed only when select-all is off and the feature is on. Otherwise the list
        // is empty, and updateView shows the placeholder unless select-all is on.
        if (!delegate.selectAllItems && delegate.isFeatureEnabled) {
            delegate.setItems(checkModels)
            updateView()
        } else {
            delegate.setItems(mutableListOf())
            updateView()
        }
    }
}
