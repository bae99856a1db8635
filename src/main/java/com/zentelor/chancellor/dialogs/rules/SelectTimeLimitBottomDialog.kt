/*
 * Bottom-sheet dialog that sets a daily minutes quota for one app category, applied every day or
 * only on chosen weekdays, and saves it as an app-block rule. A working schedule, mSchedule, is
 * filled in onCreate from the rule being edited (or a default), and the schedule-type rows,
 * weekday rows and quota picker all change it. The done button saves at once for a new rule, or
 * after a confirmation dialog when a rule is passed in. save sends the rule on an IO coroutine,
 * updates the local rule cache and shortcuts, closes this dialog and its parent, and posts change
 * events.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.common.ResetRuleStatsEvent
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.databinding.DialogSelectTimeLimitBottomBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.enums.ScheduleType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.Schedule
import com.zentelor.chancellor.model.TargetAppData
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import org.greenrobot.eventbus.EventBus

/**
 * A non-null rule puts the dialog in edit mode, which changes the done flow, the tips row,
 * analytics and the success text; mHeight becomes the dialog's layout height, and dismissParent
 * runs together with this dialog's own dismissal.
 */
class SelectTimeLimitBottomDialog(
    context: Context,
    val mItem: IFWPolicyHolder,
    val policyStatus: FWPolicyStatus2,
    val rule: FWPolicyRules.FWPolicyRule?,  // editing rule
    private val mHeight: Int,
    val dismissParent: () -> Unit
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogSelectTimeLimitBottomBinding

    override fun isBottomSheetDialog(): Boolean = true

    /**
     * Array order sets the row order in the options list; the else branch in selectOption covers
     * any other ScheduleType.
     */
    private val types = arrayOf(ScheduleType.EVERY_DAY, ScheduleType.EVERY_WEEK)

    /**
     * Filled by the options adapter as rows are built; selectOption walks it so that just one row
     * carries a tick.
     */
    private val options = ArrayList<ClickableRowItemView>()
    /**
     * Used only as the source copied into mSchedule in onCreate; later edits go to mSchedule.
     */
    val schedule = if (rule != null) Schedule(rule) else Schedule()
    /**
     * Resyncs ticks for the weekday rows built so far; if selectOption runs before the weekday
     * adapter has built rows, this loop does nothing and those rows set their own ticks when
     * created.
     */
    private fun updateDaysInWeek() {
        for (i in 0 until daysInWeek.size) {
            daysInWeek[i].showTick(mSchedule.hasDayInWeek(i))
        }
    }
    private val daysInWeek = ArrayList<ClickableRowItemView>()

    /**
     * The EVERY_DAY type here is replaced when onCreate copies the starting schedule in.
     */
    private val mSchedule = Schedule().apply { type = ScheduleType.EVERY_DAY }

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // Inflates with the dialog's own layoutInflater rather than the passed inflater, and sets
        // the content view here as well as returning the root.
        binding = DialogSelectTimeLimitBottomBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Shows or hides the weekday list to match the type, and stores the type in mSchedule after
     * updating the views.
     */
    private fun selectOption(option: ClickableRowItemView, type: ScheduleType) {
        for (v in options) {
            if (option == v) {
                v.showTick(true)
            } else {
                v.showTick(false)
            }
        }
        when (type) {
            ScheduleType.EVERY_DAY -> {
                binding.daysContainer.visibility = View.GONE
                binding.tipsEveryWeek.visibility = View.GONE
            }
            ScheduleType.EVERY_WEEK -> {
                binding.daysContainer.visibility = View.VISIBLE
                binding.tipsEveryWeek.visibility = View.VISIBLE
                // A weekly schedule is never shown with no days: an empty day set is filled by
                // initDaysInWeek before the ticks are redrawn.
                if (mSchedule.daysInWeek.isEmpty()) {
                    mSchedule.initDaysInWeek()
                }
                updateDaysInWeek()
            }
            else -> {}
        }
        mSchedule.type = type
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SelectTimeLimitBottomDialog::class.java)

        binding.navBack.navClose.setOnClickListener {
            dismiss()
        }

        ColorUtil.setupStatusBarColor(this, ColorUtil.getColorByResourceId(android.R.color.transparent))

        // When the base dialog exposes this view, tapping it closes both this dialog and its
        // parent, skipping the animation.
        other?.let {
            it.setSafeOnClickListener {
                dismissParent()
                dismissWithoutAnimation()
            }
        }

        // Copy first, then normalize with fixInvalidAppLimit, so every view below reads the
        // adjusted quota and type.
        mSchedule.setValue(schedule)
        mSchedule.fixInvalidAppLimit()

        binding.rowQuota.setValueText(FormatUtil.formatMinutes(mSchedule.quota))

        ClickableRowItemListView.setAdapter(binding.options, object : ClickableRowItemListViewAdapter {
            override fun getItemView(index: Int): BaseClickableRowItemView {
                val v = ClickableRowItemView(context, null).apply { setLight(true) }
                val type = types[index]
                v.setKeyText(type.text)
                options.add(v)

                // Building the row for the current type also selects it, which sets the weekday
                // list's visibility for the starting schedule.
                if (type == mSchedule.type) {
                    selectOption(v, mSchedule.type)
                }

                v.setClickListener {
                    selectOption(v, type)
                }
                return v
            }

            override fun getCount(): Int = types.size
        })

        ClickableRowItemListView.setAdapter(binding.daysContainer, object : ClickableRowItemListViewAdapter {
            override fun getItemView(index: Int): BaseClickableRowItemView {
                val v = ClickableRowItemView(mContext, null).apply { setLight(true) }
                // The index is also the day index passed to hasDayInWeek, addDayInWeek and
                // removeDayInWeek.
                v.setKeyText(LocalizationUtil.getString("main_policy_schedule_everyweek_" + Schedule.DAY_IN_WEEK_NAME[index]))
                if (mSchedule.hasDayInWeek(index)) {
                    v.showTick(true)
                } else {
                    v.showTick(false)
                }
                // Toggles the day; if it was the last day left, initDaysInWeek refills the set and
                // all rows are reticked. Example: only Monday is set and the user taps Monday, so
                // the set empties and is filled again instead of staying empty.
                v.setClickListener {
                    val schedule = mSchedule
                    if (schedule.hasDayInWeek(index)) {
                        schedule.removeDayInWeek(index)
                        v.showTick(false)

                        if (schedule.isDayInWeekEmpty()) {
                            schedule.initDaysInWeek()
                            updateDaysInWeek()
                        }
                    } else {
                        schedule.addDayInWeek(index)
                        v.showTick(true)
                    }
                }
                daysInWeek.add(v)
                return v
            }

            override fun getCount(): Int = 7
        })

        binding.quota.initValue(mSchedule.quota)
        binding.quota.setOnChanged {
            // A quota of zero is stored as 1 and pushed back into the picker, so picking 0 shows
            // and saves one minute.
            CoroutinesUtil.coroutineMain {
                if (it == 0) {
                    mSchedule.quota = 1
                    binding.quota.initValue(1)
                } else {
                    mSchedule.quota = it
                }
                binding.rowQuota.setValueText(FormatUtil.formatMinutes(mSchedule.quota))
            }
        }

        binding.done.setSafeOnClickListener {
            // A new rule is saved directly; an edit first asks for confirmation, naming the app
            // from the online apps map or, when absent, the raw category.
            if (rule == null) {
                save()
            } else {
                val app = OnlineConfigManager.getInstance().getAppsMap(mContext)[policyStatus.category]
                val appName = app?.name ?: policyStatus.category
                val dialog = ConfirmDialogVertical(
                    mContext, "Update Time Limit?",
                    "The existing time limit rule matching $appName on User ${(mItem as ApplyItem).getName()} will be updated to follow the new limit.",
                    LocalizationUtil.getString(R.string.update),
                    LocalizationUtil.getString(R.string.cancel)
                ) {
                    save()
                }
                dialog.show()
            }
        }
        binding.tips.visibility = if (rule != null) View.VISIBLE else View.GONE

        //Adjust the screen height
        val dialogLayoutParams = (binding.dialog.layoutParams as FrameLayout.LayoutParams)
        // The height comes from the constructor, not from the layout.
        dialogLayoutParams.height = mHeight
        binding.dialog.layoutParams = dialogLayoutParams
    }

    private fun save() {
        // Editing wraps the existing rule with fwBox; a new rule blocks the category's app in
        // DomainOnly mode and is applied to mItem. Either way mSchedule itself is assigned as the
        // rule's schedule.
        val rule = this.rule?.let {
            BlockRule(fwBox, it)
        } ?: BlockRule().apply {
            action = RuleAction.APP_BLOCK.value
            target = RuleTargetType.TARGET_APP
            targetValue = TargetAppData(policyStatus.category, BlockDomainMode.DomainOnly)
            applyTo(mItem)
        }
        rule.schedule = mSchedule

        // The waiting indicator spans the save and the follow-up IO work, and ends before any
        // result is shown, on every path.
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            val result: FWResult = CoroutinesUtil.withContextIO {
                // Only new rules are recorded, and they are logged under EditRuleDialog's class.
                if (this@SelectTimeLimitBottomDialog.rule == null) {
                    AnalyticsHelper.recordEvent(EditRuleDialog::class.java, "add_time_limit_rule")
                }
                rule.saveAsync(fwBox)
            }
            // Shortcut time and recent favourites are written on IO before the waiting indicator
            // is cleared.
            if (result.isBatchValid()) {
                CoroutinesUtil.withContextIO {
                    val lcm = LocalConfigManager.getInstance()
                    lcm.saveShortcutUpdateTime(fwBox.gid, mItem.targetKey, policyStatus.category)
                    ItemDetailUtil.addToRecentFavItem(fwBox, mItem)
                }
            }
            DialogUtil.waitingForResponseDone()
            if (result.isBatchValid()) {
                // A valid batch counts as saved only when its JSON holds a data field; only then
                // are fwBox's rules and cache updated from the result.
                if (result.asJSON().has("data")) {
                    // Saved
                    // update rules
                    fwBox.mPolicyRules.updateFromResult(result)
                    fwBox.updateRulesCache()
                    dismissParent()
                    dismissWithoutAnimation()
                    showSuccess()
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            } else {
                // A case-insensitive match on this message is shown as success, but the local
                // rules cache is left untouched.
                if (result.errorMessage.contains("Policy already exists", true)) { // treated as success
                    dismissParent()
                    dismissWithoutAnimation()
                    showSuccess()
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
            // Posted after every outcome, errors included.
            EventBus.getDefault().post(ResetRuleStatsEvent())
            EventBus.getDefault().post(FWPolicyChangedEvent())
        }
    }

    /**
     * The success message reads "created" for a new rule and "updated" for an edited one.
     */
    private fun showSuccess() {
        val ruleTitle = policyStatus.getPolicyTitle(mContext, fwBox)
        if (this.rule == null) {
            DialogUtil.showMessage("$ruleTitle time limit created.")
        } else {
            DialogUtil.showMessage("$ruleTitle time limit updated.")
        }
    }

}
