/*
 * Shows a bottom dialog listing the device's valid source NAT rules, with an add button and
 * tappable rows that open SourceNatRuleEditDialog. A new rule opens with a null rule, and an
 * existing one opens with that rule. Each edit dialog's callback calls updateView, which rereads
 * fwBox.mPolicyRules and rebuilds the list, so changes appear once editing finishes. The optional
 * uiCallback runs when this dialog is dismissed.
 */
package com.zentelor.chancellor.dialogs.network.nat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.databinding.DialogSnatRulesBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconThreeRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class SourceNatRulesDialog(context: Context, private val uiCallback: (()->Unit)?) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogSnatRulesBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSnatRulesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Calling this again replaces the add button's listener rather than stacking another, then
     * rebuilds the list.
     */
    override fun refresh() {
        binding.addRule.setClickListener {
            // Passing null as the rule makes the edit dialog create a rule instead of changing
            // one.
            SourceNatRuleEditDialog(mContext, null) {
                updateView()
            }.show()
        }

        updateView()
    }

    fun createItemView(rule: FWPolicyRules.FWPolicyRule): BaseClickableRowItemView {
        val view = IconThreeRowItemView.createSnatItem(mContext, fwBox, rule).apply {
            setClickListener {
                // The rule captured for this row is handed to the editor, and the list is rebuilt
                // from fresh data afterwards.
                SourceNatRuleEditDialog(mContext, rule) {
                    updateView()
                }.show()
            }
        }

        return view
    }

    fun updateView() {
        // Rules are read anew on each call, so additions and edits made in the edit dialog show
        // up.
        val list = fwBox.mPolicyRules.validSNATRules()
        if (list.isNotEmpty()) {
            binding.container.visibility = View.VISIBLE
            // Old rows are removed before the adapter is set, so repeated refreshes don't
            // duplicate entries.
            binding.container.removeAllViews()
            ClickableRowItemListView.setAdapter(binding.container, object : ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return list.size
                }

                override fun getItemView(index: Int): BaseClickableRowItemView {
                    // Each index maps to a new row built from the rule at that index, each with
                    // its own edit click handler.
                    return createItemView(list[index])
                }
            })

            binding.listEmpty.visibility = View.GONE

        } else {
            // With no valid rules, the container is hidden and the empty-list placeholder is
            // shown.
            binding.container.visibility = View.GONE
            binding.listEmpty.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SourceNatRulesDialog::class.java)

        binding.navigator.setTitle(this, "Source NAT Rules" , ) {
            dismiss()
        }

        onDismiss = {
            uiCallback?.let { it() }
        }

        // This runs after the title and onDismiss are set, and it depends on binding having been
        // inflated already, since binding is lateinit.
        refresh()
    }
}
