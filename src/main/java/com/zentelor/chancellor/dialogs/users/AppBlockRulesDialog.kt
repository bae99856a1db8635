/*
 * Shows the app-block rules that apply to one user tag and lets the user add or edit them. refresh
 * wires the add button and fills the list; it runs once from onCreate and again through updateView
 * whenever an EditRuleDialog reports back, so the list is rebuilt from fwBox's current rules after
 * each edit. When this dialog is dismissed, the optional uiCallback runs so the caller can redraw.
 */
package com.zentelor.chancellor.dialogs.users

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogAppBlockRulesBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.rules.ApplyItemOption
import com.zentelor.chancellor.dialogs.rules.EditRuleDialog
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconThreeRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

/**
 * mUser supplies the targetKey used to filter rules; uiCallback may be null, in which case
 * dismissal notifies no one.
 */
class AppBlockRulesDialog(context: Context, val mUser: FWTag, private val uiCallback: (() -> Unit)?) : AbstractBottomDialog2(context) {
	private lateinit var binding: DialogAppBlockRulesBinding
	override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
		binding = DialogAppBlockRulesBinding.inflate(layoutInflater)
		setContentView(binding.root)
		return binding.root
	}

	/**
	 * Reads binding, so it relies on setBinding having run first; reading a lateinit before it is
	 * set throws.
	 */
	override fun refresh() {
		binding.addRule.setClickListener {
			// A null rule plus an ApplyItemOption opens the editor for a new APP_BLOCK rule aimed
			// at this user; the cast requires mUser to implement IFWPolicyHolder.
			EditRuleDialog(mContext, null, ApplyItemOption(mUser as IFWPolicyHolder, RuleAction.APP_BLOCK)) {
				updateView()
			}.show()
		}
		updateView()
	}

	private fun createItemView(rule: FWPolicyRules.FWPolicyRule): BaseClickableRowItemView {
		val itemView = IconThreeRowItemView(context, null)
		itemView.initRule(fwBox, rule)
		itemView.setClickListener {
			// Passing the existing rule with no apply option opens it for editing instead of
			// creation.
			EditRuleDialog(mContext, rule, null) {
				updateView()
			}.show()
		}
		return itemView
	}

	private fun updateView() {
		// A rule is shown only if it is an app-block rule and its targetKeys include this user's
		// key, e.g. a block rule aimed at two other users is skipped.
		val rules = fwBox.mPolicyRules.validNormalRules(fwBox).filter { it.isAppBlock() && it.targetKeys.contains(mUser.targetKey) }

		if (rules.isNotEmpty()) {
			binding.container.visibility = View.VISIBLE
			// Clears rows from a previous update so a rebuilt list does not repeat entries.
			binding.container.removeAllViews()
			ClickableRowItemListView.setAdapter(binding.container, object : ClickableRowItemListViewAdapter {
				override fun getCount(): Int {
					return rules.size
				}

				override fun getItemView(index: Int): BaseClickableRowItemView {
					return createItemView(rules[index])
				}
			})
			binding.listEmpty.visibility = View.GONE
		} else {
			binding.container.visibility = View.GONE
			binding.listEmpty.visibility = View.VISIBLE
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		AnalyticsHelper.recordScreenEntered(AppBlockRulesDialog::class.java)

		binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.user_limit_time_rules_title)) {
			dismiss()
		}
		setOnDismiss {
			uiCallback?.invoke()
		}
		refresh()
	}
}
