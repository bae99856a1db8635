/*
 * A bottom dialog where the user picks which devices get family protection, or all of them, and
 * then sends one batch of policy commands to the box. The selection is shared through
 * EssentialViewModel.instance: it is read when the dialog is built and written back on dismiss and
 * on Next. onCreate builds the device list through ApplyToDeviceDelegate2 and turns
 * pull-to-refresh into an EventBus fetch request. onFWFetchBoxResultEvent rebuilds the list when
 * the matching result arrives. Next builds the commands on the main coroutine, sends them on IO,
 * and opens ESDoneDialog on success; Skip only marks the step as skipped.
 */
package com.zentelor.chancellor.dialogs.essential

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWEssentialDoneEvent
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.databinding.DialogEssentialFamilySelectDevicesBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToDeviceDelegate2
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.features.family.FamilyHelper
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.RVHeader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ESFamilySelectDevicesDialog(context: Context) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogEssentialFamilySelectDevicesBinding


    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogEssentialFamilySelectDevicesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }


    /**
     * Assigned only in onCreate, but the event handler and the dismiss listener read it, so they
     * must not run before onCreate.
     */
    private lateinit var delegate: ApplyToDeviceDelegate2

    /**
     * Starts from the shared view model and is replaced by selectChangeListener on every change.
     * Next and the refresh handler both read it.
     */
    var selectedItems: List<IFWPolicyHolder> = EssentialViewModel.instance.familyApplyItems
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(fwFetchBoxResultEvent: FWFetchBoxResultEvent) {
        // Results for any other gid are ignored, so only this dialog's box can refresh the list.
        if (fwFetchBoxResultEvent.gid != fwBox.gid) {
            return
        }
        binding.swipeRefresh.finishRefresh()

        // Checks are matched by key, so a device that is still listed keeps its state. For
        // example, with selected keys {A} and a fresh list A, B, row A is checked and row B is
        // not.
        val selectedKeys = selectedItems.map { it.key }
        // Each selectable item must be an ApplyItem, or the cast throws ClassCastException.
        val tmpItems = fwBox.getSelectableItems("family_protect").map {
            CheckModel(it as ApplyItem).apply {
                isChecked = selectedKeys.contains(data.key)
            }
        }

        // Same choice as in onCreate: with select-all on, the delegate gets an empty list instead
        // of the per-device rows.
        if (delegate.selectAllItems) {
            delegate.setItems(arrayListOf())
        } else {
            delegate.setItems(tmpItems)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWEssentialDoneEvent(fwEssentialDoneEvent: FWEssentialDoneEvent) {
        // Closes without animation once the flow reports it is finished.
        dismissWithoutAnimation()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(ESFamilySelectDevicesDialog::class.java)

        // The back action dismisses the dialog, which also runs the dismiss listener below.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        // Every dismissal saves the current choice, so reopening the dialog restores both
        // select-all and the checked devices.
        setOnDismiss {
            EssentialViewModel.instance.apply {
                familyApplyAll = delegate.selectAllItems
                familyApplyItems = selectedItems
            }
        }

        binding.swipeRefresh.initConfig(mContext, fwBox.group.lastUpdatedTs)
        // Refreshing only posts a request. The list changes, and the spinner stops, only when a
        // result for this gid arrives.
        binding.swipeRefresh.setOnRefreshListener {
            EventBus.getDefault()
                .post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Devices))
        }

        val selectedKeys = selectedItems.map { it.key }
        val tmpItems = fwBox.getSelectableItems("family_protect").map {
            CheckModel(it as ApplyItem).apply {
                isChecked = selectedKeys.contains(data.key)
            }
        }

        // headerLayout is set here so that it is in place before initView runs below.
        delegate = ApplyToDeviceDelegate2(mContext, binding.rv).apply {
            headerLayout = R.layout.view_essential_family_apply_to_device_header
        }
        delegate.apply {
            selectAllItems = EssentialViewModel.instance.familyApplyAll
            canSelectAll = true
            headerTopMargin = 0
            this.tmpItems = tmpItems
            // Each reported item is cast to IFWPolicyHolder and replaces the whole selection.
            selectChangeListener = {
                this@ESFamilySelectDevicesDialog.selectedItems = it.map { item -> item as IFWPolicyHolder }
            }
            // Called last, after every delegate setting is assigned.
            initView()
        }

        // to add header
        binding.rv.bindingAdapter.addHeader(RVHeader(), animation = false)

        if (delegate.selectAllItems) {
            delegate.setItems(arrayListOf())
        } else {
            delegate.setItems(tmpItems)
        }


        binding.buttonNext.setSafeOnClickListener {
            val fwEssentialManageInstance = EssentialViewModel.instance

            // The choice is stored before any request is made, so the view model keeps it even if
            // the batch fails. Storing it here also clears an earlier skip.
            fwEssentialManageInstance.apply {
                familyApplyAll = delegate.selectAllItems
                familyApplyItems = selectedItems
                familyApplySkip = false
            }

            CoroutinesUtil.coroutineMain {
                // The waiting indicator stays up until the batch returns and is closed before the
                // result is checked.
                DialogUtil.waitingForResponseStart()

                val cmds = ArrayList<FWCommand>()

                // Per-device commands are built only for an explicit, non-empty selection. With
                // select-all or no devices, only box-level commands are sent.
                if (fwEssentialManageInstance.familyApplyAll || fwEssentialManageInstance.familyApplyItems.isEmpty()) {
                    // nothing
                } else {
                    fwEssentialManageInstance.familyApplyItems.forEach {
                        // Flags are forced on in each device's policy. On a box that is not
                        // family-native, family also turns dns_booster on and DoH and unbound off.
                        it.getPolicy(fwBox).apply {
                            // force it to true
                            if (fwEssentialManageInstance.safeSearch) {
                                safeSearch = true
                                dns_booster = true
                            }
                            if (fwEssentialManageInstance.family) {
                                family = true
                                if (!fwBox.isFamilyNative) {
                                    dns_booster = true
                                    dnsOverHttps = false
                                    unbound.state = false
                                }
                            }
                        }

                        cmds.addAll(
                            FWPolicyApi.batchPolicyCommandsWithKeys(
                                fwBox,
                                selectedItems,
                                setOf(
                                    "safeSearch",
                                    "dnsmasq",
                                    "family",
                                    "doh",
                                    "unbound"
                                )
                            )
                        )
                    }
                }

                // The box-wide flag follows select-all. If specific devices were picked,
                // familyApplyAll is false, so box-level safeSearch is turned off and only those
                // devices get it.
                if (fwEssentialManageInstance.safeSearch) {
                    fwBox.mPolicy.safeSearch = fwEssentialManageInstance.familyApplyAll
                }
                if (fwEssentialManageInstance.family) {
                    fwBox.mPolicy.family = fwEssentialManageInstance.familyApplyAll

                    // Native family settings commands are added only when the policy has
                    // app.family.settings; otherwise nothing is added here.
                    val familyHelper = FamilyHelper(fwBox)
                    fwBox.mPolicy.app?.family?.settings?.let { familyNativeSettings ->
                        familyHelper.buildNativeSettingsCommands(
                            familyNativeSettings,
                            true
                        ).let {
                            cmds.addAll(it)
                        }
                    }
                }

                // now is applying box

                // box should be enabled
                cmds.add(
                    FWBoxApi.buildBoxPolicyCommandWithKeys(
                        fwBox,
                        fwBox.mPolicy,
                        FWPolicy2.getEnablePolicyKeys("family_protect")
                    )
                )

                // also enable the ad block
                cmds.add(
                    FWBoxApi.buildBoxPolicyCommandWithKeys(
                        fwBox,
                        fwBox.mPolicy,
                        FWPolicy2.getEnablePolicyKeys("adblock")
                    )
                )

                // All collected commands go to the group in one request on the IO dispatcher, and
                // the coroutine resumes on main with the result.
                val it = CoroutinesUtil.withContextIO {
                    FWBoxApi.batchCmdAsync(fwBox.group, cmds)
                }

                DialogUtil.waitingForResponseDone()

                // On failure an error is shown and this dialog stays open, but the view model
                // already holds the new choice.
                if (it.isValid) {
                    ESDoneDialog(mContext).showFromRight()
                } else {
                    DialogUtil.showErrorMessage(it)
                }
            }


        }

        // Skip sends no commands and only sets familyApplySkip. The selection is still saved by
        // the dismiss listener when this dialog closes.
        binding.buttonSkip.setSafeOnClickListener {
            EssentialViewModel.instance.apply {
                familyApplySkip = true
            }

            ESDoneDialog(mContext).showFromRight()
        }
    }
}
