/*
 * Builds the alarm detail screen and the action-button footer for alarms of one firewall box, and
 * applies the local effects of alarm actions. setupDetails runs a fixed series of section
 * builders. Each builder returns early, or leaves its section hidden, unless the alarm and the
 * detail JSON carry its data; most of them collect key/value rows through setKeyValue and hand
 * them to setupSection. updateAlarmFooter picks buttons from the history and isDetail flags and
 * from the alarm's type and undo state; each button carries the alarm as its view tag and sends
 * clicks to a listener object that receives this delegate. After a server action, updateAlarm and
 * the rule helpers adjust the box's cached alarms, counters and rule lists, then post an
 * FWAlarmActionedEvent.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.beardedhen.androidbootstrap.BootstrapProgressBar
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.MainActivity
import com.zentelor.chancellor.activities.WebViewActivity
import com.zentelor.chancellor.activities.delegate.alarmimport.AlarmArchiveListener
import com.zentelor.chancellor.activities.delegate.alarmimport.AlarmBlockListener
import com.zentelor.chancellor.activities.delegate.alarmimport.AlarmMuteListener
import com.zentelor.chancellor.activities.delegate.alarmimport.AlarmOkListener
import com.zentelor.chancellor.activities.delegate.alarmimport.AlarmReleaseQuarantineListener
import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.common.FWAlarmActionedEvent
import com.zentelor.chancellor.dialogs.ConfirmDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.alarms.SecurityInfoDialog
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.enums.CustomBootstrapStyle
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.AlarmFlowChartData
import com.zentelor.chancellor.model.AlarmVPNClientConnectionData
import com.zentelor.chancellor.model.FWAlarms.FWAlarm
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.model.VPNConnectData
import com.zentelor.chancellor.notification.Notification
import com.zentelor.chancellor.utils.AlarmUtil
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.FlowChartUtil
import com.zentelor.chancellor.utils.FormatUtil
import com.zentelor.chancellor.utils.HumanReadbilityUtil
import com.zentelor.chancellor.utils.InputValidator
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.MainApplication
import com.zentelor.chancellor.utils.NetworkUtil
import com.zentelor.chancellor.utils.ScreenUtil
import com.zentelor.chancellor.utils.TextUtil
import com.zentelor.chancellor.utils.getName
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * getBox is called again at each use rather than stored, so every method sees the box the caller
 * currently supplies. history and isDetail decide which footer buttons, dialog titles and list
 * updates apply.
 */
