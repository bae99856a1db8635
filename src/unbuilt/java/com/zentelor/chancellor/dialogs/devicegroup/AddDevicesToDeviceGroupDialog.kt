/*
 * A bottom dialog lets the user choose which policy-capable hosts belong to the device group
 * `mUID`, and asks for confirmation before applying the choice. On construction it wires the nav
 * bar, builds a host list sorted by name and hands it to an ApplyToDeviceDelegate in
 * multiple-choice mode. The delegate's select-change listener replaces changedDevices, which
 * enables the right button. A right click picks one of three confirm dialogs from counts over
 * changedDevices. Confirming runs doApplyOnChangedDevices.
 */
package com.zentelor.chancellor.dialogs.devicegroup

import android.content.Context
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.ApplyToDeviceDelegate
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.EditNavBar

class AddDevicesToDeviceGroupDialog(context: Context, private val mUID: Int, private val mInitSelectedKeys : Set<String>, val finishCallback: (Set<String>) -> Unit) :
    AbstractBottomDialog(context) {
    /**
     * Replaced wholesale by each select-change callback. Its emptiness gates both the right button
     * and the confirm path.
     */
    private var changedDevices = listOf<FWHosts.FWHost>()

    lateinit var delegate: ApplyToDeviceDelegate

    init {
        findViewById<EditNavBar>(R.id.navbar).setLeftClick { dismiss() }
        findViewById<EditNavBar>(R.id.navbar).setRightClick {
            if (changedDevices.isNotEmpty()) {
                // submit() runs before the IO call and submitted() after it, so this stops a
                // second batch from starting while one is in flight.
                if(!isSubmitting()) {
                    // devices being added here that already belong to another device group
                    val duplicateCount = changedDevices.count {
                        // Counted only if the device has tags, none of them equals mUID, it was
                        // not initially selected, and some tag is a uid in fwBox.deviceGroups.
                        // Example: tags [5], mUID 7, group uids [5, 7] gives a count of 1.
                        it.policy.tags.isNotEmpty() && !it.policy.tags.contains(mUID)  && !mInitSelectedKeys.contains(it.key) && it.policy.tags.any(fwBox.deviceGroups.map { g -> g.uid }::contains )
                    }

                    val removeCount = changedDevices.count { mInitSelectedKeys.contains(it.key) }
                    val addCount = changedDevices.count { !mInitSelectedKeys.contains(it.key) }

                    // A device counted as a duplicate is never initially selected, so a positive
                    // duplicateCount implies addCount ≥ 1 and this branch never overlaps the
                    // leave-only one.
                    val confirmDialog = if (duplicateCount > 0) {
                        ConfirmDialogVertical(
                            mContext,
                            LocalizationUtil.getString(R.string.device_group_change_title),
                            LocalizationUtil.getStringMustache(R.string.device_group_change_hint, "num", duplicateCount),
                            LocalizationUtil.getString(R.string.action_confirm),
                            LocalizationUtil.getString(R.string.cancel)
                        ) { doApplyOnChangedDevices() }
                    } else if (removeCount > 0 && addCount == 0){
                        // Leave-only case: every reported device was in the initial selection.
                        ConfirmDialogVertical(
                            mContext,
                            "Leave Group",
                            "$removeCount Device(s) will leave this group, rules applied to the group will no longer affect the device(s).",
                            LocalizationUtil.getString(R.string.action_confirm),
                            LocalizationUtil.getString(R.string.cancel)
                        ) { doApplyOnChangedDevices() }
                    }else{
                        // Covers add-only and mixed selections with no duplicates.
                        ConfirmDialogVertical(
                            mContext,
                            LocalizationUtil.getString(R.string.device_group_change_policy_title),
                            LocalizationUtil.getString(R.string.device_group_change_policy_message),
                            LocalizationUtil.getString(R.string.action_confirm),
                            LocalizationUtil.getString(R.string.cancel)
                        ) { doApplyOnChangedDevices() }
                    }

                    confirmDialog.highlightConfirmButton()
                    confirmDialog.show()



                }
            }
        }
        setTwoLayerTheme()

        val hosts = mutableListOf<FWHosts.FWHost>()
        // Only hosts passing canApplyPolicy are offered.
        for (host in fwBox.mHosts.hostList) {
            if (host.canApplyPolicy())
                hosts.add(host)
        }
        if (hosts.size > 1)
            hosts.sortBy { it.name }

        delegate = ApplyToDeviceDelegate(
            mContext,
            findViewById<LinearLayout>(R.id.list_container),
            hosts,
            multipleChoice = true
        )
        // Initial check state comes from matching each item's key against mInitSelectedKeys.
        delegate.setInitialStatusChecker { item ->
            mInitSelectedKeys.contains(item.key)
        }
        delegate.setSelectChangeListener{ selectItems ->
            changedDevices = selectItems.map { it as FWHosts.FWHost }
            updateView()
        }
        // Runs after the checker and listener are set, so they are in place before the list is
        // built.
        delegate.initView()

        // changedDevices is still empty here, so the right button starts disabled.
        updateView()
    }

    private fun updateView() {
        // Posted to the main coroutine so the button can be toggled no matter which thread the
        // listener fires on.
        CoroutinesUtil.coroutineMain {
            findViewById<EditNavBar>(R.id.navbar).enableRightClick(changedDevices.isNotEmpty())
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_add_devices_to_device_group
    }

    fun doApplyOnChangedDevices() {
        // without a group id the selection is only handed back to the caller
        if (mUID == 0) {
            dismiss()
            finishCallback(delegate.selectedItems)
            return
        }

        // Marks the dialog as submitting; the right-click guard reads this.
        submit()
        CoroutinesUtil.coroutineIO {
            // Runs on the IO coroutine with changedDevices. The main-thread block after it clears
            // the submitting state and closes the dialog.
            FWHostApi.applyDeviceGroupBatch(fwBox, changedDevices, mUID)
            CoroutinesUtil.coroutineMain {
                submitted()
                dismiss()
                // The caller receives the delegate's current selection, not changedDevices.
                finishCallback(delegate.selectedItems)
            }
        }
    }
}
