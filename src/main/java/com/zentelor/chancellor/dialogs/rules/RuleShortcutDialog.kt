/*
 * Shows a bottom-sheet shortcut for one target (an app, a box target-list group or a plain
 * category) under one policy holder, and reveals the action section that fits the current policy
 * status. onCreate resolves the title and icon, builds a status line, then opens at most one
 * section: block, pause, one-time unblock, manage rules or resume. Each init helper makes its
 * section visible and wires buttons that open further dialogs or start coroutines, handing this
 * dialog to action objects so they can act on it later. Any FWPolicyChangedEvent delivered on the
 * main thread closes the dialog.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogRuleShortcutBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.CustomTimeType
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.extensions.applyToTypeLocalString
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.RuleQuickControlUtil
import com.zentelor.chancellor.helpers.RuleShortcutHelper
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.Schedule
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * sourceClass decides isHomePage and is also handed to the pause form view.
 */
class RuleShortcutDialog(context: Context, private val policyHolder: IFWPolicyHolder, val policyStatus: FWPolicyStatus2, private val sourceClass: Class<*>): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogRuleShortcutBinding
    /**
     * Fixed at true and returned by the override, so the base class always treats this dialog as a
     * bottom sheet.
     */
    private val isBottomSheetDialog = true
    /**
     * True only when opened from FWBoxHomeActivity; it picks the analytics event names used by the
     * resume and manage-rules buttons.
     */
    val isHomePage: Boolean = sourceClass == FWBoxHomeActivity::class.java

    override fun isBottomSheetDialog(): Boolean {
        return isBottomSheetDialog
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater, not the inflater argument; binding is
        // lateinit, so it must be set before onCreate reads it after super.onCreate or access
        // throws.
        binding = DialogRuleShortcutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Closes on any policy change, whichever policy it concerns, since the sections were chosen
     * from the status as it stood when the dialog opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        dismiss()
    }

    /**
     * Saves an update time keyed by box gid, holder targetKey and category, then adds the holder
     * to recent favourites.
     */
    fun updateShortcutTimeAsync() {
        LocalConfigManager.getInstance()
            .saveShortcutUpdateTime(fwBox.gid, policyHolder.targetKey, policyStatus.category)
        ItemDetailUtil.addToRecentFavItem(fwBox, policyHolder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(RuleShortcutDialog::class.java)

        val category = policyStatus.category
        // A null lookup means the category is not an app in the online config, so the target-list
        // and plain-category fallbacks below are tried instead.
        val appInfo = OnlineConfigManager.getInstance().getAppsMap(context)[category]
        var targetName = ""

        if (appInfo == null) {
            // check if it's one of the box's target list items
            val groups = MainApplication.appContext.store.getTargetListItems(fwBox.gid)
            // Second fallback: a target-list item of this box whose id equals the category.
            when (val group = groups.find { it.id == category }) {
                null -> {
                    // not a app either
                    val icon = context.resources.getIdentifier(
                        "device_control_status_${category}_off",
                        "drawable",
                        context.packageName
                    )
                    // The drawable is looked up by name, e.g. category "games" gives
                    // device_control_status_games_off; getIdentifier returns 0 when no such
                    // drawable exists.
                    binding.navigator.setIcon(icon)
                    binding.navigator.setIconColor(ContextCompat.getColor(mContext, R.color.primary_blue))

                    // VIDEO uses a fixed string resource; every other category looks up the key
                    // main_policy_create_target_<category> by name.
                    targetName = if (category == CategoryType.VIDEO.value) {
                        LocalizationUtil.getString(R.string.main_policy_create_target_av)
                    } else {
                        LocalizationUtil.getString("main_policy_create_target_$category")
                    }
                }
                else -> {
                    binding.navigator.setIcon(group.iconId)
                    targetName = group.name
                }
            }
        }
        else {
            // Loads the app icon asynchronously into the navigator's inner icon view, showing
            // fallbackIcon until it loads.
            Glide.with(context)
                .load(appInfo.icon)
                .placeholder(appInfo.fallbackIcon)
                .into(binding.navigator.binding.icon)
            targetName = appInfo.name
        }

        binding.navigator.setTitle(targetName)

        // Each branch below may append a parenthesised suffix; the result is shown once at the end
        // of onCreate.
        var statusText = policyStatus.getStatusText(fwBox)

        val rules = policyStatus.rules
        val rule = policyStatus.rule

        // With several rules the chosen section depends on the status and on how many rules are
        // working now in the box's zone.
        if (rules.size > 1) {
            // multiple rules
            statusText = "$statusText (${LocalizationUtil.getString(R.string.shortcut_multiple_rule_description)})"

            // Not blocked: if no rule is working now, or one is and the status's main rule is an
            // ALLOW, a plain block form is offered; otherwise blocking could clash with other
            // rules, so the rules list is offered.
            if (policyStatus.status == FWPolicyStatusType2.BLOCK_OFF) {
                // intent to block
                val workingRules = rules.filter { it.isWorkingNow(fwBox, fwBox.zoneId) }

                if (workingRules.isEmpty()) {
                    // no any working rules - simply block all now
                    initBlockForm(category, rule)
                }
                else if (workingRules.size == 1 && rule?.action == RuleAction.ALLOW.value) {
                    // always allow rule - no any other conflicts - allow to create form
                    initBlockForm(category, rule)
                }
                else {
                    initMultipleRulesForm(targetName, category, isHomePage)
                }
            }
            else if (policyStatus.status.isBlockOn) {
                // intent to unblock, better to view rules list(allow + block)
                val workingRules = rules.filter{ it.isWorkingNow(fwBox, fwBox.zoneId) }

                // Blocked by exactly one working rule: a positive expire means a one-time rule,
                // which is offered for deletion; otherwise the rule is offered for pausing.
                if (workingRules.size == 1 && rule != null) {
                    if (rule.expire> 0) {
                        initUnblockOneTimeRuleForm(targetName, category, policyHolder, rule)
                    }
                    else {
                        initPauseForm(rule)
                    }
                }
                else {
                    initMultipleRulesForm(targetName, category, isHomePage)
                }
            }
            else {
                // Any other status with several rules, such as paused, goes to the rules list.
                initMultipleRulesForm(targetName, category, isHomePage)
            }
        }
        else if (policyStatus.status.isBlockOn) {
            // unblock or pause
            rule?.let {
                statusText = "$statusText (${it.getBlockOnScheduleText(fwBox.zoneId)})"

                if (it.expire > 0) {
                    // delete
                    initUnblockOneTimeRuleForm(targetName, category, policyHolder, rule)
                } else {
                    // pause
                    initPauseForm(rule)
                }
            }
        }
        else if (policyStatus.status == FWPolicyStatusType2.BLOCK_PAUSED) {
            // Current time in seconds, so idleTs is compared as seconds.
            val now = System.currentTimeMillis() / 1000.0

            // The pause-end suffix is added only while the rule is disabled and its idle end lies
            // in the future.
            if (rule != null && !rule.enabled && rule.idleTs > now) {
                val desc = LocalizationUtil.getStringMustache(
                    R.string.rule_pause_custom_custom_date,
                    "duration",
                    FormatUtil.formatTimeText(rule.idleTs)
                )

                statusText = "$statusText ($desc)"
            }

            binding.resumeSection.visibility = View.VISIBLE
            binding.resume.setButtonTextBold()
            // Shows the waiting indicator first, then runs resumeRule in a main-thread coroutine
            // with this dialog, the rule and the target name.
            binding.resume.setClickListener {
                DialogUtil.waitingForResponseStart()

                val ruleQuickControlUtilEventId = if (isHomePage) "dynamic_btn_resume_rule" else "action_btn_resume_rule"
                AnalyticsHelper.recordEvent(
                    RuleShortcutDialog::class.java,
                    ruleQuickControlUtilEventId
                )

                CoroutinesUtil.coroutineMain { resumeRule(this@RuleShortcutDialog, rule, targetName) }
            }

            // The applied-to name comes from the status's own holder and falls back to "All
            // Devices" when that holder is null or has no name; the target and that name are set
            // in bold.
            policyStatus.policyHolder?.let {
                val applyName = it.getName() ?: "All Devices"
                TextUtil.setRichTextWithBoldTexts(
                    binding.tipsResume,
                    LocalizationUtil.getStringMustache(
                        R.string.shortcut_rule_resume_description,
                        "target", targetName, "type", it.applyToTypeLocalString ?: "", "name", applyName, "schedule", policyStatus.rule?.scheduleText ?: ""
                    ),
                    targetName, applyName)
            } ?: let {

                val applyName = "All Devices"
                TextUtil.setRichTextWithBoldTexts(
                    binding.tipsResume,
                    LocalizationUtil.getStringMustache(
                        R.string.shortcut_rule_resume_description,
                        "target", targetName, "type", "", "name", applyName, "schedule", policyStatus.rule?.scheduleText ?: ""
                    ),
                    targetName, applyName)
            }
        }
        else {
            // block off
            rule?.let {
                // isBlock is checked before isAppBlock; an app-block rule shows its quota,
                // formatted as minutes, from Schedule(rule).
                if (it.isBlock()) {
                    statusText = "$statusText (Until ${rule.scheduleText})"
                }
                else if (it.isAppBlock()) {
                    statusText = "$statusText (Time Limit: ${FormatUtil.formatMinutes(Schedule(rule).quota)})"
                }
            }

            // Reached for every remaining status, so the block form appears here even when rule is
            // null.
            initBlockForm(category, rule)
        }

        binding.navigator.setMessage(statusText)
        // Only the end icon closes the dialog, because clicks on the navigator itself are
        // disabled.
        binding.navigator.setEndIconClick { dismiss() }
        binding.navigator.enableClick(false)
        binding.navigator.adjustLayout()
    }

    /**
     * Opens the rules list filtered to this category, records the analytics event on an IO
     * coroutine and dismisses this dialog; the tips text differs for blocked and unblocked status.
     */
    private fun initMultipleRulesForm(targetName: String, category: String, isHomePage: Boolean) {
        binding.manageRulesSection.visibility = View.VISIBLE
        binding.manageRules.setClickListener {
            RulesListDialog.openRulesListByCategory(mContext, fwBox, policyHolder, category, MultipleRulesMainAction(this))

            CoroutinesUtil.coroutineIO { recordManageRuleEvent(isHomePage) }

            dismiss()
        }
        binding.tipsManageRules.text = if (policyStatus.status.isBlockOn) {
            LocalizationUtil.getStringMustache(
                R.string.shortcut_multiple_rule_on_tips,
                "target",
                targetName
            )

        } else {
            LocalizationUtil.getStringMustache(R.string.shortcut_multiple_rule_tips, "target", targetName)
        }
    }

    /**
     * The policyHolder parameter shadows the class property; deleteRuleBefore gets an action
     * object that carries the category, target name and rule for after the delete.
     */
    private fun initUnblockOneTimeRuleForm(targetName: String, category: String, policyHolder: IFWPolicyHolder, rule: FWPolicyRules.FWPolicyRule) {
        binding.unblockSection.visibility = View.VISIBLE
        binding.unblock.setButtonTextBold()
        binding.unblock.setButtonTextRed()
        binding.unblock.setClickListener {
            RuleShortcutHelper.deleteRuleBefore(fwBox, mContext, policyHolder, policyStatus, unblockOneTimeRuleAction(category, this, targetName, rule))
        }
    }

    private fun initPauseForm(rule: FWPolicyRules.FWPolicyRule) {
        binding.pauseSection.visibility = View.VISIBLE
        // init by custom view
        val pauseForm = binding.pauseForm
        // The trailing lambda reads binding.dialog.height each time it runs, not once here, so the
        // form gets the container height as laid out.
        pauseForm.initView(mContext, fwBox, policyStatus, rule, sourceClass, true, pauseFormDismissAction(this)) {
            // set for get container height
            binding.dialog.height
        }
    }

    private fun initBlockForm(category: String, rule: FWPolicyRules.FWPolicyRule?) {
        binding.blockSection.visibility = View.VISIBLE
        binding.block30Minutes.setButtonTextBold()
        // Preset expiries are in seconds: 1800 for 30 minutes, 3600 for one hour and 0 for always.
        binding.block30Minutes.setClickListener { blockSave(category, 1800) }

        binding.block1Hour.setButtonTextBold()
        binding.block1Hour.setClickListener { blockSave(category, 3600) }

        binding.blockFor.setButtonTextBold()
        // The FOR and UNTIL pickers share one dialog class, differ by CustomTimeType, slide in
        // from the right at this dialog's height, and each gets its own dismiss and IO action
        // objects.
        binding.blockFor.setClickListener { BlockRuleCustomDialog(mContext, policyStatus, CustomTimeType.FOR, BlockForm3DismissAction(this), BlockForm3IoAction(this), binding.dialog.height).showFromRight() }

        binding.blockUntil.setButtonTextBold()
        binding.blockUntil.setClickListener { BlockRuleCustomDialog(mContext, policyStatus, CustomTimeType.UNTIL, BlockForm4DismissAction(this), BlockForm4IoAction(this),binding.dialog.height).showFromRight() }

        binding.blockAlways.setButtonTextBold()
        binding.blockAlways.setButtonTextRed()
        binding.blockAlways.setClickListener { blockSave(category, 0) }

        binding.timeLimit.setButtonTextBold()

        // only for user group or user
        val supportTimeUsageApps = OnlineConfigManager.getInstance().timeUsageApps

        // Time limit shows if the current rule is already an app block, or the holder is a user
        // FWTag and the category is one of the online time-usage apps.
        binding.timeLimit.visibility = if ((rule != null && rule.isAppBlock())
            || (policyHolder is FWTag && policyHolder.isUser && supportTimeUsageApps.any { it.app == policyStatus.category })) {
            View.VISIBLE
        }
        else {
            View.GONE
        }

        binding.timeLimit.setClickListener {
            // An existing app-block rule is passed in to be edited; otherwise null is passed and a
            // new limit is created.
            SelectTimeLimitBottomDialog(mContext,
                policyHolder,
                policyStatus,
                if (rule != null && rule.isAppBlock()) rule else null,
                binding.dialog.height,
                BlockForm7DismissAction(this)).showFromRight()
        }
    }

    /**
     * The save runs only through the callback given to createRuleBefore: it shows the waiting
     * indicator and then runs BlockSaveCoroutine on the main thread with the chosen expiry.
     */
    private fun blockSave(category: String, expire: Long) {
        RuleQuickControlUtil.createRuleBefore(mContext, policyStatus) {
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineMain { BlockSaveCoroutine(this@RuleShortcutDialog, expire).run() }
        }
    }
}