class AlarmViewDelegate(private val mContext: Context, private val getBox: () -> FWBox, private val screenName: String,
                        val history: Boolean, val isDetail: Boolean) {

    /**
     * setupVPNClientConnectionInfo, setupDestInfo and setupDestDeviceInfo all write into the same
     * dest section, container and title. setupSection clears the container each time it runs, so
     * the last of them to reach it decides the rows shown, and reordering these calls changes what
     * the section displays.
     */
    fun setupDetails(rootContainer: View, alarm: FWAlarm, detailData: JSONObject) {
        setupSummary(rootContainer, alarm)
        setupDeviceInfo(rootContainer, alarm, detailData)
        setupVPNConnectInfo(rootContainer, alarm)
        setupUPNPInfo(rootContainer, alarm, detailData)
        setupVPNClientConnectionInfo(rootContainer, alarm, detailData)
        setupDestInfo(rootContainer, alarm, detailData)
        setupDestDeviceInfo(rootContainer, alarm, detailData)
        setupDataUsageSection(rootContainer, alarm)
        setupFlowInfo(rootContainer, alarm, detailData)
        setupFlowDestInfo(rootContainer, alarm, detailData)
    }

    /**
     * Public so the summary card can be filled without the rest of the details; the alarm message
     * and external link are both resolved against the current box.
     */
    fun setupSummary(containerView: View, alarm: FWAlarm) {
        containerView.findViewById<View>(R.id.alarm_summary).visibility = View.VISIBLE
        val alarmIcon = containerView.findViewById<ImageView>(R.id.alarm_icon)
        alarmIcon.setImageResource((alarm.getIconResourceId()))
        alarmIcon.setColorFilter(alarm.iconColor)
        containerView.findViewById<TextView>(R.id.alarm_title).setText((alarm.category))
        containerView.findViewById<TextView>(R.id.alarm_date).text = alarm.getLocalDateTimeDisplay()
        val message = containerView.findViewById<TextView>(R.id.alarm_message)
        message.text = alarm.getMessage(getBox())

        val extraMessageContainer = containerView.findViewById<LinearLayout>(R.id.extra_message_container)

        val view = alarm.getExternalLink(containerView.context, getBox())
        // When the alarm has no external link view, the extra container is left as it was, so any
        // children from an earlier call remain.
        if (view != null) {
            extraMessageContainer.removeAllViews()
            extraMessageContainer.addView(view)
        }
    }

    /**
     * Only ALARM_OVER_DATA_PLAN_USAGE alarms show the card; every other type hides it explicitly,
     * so a reused view does not keep an earlier alarm's card.
     */
    private fun setupDataUsageSection(containerView: View, alarm: FWAlarm) {
        if (alarm.type == "ALARM_OVER_DATA_PLAN_USAGE") {
            containerView.findViewById<View>(R.id.alarm_data_usage_card_container).visibility = View.VISIBLE
            // The code expects the converted text to hold a number and a unit separated by one
            // space. For a text such as "1.5 GB", the value view gets "1.5" and the unit view gets
            // "GB" followed by the localized "used" suffix.
            val usages = HumanReadbilityUtil.convertBytes(alarm.dataPlanTotalUsage).split(' ')
            containerView.findViewById<TextView>(R.id.alarm_data_usage_value).text = usages[0]
            containerView.findViewById<TextView>(R.id.alarm_data_usage_unit).text = usages[1] + " " + LocalizationUtil.getString(R.string.alarm_dataUsage_detail_used)
            // Only a percentage strictly above 100 counts as exceeded; exactly 100 still shows the
            // remaining-size message, both filled with dataPlanDifference.
            when {
                alarm.dataPlanPercentageNumber > 100 -> containerView.findViewById<TextView>(R.id.alarm_data_usage_subtitle).text = LocalizationUtil.getStringMustache(R.string.alarm_dataUsage_detail_exceed, "size", alarm.dataPlanDifference)
                else -> containerView.findViewById<TextView>(R.id.alarm_data_usage_subtitle).text = LocalizationUtil.getStringMustache(R.string.alarm_dataUsage_detail_remain, "size", alarm.dataPlanDifference)
            }
            val progressBar = containerView.findViewById<BootstrapProgressBar>(R.id.alarm_data_usage_progressbar)
            progressBar.bootstrapBrand = CustomBootstrapStyle.DEFAULT
            // The bar is capped at 100, so a plan used to 130 shows a full bar while 75 shows 75.
            progressBar.progress = if (alarm.dataPlanPercentageNumber > 100) 100 else alarm.dataPlanPercentageNumber
            containerView.findViewById<TextView>(R.id.plan_cycle_duration_info).text = alarm.dataPlanDayLeftText
        } else {
            containerView.findViewById<View>(R.id.alarm_data_usage_card_container).visibility = View.GONE
        }
    }

    /**
     * The click is recorded before the dialog opens. The dialog's callback receives the chosen
     * AlarmActionType, and any type not matched in the when below is ignored.
     */
    fun setupMoreOperations(alarm: FWAlarm) {
        AnalyticsHelper.recordClick(screenName, "more")
        AlarmUtil.showMoreDialog(mContext, getBox(), alarm, isDetail, history) {
            when(it) {
                AlarmActionType.TEST_LOCAL_NOTIF -> {
                    val box = getBox()
                    // The intent clears the task and carries gid, aid and a JSON data string
                    // holding a category and alarmID, so the test notification opens the app on
                    // this box and alarm.
                    val homeIntent = Intent(mContext, MainActivity::class.java)
                    homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    homeIntent.putExtra("gid", box.gid)
                    homeIntent.putExtra("aid", alarm.aid)
                    val data = JSONObject()
                    data.put("category", "com.zentelor.category.alarm")
                    data.put("alarmID", alarm.aid)
                    homeIntent.putExtra("data", data.toString())
                    Notification.sendLocalNotif(mContext, homeIntent, alarm.category, alarm.getMessage(box))
                }
                AlarmActionType.TEST_REMOTE_NOTIF -> {
                    // The waiting dialog starts on the calling thread, the API call runs on IO,
                    // and the dialog is stopped on main whatever the result. The success message
                    // appears only for a non-null successful result, since a null fwResult makes
                    // the comparison false.
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineIO {
                        val fwResult = FWAlarmApi.commitAlarmActionAsync("alarm:testLocalNotif", null, alarm)
                        CoroutinesUtil.coroutineMain {
                            DialogUtil.waitingForResponseStop()
                            if (fwResult?.isSuccess == true) {
                                DialogUtil.showMessage("Successfully sended")
                            }
                        }
                    }
                }
                AlarmActionType.DISABLE_RULE -> {
                    AnalyticsHelper.recordClick(screenName, "disable_rule")
                    // Nothing happens when the alarm has no related feature or that feature is
                    // already off; the confirmation only appears for an enabled feature.
                    alarm.relatedFeature?.let { feature ->
                        if (feature.isEnabled) {
                            ConfirmDialogVertical(mContext, alarm.getNomoreConfirmTitle(feature),
                                    LocalizationUtil.getString(R.string.confirm_nomore_message), LocalizationUtil.getString(R.string.confirm), LocalizationUtil.getString(R.string.cancel), disableRuleConfirmAction(feature, alarm)).show()
                        }
                    }
                }
                AlarmActionType.ARCHIVE -> {
                    AnalyticsHelper.recordClick(screenName, "archive")
                    // The waiting dialog starts here, before the archive work is launched on the
                    // main dispatcher.
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineMain(archiveAlarmAction(this, alarm) )
                }
                AlarmActionType.MUTE_NETWORK -> {
                    AnalyticsHelper.recordClick(screenName, "muteNetwork")
                    DialogUtil.waitingForResponseStart()
                    // Unlike archive, the mute work is launched on the IO dispatcher.
                    CoroutinesUtil.coroutineIO(muteNetworkAction(alarm, this))
                }
                AlarmActionType.DELETE -> {
                    AnalyticsHelper.recordClick(screenName, "archive")
                    // Deletion goes through a confirmation dialog first; the work runs only from
                    // the confirm action built by deleteConfirmAction.
                    val confirmDialog = ConfirmDialog(mContext,
                            LocalizationUtil.getString(R.string.alarm_delete_title),
                            LocalizationUtil.getString(R.string.alarm_delete_message),
                            LocalizationUtil.getString(R.string.alarm_delete_ok),
                            LocalizationUtil.getString(R.string.alarm_delete_cancel),
                            deleteConfirmAction(this, alarm))
                    confirmDialog.highlightConfirmButton()
                    confirmDialog.show()
                }
                AlarmActionType.MORE -> {
                    AnalyticsHelper.recordClick(screenName, "more_action")
                    // show more dialog
                    val dialogU = ConfirmDialogVertical(mContext,
                            if (!history) LocalizationUtil.getString(R.string.newalarm_more_title) else "Delete All Alarms",
                            LocalizationUtil.getString(R.string.newalarm_more_message),
                            LocalizationUtil.getString(R.string.newalarm_more_delete),
                            LocalizationUtil.getString(R.string.cancel),
                            moreDeleteAction(this))
                    dialogU.highlightConfirmButton()
                    // The archive row is added only outside history mode, so history shows just
                    // the delete action.
                    if (!history) {
                        dialogU.addRow( LocalizationUtil.getString(R.string.newalarm_more_archive),
                                moreArchiveAction(dialogU, this))
                    }

                    dialogU.show()
                }
            }
        }
    }

    /**
     * An OK action only posts the event, so the cached list and the counters stay as they are. For
     * history alarms the list and counter updates are skipped as well, and only the event is
     * posted.
     */
    fun updateAlarm(result: FWResult, alarm: FWAlarm, actionType: AlarmActionType) {
        if (actionType == AlarmActionType.OK) {
            EventBus.getDefault().post(FWAlarmActionedEvent(alarm, actionType, isDetail))
            return
        }

        if (!history) {
            val resultData = result.asJSON()

            // count collects how many alarms leave the active list. It gets 1 for the acted-on
            // alarm when the action is one of the four below, plus one for each alarm the server
            // returns in otherAlarms. Nothing is counted when the box has no cached list or the
            // response has no "data" key.
            var count = 0
            val box = getBox()
            if (box.mAlarms != null && resultData.has("data")) {
                val actionChange = arrayListOf(AlarmActionType.DELETE,
                        AlarmActionType.ARCHIVE,
                        AlarmActionType.BLOCK,
                        AlarmActionType.RELEASE_QUARANTINE)

                if (actionChange.contains(actionType)) {
                    count++
                }
                val data = resultData.optJSONObject("data")
                if (data != null && data.has("otherAlarms")) {
                    val otherAlarms = data.optJSONArray("otherAlarms")
                    if (otherAlarms != null && otherAlarms.length() > 0) {
                        var index = 0
                        val length = otherAlarms.length()
                        // The do-while is entered only after the length check above, so it runs
                        // once per element and never on an empty array.
                        do {
                            val alarmObj = otherAlarms.optJSONObject(index++)
                            // Each similar alarm reported by the server is dropped from the cached
                            // active list by its aid.
                            box.mAlarms!!.removeAlarm(alarmObj.optString("aid"))
                        } while (index < length)
                    }
                    // Exactly one similar alarm uses the singular message with the literal "1";
                    // two or more use the plural message with the count.
                    if (otherAlarms.length() == 1) {
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.newalarm_block_similar_message, "1"))
                    } else if (otherAlarms.length() > 1) {
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.newalarm_block_similar_messages, otherAlarms.length()))
                    }
                    count += otherAlarms.length()
                }
            }
            // Worked example: a BLOCK that also affects 2 other alarms gives count 3, so 5 active
            // becomes 2 and archived rises by 3. A stale active count of 1 would go to -2 and is
            // clamped to 0.
            box.activeAlarmCount = box.activeAlarmCount - count
            if (box.activeAlarmCount < 0) {
                box.activeAlarmCount = 0
            }
            // The archived counter rises by the same count whatever the action in the list, and it
            // is not clamped.
            box.archivedAlarmCount = box.archivedAlarmCount + count
            // The acted-on alarm itself is removed from the cached list even when count stayed 0.
            removeAlarm(alarm)
        }

        // Posted for every non-OK action, in history mode too, so listeners can refresh after the
        // local state has been updated.
        EventBus.getDefault().post(FWAlarmActionedEvent(alarm, actionType, isDetail))
    }

    /**
     * Reverses addRuleToUI. It clears the alarm's result and drops the policy or exception rule
     * the alarm points to from the box's cached rule lists. An empty or null id means no rule of
     * that kind was recorded, so that list is left alone.
     */
    fun removeRuleFromUI(alarm: FWAlarm) {
        alarm.result = ""
        val box = getBox()
        if (!TextUtils.isEmpty(alarm.resultPolicy)) {
            box.mPolicyRules.removeRule(alarm.resultPolicy)
        }
        if (!TextUtils.isEmpty(alarm.resultException)) {
            box.mExceptionRules.removeRule(alarm.resultException)
        }
    }

    /**
     * Reads the rule from the response data. A nested "policy" object is preferred over
     * "exception", and when neither is present the data object itself is parsed. A policy replaces
     * any matching rule before it is added, so the list holds no duplicate, and the alarm is
     * marked "block" with its pid. Anything else goes to the exception list and marks the alarm
     * "allow" with its eid. A null data object changes nothing, and parse errors are logged and
     * swallowed.
     */
    fun addRuleToUI(result: FWResult, alarm: FWAlarm) {
        try {
            val data = result.dataJSON
            if (data != null) {
                val policyRule = FWPolicyRule()
                if (data.has("policy") || data.has("exception")) {
                    policyRule.parseFromJson(if (data.has("policy")) data.optJSONObject("policy") else data.optJSONObject("exception"))
                } else {
                    policyRule.parseFromJson(data)
                }
                val box = getBox()
                if (policyRule.isPolicy) {
                    box.mPolicyRules.removeSameRule(policyRule)
                    box.mPolicyRules.addRule(policyRule)
                    alarm.resultPolicy = policyRule.pid
                    alarm.result = ("block")
                } else {
                    box.mExceptionRules.addRule(policyRule)
                    alarm.resultException = (policyRule.eid)
                    alarm.result = ("allow")
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    /**
     * Each of these wrappers only chooses the action string, and for the typed calls the
     * apply-to-device flag, match type and target, before passing them with the box and alarm to
     * FWAlarmApi.
     */
    suspend fun unallowAlarmAsync(group: FWGroup?, alarm: FWAlarm): FWResult? {
        return FWAlarmApi.commitAlarmActionAsync("alarm:unallow", group, alarm)
    }

    suspend fun unblockAlarmAsync(group: FWGroup?, alarm: FWAlarm): FWResult? {
        return FWAlarmApi.commitAlarmActionAsync("alarm:unblock", group, alarm)
    }

    suspend fun allowAlarmByDnsAsync (box: FWBox, applyToDevice: Boolean, alarm: FWAlarm, domain: String): FWResult? {
        // The domain comes from the caller, while the IP variants always use the alarm's destIp as
        // the target.
        return FWAlarmApi.commitAlarmActionWithTypeAsync(applyToDevice, "alarm:allow", "dns", domain, box, alarm)
    }

    suspend fun allowAlarmByIpAsync (box: FWBox, applyToDevice: Boolean, alarm: FWAlarm): FWResult? {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(applyToDevice, "alarm:allow", "ip", alarm.destIp, box, alarm)
    }

    suspend fun allowAlarmByDeviceAsync (box: FWBox, alarm: FWAlarm): FWResult? {
        // Device-wide allow passes true for the device flag and empty type and target, so nothing
        // narrows the rule.
        return FWAlarmApi.commitAlarmActionWithTypeAsync(true, "alarm:allow", "", "", box, alarm)
    }

    suspend fun blockAlarmByDeviceAsync (box: FWBox, alarm: FWAlarm): FWResult? {
        // Device block passes false for the device flag and targets the alarm's device MAC with
        // the "mac" type.
        return FWAlarmApi.commitAlarmActionWithTypeAsync(false, "alarm:block", "mac", alarm.deviceMac, box, alarm)
    }

    suspend fun blockAlarmByIpAsync (box: FWBox, applyToDevice: Boolean, alarm: FWAlarm): FWResult? {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(applyToDevice, "alarm:block", "ip", alarm.destIp, box, alarm)
    }

    suspend fun blockAlarmByDnsAsync (box: FWBox, applyToDevice: Boolean, alarm: FWAlarm, domain: String): FWResult? {
        return FWAlarmApi.commitAlarmActionWithTypeAsync(applyToDevice, "alarm:block", "dns", domain, box, alarm)
    }

    /**
     * The button factories below differ only in the layout they inflate; click handling lives in
     * the listener passed in.
     */
    private fun createArchiveButton(alarm: FWAlarm, actionListener: AlarmArchiveListener): View {
        return createActionButton(R.layout.alarm_action_button_archive, alarm, actionListener)
    }

    private fun createMuteButton(alarm: FWAlarm, actionListener: AlarmMuteListener): View {
        return createActionButton(R.layout.alarm_action_button_mute, alarm, actionListener)
    }

    private fun createBlockButton(alarm: FWAlarm, actionListener: AlarmBlockListener): View {
        return createActionButton(R.layout.alarm_action_button_block, alarm, actionListener)
    }

    private fun createOkButton(alarm: FWAlarm, actionListener: AlarmOkListener): View {
        return createActionButton(R.layout.alarm_action_button_ok, alarm, actionListener)
    }

    /**
     * App-upgrade alarms open the link key built from the app's major version. Otherwise the key
     * is built from the box's deviceVersion: for deviceVersion 1.9 it is RELEASE_LINK_1.9. When
     * online config has no value for that key, the generic latest-release key is opened instead.
     */
    private fun createLearnMoreButton(alarm: FWAlarm): View {
        return createActionButton(R.layout.alarm_action_button_learn_more, alarm) {
            if (alarm.type == "ALARM_APP_UPGRADE") {
                WebViewActivity.openWithUrlKey(mContext, "IOS_APP_RELEASE_LINK_" + TextUtil.getAppMajorVersion())
            } else {
                val urlKey = "RELEASE_LINK_" + getBox().deviceVersion
                val version = OnlineConfigManager.getInstance().getConfig(urlKey)
                val url = if (version == null) "APP_GUIDE_LATEST_RELEASE" else urlKey
                WebViewActivity.openWithUrlKey(mContext, url)
            }
        }
    }

    /**
     * The undo layout's label is replaced with the given text, which callers choose from the
     * alarm's auto flag and action.
     */
    private fun createUndoButton(buttonText: String, alarm: FWAlarm, actionListener: AlarmUnDoListener): View {
        val view = createActionButton(R.layout.alarm_action_button_undo, alarm, actionListener)
        view.findViewById<TextView>(R.id.alarm_result_text).text = buttonText
        return view
    }

    /**
     * The detail screen uses the full selector, while list rows use the bottom-half variant so the
     * press state fits the card's lower edge.
     */
    private fun setButtonBackground(view: View) {
        if (isDetail) {
            view.setBackgroundResource(R.drawable.background_selector)
        } else {
            view.setBackgroundResource(R.drawable.background_selector_row_bottom_half)
        }
    }

    /**
     * Inflated with no parent, so the layout params come from showButtons. The alarm is stored as
     * the inner button's tag so listeners know which alarm was tapped, and the click is wired to
     * the inner alarm_button while the root view is returned.
     */
    private fun createActionButton(layoutId: Int, alarm: FWAlarm, actionListener: View.OnClickListener): View {
        val view = LayoutInflater.from(mContext).inflate(layoutId, null)
        val actionButton = view.findViewById<View>(R.id.alarm_button)
        actionButton.tag = alarm
        actionButton.setOnClickListener(actionListener)
        setButtonBackground(actionButton)
        return view
    }

    /**
     * Each button gets width 0 and weight 1, and weightSum is set to the count, so the buttons
     * split the row equally: two buttons get half each.
     */
    private fun showButtons(container: LinearLayout, vararg buttons: View) {
        container.removeAllViews()
        container.visibility = View.VISIBLE
        for (button in buttons) {
            container.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f))
        }
        container.weightSum = buttons.size.toFloat()
    }

    /**
     * The release-quarantine button lives outside the action container and is shown separately; it
     * carries the alarm as its tag like the other buttons.
     */
    private fun showReleaseQuarantine(footerContainerView: View, alarm: FWAlarm, actionListener: AlarmReleaseQuarantineListener) {
        footerContainerView.findViewById<View>(R.id.button_release_quarantine_container).visibility = View.VISIBLE
        val actionButton = footerContainerView.findViewById<View>(R.id.button_release_quarantine)
        actionButton.tag = alarm
        actionButton.setOnClickListener(actionListener)
    }

    private fun hideReleaseQuarantine(footerContainerView: View) {
        footerContainerView.findViewById<View>(R.id.button_release_quarantine_container).visibility = View.GONE
    }

    /**
     * Every call first shows both divider lines and hides the action container and the release
     * button, so a recycled footer starts from the same state. The branch is then chosen from
     * three cases: list rows (neither history nor detail), the live detail screen when the action
     * is not ARCHIVE, and everything else.
     */
    fun updateAlarmFooter(footerContainerView: View, alarm: FWAlarm, actionType: AlarmActionType?) {
        val footLine = footerContainerView.findViewById<View>(R.id.footer_divide_line)
        val footLine2 = footerContainerView.findViewById<View?>(R.id.footer_divide_line_2)
        footLine.visibility = View.VISIBLE
        footLine2?.visibility = View.VISIBLE

        val buttonContainer = footerContainerView.findViewById<LinearLayout>(R.id.alarm_action_container)

        buttonContainer.visibility = View.GONE
        hideReleaseQuarantine(footerContainerView)

        val box = getBox()
        // On list rows the archive-only check comes before any undo check, so an archive-only
        // alarm never shows an undo button here.
        if (!history && !isDetail) {
            if (alarm.isOnlySupportArchive) {
                showButtons(buttonContainer, createArchiveButton(alarm, AlarmArchiveListener(mContext, screenName, this)))
            } else if (alarm.type == "ALARM_NEW_DEVICE") {
                val device = alarm.getRelatedDevice(box)
                // && binds tighter than ||, so a quarantined device or an alarm whose IP is the
                // router's gets archive alone; any other new device also gets block.
                if (device != null && device.isInQuarantine || box.isRouterIP(alarm.deviceIpOrRealIp)) {
                    showButtons(buttonContainer, createArchiveButton(alarm, AlarmArchiveListener(mContext, screenName, this)))
                } else {
                    showButtons(buttonContainer, createArchiveButton(alarm, AlarmArchiveListener(mContext, screenName, this)), createBlockButton(alarm, AlarmBlockListener(mContext, screenName, this)))
                }
                // A quarantined device also gets the release button below the archive button.
                if (device != null && device.isInQuarantine) {
                    showReleaseQuarantine(footerContainerView, alarm, AlarmReleaseQuarantineListener(mContext, box, screenName, this))
                }
            } else if (arrayOf("ALARM_APP_UPGRADE", "ALARM_BOX_UPGRADE").contains(alarm.type)) {

                // Upgrade alarms get OK together with a learn-more button, which opens a release
                // link.
                showButtons(buttonContainer, createOkButton(alarm, AlarmOkListener(mContext, screenName, this)), createLearnMoreButton(alarm))

            } else if (alarm.canUndoBlock(box)) {

                // Auto-blocked alarms label the undo button with the auto-blocked text; manual
                // blocks get the unblock text.
                showButtons(buttonContainer, createUndoButton(LocalizationUtil.getString(if (alarm.isAuto) R.string.newalarm_autoblocked else R.string.action_unblock), alarm, AlarmUnDoListener(mContext, screenName, this)))
            } else if (alarm.getUpnpBlockRule(box) != null) {
                // Alarms with a UPnP block rule offer archive and mute instead of block.
                showButtons(buttonContainer, createArchiveButton(alarm, AlarmArchiveListener(mContext, screenName, this)), createMuteButton(alarm, AlarmMuteListener(mContext, screenName, this)))
            } else if (alarm.type == "ALARM_BRO_NOTICE" && alarm.broNoticeType == "SSH::Password_Guessing") {
                // SSH password-guessing notices offer archive and block. Every other alarm falls
                // through to mute and block.
                showButtons(buttonContainer, createArchiveButton(alarm, AlarmArchiveListener(mContext, screenName, this)), createBlockButton(alarm, AlarmBlockListener(mContext, screenName, this)))
            } else {
                showButtons(buttonContainer, createMuteButton(alarm, AlarmMuteListener(mContext, screenName, this)), createBlockButton(alarm, AlarmBlockListener(mContext, screenName, this)))
            }

        } else if (!history && actionType != AlarmActionType.ARCHIVE) {
            // On the detail screen the undo checks come first, so a blocked or muted alarm shows
            // only its undo button even when it is archive-only or a new-device alarm.
            if (alarm.canUndoBlock(box)) {
                showButtons(buttonContainer, createUndoButton(LocalizationUtil.getString(if (alarm.isAuto) R.string.newalarm_autoblocked else R.string.action_unblock), alarm, AlarmUnDoListener(mContext, screenName, this)))
            } else if (alarm.canUndoMute(box)) {
                // Undoing a mute uses the auto-allowed text for auto alarms and the unallow text
                // otherwise.
                showButtons(buttonContainer, createUndoButton(LocalizationUtil.getString(if (alarm.isAuto) R.string.newalarm_autoallowed else R.string.newalarm_unallow), alarm, AlarmUnDoListener(mContext, screenName, this)))
            } else if (alarm.isOnlySupportArchive) {
                showButtons(buttonContainer, createArchiveButton(alarm, AlarmArchiveListener(mContext, screenName, this)))
            } else if ("ALARM_NEW_DEVICE" == alarm.type) {
                val device = alarm.getRelatedDevice(box)
                if (device != null && device.isInQuarantine || box.isRouterIP(alarm.deviceIpOrRealIp)) {
                    showButtons(buttonContainer, createArchiveButton(alarm, AlarmArchiveListener(mContext, screenName, this)))
                } else {
                    showButtons(buttonContainer, createArchiveButton(alarm, AlarmArchiveListener(mContext, screenName, this)), createBlockButton(alarm, AlarmBlockListener(mContext, screenName, this)))
                }
                if (device != null && device.isInQuarantine) {
                    showReleaseQuarantine(footerContainerView, alarm, AlarmReleaseQuarantineListener(mContext, box, screenName, this))
                    // For a quarantined device on the detail screen, the release button's top line
                    // is set to full width, 1 dp high and with no margins, and the action row is
                    // fixed at 44 dp. Both sizes are converted from dp to pixels.
                    val releaseQuarantineLine = footerContainerView.findViewById<View>(R.id.button_release_quarantine_top_line)
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2Px(MainApplication.appContext, 1f).toInt())
                    layoutParams.setMargins(0, 0, 0, 0)
                    releaseQuarantineLine.layoutParams = layoutParams
                    buttonContainer.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2Px(MainApplication.appContext, 44f).toInt())
                }
            } else if (alarm.getUpnpBlockRule(box) != null) {
                showButtons(buttonContainer, createArchiveButton(alarm, AlarmArchiveListener(mContext, screenName, this)), createMuteButton(alarm, AlarmMuteListener(mContext, screenName, this)))
            } else if (alarm.type == "ALARM_BRO_NOTICE" && alarm.broNoticeType == "SSH::Password_Guessing") {
                // On the detail screen the SSH case gets mute and block, the same buttons as the
                // final default.
                showButtons(buttonContainer, createMuteButton(alarm, AlarmMuteListener(mContext, screenName, this)), createBlockButton(alarm, AlarmBlockListener(mContext, screenName, this)))
            } else {
                showButtons(buttonContainer, createMuteButton(alarm, AlarmMuteListener(mContext, screenName, this)), createBlockButton(alarm, AlarmBlockListener(mContext, screenName, this)))
            }
        } else if (alarm.canUndoBlock(box)) {
            // Reached for history alarms, or on the detail screen after an archive. Undo options
            // still come first; otherwise each case shows at most one kind of action, and some
            // show none.
            showButtons(buttonContainer, createUndoButton(LocalizationUtil.getString(if (alarm.isAuto) R.string.newalarm_autoblocked else R.string.action_unblock), alarm, AlarmUnDoListener(mContext, screenName, this)))
        } else if (alarm.canUndoMute(box)) {
            showButtons(buttonContainer, createUndoButton(LocalizationUtil.getString(if (alarm.isAuto) R.string.newalarm_autoallowed else R.string.newalarm_unallow), alarm, AlarmUnDoListener(mContext, screenName, this)))
        } else if (alarm.getUpnpBlockRule(box) != null) {
            // A UPnP alarm here gets only the mute button, with no archive option.
            showButtons(buttonContainer, createMuteButton(alarm, AlarmMuteListener(mContext, screenName, this)))
        } else if (alarm.isOnlySupportArchive) {
            // Archive-only alarms show no buttons here, and both divider lines are hidden so no
            // empty footer remains.
            footerContainerView.findViewById<View>(R.id.footer_divide_line).visibility = View.GONE; footLine2?.visibility = View.GONE
        } else if ("ALARM_NEW_DEVICE" == alarm.type) {
            val device = alarm.getRelatedDevice(box)
            // Router-IP alarms show no action buttons. The first divider is hidden, and the second
            // stays visible only when the release button is shown under it.
            if (box.isRouterIP(alarm.deviceIpOrRealIp)) {
                footerContainerView.findViewById<View>(R.id.footer_divide_line).visibility = View.GONE
                if (device != null && device.isInQuarantine) {
                    showReleaseQuarantine(footerContainerView, alarm, AlarmReleaseQuarantineListener(mContext, box, screenName, this))
                } else {
                    footLine2?.visibility = View.GONE
                }
            } else if (device != null && device.isInQuarantine) {
                showReleaseQuarantine(footerContainerView, alarm, AlarmReleaseQuarantineListener(mContext, box, screenName, this))
                footerContainerView.findViewById<View>(R.id.footer_divide_line).visibility = View.GONE
            } else {
                // A new device that is neither the router nor quarantined can only be blocked
                // here.
                showButtons(buttonContainer, createBlockButton(alarm, AlarmBlockListener(mContext, screenName, this)))
            }
        } else if (alarm.type == "ALARM_BRO_NOTICE" && alarm.broNoticeType == "SSH::Password_Guessing") {
            showButtons(buttonContainer, createBlockButton(alarm, AlarmBlockListener(mContext, screenName, this)))
        } else {
            showButtons(buttonContainer, createMuteButton(alarm, AlarmMuteListener(mContext, screenName, this)), createBlockButton(alarm, AlarmBlockListener(mContext, screenName, this)))
        }
    }

    /**
     * Maps a raw JSON string to its display text; a null or empty result makes setKeyValue skip
     * the row.
     */
    interface Transform {
        fun transform(originValue: String): String?
    }

    /**
     * Scans the cached active list for the first alarm with a matching aid and removes only that
     * one. The lastIndex check skips the loop when the list is empty or missing.
     */
    private fun removeAlarm(alarm: FWAlarm) {
        val box = getBox()
        if (box.mAlarms != null) {
            var i = 0
            val lastIndex = box.mAlarms!!.getAlarms().size - 1
            if (lastIndex >= i) {
                do {
                    val item = box.mAlarms!!.getAlarms()[i++]
                    if (alarm.aid == item.aid) {
                        box.mAlarms!!.getAlarms().removeAt(i - 1)
                        break
                    }
                } while (i <= lastIndex)
            }
        }
    }

    /**
     * Same scan over the archived alarms stored for this box's gid. archivedAlarmCount is lowered
     * by 1 only when a match is actually removed.
     */
    internal fun removeArchivedAlarm(alarm: FWAlarm) {
        val box = getBox()
        val alarms = MainApplication.appContext.store.getArchivedAlarms().get(box.gid)
        if (alarms != null) {
            var i = 0
            val lastIndex = alarms.getAlarms().size - 1
            if (lastIndex >= i) {
                do {
                    val item = alarms.getAlarms()[i++]
                    if (alarm.aid == item.aid) {
                        alarms.getAlarms().removeAt(i - 1)
                        box.archivedAlarmCount = box.archivedAlarmCount - 1
                        break
                    }
                } while (i <= lastIndex)
            }
        }
    }

    suspend fun archiveAlarmAsync(group: FWGroup?, alarm: FWAlarm): FWResult? {
        // Archiving is sent to the server as the "alarm:ignore" action.
        return FWAlarmApi.commitAlarmActionAsync("alarm:ignore", group, alarm)
    }

    internal suspend fun deleteAlarmAsync(group: FWGroup?, alarm: FWAlarm): FWResult? {
        return FWAlarmApi.commitAlarmActionAsync("alarm:delete", group, alarm)
    }

    /**
     * Only alarms that pass hasVPNConnectInfo reach the cast, so their extraData is expected to be
     * VPNConnectData.
     */
    private fun setupVPNConnectInfo(rootContainer: View, alarm: FWAlarm) {
        if (!alarm.hasVPNConnectInfo()) {
            return
        }

        val vpnInfos = alarm.extraData as VPNConnectData

        val views = mutableListOf<ClickableRowItemView>()

        setKeyValue(views, VPNClientProfile.getLocalizedSubType(vpnInfos.vpnSubtype), R.string.alarm_detail_vpn_type)

        setKeyValue(views, vpnInfos.vpnName, R.string.alarm_detail_vpn_profile)

        setKeyValue(views, VPNClientProfile.getLocalizedProtocol(vpnInfos.vpnProtocol), R.string.alarm_detail_vpn_protocol)

        setKeyValue(views, vpnInfos.vpnDeviceCount, R.string.alarm_detail_vpn_deviceCount)

        setKeyValue(views, LocalizationUtil.getString(if (vpnInfos.vpnStrictVpn) R.string.on else R.string.off), R.string.alarm_detail_vpn_strictVPN)

        // The key text here is a String from getVPNConnectStatusKeyDisplay, which selects the
        // String overload, and the value is the alarm's local time.
        setKeyValue(views, alarm.getLocalTimeDisplayLong(), alarm.getVPNConnectStatusKeyDisplay())
        setKeyValue(views, alarm.vpnConnectStatusValueDisplay, R.string.alarm_detail_vpn_status)

        setupSection(rootContainer, R.id.vpn_connect_info_section, R.id.vpn_connect_container, views)
    }

    private fun setupDeviceInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {
        if (!alarm.hasDeviceInfo()) {
            return
        }

        val views = mutableListOf<ClickableRowItemView>()

        // device name
        if (alarm.isFromVpn) {
            // For VPN traffic a device name row is shown only for WireGuard peers; other VPN
            // alarms show their peer name further down.
            if (alarm.isFromWireGuardPeer) {
                setKeyValue(views, alarm.deviceName, R.string.alarm_detail_device_name)
            }
        } else {
            setKeyValue(views, alarm.getDeviceName(getBox()), R.string.alarm_detail_device_name)
        }

        val device = alarm.getRelatedDevice(getBox())
        // tags
        if (device != null && device.isInQuarantine) {
            device.getDeviceGroup()?.let {
                deviceGroup ->
                    setKeyValue(views, deviceGroup.getName(), R.string.device_tag) {
                        it.setShowMore(true)
                        it.setClickListener { deviceGroupClick(deviceGroup) }
                    }
            }
        }

        // device ip
        setKeyValue(views, if (alarm.isFromVpn) { alarm.deviceIP } else { alarm.deviceIpOrRealIp }, R.string.alarm_detail_device_ip)

        // device port
        val devicePort = alarm.devicePort
        // The port text arrives wrapped in brackets and these are stripped: "[443]" becomes "443"
        // and "[80, 443]" becomes "80, 443".
        if (!devicePort.isNullOrEmpty()) {
            val port = devicePort.replace("[", "").replace("]", "")
            setKeyValue(views, port, R.string.alarm_detail_device_port) { row ->
                val list = jsonData.optJSONArray("p.flows")
                // The port row becomes tappable only when the detail JSON holds a non-empty
                // "p.flows" array; the dialog is opened with the stripped port text.
                if (list != null && list.length() > 0) {
                    row.setShowMore(true)
                    row.setClickListener { FlowInfoDialog(row.context, port).show() }
                }
            }
        }

        // For VPN
        if (alarm.isFromVpn) {
            // VPN - interface
            setKeyValue(views, alarm.vpnNetworkName, R.string.alarm_detail_device_intf)

            // VPN - type
            val vpnType = if (alarm.isFromRemoteVPN || alarm.isFromWireGuardPeer) {
                // Remote VPN and WireGuard peers get the cs type label; every other VPN source
                // gets the s2s label and, below, a peer row.
                LocalizationUtil.getString(R.string.flow_vpn_info_type_cs)
            } else {
                LocalizationUtil.getString(R.string.flow_vpn_info_type_s2s)
            }
            setKeyValue(views, vpnType, R.string.alarm_detail_device_vpn_type)

            // VPN - peer
            if (!alarm.isFromRemoteVPN && !alarm.isFromWireGuardPeer) {
                setKeyValue(views, alarm.deviceName, R.string.alarm_detail_device_vpn_peer)
            }

            // VPN - endpoint
            setKeyValue(views, NetworkUtil.getIPWithoutPort(alarm.deviceRealIp), R.string.alarm_detail_device_endpoint)
            // The endpoint row drops any port from the real IP, and the location is resolved from
            // the alarm with this context.
            setKeyValue(views, alarm.getDeviceLocation(mContext), R.string.alarm_detail_device_location)
        } else {
            // mac
            setKeyValue(views, alarm.deviceMac, R.string.alarm_detail_device_mac)

            // mac address type
            if (device != null && device.hasRandomMac) {
                // The key is a plain English text, so the String overload of setKeyValue is used;
                // the row opens the MAC address type explanation.
                setKeyValue(views, "Private Address", "Mac Address Type") {
                    it.setShowMore(true)
                    it.setClickListener { macAddressTypeClick() }
                }
            }

            // vendor
            setKeyValue(views, alarm.deviceMacVendor, R.string.alarm_detail_device_vendor)

            // Network
            if (!alarm.intfId.isNullOrEmpty()) {
                // The network row needs a non-empty intfId and a network that the box can resolve;
                // otherwise it is left out.
                alarm.getRelatedNetwork(getBox())?.let {
                    net -> setKeyValue(views, net.getName(), R.string.alarm_detail_device_intf)
                }
            }
        }

        setupSection(rootContainer, R.id.device_info_section, R.id.device_info_container, views)
    }

    private fun setupDestDeviceInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {
        if (!alarm.hasDestDeviceInfo()) {
            return
        }

        val views = mutableListOf<ClickableRowItemView>()
        val destName = alarm.getDestName(getBox())
        // The name row is skipped when it just repeats the destination IP from the detail JSON.
        if (destName != jsonData.optString("p.dest.ip")) {
            setKeyValue(views, destName, R.string.alarm_detail_device_name)
        }
        checkKeyValue(views, "p.dest.ip", R.string.alarm_detail_device_ip, jsonData)

        // mac
        setKeyValue(views, jsonData.optString("p.dest.mac"), R.string.alarm_detail_device_mac)

        // vendor
        setKeyValue(views, jsonData.optString("p.dest.macVendor"), R.string.alarm_detail_device_vendor)

        // destIsLocal is checked first. Otherwise a non-zero localIsClient marks the remote side
        // as destination, and zero marks it as source.
        rootContainer.findViewById<TextView>(R.id.dest_title).text = when {
            alarm.destIsLocal -> LocalizationUtil.getString(R.string.alarm_detail_device_header)
            alarm.localIsClient != 0 -> LocalizationUtil.getString(R.string.alarm_detail_dest_header)
            else -> LocalizationUtil.getString(R.string.alarm_detail_source_header)
        }

        setupSection(rootContainer, R.id.dest_section, R.id.dest_container, views)
    }

    private fun setupFlowInfo(rootContainer: View, alarm: FWAlarm, detailData: JSONObject) {

        // The section needs hasFlowInfo and at least one of the three transfer keys; otherwise it
        // is left untouched.
        if (alarm.hasFlowInfo() && (detailData.has("e.transfer") || detailData.has("e.last24.transfers") || detailData.has("e.transfers"))) {
            rootContainer.findViewById<View>(R.id.data_flow_section).visibility = View.VISIBLE
            rootContainer.findViewById<TextView>(R.id.dataflow_message).setText(

                    if (alarm.type == "ALARM_ABNORMAL_BANDWIDTH_USAGE") R.string.alarm_detail_abnormal_bandwidth_description
                    else if (detailData.has("e.transfer")) R.string.alarm_detail_transfer_message
                    else if (alarm.type == "ALARM_OVER_DATA_PLAN_USAGE") R.string.alarm_dataUsage_detail_transfer_message
                    else R.string.alarm_detail_abnormal_bandwidth_description
            )

            val chartsContainer = rootContainer.findViewById<LinearLayout>(R.id.activity_chartsflow_item_container)
            chartsContainer.removeAllViews()

            val layoutInflater = LayoutInflater.from(mContext)
            // The previous chart is removed and a new chart view is added before parsing, so the
            // empty chart stays in place if parsing fails.
            val flowChartView = layoutInflater.inflate(R.layout.flow_chart, chartsContainer, false)
            chartsContainer.addView(flowChartView)

            val alarmTimestamp = alarm.getAlarmTimestamp()

            val flowData = AlarmFlowChartData(alarmTimestamp)
            try {
                // The transfer values are stored as JSON text and read with optString.
                // "e.transfer" is parsed as an array, while the other keys are parsed as objects,
                // following the same precedence as the message above.
                when {
                    alarm.type == "ALARM_ABNORMAL_BANDWIDTH_USAGE" -> {
                        flowData.parseFromJson(JSONObject(detailData.optString("e.last24.transfers")))
                    }
                    detailData.has("e.transfer") -> {
                        flowData.parseFromJson(JSONArray(detailData.optString("e.transfer")))
                    }
                    detailData.has("e.transfers") -> {
                        flowData.parseFromJson(JSONObject(detailData.optString("e.transfers")))
                    }
                    else -> {
                        flowData.parseFromJson(JSONObject(detailData.optString("e.last24.transfers")))
                    }
                }
                val uploadData = flowData.upload
                val downloadData = flowData.download
                // The fourth constructor argument is chosen by the same cases as the parse above,
                // and the chart title is then turned off before rendering.
                val chartUtil: FlowChartUtil = when {
                    alarm.type == "ALARM_ABNORMAL_BANDWIDTH_USAGE" -> FlowChartUtil(flowChartView, downloadData, uploadData, 5, null)
                    detailData.has("e.transfer") -> FlowChartUtil(flowChartView, downloadData, uploadData, 4, null)
                    alarm.type == "ALARM_OVER_DATA_PLAN_USAGE" -> FlowChartUtil(flowChartView, downloadData, uploadData, 2, null)
                    else -> FlowChartUtil(flowChartView, downloadData, uploadData, 5, null)
                }
                chartUtil.setShowTitle(false)
                chartUtil.render()
            } catch (e: Exception) {
                // A malformed transfer string ends here with only a log entry; the section stays
                // visible.
                Logger.e(e.message.toString())
            }
        }

    }

    /**
     * The Int-key overloads resolve the label through LocalizationUtil, and every overload ends in
     * the four-argument String version below.
     */
    private fun setKeyValue(views: MutableList<ClickableRowItemView>, value: String?, keyText: Int, callback: ((ClickableRowItemView) -> Unit)? = null) {
        setKeyValue(views, value, keyText, null, callback)
    }

    private fun setKeyValue(views: MutableList<ClickableRowItemView>, value: String?, keyText: String, callback: ((ClickableRowItemView) -> Unit)? = null) {
        setKeyValue(views, value, keyText, null, callback)
    }

    private fun setKeyValue(views: MutableList<ClickableRowItemView>, value: String?, keyText: Int, trans: Transform?, callback: ((ClickableRowItemView) -> Unit)? = null) {
        setKeyValue(views, value, LocalizationUtil.getString(keyText), trans, callback)
    }

    private fun setKeyValue(views: MutableList<ClickableRowItemView>, originValue: String?, keyText: String, trans: Transform?, callback: ((ClickableRowItemView) -> Unit)?) {
        // A Transform is passed only through checkKeyValue, whose optString value is never null. A
        // null or empty final value adds no row, so callers can pass optional data freely.
        val value = if (trans != null) trans.transform(originValue!!) else originValue
        if (value.isNullOrEmpty()) {
            return
        }
        val itemView = ClickableRowItemView(mContext, null)
        itemView.setKeyText(keyText)
        itemView.setNeedAdjustLayout(true)
        itemView.setValueText(value)

        // Values that look like a public domain, a public IPv6 address or a non-private IPv4
        // address become tappable and open a SecurityInfoDialog for that value.
        if (InputValidator.isPublicDomainName(value, false)
                || (InputValidator.isIPv6(value) && !NetworkUtil.isPrivateIPv6(value))
                || (InputValidator.isIPv4(value) && !NetworkUtil.isValidPrivateIP(value))) {
            itemView.setShowMore(true)
            itemView.setClickListener {
                val dialog = SecurityInfoDialog(mContext, value)
                dialog.show()
            }
        }

        // The callback runs after the default click setup, so it can replace the security-info
        // listener, as the device port and tag rows do.
        callback?.invoke(itemView)
        views.add(itemView)
    }

    /**
     * A row is attempted only when the key exists; a key whose value is empty still yields no row.
     */
    private fun checkKeyValue(views: MutableList<ClickableRowItemView>, jsonKey: String, keyText: Int, data: JSONObject, trans: Transform? = null, callback: ((ClickableRowItemView) -> Unit)? = null) {
        if (data.has(jsonKey)) {
            setKeyValue(views, data.optString(jsonKey), keyText, trans, callback)
        }
    }
    /**
     * The container is cleared before the empty check, so rows from an earlier call are removed
     * even when there are none now. Section visibility is only ever set to visible here and never
     * hidden.
     */
    private fun setupSection(rootContainer: View, sectionId: Int, containerId: Int, views: List<ClickableRowItemView>?) {

        val section = rootContainer.findViewById<LinearLayout>(sectionId)
        val container = rootContainer.findViewById<LinearLayout>(containerId)
        container.removeAllViews()

        if (views.isNullOrEmpty()) {
            return
        }

        section.visibility = View.VISIBLE

        for (v in views) {
            container.addView(v)
        }

        // makeList is applied to the rows after they have been added to the container.
        ClickableRowItemListView.makeList(views)
    }

    private fun setupFlowDestInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {
        // Both the alarm check and a "p.flows" entry are required; otherwise the section is left
        // as it was.
        if (!alarm.hasFlowDestInfo() || !jsonData.has("p.flows")) {
            return
        }

        rootContainer.findViewById<View>(R.id.flow_dest_section).visibility = View.VISIBLE

        rootContainer.findViewById<ClickableRowItemView>(R.id.flow_dest_duration).apply {
            setNeedAdjustLayout(true)
            // The timestamp is treated as seconds and the bandwidth duration as hours. For
            // timestamp 1,000,000 and duration 24, the window begins at 913,600 s; both ends are
            // multiplied by 1000 for the millisecond formatter.
            val timestamp = alarm.getTimestamp()!!.toLong()
            setValueText(LocalizationUtil.getStringMustache(R.string.alarm_detail_top_destination_duration_text,
                    "begin", FormatUtil.getTimeAMPM(1000 * (timestamp - alarm.getBandwidthDuration() * 60 * 60)),
                    "end", FormatUtil.getTimeAMPM(1000 * timestamp)))
        }

        rootContainer.findViewById<ClickableRowItemView>(R.id.flow_dest_data_total).apply {
            setNeedAdjustLayout(true)
            // org.json's optDouble gives NaN when "p.totalUsage" is missing, and that value is
            // passed to the formatter unchanged.
            val totalSize = HumanReadbilityUtil.convertBytes(jsonData.optDouble("p.totalUsage"))
            setValueText(totalSize)
        }

        val flowContainer = rootContainer.findViewById<ViewGroup>(R.id.flow_dest_container)

        flowContainer.removeAllViews()
        val layoutInflater = LayoutInflater.from(mContext)

        try {
            // "p.flows" is read as text and parsed again, so the same key serves both the port row
            // check and this list.
            val flow = JSONArray(jsonData.optString("p.flows"))
            val length = flow.length()
            if (length > 0) {
                var index = 0
                do {
                    val flowView = layoutInflater.inflate(R.layout.flow_dest_detail, flowContainer, false)
                    val destJson = flow.optJSONObject(index++)
                    val countryFlag = flowView.findViewById<ImageView>(R.id.country_flag)
                    val country = destJson.optString("country")
                    countryFlag.setImageResource(LocalizationUtil.getFlagResId(country))
                    val destTextView = flowView.findViewById<TextView>(R.id.dest_name)
                    // An aggregated host name is preferred over the raw IP for the row title.
                    destTextView.text = if (destJson.has("aggregationHost")) {
                        destJson.optString("aggregationHost")
                    } else {
                        destJson.optString("ip")
                    }
                    val destSizeTextView = flowView.findViewById<TextView>(R.id.dest_size)
                    // Each destination row shows its country flag, its name and its byte count
                    // converted for display. A parse failure ends the loop silently, and rows
                    // added before it remain.
                    destSizeTextView.text = HumanReadbilityUtil.convertBytes(destJson.optDouble("count"))
                    flowContainer.addView(flowView)
                } while (index < length)
            }
        } catch (e: Exception) {
        }
    }

    private fun setupUPNPInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {
        // Only UPnP alarms build this section; the protocol and expiry rows pass through
        // transforms and the other rows show their raw values.
        if (alarm.type != "ALARM_UPNP") {
            return
        }

        val views = mutableListOf<ClickableRowItemView>()

        // private.port
        checkKeyValue(views, "p.upnp.private.port", R.string.alarm_detail_upnp_private_port, jsonData)
        // public.port
        checkKeyValue(views, "p.upnp.public.port", R.string.alarm_detail_upnp_public_port, jsonData)
        // protocol
        checkKeyValue(views, "p.upnp.protocol", R.string.alarm_detail_upnp_protocol, jsonData, upnpProtocolTransform())
        // description
        checkKeyValue(views, "p.upnp.description", R.string.alarm_detail_upnp_description, jsonData)
        // ttl
        checkKeyValue(views, "p.upnp.expire", R.string.alarm_detail_upnp_ttl, jsonData, upnpTtlTransform())

        setupSection(rootContainer, R.id.upnp_section, R.id.upnp_container, views)
    }

    private fun setupVPNClientConnectionInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {
        if (alarm.type != "ALARM_VPN_CLIENT_CONNECTION") {
            return
        }

        // The alarm type is checked above, and the cast expects extraData to be
        // AlarmVPNClientConnectionData for that type.
        val vpnInfos = alarm.extraData as AlarmVPNClientConnectionData

        val views = mutableListOf<ClickableRowItemView>()

        // device name
        if (vpnInfos.isFromWireGuardPeer) {
            // WireGuard peers are looked up by key; when the box has no such device, the localized
            // unknown text is shown.
            setKeyValue(views, getBox().getDeviceByKey(vpnInfos.key)?.getName() ?: LocalizationUtil.getString(R.string.unknown), R.string.alarm_detail_device_name)
        }

        // local virtual ip
        setKeyValue(views, vpnInfos.vpnPeerIPv4, R.string.alarm_detail_device_ip)

        // interface
        setKeyValue(views, vpnInfos.vpnNetworkName, R.string.alarm_detail_device_intf)

        // VPN - type
        val vpnType = if (vpnInfos.isFromRemoteVPN || vpnInfos.isFromWireGuardPeer) {
            LocalizationUtil.getString(R.string.flow_vpn_info_type_cs)
        } else {
            LocalizationUtil.getString(R.string.flow_vpn_info_type_s2s)
        }
        setKeyValue(views, vpnType, R.string.alarm_detail_device_vpn_type)

        // VPN - peer
        if (!vpnInfos.isFromRemoteVPN && !vpnInfos.isFromWireGuardPeer) {
            // The peer row is shown only for the s2s type, using the alarm's destName.
            setKeyValue(views, alarm.destName, R.string.alarm_detail_device_vpn_peer)
        }

        // remote real ip
        setKeyValue(views, vpnInfos.realIP, R.string.alarm_detail_device_endpoint)

        // location
        val location = mutableListOf<String>()
        // City and country name are joined with ", ", so "Paris" and "FR" give "Paris, " followed
        // by the localized country name; when both are empty, no location row is added.
        if (vpnInfos.city.isNotEmpty()) {
            location.add(vpnInfos.city)
        }
        if (vpnInfos.countryCode.isNotEmpty()) {
            location.add(LocalizationUtil.getCountryName(vpnInfos.countryCode))
        }
        if (location.isNotEmpty()) {
            setKeyValue(views, location.joinToString(", "), "Location")
        }

        // This sets the shared dest title to the device header, and the rows below go into the
        // same dest container that setupDestInfo and setupDestDeviceInfo use.
        rootContainer.findViewById<TextView>(R.id.dest_title).text = LocalizationUtil.getString(R.string.alarm_detail_device_header)

        setupSection(rootContainer, R.id.dest_section, R.id.dest_container, views)
    }

    private fun setupDestInfo(rootContainer: View, alarm: FWAlarm, jsonData: JSONObject) {
        // Runs when the alarm has either destination or destination-device info;
        // setupDestDeviceInfo may then refill the same container.
        if (!alarm.hasDestinationInfo() && !alarm.hasDestDeviceInfo()) {
            return
        }

        val views = mutableListOf<ClickableRowItemView>()

        // dest name
        val destName = jsonData.optString("p.dest.name")
        val destIp = jsonData.optString("p.dest.ip")
        // The name row appears only when a name exists and it differs from the destination IP.
        if (destName.isNotEmpty() && destName != destIp) {
            checkKeyValue(views, "p.dest.name", R.string.alarm_detail_dest_name, jsonData)
        }

        // dest domain create by
        checkKeyValue(views, "e.dest.domain.register", R.string.alarm_detail_dest_domain_createdBy, jsonData)

        // dest domain created date
        checkKeyValue(views, "e.dest.domain.createdDate", R.string.alarm_detail_dest_domain_createdDate, jsonData, destCreatedDateTransform())

        // dest domain last updated date
        checkKeyValue(views, "e.dest.domain.lastUpdatedDate", R.string.alarm_detail_dest_domain_lastUpdatedDate, jsonData, destLastUpdatedDateTransform())

        // dest ip
        checkKeyValue(views, "p.dest.ip", R.string.alarm_detail_dest_ip, jsonData)

        // dest port
        checkKeyValue(views, "p.dest.port", R.string.alarm_detail_dest_port, jsonData, null) {
            // This lambda is the row callback, so it runs once while the row is built rather than
            // when the row is tapped.
            destPortClick(jsonData)
        }

        // country
        checkKeyValue(views, if (jsonData.has("p.dest.country")) "p.dest.country" else "e.dest.ip.country",
                R.string.alarm_detail_dest_country, jsonData, destCountryTransform())

        // dest ip address block
        checkKeyValue(views, "e.dest.ip.cidr", R.string.alarm_detail_dest_ip_addressblock, jsonData)

        // dest ip org
        checkKeyValue(views, "e.dest.ip.org", R.string.alarm_detail_dest_ip_addressblock_org, jsonData)

        // dest ip city
        checkKeyValue(views, "e.dest.ip.city", R.string.alarm_detail_dest_ip_city, jsonData)

        // dest category
        if (jsonData.has("p.dest.category")) {
            // Intel categories use their own label and a transform that also reads the whole
            // detail JSON; other categories use the plain category transform.
            if (jsonData.optString("p.dest.category") == "intel") {
                checkKeyValue(views, "p.dest.category", R.string.alarm_detail_dest_category_intel, jsonData, destCategoryIntelTransform(jsonData))
            } else {
                checkKeyValue(views, "p.dest.category", R.string.alarm_detail_dest_category, jsonData, destCategoryTransform())
            }
        }

        // Here only localIsClient picks the title: non-zero gives the destination header and zero
        // gives the source header.
        rootContainer.findViewById<TextView>(R.id.dest_title).text = if (alarm.localIsClient != 0) {
            LocalizationUtil.getString(R.string.alarm_detail_dest_header)
        } else {
            LocalizationUtil.getString(R.string.alarm_detail_source_header)
        }

        setupSection(rootContainer, R.id.dest_section, R.id.dest_container, views)
    }
}
