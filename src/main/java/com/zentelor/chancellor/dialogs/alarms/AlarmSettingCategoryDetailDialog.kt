/*
 * Shows one alarm category in a bottom dialog: the user picks notify, alarm-only or off, and can
 * adjust sensitivity, mute rules, custom settings and, for one alarm type, a large-upload limit.
 * initView, called last in onCreate, fills every section from the state held in fwBox.
 * generalSettingDisplay records the choice it shows in currentTarget, and selectGeneralSetting
 * compares against that value before building any commands. A change of choice becomes a list of
 * commands, which is passed with the affected rules and alarms to applyGeneralSetting on the main
 * coroutine. The sensitivity, mute and large-upload rows hand their work to other functions or
 * dialogs and pass this dialog along.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.model.FWCommand
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.databinding.DialogAlarmSettingCategoryDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.AlarmSensitivityLevel
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.DataUsagePlan
import com.zentelor.chancellor.model.FWAlarms.FWAlarm
import com.zentelor.chancellor.model.FWPolicyProfileAlarm
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ListOptionsView
import com.zentelor.chancellor.view.helper.AlarmCustomSettingHelper
import org.json.JSONObject
import java.util.Locale

/**
 * The alarm's type picks which sections are shown and which tip strings are used, and its category
 * supplies the title and the wording.
 */
