/*
 * Shows a filtered list of firewall policy rules in a RecyclerView, grouped under VMRuleGroup
 * titles, with an optional add-rule header and optional footer rows for auto rules, the ingress
 * firewall and all-devices rules. initView must run first: it stores the box and filter and
 * registers each row type with its binding logic. updateView then loads rules through
 * RuleHelper.getRules and rebuilds the models, header and footers from scratch. Dialogs opened
 * from the rows report back through the caller's updateCallback, and most of them also call
 * updateView, so both this list and its owner refresh after a change.
 */
package com.zentelor.chancellor.dialogs.rules.views

import com.drake.brv.utils.models
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.drake.brv.item.ItemExpand
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ItemAllDevicesRulesBinding
import com.zentelor.chancellor.databinding.ItemAutoRulesBinding
import com.zentelor.chancellor.databinding.ItemIngressFirewallBinding
import com.zentelor.chancellor.databinding.ItemRuleBinding
import com.zentelor.chancellor.databinding.ViewRuleListBinding
import com.zentelor.chancellor.databinding.ViewRuleListHeaderBinding
import com.zentelor.chancellor.databinding.ViewTitleMediumBinding
import com.zentelor.chancellor.dialogs.rules.ApplyItemOption
import com.zentelor.chancellor.dialogs.rules.AutoRulesListDialog
import com.zentelor.chancellor.dialogs.rules.DeleteRuleDialog
import com.zentelor.chancellor.dialogs.rules.EditRuleDialog
import com.zentelor.chancellor.dialogs.rules.IngressFirewallDialog
import com.zentelor.chancellor.dialogs.rules.RulesListDialog
import com.zentelor.chancellor.dialogs.rules.helpers.RuleFilter
import com.zentelor.chancellor.dialogs.rules.helpers.RuleHelper
import com.zentelor.chancellor.dialogs.rules.helpers.VMRuleGroup
import com.zentelor.chancellor.dialogs.rules.helpers.bindData
import com.zentelor.chancellor.enums.RuleFilterBy
import com.zentelor.chancellor.extensions.px
import com.zentelor.chancellor.extensions.setItemBackground
import com.zentelor.chancellor.extensions.toText
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setBottomMargin
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.helpers.setStartEndMargin
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.RVHeader
import kotlinx.coroutines.delay

class RuleListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding: ViewRuleListBinding = ViewRuleListBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Set only by initView, so calling updateView before initView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var box: FWBox
    private var updateCallback: (() -> Unit)? = null

    /**
     * Placeholder filter until initView replaces it; updateView reads this field to choose which
     * rules and footers appear.
     */
    private var filter: RuleFilter = RuleFilter(RuleFilterBy.NONE)

    /**
     * Pixel sizes are resolved once here and reused on every rule bind: dp8 is the side margin of
     * each rule row and dp16 is the gap after the last rule of a group.
     */
    private val dp8 = context.px(R.dimen.size_sm)
    private val dp16 = context.px(R.dimen.size_normal)

    /**
     * When the filter targets a device, this resolves the group or user that the device belongs to
     * in the box, falling back to the device itself. Otherwise it returns the filter item
     * unchanged, which may be null. The result seeds the target of a newly added rule.
     */
    private fun getCurrentPolicy(box: FWBox, filter: RuleFilter): IFWPolicyHolder? {
        return if (filter.filterItem is IDevice) {
            val device = filter.filterItem as IDevice
            device.getGroupOrUser(box)?: device
        } else {
            filter.filterItem
        }
    }

    /**
     * The bind lambdas capture the box, filter and updateCallback parameters rather than the
     * fields. showAllDeviceRow is passed on to every updateView call from a dialog, so a refresh
     * keeps the same footer choice. This method does not fill the list itself; updateView must be
     * called afterwards.
     */
    fun initView(context: Context, box: FWBox, filter: RuleFilter, showAllDeviceRow: Boolean = false, updateCallback: () -> Unit) {
        this.box = box
        this.filter = filter
        this.updateCallback = updateCallback

        // Each addType maps a model class to a layout, and that layout id is the itemViewType
        // switched on in onBind.
        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.view_rule_list_header)
            addType<VMRuleGroup>(R.layout.view_title_medium)
            addType<FooterAutoRules>(R.layout.item_auto_rules)
            addType<FooterAllDevices>(R.layout.item_all_devices_rules)
            addType<FooterIngressFirewall>(R.layout.item_ingress_firewall)
            addType<FWPolicyRules.FWPolicyRule>(R.layout.item_rule)

            onBind {
                when (itemViewType) {
                    R.layout.view_rule_list_header -> {
                        val binding = ViewRuleListHeaderBinding.bind(itemView)
                        // The stats area is hidden, so the header only offers the add-rule action.
                        binding.stats.visibility = View.GONE
                        binding.addRule.setOnClickListener {
                            // The policy is resolved at click time. The editor's callback runs
                            // only updateCallback, so after adding a rule the list is refreshed
                            // only if the owner calls updateView.
                            val option = ApplyItemOption(getCurrentPolicy(box, filter))
                            EditRuleDialog(context, null, option) {
                                updateCallback()
                            }.show()
                        }
                    }
                    R.layout.view_title_medium -> {
                        val model = getModel<VMRuleGroup>()
                        val binding = ViewTitleMediumBinding.bind(itemView)
                        binding.root.text = model.title
                    }
                    R.layout.item_ingress_firewall -> {
                        val model = getModel<FooterIngressFirewall>()
                        val binding = getBinding<ItemIngressFirewallBinding>()
                        with(binding.row) {
                            setHeadIcon(R.drawable.ic_firewall, ColorUtil.getColorByResourceId(R.color.normal_icon))
                            setKeyText("Ingress Firewall")
                            setFirstRow(true)
                            setLastRowValue(true)
                            setShowMore(true)
                            setBodyHeight(context.resources.getDimension(R.dimen.row_item_height))
                            // The value column shows the firewall's enabled flag as text, computed
                            // when the footer was built in updateView.
                            setValueText(model.isEnabled.toText())
                            setKeyTextFont(R.font.sf_ui_text_semibold)
                            setClickListener {
                                IngressFirewallDialog(context) {
                                    updateCallback()
                                    // The owner is notified first, then this list reloads with the
                                    // same all-devices setting.
                                    updateView(showAllDeviceRow)
                                }.showFromRight()

                            }

                            setBottomMargin(context.px(R.dimen.size_normal))
                        }
                    }
                    R.layout.item_auto_rules -> {
                        val model = getModel<FooterAutoRules>()
                        val binding = getBinding<ItemAutoRulesBinding>()
                        with(binding.row) {
                            setHeadIcon(R.drawable.feature_icon_auto_block, ColorUtil.getColorByResourceId(R.color.normal_icon))
                            setKeyText(LocalizationUtil.getString(R.string.policy_blocked_suspicious_sites))
                            setFirstRow(true)
                            setLastRowValue(true)
                            setShowMore(true)
                            setBodyHeight(context.resources.getDimension(R.dimen.row_item_height))
                            // The value is the number of auto rules collected for the current
                            // filter.
                            setValueText(model.autoRules.size.toString())
                            setKeyTextFont(R.font.sf_ui_text_semibold)
                            setClickListener {
                                // The dialog gets the same filterBy and filterItem, so it lists
                                // auto rules for the same scope as this view.
                                AutoRulesListDialog(context, filter.filterBy, filter.filterItem) {
                                    updateCallback()
                                    updateView(showAllDeviceRow)
                                }.showFromRight()

                            }

                            setBottomMargin(context.px(R.dimen.size_normal))
                        }
                    }
                    R.layout.item_all_devices_rules -> {
                        val model = getModel<FooterAllDevices>()
                        val binding = getBinding<ItemAllDevicesRulesBinding>()
                        with(binding.row) {
                            setBodyHeight(context.resources.getDimension(R.dimen.row_item_height))
                            setShowMore(true)
                            setHeadIcon(R.drawable.ic_device_other, ColorUtil.getColorByResourceId(R.color.primary_blue))
                            setFirstRow(true)
                            setLastRowValue(true)
                            setKeyText(LocalizationUtil.getString(R.string.policy_classification_allDevices))
                            setClickListener {
                                // Popup for a list of this rule (filter by ALL_DEVICE)
                                val filter = RuleFilter(RuleFilterBy.ALL_DEVICES)
                                // This dialog uses its own ALL_DEVICES filter, independent of the
                                // filter held by this view.
                                RulesListDialog(context, filter) {
                                    updateCallback()
                                    updateView(showAllDeviceRow)
                                }.showFromRight()
                            }
                            // The count comes from FooterAllDevices, built in updateView from
                            // rules that satisfy isAllDevicesRule.
                            setValueText(model.count.toString())
                        }
                    }
                    R.layout.item_rule -> {
                        val model = getModel<FWPolicyRules.FWPolicyRule>()
                        val binding = ItemRuleBinding.bind(itemView)
                        binding.bindData(context, box, model)

                        // get the first level parent list
                        val i1 = findParentPosition()
                        // getOrNull guards an out-of-range parent index, and a model that is not
                        // an ItemExpand yields null, which makes size 0 below.
                        val expand = models?.getOrNull(i1) as? ItemExpand
                        // get the current index in the second level
                        val i2 = layoutPosition - i1 - headerCount - 1
                        val size = expand?.itemSublist?.size?: 0
                        // When no parent is found, size is 0 and isLast holds only if i2 is -1.
                        val isLast = i2 == (size - 1)

                        // The background depends on the group size and this row's index within the
                        // group.
                        binding.root.setItemBackground(size, i2, false)
                        binding.root.setStartEndMargin(dp8)
                        // The last rule of a group hides its divider and adds the dp16 gap that
                        // separates it from the next group.
                        binding.bottomLine.visibility = if (isLast) View.GONE else View.VISIBLE
                        binding.root.setBottomMargin(if (isLast) dp16 else 0)

                        binding.root.setSafeOnClickListener {
                            // isAppBlock is checked before isAuto, so a rule matching both opens
                            // the editor rather than the delete dialog.
                            if (model.isAppBlock()) {
                                EditRuleDialog(context, model, null) {
                                    updateView(showAllDeviceRow)
                                    updateCallback()
                                }.show()
                            } else {
                                if (model.isAuto()) {
                                    DeleteRuleDialog(context, model) {
                                        // This runs only after the delete dialog's callback fires:
                                        // the row slides out before the list is rebuilt.
                                        val animation = AnimationUtils.loadAnimation(context, R.anim.slide_to_left)
                                        binding.root.startAnimation(animation)
                                        animation.setAnimationListener(object : Animation.AnimationListener {
                                            override fun onAnimationStart(animation: Animation) {}

                                            override fun onAnimationEnd(animation: Animation) {
                                                // The row stays hidden once the slide ends, so it
                                                // does not flash back before the reload.
                                                binding.root.visibility = View.GONE
                                                CoroutinesUtil.coroutineMain {
                                                    // The reload waits 300 ms on the main dispatcher,
                                                    // then refreshes this list and notifies the owner.
                                                    delay(300L)
                                                    updateView(showAllDeviceRow)
                                                    updateCallback()
                                                }
                                            }

                                            override fun onAnimationRepeat(animation: Animation) {};
                                        })
                                    }.show()
                                } else {
                                    EditRuleDialog(context, model, null) {
                                        updateView(showAllDeviceRow)
                                        updateCallback()
                                    }.show()
                                }
                            }
                        }
                    }
                }
            }
        }

    }
    /**
     * Rebuilds the whole list on each call. The groups replace the models, and then the header and
     * footers are recreated in a fixed order: auto rules, ingress firewall, all devices.
     */
    fun updateView(showAllDeviceRow: Boolean = false) {
        val rules  = RuleHelper.getRules(box, filter)

        binding.rv.let {
            it.models = rules.groups
            // Clearing first keeps repeated calls from stacking duplicate headers or footers.
            it.bindingAdapter.clearHeader()
            it.bindingAdapter.clearFooter()

            // Header with the add-rule row
            if (filter.filterBy != RuleFilterBy.OTHERS) {
                // No header is added under OTHERS, so headerCount is 0 there and the child-index
                // arithmetic in onBind subtracts nothing for it.
                it.bindingAdapter.addHeader(RVHeader())
            }

            // While a search is active the auto-rules footer is left out, as are the ingress and
            // all-devices footers below.
            if (rules.autoRules.isNotEmpty() && filter.searchText.isEmpty()) {
                it.bindingAdapter.addFooter(FooterAutoRules(rules.autoRules))
            }
            if (filter.filterBy == RuleFilterBy.ALL_DEVICES) {
                if (box.isRouterMode && filter.searchText.isEmpty()) {
                    // A missing firewall entry counts as disabled, because only an explicit true
                    // enables the row.
                    it.bindingAdapter.addFooter(FooterIngressFirewall(rules.firewall?.enabled == true))
                }
            }

            // Records whether the all-devices footer was added, so that the empty placeholder
            // stays hidden when that footer is the only content.
            var hasAllDeviceFooter = false
            if (showAllDeviceRow && filter.searchText.isEmpty()) {
                // Only rules satisfying isAllDevicesRule are counted. A count of 0 adds no footer,
                // and the flag stays false.
                val allDevicesRulesCount = rules.allRules.count { rule -> rule.isAllDevicesRule() }
                if (allDevicesRulesCount > 0) {
                    it.bindingAdapter.addFooter(FooterAllDevices(allDevicesRulesCount))
                    hasAllDeviceFooter = true
                }
            }

            if (rules.isEmpty() && !hasAllDeviceFooter) {
                // With no search text the general empty message is shown; during a search the
                // no-match message is shown instead.
                if (filter.searchText.isEmpty())
                    binding.listEmpty.setLoadingText(LocalizationUtil.getString(R.string.main_blockedSites_placeholder))
                else
                    binding.listEmpty.setLoadingText(LocalizationUtil.getString(R.string.main_blockedSites_nomatch_placeholder))
                binding.listEmpty.visibility = View.VISIBLE
            } else {
                binding.listEmpty.visibility = View.GONE
            }
        }

    }
    /**
     * Footer models carry only what their rows display. As data classes they compare by value.
     */
    data class FooterAutoRules(val autoRules: List<FWPolicyRules.FWPolicyRule>)
    data class FooterAllDevices(val count: Int)
    data class FooterIngressFirewall(val isEnabled: Boolean)
}
