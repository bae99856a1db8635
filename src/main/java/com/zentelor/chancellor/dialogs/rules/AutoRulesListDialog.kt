/*
 * Shows a bottom dialog listing the automatic firewall rules taken from fwBox.mPolicyRules.
 * updateView first narrows the rules by filterBy, then keeps auto rules that match the search
 * text, and lists default bundles first. onCreate sets the title, builds the adapter and then
 * calls updateView, which reads the adapter and so cannot run before that. Tapping a row opens
 * DeleteRuleDialog. When that dialog finishes, this list is rebuilt and the caller's callback
 * runs.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.databinding.DialogAutoRuleListBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.RuleFilterBy
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.ListViewHelper

class AutoRulesListDialog(context: Context,
                          private val filterBy: RuleFilterBy = RuleFilterBy.NONE,
                          private val filterItem: IFWPolicyHolder? = null,
                          val callback: () -> Unit) : AbstractBottomDialog2(context) {
    /**
     * An empty string means no search, so the text filter in updateView lets every rule through.
     */
    private var searchText: String = ""

    /**
     * Assigned in setBinding. onCreate reads binding.navigator, so reading it before setBinding
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogAutoRuleListBinding
    private lateinit var adapter: ListItemsAdapter<FWPolicyRules.FWPolicyRule>

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAutoRuleListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    /**
     * Rebuilds the whole list on each call, so it can be called again after a deletion to refresh
     * the rows.
     */
    fun updateView() {
        var rules =  fwBox.mPolicyRules

        // A null filterItem becomes an empty key, which only matters for the ITEM_DETAIL branch.
        val filterItemKey = this.filterItem?.key ?: ""

        val filteredRules = when(filterBy) {
            RuleFilterBy.ALL_DEVICES -> {
                rules.getRulesAppliedToAllDevices(fwBox)
            }
            RuleFilterBy.ITEM_DETAIL -> {
                rules.getRulesByScope(fwBox, filterItemKey)
            }
            else -> {
                rules.validNormalRules(fwBox)
            }
        }

        // sortedBy is stable, so default bundles (key 0) move ahead of the rest while each group
        // keeps its order; for example [A normal, B default, C normal] becomes [B, A, C].
        adapter.replaceAll(filteredRules.filter { it.isAuto() }
            .filter { if (searchText == "") true else it.match(fwBox, searchText) }
            .sortedBy { if (it.isDefaultBundle) 0 else 1 }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(AutoRulesListDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.policy_blocked_suspicious_sites)) {
            this.dismiss()
        }

        adapter = ListViewHelper.createAdapter(
            mContext, binding.recycler,
            { ClickableRowItemView(mContext, null)},
        { view, index, items ->
            val clickableRowItemView = view as ClickableRowItemView
            clickableRowItemView.setFirstLastRow(items.size, index)

            var item = items[index]

            // The icon is looked up by resource name at run time, so an icon id string with no
            // matching drawable yields resource id 0.
            clickableRowItemView.setHeadIcon(mContext.resources.getIdentifier(item.getIconId(), "drawable", mContext.packageName), ColorUtil.getColorByResourceId(R.color.text_secondary))
            clickableRowItemView.setKeyText(item.getTitle(fwBox))
            if (item.isDefaultBundle) {
                clickableRowItemView.setKeyTextFont(R.font.sf_ui_text_semibold)
            } else {
                clickableRowItemView.setKeyTextFont(R.font.sf_ui_text_regular)
            }
            clickableRowItemView.setBodyHeight(mContext.resources.getDimension(R.dimen.row_height_large))

            clickableRowItemView.setClickListener {
                // After a delete, the list is rebuilt first and then the outer callback runs, so
                // the caller can refresh its own state too.
                DeleteRuleDialog(mContext, item) {
                    updateView()
                    callback()
                }.show()
            }
        })

        updateView()
    }
}
