/*
 * Shows a bottom sheet that sums up the box's valid normal policy rules by target: one all-devices
 * row, then a row per group (network or tag), a row per device, and one "other" row, each with its
 * rule count. onCreate sets up a list with a header plus these rows, a search bar, pull-to-refresh
 * and a separate rule list view. updateUI shows the summary list when the search text is empty and
 * the rule list otherwise. Tapping a row opens RulesListDialog with a matching filter, and any
 * child dialog that reports a change triggers updateUI and then callback. getModels must run
 * before rows bind, because it sets the section sizes that onBind uses to place each row.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.ResetRuleStatsEvent
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.DialogRulesSummaryBinding
import com.zentelor.chancellor.databinding.ItemClickableRowBinding
import com.zentelor.chancellor.databinding.ViewRuleListHeaderBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.acl.AclSettingDialog
import com.zentelor.chancellor.dialogs.rules.helpers.RuleFilter
import com.zentelor.chancellor.dialogs.rules.views.RuleListView
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.RuleFilterBy
import com.zentelor.chancellor.extensions.dp2px
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightIcon
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setTopMargin
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.ViewFinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * callback tells the caller after any rule change made from this sheet or one of the dialogs it
 * opens.
 */
class RulesSummaryDialog(context: Context, private val callback: () -> Unit) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogRulesSummaryBinding
    /**
     * Section sizes are written by getModels and read in onBind to find each row's index within
     * its group or device section.
     */
    private var deviceRulesCount = 0
    private var groupRulesCount = 0
    /**
     * An empty value means summary mode, and a non-empty value means rule-list mode; see updateUI.
     */
    private var searchText = ""

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogRulesSummaryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(RulesSummaryDialog::class.java)
        binding.apply {
            navigator.apply {
                setTitle(this@RulesSummaryDialog, LocalizationUtil.getString(R.string.main_policyRules)) {
                    dismiss()
                }
                setupNavRightIcon(R.drawable.more_round) {
                    AclSettingDialog(mContext).show()
                }
            }
            // There are two view types: the RVHeader at the top and one clickable row per
            // RuleApplyToCount. The row branch is chosen from the runtime type of applyItem.
            rv.linear().setup {
                addType<RVHeader>(R.layout.view_rule_list_header)
                addType<FWPolicyRules.RuleApplyToCount>(R.layout.item_clickable_row)
                onBind {
                    when (itemViewType) {
                        R.layout.view_rule_list_header -> {
                            ViewRuleListHeaderBinding.bind(itemView).apply {
                                // The stats panel shows only when the box reports the "RULE_STATS"
                                // feature.
                                stats.isGone = !fwBox.hasFeature("RULE_STATS")
                                stats.initView(mContext, fwBox)
                                addRule.setOnClickListener {
                                    // Both null arguments are passed when starting a rule from the
                                    // header. On completion the summary is rebuilt and the caller
                                    // is notified.
                                    EditRuleDialog(mContext, null, null) {
                                        updateUI()
                                        callback.invoke()
                                    }.show()
                                }
                            }
                        }
                        R.layout.item_clickable_row -> {
                            val model = getModel<FWPolicyRules.RuleApplyToCount>()
                            getBinding<ItemClickableRowBinding>().apply {
                                row.apply {
                                    bodyHeight = mContext.resources.getDimension(R.dimen.row_item_height)
                                    showMore = true

                                    // A row with no applyItem falls back to the generic device
                                    // icon.
                                    setHeadIcon(model.applyItem?.getIconResourceId(fwBox) ?: R.drawable.ic_device_other, ColorUtil.getColorByResourceId(R.color.primary_blue))
                                    // The null case is tested first because the is-checks below
                                    // never match null. FWVIPProfile is tested before IDevice, so
                                    // the synthetic "other" row never takes the device branch.
                                    when {
                                        model.applyItem == null -> {
                                            setFirstRow(true)
                                            setLastRowValue(true)
                                            keyText = LocalizationUtil.getString(R.string.policy_classification_allDevices)
                                            setClickListener {
                                                RulesListDialog(
                                                    mContext,
                                                    RuleFilter(RuleFilterBy.ALL_DEVICES)
                                                ) {
                                                    updateUI()
                                                    callback.invoke()
                                                }.showFromRight()
                                            }
                                        }
                                        model.applyItem is FWNetwork || model.applyItem is FWTag -> {
                                            // index among the group rows, after the headers and the all-devices row
                                            (layoutPosition - this@setup.headerCount - 1).let {
                                                row.setTopMargin(if (it == 0) this@onBind.context.dp2px(16) else 0)
                                                // Passes the group section size and this row's index
                                                // within it.
                                                setFirstLastRow(groupRulesCount, it)
                                            }
                                            // applyItem cannot be null here, because a null value
                                            // fails both is-checks above.
                                            keyText = model.applyItem!!.getName()
                                            setClickListener {
                                                RulesListDialog(
                                                    mContext,
                                                    RuleFilter(RuleFilterBy.ITEM_DETAIL, model.applyItem)
                                                ) {
                                                    updateUI()
                                                    callback.invoke()
                                                }.showFromRight()
                                            }
                                        }
                                        // getModels creates a fresh FWVIPProfile only to mark the
                                        // aggregated "other" row. It has no real target, so its
                                        // label and icon are fixed.
                                        model.applyItem is FWVIPProfile -> {
                                            row.setTopMargin(this@onBind.context.dp2px(16))
                                            setFirstRow(true)
                                            setLastRowValue(true)
                                            keyText = LocalizationUtil.getString(R.string.policy_classification_other)
                                            setHeadIcon(R.drawable.ic_device_other, ColorUtil.getColorByResourceId(R.color.primary_blue))
                                            setClickListener {
                                                RulesListDialog(
                                                    mContext,
                                                    RuleFilter(RuleFilterBy.OTHERS)
                                                ) {
                                                    updateUI()
                                                    callback.invoke()
                                                }.showFromRight()
                                            }
                                        }
                                        model.applyItem is IDevice -> {
                                            // index among the device rows, after the group rows
                                            (layoutPosition - this@setup.headerCount - groupRulesCount - 1).let {
                                                row.setTopMargin(if (it == 0) this@onBind.context.dp2px(16) else 0)
                                                setFirstLastRow(deviceRulesCount, it)
                                            }
                                            keyText = model.applyItem!!.getName()
                                            setClickListener {
                                                RulesListDialog(
                                                    mContext,
                                                    RuleFilter(RuleFilterBy.ITEM_DETAIL, model.applyItem)
                                                ) {
                                                    updateUI()
                                                    callback.invoke()
                                                }.showFromRight()
                                            }
                                        }
                                        else -> {
                                            // Recycled views can still carry a 16dp margin from an
                                            // earlier binding, so the margin is reset here.
                                            row.setTopMargin(0)
                                        }
                                    }
                                    // The count is set for every branch, including the else
                                    // branch.
                                    valueText = "${model.count}"
                                }

                            }
                        }
                    }
                }
            }
            // The single header stays at adapter position 0, which onResetRuleStatsEvent relies
            // on.
            rv.bindingAdapter.addHeader(RVHeader(), animation = false)

            SearchBarDelegate(
                mContext,
                ViewFinder(this@RulesSummaryDialog),
                R.id.nav_bar_row,
                R.id.rv
            ).apply {
                setSearchListener {
                    // Storing the text before updateUI is what moves the view into rule-list mode.
                    this@RulesSummaryDialog.searchText = it
                    updateUI()
                }
                setCancelListener {
                    // Clearing the text returns the view to the summary list.
                    this@RulesSummaryDialog.searchText = ""
                    updateUI()
                }
            }

            swipeRefresh.initConfig(mContext, null)
            swipeRefresh.setOnRefreshListener {
                // The refresh spinner stays active until the matching FWFetchBoxResultEvent
                // arrives and finishRefresh is called.
                EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Rules))
            }

            // The rule list gets a NONE filter with the search text as it is at creation. Its
            // change callback refreshes the view and notifies the caller, like the other child
            // flows.
            ruleList.initView(
                mContext,
                fwBox,
                RuleFilter(RuleFilterBy.NONE, null, searchText)
            ) {
                updateUI()
                callback.invoke()
            }

            // This first call always takes the summary path, because searchText starts empty.
            updateUI()
        }
    }

    /**
     * Runs on the main thread because it touches views. Results for other boxes are filtered out
     * by gid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        if (event.gid != fwBox.gid) {
            return
        }
        binding.apply {
            // The refresh is marked as a success only when the fetch result is valid. The view is
            // rebuilt in either case.
            swipeRefresh.finishRefresh(event.result.isValid)
            updateUI()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResetRuleStatsEvent(event: ResetRuleStatsEvent) {
        binding.rv.bindingAdapter.apply {
            // Rebinds only the header at position 0, which runs initView on the stats panel again
            // with the current box.
            notifyItemChanged(0)
        }
    }


    private fun updateUI() {
        // Only one of the two lists is visible at a time. The summary models are rebuilt only when
        // the summary is shown.
        if (searchText.isEmpty()) {
            updateSummary()
            binding.rv.isVisible = true
            binding.ruleList.isGone = true
        } else {
            // In search mode the summary is not rebuilt, so the section sizes keep their last
            // values until the search is cancelled.
            binding.ruleList.updateView()
            binding.rv.isGone = true
            binding.ruleList.isVisible = true
        }
    }

    /**
     * Builds rows in display order: all-devices, groups, devices, then other. As a side effect it
     * updates groupRulesCount and deviceRulesCount for onBind.
     */
    private fun getModels(): List<FWPolicyRules.RuleApplyToCount>  {
        val list = fwBox.mPolicyRules.validNormalRules(fwBox)
        return arrayListOf<FWPolicyRules.RuleApplyToCount>().apply {
            // The all-devices row is always added, even when no rule targets all devices and its
            // count is 0.
            add(FWPolicyRules.RuleApplyToCount(null, list.filter { it.isAllDevicesRule() }.size))
            fwBox.mPolicyRules.getGroupRules(fwBox, list).let {
                groupRulesCount = it.size
                addAll(it)
            }
            fwBox.mPolicyRules.getDeviceRules(fwBox, list).let {
                deviceRulesCount = it.size
                addAll(it)
            }
            // The counts of all "other" entries are folded into one row. For example, entries with
            // counts 2 and 5 give a single row showing 7.
            fwBox.mPolicyRules.getOtherRules(fwBox, list).let { otherRules ->
                var count = 0
                otherRules.forEach {
                    count += it.count
                }
                FWPolicyRules.RuleApplyToCount(FWVIPProfile(), count)
            }.let {
                // When the total is 0 the other row is left out, so the list ends with the device
                // rows.
                if (it.count > 0) {
                    add(it)
                }
            }

        }
    }

    private fun updateSummary() {
        // getModels runs before the adapter receives the list, so both section sizes are current
        // when the rows bind.
        binding.rv.setModels(getModels())
    }
}
