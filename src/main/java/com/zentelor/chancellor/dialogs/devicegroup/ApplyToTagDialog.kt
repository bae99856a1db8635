/*
 * A bottom sheet that lets the user change which groups or users (tags) a device's policy belongs
 * to and then commits that change to the box. onCreate builds a checkable list from
 * fwBox.groupsAndUsers, pre-checked from the policy's tags. The delegate's listener stores the
 * reported tags in changedItems, which enables the right button. Pressing it works out the
 * resulting tag list, shows a join, switch or leave confirmation where one applies, and then calls
 * doApplyOnChangedDevices. That method toggles the tags, commits the policy, rolls back on
 * failure, and on success runs follow-up commands before dismissing and calling finishCallback.
 */
package com.zentelor.chancellor.dialogs.devicegroup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.api.FWVPNDeviceApi
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.databinding.DialogApplyToTagBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToDeviceGroupDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.getTypeName
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.sameListAs
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.RVHeader

class ApplyToTagDialog(context: Context, private val mItem: IDevice, private val finishCallback: () -> Unit) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogApplyToTagBinding

    /**
     * Tags reported by the delegate's listener. Each entry is toggled against the policy's tags
     * rather than set, so it flips that tag's membership. When it is empty the right button stays
     * disabled.
     */
    private var changedItems = listOf<FWTag>()

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // onCreate and updateUI read binding, so it must be inflated before they run; otherwise
        // the lateinit access throws.
        binding = DialogApplyToTagBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun updateUI() {
        CoroutinesUtil.coroutineMain {
            binding.navbar.enableRightClick(changedItems.isNotEmpty())
        }
    }

    /**
     * finishCallback runs after dismissal whether the commit failed or succeeded.
     */
    fun doApplyOnChangedDevices() {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            run {
                val policy = mItem.policy
                // A copy taken before the in-place edits below, kept so a failed commit can
                // restore the old list.
                val oldTags = policy.tags.toList()

                // Toggle example: tags [A] with changedItems [A, B] becomes [B].
                changedItems.forEach {
                    if (policy.tags.contains(it.policyId)) {
                        policy.tags.remove(it.policyId)
                    } else {
                        policy.tags.add(it.policyId)
                    }
                }
                policy.reset()

                // A WireGuard peer commits through the VPN device API; any other device is cast to
                // FWHost, so it must be one.
                val r = if (mItem is FWPolicyWireguardPeer) {
                    FWVPNDeviceApi.commitPolicyAsync(fwBox, mItem)
                } else {
                    FWHostApi.commitPolicyAsync(fwBox, mItem as FWHosts.FWHost)
                }

                // On failure the tags come back from the snapshot and the policy is reverted.
                // return@run then skips the follow-up commands and updateCache, but the
                // main-thread block below still runs.
                if (!r.isValid) {
                    policy.tags.clear()
                    policy.tags.addAll(oldTags)
                    policy.revert()

                    DialogUtil.showErrorMessage(r)
                    return@run
                } else {
                    // On success the policy is re-read from the returned JSON when any is present.
                    r.dataJSON?.let { policy.parseFromJson(it) }
                }

                // TODO move this into model
                // After joining a group or user, sync app time usage for users and delete the rules scoped to this device.
                if (policy.tags.isNotEmpty()) {
                    val c = mutableListOf<FWCommand>()

                    // Only the first tag decides whether the usage sync is needed.
                    val tag1 = fwBox.tags[policy.tags[0]]
                    // User, sync from the beginning of the day six days ago
                    if (tag1?.policy?.userTags?.isNotEmpty() == true) {
                        val todayTs = DateHelper.getTodayBeginTs(fwBox.zoneId)
                        // 6 * 86400 = 518400 seconds, so start is the start of the day six days
                        // before today, a seven-day window including today.
                        val start = todayTs - 6 * 86400L
                        c.add(FWTagApi.buildSyncAppTimeUsageToTagsCommand(mItem.targetKey, start))
                    }

                    // Every rule scoped to this device's key contributes its delete commands.
                    fwBox.mPolicyRules.getRulesByScope(fwBox, mItem.key).forEach { rule ->
                        c.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
                    }

                    if (c.isNotEmpty()) {
                        // All commands go in one batch. The rules cache updates only on a valid
                        // result, and a failed batch is not reported.
                        val d = FWBoxApi.batchCmdAsync(fwBox.group, c)
                        if (d.isValid) fwBox.mPolicyRules.updateFromResult(d)
                    }
                }

                fwBox.updateCache()
            }

            // Runs after run completes or returns early.
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseDone()
                dismiss()
                finishCallback()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ApplyToTagDialog::class.java)

        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.setRightClick {
            if (changedItems.isEmpty()) return@setRightClick

            val policy = mItem.policy
            // Sorted copy used for the comparison. newTags is toggled the same way as in
            // doApplyOnChangedDevices, but on a copy, so the policy stays untouched until the user
            // confirms.
            val oldTags = policy.tags.toList().sorted()
            val newTags = policy.tags.toMutableList()
            changedItems.forEach {
                if (newTags.contains(it.policyId)) {
                    newTags.remove(it.policyId)
                } else {
                    newTags.add(it.policyId)
                }
            }

            // Join case: the device had no tags and gains some. isUser is true when some user
            // tag's affiliatedTag equals newTags[0].
            if (oldTags.isEmpty() && newTags.isNotEmpty()) {
                val isUser = fwBox.userTags.values.any { it.affiliatedTag ==  newTags[0] }
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(if (isUser) R.string.device_user_change_policy_title else R.string.device_group_change_policy_title),
                    LocalizationUtil.getString(if (isUser) R.string.device_user_change_policy_message_device else R.string.device_group_change_policy_message_device),
                    LocalizationUtil.getString(R.string.action_confirm),
                    LocalizationUtil.getString(R.string.cancel),
                    { doApplyOnChangedDevices() }
                ).also {
                    it.highlightConfirmButton()
                    it.show()
                }
            } else if (oldTags.isNotEmpty() && newTags.isNotEmpty() && !oldTags.sameListAs(newTags)) {
                val isOldUser = fwBox.userTags.values.any { it.affiliatedTag == oldTags[0] }
                val isNewUser = fwBox.userTags.values.any { it.affiliatedTag == newTags[0] }
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getString(if (isOldUser) R.string.device_user_change_title else R.string.device_group_change_title),
                    LocalizationUtil.getStringMustache(
                        R.string.device_group_change_message_device,
                        arrayOf("type", if (isOldUser) "user" else "group", "type2", if (isNewUser) "user" else "group")
                    ),
                    LocalizationUtil.getString(R.string.action_confirm),
                    LocalizationUtil.getString(R.string.cancel),
                    { doApplyOnChangedDevices() }
                ).also {
                    it.highlightConfirmButton()
                    it.show()
                }
            } else if (oldTags.isNotEmpty() && newTags.isEmpty()) {
                val oldTag = fwBox.tags[oldTags[0]]
                ConfirmDialogVertical(
                    mContext,
                    LocalizationUtil.getStringMustache(R.string.device_group_leave_title,
                        arrayOf("type", oldTag?.getTypeName(),"group", oldTag?.name)),
                    LocalizationUtil.getStringMustache(R.string.device_group_leave_message,
                        arrayOf("type", oldTag?.getTypeName())),
                    LocalizationUtil.getString(R.string.action_confirm),
                    LocalizationUtil.getString(R.string.cancel),
                    { doApplyOnChangedDevices() }
                ).also {
                    it.highlightConfirmButton()
                    it.show()
                }
            } else {
                // Reached when old and new are both empty or sameListAs treats them as the same;
                // commits with no confirmation.
                doApplyOnChangedDevices()
            }
        }

        setTwoLayerTheme()
        val rv = binding.rv
        val delegate = ApplyToDeviceGroupDelegate(mContext, rv)
        delegate.headerLayout = R.layout.view_add_device_group_header
        // The cast to FWTag assumes every entry in groupsAndUsers is an FWTag. An entry is checked
        // when the policy already holds its policyId.
        val groupModels = fwBox.groupsAndUsers.sortedBy { it.getName() }.map { CheckModel(it) }.also {
            it.forEach { cm ->
                cm.isChecked = mItem.policy.tags.contains((cm.data as FWTag).policyId)
            }
        }

        // Initial selection is keyed by data.key, while the checks above compare policyId.
        delegate.initSelectKeys(groupModels.filter { it.isChecked }.map { it.data.key }.toSet())
        delegate.selectChangeListenerOld = { selectedGroupAndUsers: List<ApplyItem> ->
            changedItems = selectedGroupAndUsers.map { it as FWTag }
            updateUI()
        }
        delegate.initView()

        // The header is added before the items are set.
        rv.bindingAdapter.addHeader(RVHeader(), animation = false)
        delegate.setItems(groupModels)

        // Starts disabled, since changedItems is empty until the listener fires.
        updateUI()
    }
}