class AlarmSettingCategoryDetailDialog(
    context: Context,
    val alarm: FWAlarm,
) : AbstractBottomDialog2(context) {
    /**
     * Assigned only in setBinding, so reading any view before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogAlarmSettingCategoryDetailBinding
    /**
     * 0 matches none of the TARGET_ constants, so until generalSettingDisplay sets it, a click on
     * any option gets past the equality guard.
     */
    internal var currentTarget = 0

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View {
        // The view is inflated, set as the content view and returned; the container argument is
        // not used.
        this.binding = DialogAlarmSettingCategoryDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun selectGeneralSetting(
        alarm: FWAlarm,
        target: Int,
    ) {
        // Tapping the option that is already ticked sends nothing; for example, with currentTarget
        // 2 and target TARGET_ALARM, the method returns before the waiting indicator starts.
        if (currentTarget == target) {
            return
        }

        // This method starts the waiting indicator but never stops it.
        DialogUtil.waitingForResponseStart()
        val commands = ArrayList<FWCommand>()
        // notif means the feature stays on. It is true for TARGET_NOTIF and TARGET_ALARM, and
        // false for TARGET_OFF or any other target. switchNotif gets true only for TARGET_NOTIF,
        // so TARGET_ALARM keeps the feature on with notifications off.
        val notif =
            when (target) {
                TARGET_NOTIF -> {
                    alarm.switchNotif(fwBox, true)
                    true
                }

                TARGET_ALARM -> {
                    alarm.switchNotif(fwBox, false)
                    true
                }

                TARGET_OFF -> {
                    alarm.switchNotif(fwBox, false)
                    false
                }

                else -> {
                    false
                }
            }

        // The notify policy command is built after the switchNotif calls above have been given the
        // same fwBox.
        commands.add(FWBoxApi.buildBoxPolicyCommandWithKey(fwBox, "notify"))

        // Sent only when the alarm has a related feature; notif becomes its enabled flag, so off
        // disables the feature and both other choices enable it.
        alarm.relatedFeature?.let {
            commands.add(FWBoxApi.buildRuntimeFeatureCommand(it.name, notif))
        }

        // unallow all alarms within this exception.rule
        val deletedEIDs = ArrayList<FWAlarm>()
        // Every mute-all rule for this alarm type is removed, either by unallowing the alarm it
        // allowed or by deleting its policy.
        val rules = fwBox.mExceptionRules.getMuteAllByTypeRules(fwBox, alarm.type)
        for (rule in rules) {
            // The alarm is looked up first among this group's archived alarms, then in the box's
            // alarms, then among active alarms; a rule with no aid gives null. The !! follows the
            // non-empty check.
            val targetInList =
                if (!rule.aid.isNullOrEmpty()) {
                    mStore.archivedAlarms[fwBox.gid]
                        ?.alarms
                        ?.firstOrNull {
                            it.aid == rule.aid
                        } ?: fwBox.mAlarms.getAlarm(rule.aid!!)
                        ?: mStore.activeAlarms[fwBox.gid]?.getAlarm(rule.aid!!)
                } else {
                    null
                }

            // The alarm is unallowed only if it was found, its resultException is this rule's eid,
            // and its result is "allow" in any letter case; it is then also recorded in
            // deletedEIDs. In every other case the rule's policy is deleted by eid.
            if (targetInList != null && targetInList.resultException == rule.eid && "allow".equals(targetInList.result, true)) {
                deletedEIDs.add(targetInList)
                commands.add(FWAlarmApi.buildAlarmActionCommand(targetInList, "alarm:unallow"))
            } else {
                commands.add(FWPolicyApi.buildDeletePolicyCommand(false, rule.eid))
            }
        }

        // Applies only when the over-data-plan alarm stays on; with no plan set on the box, a new
        // DataUsagePlan is sent instead.
        if (notif && alarm.type == "ALARM_OVER_DATA_PLAN_USAGE") {
            val plan = fwBox.dataUsagePlan ?: DataUsagePlan()
            commands.add(FWBoxApi.buildSetDataMonthPlanCommand(plan))
        }

        // The target state, the rules, the alarms to unallow and the commands built above are all
        // handed over at once to run on the main coroutine.
        CoroutinesUtil.coroutineMain { applyGeneralSetting(notif, alarm, this@AlarmSettingCategoryDetailDialog, rules, deletedEIDs, commands) }
    }

    /**
     * Also runs as the callback from AlarmCustomSettingHelper, so the ticks and descriptions are
     * redrawn after a custom setting changes.
     */
    fun generalSettingDisplay(alarm: FWAlarm) {
        CoroutinesUtil.coroutineMain {
            // The pause warning appears only when a mute-all rule exists, is valid for the box's
            // group, has a positive expire and the feature is enabled.
            val exception =
                fwBox.mExceptionRules
                    .getMuteAllByTypeRule(fwBox, alarm.type)
                    ?.takeIf {
                        it.isExceptionValid(fwBox.group) && it.expire > 0 && alarm.isFeatureEnabled()
                    }

            if (exception != null) {
                // The launcher gets the rule, this dialog and the alarm, so the warning can start
                // removal of that rule.
                binding.pauseWarningView.initViewByException(exception, MuteRuleRemovalLauncher(exception, this@AlarmSettingCategoryDetailDialog, alarm))
                binding.pauseWarningView.visibility = View.VISIBLE
            } else {
                binding.pauseWarningView.visibility = View.GONE
            }

            // The three states are checked in order: feature and notifications on gives
            // TARGET_NOTIF, feature alone gives TARGET_ALARM, and anything else gives TARGET_OFF
            // whatever the notification flag is.
            if (alarm.isFeatureEnabled() && alarm.isNotifEnabled()) {
                binding.alarmSettings.optionAlarmNotif.showTick(true)
                binding.alarmSettings.optionAlarmNotif.setValueText("")

                binding.alarmSettings.optionAlarm.showTick(false)
                binding.alarmSettings.optionOff.showTick(false)
                currentTarget = TARGET_NOTIF

                binding.generalDesc.text =
                    if (alarm.type == "ALARM_OVER_DATA_PLAN_USAGE") {
                        LocalizationUtil.getString(R.string.alarm_setting_data_plan_tips_notif)
                    } else {
                        // The category is lowercased with the default locale and put into the
                        // categoryTitle placeholder.
                        LocalizationUtil.getStringMustache(
                            R.string.alarm_setting_alarmType_tips_notif,
                            "categoryTitle",
                            alarm.category.lowercase(Locale.getDefault()),
                        )
                    }
            } else if (alarm.isFeatureEnabled()) {
                binding.alarmSettings.optionAlarmNotif.showTick(false)
                binding.alarmSettings.optionAlarm.showTick(true)
                binding.alarmSettings.optionOff.showTick(false)
                currentTarget = TARGET_ALARM

                binding.generalDesc.text =
                    if (alarm.type == "ALARM_OVER_DATA_PLAN_USAGE") {
                        LocalizationUtil.getString(R.string.alarm_setting_data_plan_tips_alarm)
                    } else {
                        LocalizationUtil.getStringMustache(
                            R.string.alarm_setting_alarmType_tips_alarm,
                            "categoryTitle",
                            alarm.category.lowercase(Locale.getDefault()),
                        )
                    }
            } else { // off
                binding.alarmSettings.optionAlarmNotif.showTick(false)
                binding.alarmSettings.optionAlarm.showTick(false)
                binding.alarmSettings.optionOff.showTick(true)
                currentTarget = TARGET_OFF

                // The over-data-plan alarm has no description when off.
                binding.generalDesc.text =
                    if (alarm.type == "ALARM_OVER_DATA_PLAN_USAGE") {
                        ""
                    } else {
                        LocalizationUtil.getStringMustache(
                            R.string.alarm_setting_alarmType_tips_off,
                            "categoryTitle",
                            alarm.category.lowercase(Locale.getDefault()),
                        )
                    }
            }

            // Runs on every redraw because the extra sections depend on isFeatureEnabled;
            // switching to off hides them.
            setMoreSettings()
        }
    }

    private fun setMoreSettings() {
        // The container is hidden when the feature is off or the alarm supports neither advanced
        // mute options nor custom settings; otherwise each section is shown or hidden on its own.
        if (!(alarm.supportAdvancedMuteOptions() || alarm.supportCustomSettings()) || !alarm.isFeatureEnabled()) {
            binding.specificSettingContainer.visibility = View.GONE
        } else {
            binding.specificSettingContainer.visibility = View.VISIBLE
            if (alarm.supportAdvancedMuteOptions()) {
                binding.muteSection.visibility = View.VISIBLE
            } else {
                binding.muteSection.visibility = View.GONE
            }

            if (alarm.supportCustomSettings()) {
                binding.customSettingSection.visibility = View.VISIBLE
                AlarmCustomSettingHelper.setupView(
                    mContext,
                    binding.customSettingSection,
                    alarm,
                ) { generalSettingDisplay(alarm) }
            } else {
                binding.customSettingSection.visibility = View.GONE
            }
        }
    }

    /**
     * Index 0 is the global-default entry that initSensitivitySection puts at the head of the
     * list, which is why it gets "default settings" wording. Any level other than Moderate gets
     * the "less frequently" text.
     */
    fun initSensitivityTips(
        list: MutableList<String>,
        currentIdx: Int,
    ) {
        if (currentIdx == 0) {
            binding.tipsSensitivity.text =
                if (list[currentIdx] == AlarmSensitivityLevel.Moderate.value) {
                    "Based on the default settings, alarms will be generated using the moderate threshold."
                } else {
                    "Based on the default settings, alarms will be generated less frequently."
                }
        } else {
            binding.tipsSensitivity.text =
                if (list[currentIdx] == AlarmSensitivityLevel.Moderate.value) {
                    "Generate alarms using the moderate threshold."
                } else {
                    "Generate alarms less frequently."
                }
        }
    }

    fun initSensitivitySection() {
        val profileKey =
            alarm
                .relatedFeature
                ?.name
        val alarmProfile = fwBox.alarmProfile
        // The profile's list is reduced to known sensitivity values and sorted in string order;
        // with no profile it stays empty.
        val retval = AlarmSensitivityLevel.values().map { it.value }

        val list =
            alarmProfile
                ?.list
                ?.filter { key ->
                    retval.contains(key)
                }?.sorted()
                ?.toMutableList() ?: mutableListOf()

        // The section is hidden when the box lacks the feature, the alarm has no related feature
        // name, the type is ALARM_LARGE_UPLOAD_2, no known levels remain, or the profile's
        // subTypes (including a null profile) lacks the key.
        if (!fwBox.hasFeature("INTER_ALARM_SENSITIVITY") || profileKey.isNullOrEmpty() || alarm.type == "ALARM_LARGE_UPLOAD_2" || list.isEmpty() || alarmProfile?.subTypes?.contains(profileKey) != true) {
            binding.sensitivitySection.visibility = View.GONE
            return
        }

        binding.sensitivitySection.visibility = View.VISIBLE
        // With no profile alarm on the policy, a new FWPolicyProfileAlarm is used.
        val policyAlarm = fwBox.mPolicy.profileAlarm ?: FWPolicyProfileAlarm()
        val sensitivityView = ListOptionsView<String>(mContext, null)
        // The policy default goes in at index 0, so option 0 stands for following the global
        // setting.
        list.add(0, policyAlarm.default)
        // indexOfLast favours the explicit level over index 0 when the stored value equals the
        // default; for example, with [moderate, low, moderate] it picks 2. When nothing matches,
        // it falls back to 0.
        var currentIdx =
            list.indexOfLast {
                policyAlarm.alarm.optString(profileKey) == it
            }
        if (currentIdx == -1) {
            currentIdx = 0
        }

        // Option 0 wraps its level name in the sensitivity_global template, and the other options
        // show the plain localized level name.
        sensitivityView.setupView(
            list.mapIndexed { index, s ->
                if (index == 0) {
                    LocalizationUtil.getStringMustache(R.string.sensitivity_global, "name", LocalizationUtil.getString("sensitivity_" + s))
                } else {
                    LocalizationUtil.getString("sensitivity_" + s)
                }
            },
            { listIdx, rollback ->
                CoroutinesUtil.coroutineMain { applySensitivityChange(this@AlarmSettingCategoryDetailDialog, list, listIdx, policyAlarm, profileKey, rollback) }
            },
            currentIdx,
        )
        initSensitivityTips(list, currentIdx)
        // Cleared first so that calling this again replaces the selector instead of adding a
        // second one.
        binding.sensitivityOptions.removeAllViews()
        binding.sensitivityOptions.addView(sensitivityView)
    }

    /**
     * Sensitivity, general state, mute rows and large upload are filled in that order; each reads
     * fwBox on its own.
     */
    fun initView() {
        initSensitivitySection()
        generalSettingDisplay(alarm)
        initMuteSettings()
        initLargeUploadSection()
    }

    fun initLargeUploadSection() {
        if (alarm.type == "ALARM_LARGE_UPLOAD_2") {
            binding.largeUploadSection.visibility = View.VISIBLE
            // The box's own limit is shown when it has one; otherwise the default is shown with a
            // "(Default)" suffix.
            binding.largeUploadLimit.setValueText(
                if (fwBox.hasLargeUploadLimit) {
                    HumanReadbilityUtil.formatMb(fwBox.largeUploadLimit!!)
                } else {
                    HumanReadbilityUtil.formatMb(fwBox.defaultLargeUpload2TxMin) + " (Default)"
                },
            )
            binding.largeUploadLimit.setClickListener {
                // The limit dialog opens with the value currently in effect, and this dialog is
                // given to it through InitLargeUploadSectionAction.
                LargeUploadLimitDialog(
                    mContext,
                    if (fwBox.hasLargeUploadLimit) fwBox.largeUploadLimit!! else fwBox.defaultLargeUpload2TxMin,
                    InitLargeUploadSectionAction(this),
                ).show()
            }
        } else {
            binding.largeUploadSection.visibility = View.GONE
        }
    }

    fun initMuteSettings() {
        val muteButtons = ArrayList<ClickableRowItemView>()

        // ALARM_INTEL gets two rows: one counting all mute rules for the type, and one counting
        // only port-scan mute rules.
        if (alarm.type == "ALARM_INTEL") { // BroNotice
            val bnViewAll = ClickableRowItemView(mContext)
            bnViewAll.setShowMore(true)
            bnViewAll.setKeyText(LocalizationUtil.getString(R.string.newalarm_title_ALARM_BRO_NOTICE))
            bnViewAll.setValueText(fwBox.mExceptionRules.getMuteRules(fwBox, alarm.type).size.toString())
            bnViewAll.setClickListener {
                AlarmSettingCategoryMuteDialog(mContext, alarm, "", InitMuteSettingsAction1(this@AlarmSettingCategoryDetailDialog)).showFromRight()
            }
            muteButtons.add(bnViewAll)

            val portScan =
                FWAlarm().apply {
                    type = "ALARM_BRO_NOTICE"
                    broNoticeType = "Scan::Port_Scan"
                }
            val bnPSView = ClickableRowItemView(mContext)
            bnPSView.setShowMore(true)
            bnPSView.setKeyText(LocalizationUtil.getString(R.string.newalarm_title_ALARM_BRO_NOTICE_Port_Scan))
            bnPSView.setValueText(fwBox.mExceptionRules.getMuteRules(fwBox, portScan.type, portScan.broNoticeType).size.toString())
            bnPSView.setClickListener {
                AlarmSettingCategoryMuteDialog(mContext, portScan, "Scan::Port_Scan", InitMuteSettingsAction2(this@AlarmSettingCategoryDetailDialog)).showFromRight()
            }
            muteButtons.add(bnPSView)
        } else {
            val view = ClickableRowItemView(mContext)
            view.setShowMore(true)
            view.setKeyText(LocalizationUtil.getString(R.string.alarm_setting_ignore))
            // The row shows how many mute rules exist for this type and opens the mute dialog with
            // an empty subtype.
            view.setValueText(fwBox.mExceptionRules.getMuteRules(fwBox, alarm.type).size.toString())
            view.setClickListener {
                AlarmSettingCategoryMuteDialog(mContext, alarm, "", InitMuteSettingsAction3(this@AlarmSettingCategoryDetailDialog)).showFromRight()
            }
            muteButtons.add(view)
        }

        ClickableRowItemListView.makeList(muteButtons, binding.muteButtons)

        // ALARM_ABNORMAL_BANDWIDTH_USAGE has its own tip; every other type fills the shared tip
        // with its lowercased category.
        binding.muteTips.text =
            if (alarm.type == "ALARM_ABNORMAL_BANDWIDTH_USAGE") {
                LocalizationUtil.getString(R.string.alarm_setting_large_bandwidth_specific_tips_off)
            } else {
                LocalizationUtil.getString(
                    R.string.alarm_setting_alarmType_specific_tips_off,
                    alarm.category.lowercase(Locale.getDefault()),
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Analytics
        AnalyticsHelper.recordScreenEntered(AlarmSettingCategoryDetailDialog::class.java)

        binding.navigator.setTitle(this, alarm.category) {
            dismiss()
        }

        // AlarmCategoriesUpdatePoster is set to run when this dialog is dismissed.
        setOnDismiss(AlarmCategoriesUpdatePoster)

        // Each option sends its own TARGET_ constant; selectGeneralSetting drops a tap on the
        // option that is already current.
        binding.alarmSettings.optionAlarmNotif.setClickListener {
            selectGeneralSetting(alarm, TARGET_NOTIF)
        }

        binding.alarmSettings.optionAlarm.setClickListener {
            selectGeneralSetting(alarm, TARGET_ALARM)
        }

        binding.alarmSettings.optionOff.setClickListener {
            selectGeneralSetting(alarm, TARGET_OFF)
        }

        // Runs after the click listeners are registered, and fills every section along with
        // currentTarget.
        initView()
    }

    companion object {
        /**
         * The three choices, numbered from 1, so the initial 0 in currentTarget matches none of
         * them.
         */
        const val TARGET_NOTIF = 1
        const val TARGET_ALARM = 2
        const val TARGET_OFF = 3
    }
}
