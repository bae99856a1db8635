/*
 * Shows a bottom dialog that lists firewall rules for a box, narrowed by a RuleFilter that the
 * search bar changes as the user types. A pull-to-refresh posts an FWFetchBoxEvent on the
 * EventBus. The matching FWFetchBoxResultEvent, delivered on the main thread, ends the spinner and
 * redraws the list. Edits made inside the list redraw it and also call the caller's callback. The
 * companion builders set up the filter and open the dialog sliding in from the right.
 */
package com.zentelor.chancellor.dialogs.rules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.databinding.DialogRuleListBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.rules.helpers.RuleFilter
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.RuleFilterBy
import com.zentelor.chancellor.extensions.getExtraScopes
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.ViewFinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RulesListDialog(
    context: Context,
    private val filter: RuleFilter,
    val showAllDevicesRow: Boolean = false,
    private val callback: () -> Unit
) : AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding, which must run before onCreate touches any view through it.
     */
    private lateinit var binding: DialogRuleListBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogRuleListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        // Results for other boxes are ignored, so only this dialog's box finishes the refresh.
        if (event.gid != fwBox.gid) return
        // The spinner ends as succeeded or failed according to the result's validity, and the list
        // is redrawn either way.
        binding.swipeRefresh.finishRefresh(event.result.isValid)
        updateUI()
    }

    private fun updateUI() {
        binding.ruleList.updateView(showAllDevicesRow)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(RulesListDialog::class.java)

        // The branches are checked in order. ALL_DEVICES wins even when an item is set, and any
        // non-null filterItem wins over the category title. A non-null filterItem must be an
        // ApplyItem, or the cast throws.
        val title = when {
            filter.filterBy == RuleFilterBy.ALL_DEVICES -> "All Devices - Rules"
            filter.filterItem != null -> "${(filter.filterItem as ApplyItem).getName()} - Rules"
            filter.filterBy == RuleFilterBy.ITEM_DETAIL_BY_CATEGORY -> LocalizationUtil.getString(R.string.shortcut_multiple_rule_manage_title)
            else -> LocalizationUtil.getString(R.string.main_policyRules)
        }

        binding.navigator.setTitle(this, title) { dismiss() }

        val searchBarDelegate = SearchBarDelegate(mContext, ViewFinder(this), R.id.nav_bar_row, 2131362853)
        // Search text is written into the shared filter, which the list reads on the next redraw.
        searchBarDelegate.setSearchListener { text ->
            filter.searchText = text
            updateUI()
        }
        searchBarDelegate.setCancelListener {
            // Cancelling clears the search so the list shows every rule the filter otherwise
            // allows.
            filter.searchText = ""
            updateUI()
        }

        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            EventBus.getDefault().post(
                FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Rules)
            )
        }

        // After a change inside the list, the list is redrawn first and then the caller is told.
        binding.ruleList.initView(mContext, fwBox, filter, showAllDevicesRow) {
            updateUI()
            callback()
        }

        // Draws the list once at startup, before any fetch result has arrived.
        updateUI()
    }

    companion object {
        /**
         * Opens with an empty search and the item's extra scopes for this box, and includes the
         * all-devices row.
         */
        fun openRulesList(context: Context, box: FWBox, item: IFWPolicyHolder, callback: () -> Unit) {
            RulesListDialog(
                context,
                RuleFilter(
                    RuleFilterBy.ITEM_DETAIL,
                    item,
                    "",
                    item.getExtraScopes(box)
                ),
                true,
                callback
            ).showFromRight()
        }

        /**
         * Like openRulesList but also limits rules to the category and hides the all-devices row.
         */
        fun openRulesListByCategory(
            context: Context,
            box: FWBox,
            item: IFWPolicyHolder,
            category: String,
            callback: () -> Unit
        ) {
            RulesListDialog(
                context,
                RuleFilter(
                    RuleFilterBy.ITEM_DETAIL_BY_CATEGORY,
                    item,
                    "",
                    item.getExtraScopes(box),
                    category
                ),
                false,
                callback
            ).showFromRight()
        }
    }

}
