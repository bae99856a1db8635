/*
 * Shows one user tag in a bottom dialog: its name, device count, rule shortcuts, up to three
 * app-block rules, today's activity flows, warning bars and a delete button. onCreate builds the
 * views and posts a fetch event. The methods annotated with @Subscribe then take results and
 * policy changes, look the user up again in fwBox.userTags by key, replace mItem and deviceGroup,
 * and redraw through updateUI. When the lookup finds nothing, they post FWUserDeletedEvent, and
 * the dialog's own handler for that event dismisses it when the uid matches. updateCallback runs
 * on dismiss, after a rename, after a delete and when the user is found missing.
 */
package com.zentelor.chancellor.dialogs.devices

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWFetchUserActivitiesEvent
import com.zentelor.chancellor.common.FWFetchUserActivitiesResultEvent
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.common.FWUserDeletedEvent
import com.zentelor.chancellor.databinding.DialogUserDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.devicegroup.TagDeviceListDialog
import com.zentelor.chancellor.dialogs.rules.ApplyItemOption
import com.zentelor.chancellor.dialogs.rules.EditRuleDialog
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.dialogs.users.AppBlockRulesDialog
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.extensions.favItemType
import com.zentelor.chancellor.extensions.getTypeName
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.updateTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getSelectedVPNClientProfile
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.IconThreeRowItemView
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * mItem is a var because refresh paths swap in the current copy from fwBox.userTags. deviceGroup
 * always comes from mItem.getGroup(fwBox) and is recomputed each time mItem is replaced.
 */
class UserDetailDialog(context: Context, private var mItem: FWTag, val updateCallback: (() -> Unit)) : AbstractBottomDialog2(context) {
    /**
     * Set only at the end of onCreate, so focus changes that come before the views are filled do
     * not start a refresh.
     */
    private var isInitialized: Boolean = false
    private var deviceGroup: FWTag? = null
    lateinit var binding: DialogUserDetailBinding

