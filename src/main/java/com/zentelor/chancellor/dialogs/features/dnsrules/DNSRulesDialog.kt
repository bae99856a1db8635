/*
 * Shows the box's valid DNS rules as a clickable list in a bottom dialog and opens
 * DNSRuleEditDialog to add or edit a rule. onCreate sets the title bar and the dismiss hook, then
 * calls refresh, which wires the add button and fills the list through updateView. Each edit
 * dialog gets updateView as its callback, so the list is rebuilt from fwBox after a change. The
 * caller's uiCallback runs only when this dialog itself is dismissed.
 */
package com.zentelor.chancellor.dialogs.features.dnsrules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogDnsRulesBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconThreeRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class DNSRulesDialog(context: Context,
                           private val uiCallback: (() -> Unit)?) : AbstractBottomDialog2(context) {

    /**
     * Assigned in setBinding and read by refresh, updateView and onCreate; reading it before
     * setBinding has run throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogDnsRulesBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Uses the dialog's own layoutInflater, not the inflater argument, and installs the root
        // as content view before returning it.
        binding = DialogDnsRulesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun refresh() {
        binding.addRule.setClickListener {
            // Passes null where createItemView passes the tapped rule to the same editor.
            DNSRuleEditDialog(mContext, null, {
                updateView()
            }).show()
        }
        updateView()
    }

    private fun createItemView(rule: FWPolicyRules.FWPolicyRule): BaseClickableRowItemView {
        val item = IconThreeRowItemView.createItem(mContext, fwBox, rule)
        item.setClickListener {
            DNSRuleEditDialog(mContext, rule, {
                updateView()
            }).show()
        }
        return item
    }


    private fun updateView() {
        // Read fresh on every call, so the list shows whatever fwBox holds after an edit dialog's
        // callback.
        val dnsRules = fwBox.mPolicyRules.validDnsRules()

        if (dnsRules.isNotEmpty()) {
            binding.container.visibility = View.VISIBLE
            // Drops rows from an earlier call before the adapter is attached again.
            binding.container.removeAllViews()

            ClickableRowItemListView.setAdapter(
                binding.container,
                object : ClickableRowItemListViewAdapter {
                    override fun getCount(): Int {
                        return dnsRules.size
                    }

                    override fun getItemView(index: Int): BaseClickableRowItemView {
                        return createItemView(dnsRules[index])

                    }
                })
            binding.listEmpty.visibility = View.GONE
        } else {
            // With no valid rules, only the empty-state view is visible.
            binding.container.visibility = View.GONE
            binding.listEmpty.visibility = View.VISIBLE
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DNSRulesDialog::class.java)

        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.policy_dns_rule_title)
        ) {
            dismiss()
        }

        // Fires on every dismissal, including the one started by the title bar's close action.
        setOnDismiss {
            uiCallback?.invoke()
        }

        refresh()
    }
}
