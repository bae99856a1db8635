/*
 * Shows a bottom dialog that lists the box's device groups, sorted by name, and lets the user
 * change which groups this host belongs to. The list delegate reports the changed groups, which
 * enable the confirm button. On confirm, the code previews the resulting tag list and picks a
 * confirmation prompt from whether the host had groups before and after. The change is then
 * applied on an IO coroutine and committed. On success the host's tags are synced; on failure the
 * tags are rolled back. Either way the dialog closes and the finish callback runs.
 */
package com.zentelor.chancellor.dialogs.devicegroup

import android.content.Context
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToDeviceGroupDelegate
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.model.FWDeviceGroup
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.EditNavBar

class ApplyToDeviceGroupDialog(context: Context, private val mHost: FWHosts.FWHost, private val finishCallback: () -> Unit) :
    AbstractBottomDialog(context) {
    /**
     * Each listed group is treated as a toggle, so the preview and the commit both flip membership
     * of every listed uid.
     */
    private var changedItems: List<ApplyItem> = ArrayList()
    override val layout: Int
        get() = R.layout.dialog_apply_to_device_group

    init {
        findViewById<EditNavBar>(R.id.navbar).setLeftClick { dismiss() }
        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            // Blocks a second confirm while a commit started by doApplyOnChangedDevices is still
            // running.
            if (changedItems.isNotEmpty() && !isSubmitting()) {
                var finalTags: List<Int>
                val sortedOrig = mHost.policy.tags.toList().sorted()
                // Works on a copy so that the preview leaves mHost.policy.tags unchanged until the
                // user confirms.
                val changed = mHost.policy.tags.toMutableList()
                // Toggle membership of every changed group to preview the resulting tags
                for (item in changedItems) {
                    val group = item as FWDeviceGroup
                    if (changed.contains(group.uid)) {
                        changed.remove(group.uid)
                    } else {
                        changed.add(group.uid)
                    }
                }
                finalTags = changed
                // No groups before and some after, for example [] becoming [7], means the host is
                // joining a group and gets the policy-change prompt.
                if (sortedOrig.isEmpty() && finalTags.isNotEmpty()) {
                    val dialog = ConfirmDialogVertical(
                        mContext,
                        LocalizationUtil.getString(R.string.device_group_change_policy_title),
                        LocalizationUtil.getString(R.string.device_group_change_policy_message_device),
                        LocalizationUtil.getString(R.string.action_confirm),
                        LocalizationUtil.getString(R.string.cancel)
                    ) { doApplyOnChangedDevices() }
                    dialog.highlightConfirmButton()
                    dialog.show()
                } else if (sortedOrig.isNotEmpty() && finalTags.isNotEmpty()) {
                    val dialog = ConfirmDialogVertical(
                        mContext,
                        LocalizationUtil.getString(R.string.device_group_change_title),
                        LocalizationUtil.getString(R.string.device_group_change_message_device),
                        LocalizationUtil.getString(R.string.action_confirm),
                        LocalizationUtil.getString(R.string.cancel)
                    ) { doApplyOnChangedDevices() }
                    dialog.highlightConfirmButton()
                    dialog.show()
                } else if (sortedOrig.isNotEmpty() && finalTags.isEmpty()) {
                    val dialog = ConfirmDialogVertical(
                        mContext,
                        "Leave Group ${fwBox.deviceGroups.firstOrNull { it.uid == sortedOrig[0] }?.name}",
                        "This device will be removed from the group, and rules applied to the group will no longer affect this device.",
                        LocalizationUtil.getString(R.string.action_confirm),
                        LocalizationUtil.getString(R.string.cancel)
                    ) { doApplyOnChangedDevices() }
                    dialog.highlightConfirmButton()
                    dialog.show()
                } else {
                    // Neither before nor after has groups, so the change is applied without a
                    // prompt.
                    doApplyOnChangedDevices()
                }
            }
        }
        setTwoLayerTheme()
        val list = fwBox.deviceGroups.toMutableList()
        // Sorted by name so the rows have a stable alphabetical order.
        if (list.size > 1) {
            list.sortBy { it.name }
        }
        val delegate = ApplyToDeviceGroupDelegate(mContext, findViewById<LinearLayout>(R.id.list_container), list)
        // A row starts checked when its group's uid is already among the host's policy tags.
        delegate.setInitialStatusChecker { item -> mHost.policy.tags.contains((item as FWDeviceGroup).uid) }
        delegate.setSelectChangeListener { items ->
            changedItems = items
            updateUI()
        }
        delegate.initView()
        findViewById<ClickableRowItemView>(R.id.create_group).setClickListener {
            // After a group is created, the list is reloaded and sorted again so the new group
            // appears in its place.
            AddDeviceGroupDialog(mContext) {
                val list = fwBox.deviceGroups.toMutableList()
                if (list.size > 1) {
                    list.sortBy { it.name }
                }
                delegate.setItems(list)
                delegate.initView()
            }.show()
        }
        // changedItems is empty at this point, so this leaves the confirm button disabled.
        updateUI()
    }

    private fun updateUI() {
        CoroutinesUtil.coroutineMain {
            // Confirm is only enabled while at least one group's membership differs from the
            // start.
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(changedItems.isNotEmpty())
        }
    }

    private fun doApplyOnChangedDevices() {
        // Marks the dialog as submitting, which the confirm guard checks. It is paired with
        // submitted() once the work finishes.
        submit()
        CoroutinesUtil.coroutineIO {
            val policy = mHost.policy
            // A snapshot of the tags taken before toggling, used to restore them if the commit
            // fails.
            val orig = policy.tags.toList()
            for (item in changedItems) {
                val group = item as FWDeviceGroup
                if (policy.tags.contains(group.uid)) {
                    policy.tags.remove(group.uid)
                } else {
                    policy.tags.add(group.uid)
                }
            }
            policy.reset()
            val result = FWHostApi.commitPolicyAsync(fwBox, mHost)
            if (result.isValid) {
                // The host's own tags are updated only after the commit result is valid.
                mHost.tags.clear()
                mHost.tags.addAll(policy.tags)
                FWHostApi.deletePolicyRulesAsync(fwBox, mHost)
            } else {
                // Puts back the exact original tag list before reverting the policy, so a failed
                // commit leaves the membership unchanged.
                policy.tags.clear()
                policy.tags.addAll(orig)
                policy.revert()
                showErrorMessage(result)
            }
            // Switches back to the main thread to finish the submission and close the dialog,
            // whether the commit succeeded or not.
            CoroutinesUtil.coroutineMain {
                submitted()
                dismiss()
                finishCallback.invoke()
            }
        }
    }
}