    init {
        // The group is resolved at construction, so getWarningBarItems can read it on the first
        // updateUI call in onCreate.
        deviceGroup = mItem.getGroup(fwBox)
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The layout is inflated with the dialog's own layoutInflater, and the given inflater and
        // container are unused. The root is both set as content and returned.
        binding = DialogUserDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // When focus comes back, for example after a child dialog closes, the user is read again.
        // Child dialogs opened with empty callbacks, such as EditRuleDialog, depend on this
        // refresh.
        if (hasFocus && isInitialized) {
            val target = fwBox.userTags.get(mItem.key)
            if (target != null) {
                mItem = target
                deviceGroup = mItem.getGroup(fwBox)
                updateUI()
            } else {
                // The matching onFWUserDeletedEvent dismisses this dialog, and the dismiss
                // listener set in onCreate then runs updateCallback as well.
                EventBus.getDefault().post(FWUserDeletedEvent(mItem))
                this.updateCallback.invoke()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        if (event.gid == fwBox.gid) {
            // Results tagged FetchBoxEventTag.UserDetail are skipped. Any other fetch result for
            // the same box gid re-reads the user.
            if (event.tag == FetchBoxEventTag.UserDetail) return
            val target = fwBox.userTags.get(mItem.key)
            if (target != null) {
                mItem = target
                deviceGroup = mItem.getGroup(fwBox)
                updateUI()
            } else {
                EventBus.getDefault().post(FWUserDeletedEvent(mItem))
                this.updateCallback.invoke()
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWUserDeletedEvent(event: FWUserDeletedEvent) {
        // Matching is by uid here, while every lookup elsewhere in this class uses mItem.key.
        if (event.user.uid == mItem.uid) {
            dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchUserActivitiesResultEvent(event: FWFetchUserActivitiesResultEvent) {
        // Only results for this box gid and this user key pass; other users' activity results are
        // ignored.
        if (!event.isSameKey(fwBox.gid, mItem.key, null)) return
        // The pull-to-refresh indicator is ended on every matching result, with the validity flag
        // passed through. Only valid results change the views.
        binding.swipeRefresh.finishRefresh(event.result.isValid)
        if (event.result.isValid) {
            val target = fwBox.userTags.get(mItem.key)
            if (target != null) {
                mItem = target
                deviceGroup = mItem.getGroup(fwBox)
                // The activity flows get the event's beginTs and list before updateUI redraws the
                // other rows.
                binding.activitiesFlows.updateView(mContext, fwBox, mItem, event.beginTs, event.list)
                updateUI()
            } else {
                EventBus.getDefault().post(FWUserDeletedEvent(mItem))
                this.updateCallback.invoke()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // A policy change only touches warnings, rule shortcuts and the app-block rule list. The
        // name, device count and delete rows stay as they are.
        updateWarningBar()
        initDeviceControls()
        updateTimeLimits()
    }

    private fun updateUI() {
        // Each helper sets its click listeners again, so repeated calls replace the listeners
        // rather than adding more.
        binding.navigator.setTitle(this, mItem.name) { dismiss() }
        updateWarningBar()
        updateViewDevicesRow()
        initDeviceControls()
        updateTimeLimits()
        updateGroupNameRow()
        initMainScreen()
        initDelete()
    }

    private fun updateViewDevicesRow() {
        // The value shown is the current count from mItem.getDevices(fwBox), computed again on
        // every call.
        binding.viewDevices.setValueText(mItem.getDevices(fwBox).size.toString())
        binding.viewDevices.setClickListener {
            // The callback refreshes only the device count and the rule shortcuts after the device
            // list dialog reports back.
            TagDeviceListDialog(mContext, mItem, mItem.isMSP(), false) {
                updateViewDevicesRow()
                initDeviceControls()
            }.showFromRight()
        }
    }


    private fun getWarningBarItems(): List<WarningBarItem> {
        // A mismatch returns a single red item at once, so no VPN warning is shown together with
        // it.
        if (mItem.mismatched(fwBox)) {
            return arrayListOf(WarningBarItem(R.string.user_group_mismatch_title, R.string.user_group_mismatch_message, R.color.primary_red))
        }

        val list = mutableListOf<WarningBarItem>()
        // This needs deviceGroup to be non-null whenever the user is not mismatched.
        val deviceGroup = deviceGroup!!
        val selectedVPNClientProfile = deviceGroup.getSelectedVPNClientProfile(fwBox)
        // With no selected VPN client profile, the list stays empty and replaceAll clears the bar.
        if (selectedVPNClientProfile != null) {
            val status = selectedVPNClientProfile.getConnectStatus(fwBox)
            // For an Error status the message is picked in order: direct access wins, then
            // strictVPN, then the non-strict text. For example, strictVPN=true with direct access
            // off gives the strict-on message, filled with the user's type name.
            if (status == VPNClientConnectStatus.Error) {
                val item = WarningBarItem(LocalizationUtil.getString(R.string.device_status_vpnClient_strict_warning_title),
                        if (selectedVPNClientProfile.isDirectAccess()) {
                            "VPN access on this user is paused. It will be resumed automatically when the VPN connection restores."
                        } else if (selectedVPNClientProfile.strictVPN) {
                            LocalizationUtil.getStringMustache(R.string.group_status_vpnClient_strict_on_warning, "type", mItem.getTypeName())
                        } else {
                            LocalizationUtil.getStringMustache(R.string.group_status_vpnClient_strict_off_warning, "type", mItem.getTypeName())
                        },
                        R.color.primary_red
                )
                list.add(item)
            } else if (selectedVPNClientProfile.routeDNS && status == VPNClientConnectStatus.Connected) {
                val item = WarningBarItem(LocalizationUtil.getString(R.string.dnsovervpn_warn_title),
                        if (fwBox.hasDNSServiceUI()) {
                            if (fwBox.hasFeature("UNBOUND_DNS_OVER_VPN")) {
                                LocalizationUtil.getStringMustache(R.string.dnsovervpn_warn_description_group_3, "type", mItem.getTypeName())
                            } else {
                                LocalizationUtil.getStringMustache(R.string.dnsovervpn_warn_description_group_2, "type", mItem.getTypeName())
                            }
                        } else {
                            LocalizationUtil.getStringMustache(R.string.dnsovervpn_warn_description_group, "type", mItem.getTypeName())
                        }
                )
                list.add(item)
            }
        }
        return list
    }

    private fun updateWarningBar() {
        // The whole set is replaced, so warnings that no longer apply disappear.
        binding.warningBars.replaceAll(getWarningBarItems())
    }

    private fun initDeviceControls() {
        binding.deviceControlMore.setTopLineMarginStartValue(0)
        binding.deviceControlMore.showTopLine(true)
        binding.deviceControlMore.setClickListener {
            // Closing the rules list redraws everything through updateUI, not just the controls.
            RulesListDialog.openRulesList(mContext, fwBox, mItem) {
                updateUI()
            }
        }
        // The shortcut rows for device rules and app blocking are filled by ItemDetailUtil, using
        // the store and this class.
        ItemDetailUtil.initRulesControls(
                mContext,
                fwBox,
                mItem,
                mStore,
                binding.deviceControlShortcut,
                binding.appBlockControlShortcut,
                UserDetailDialog::class.java
        )
    }

    private fun updateGroupNameRow() {
        binding.name.setClickListener {
            val dialog = EditValueDialog(mContext)
            dialog.setInitDialog { dd ->
                dd.setNavbarCenterText("Change User Name")
                // The dialog is seeded with the text shown in the row and the current name. On a
                // valid result the name is changed on the local mItem only, then the title, rows
                // and caller are refreshed.
                dd.initData(binding.name.getValueText().text.toString(), mItem.name, 24, mItem) { r ->
                    if (r.isValid) {
                        mItem.name = r.result as String
                        binding.navigator.updateTitle(mItem.name)
                        updateUI()
                        updateCallback.invoke()
                    }
                }
            }
            dialog.show()
        }
        // MSP users cannot be renamed: the chevron is hidden and clicks are disabled, although the
        // listener stays attached.
        val isMSP = mItem.isMSP()
        binding.name.setShowMore(!isMSP)
        binding.name.enableClick(!isMSP)
        binding.name.setValueText(mItem.name)
    }

    private fun initMainScreen() {
        binding.mainScreen.initView(mContext, this.fwBox, this.mItem.favItemType, this.mItem.key)
    }

    private fun initDelete() {
        // The delete button is hidden for MSP users, matching the rename lock above.
        binding.delete.visibility = if (!mItem.isMSP()) View.VISIBLE else View.GONE
        binding.delete.setButtonTextRed()
        binding.delete.setClickListener {
            val dialog = ConfirmDialogVertical(mContext, LocalizationUtil.getString(R.string.user_delete), LocalizationUtil.getString(R.string.user_delete_confirm_message), LocalizationUtil.getString(R.string.delete), LocalizationUtil.getString(R.string.cancel)) {
                // The waiting indicator starts before the coroutine and ends once the batch
                // returns, whether it succeeded or failed.
                DialogUtil.waitingForResponseStart(null)
                CoroutinesUtil.coroutineMain {
                    // The group is resolved again at click time instead of reading the deviceGroup
                    // field.
                    val deviceGroup = mItem.getGroup(fwBox)
                    val commands = mutableListOf<FWCommand>()
                    // One batch holds, in this order: deleting the user tag, then deleting the
                    // group tag (flag true), the group's policy rules, and finally the user's own
                    // policy rules.
                    commands.add(FWTagApi.buildDeleteTagCommand(fwBox, this@UserDetailDialog.mItem.uid, this@UserDetailDialog.mItem.name, false))
                    if (deviceGroup != null) {
                        commands.add(FWTagApi.buildDeleteTagCommand(fwBox, deviceGroup.key, "", true))
                        fwBox.mPolicyRules.getRulesByTargetKey(fwBox, deviceGroup.targetKey).forEach { rule ->
                            commands.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
                        }
                    }
                    fwBox.mPolicyRules.getRulesByTargetKey(fwBox, mItem.targetKey).forEach { rule ->
                        commands.addAll(FWPolicyApi.buildDeletePolicyCommands(rule))
                    }
                    // The batch runs on the IO context, and the code below continues on the main
                    // coroutine.
                    val result = CoroutinesUtil.withContextIO {
                        FWBoxApi.batchCmdAsync(commands)
                    }
                    DialogUtil.waitingForResponseDone()
                    // Local state changes only after the box accepts the batch: the user tag is
                    // removed, then the group tag, and the group key is removed from each device's
                    // policy tags.
                    if (result.isValid) {
                        fwBox.userTags.remove(mItem.key)
                        deviceGroup?.let { group ->
                            fwBox.tags.remove(group.key)
                            mItem.getDevices(fwBox).forEach {
                                it.policy.tags.remove(group.key)
                            }
                        }

                        // Apply the same removal to the cached init data of the box
                        FWBoxManager.getInstance().updateInitFix(fwBox.gid) { box ->
                            box.userTags.remove(mItem.key)
                            deviceGroup?.let { group ->
                                box.tags.remove(group.key)
                                // The devices are looked up in the cached box passed in, not in
                                // the live fwBox.
                                mItem.getDevices(box).forEach {
                                    it.policy.tags.remove(group.key)
                                }
                            }
                        }

                        // This event dismisses this dialog through onFWUserDeletedEvent. The
                        // policy event refreshes every other listener.
                        EventBus.getDefault().post(FWUserDeletedEvent(mItem))
                        EventBus.getDefault().post(FWPolicyChangedEvent())
                        updateCallback.invoke()
                    } else {
                        // On failure nothing local is changed and the dialog stays open.
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
            dialog.highlightConfirmButton()
            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(UserDetailDialog::class.java)
        // Keeps the soft keyboard hidden when the dialog opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        setOnDismiss {
            this.updateCallback.invoke()
        }
        // The refresh header is set up with the box group's last update time. A manual pull
        // fetches with includeInit true, and the first load below uses false.
        binding.swipeRefresh.initConfig(mContext, fwBox.group.lastUpdatedTs)
        binding.swipeRefresh.setOnRefreshListener {
            fetchStats(true)
        }
        // The flows view is set up before updateUI and before the first fetch, so a fast result
        // has a view to update.
        binding.activitiesFlows.initView(mContext, fwBox, mItem)
        updateUI()
        fetchStats(false)

        // Set last so that onWindowFocusChanged refreshes only once everything above has run.
        isInitialized = true
    }

    private fun fetchStats(includeInit: Boolean) {
        // The start of today is computed in the box's zone. It is stored on the flows view before
        // the request is posted, so the view and the request use the same day boundary.
        val beginTs = DateHelper.getTodayBeginTs(fwBox.zoneId)
        binding.activitiesFlows.setBeginTs(beginTs)
        EventBus.getDefault().post(FWFetchUserActivitiesEvent(fwBox, mItem, setOf(), beginTs, null, includeInit, true))
    }

    private fun updateTimeLimits() {
        // Only valid normal rules that are app blocks and whose targetKeys include this user's
        // targetKey are listed.
        val list = fwBox.mPolicyRules.validNormalRules(fwBox).filter { rule ->
            rule.isAppBlock() && rule.targetKeys.contains(mItem.targetKey)
        }
        // The new rule is preset as an app block on this user. The empty callback leaves the
        // refresh to the policy-change event or to focus returning.
        binding.addRule.setClickListener {
            EditRuleDialog(
                    mContext,
                    null,
                    ApplyItemOption(mItem, RuleAction.APP_BLOCK)
            ) {

            }.show()
        }

        // At most three rules are listed; the rest are reachable through the "all" row
        val rows = mutableListOf<BaseClickableRowItemView>()
        // Only the first three matching rules get their own row, and each opens that rule for
        // editing.
        list.take(3).forEach { rule ->
            val ruleItem = IconThreeRowItemView(mContext, null)
            ruleItem.initRule(fwBox, rule)
            ruleItem.setClickListener {
                EditRuleDialog(
                        mContext,
                        rule,
                        null
                ) {

                }.show()
            }
            rows.add(ruleItem)
        }

        // Example: with 5 rules, 3 rule rows appear, followed by an "all" row showing 5 that opens
        // AppBlockRulesDialog.
        val showMore = list.size > 3
        if (showMore) {
            val row = ClickableRowItemView(mContext)
            row.setKeyText(LocalizationUtil.getString(R.string.user_limit_time_all_title))
            row.setValueText(list.size.toString())
            row.showTopLine(true)
            row.setShowMore(true)
            row.setClickListener {
                AppBlockRulesDialog(mContext, mItem) {

                }.showFromRight()
            }
            rows.add(row)
        }

        // The container is emptied first because this method runs again on every policy change and
        // updateUI.
        binding.rules.removeAllViews()
        for ((idx, view) in rows.withIndex()) {
            // Flags are cleared and set again so that only index 0 is first and only the last
            // index is last. With 4 rows, row 0 is first and row 3 is last.
            view.setFirstRow(false)
            view.setLastRow(false)
            if (idx == 0) {
                view.setFirstRow(true)
            }
            if (idx == rows.size - 1) {
                view.setLastRow(true)
            }
            view.adjustLayout()
            // With the "all" row present, the row just above it (the third rule) hides its bottom
            // line, since the "all" row draws its own top line.
            if (idx == rows.size - 2 && showMore) {
                view.bottomLine?.visibility = View.GONE
            }
            binding.rules.addView(view)
        }
        // The rule container is hidden when no app-block rules match.
        binding.rules.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
