/*
 * Shows a bottom-sheet list of the box's valid QoS rules, grouped into one section per priority,
 * with a search filter and an add button. onCreate sets the title and dismiss hook, then calls
 * refresh, which wires the search bar and add button and then builds the list. Every later change
 * (typing, cancelling search, adding a rule, a section's callback) goes back through updateView,
 * which rebuilds the list from fwBox. The searchText field is the state shared between the search
 * listeners and updateView.
 */
package com.zentelor.chancellor.dialogs.qos

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogQosRulesBinding
import com.zentelor.chancellor.delegate.SearchBarDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.QosPriority
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.QosRulesSectionView
import com.zentelor.chancellor.view.ViewFinder

class QosRulesDialog(context: Context, private val updateCallback: (() -> Unit)?) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogQosRulesBinding
    /**
     * Empty means no filter: updateView keeps every valid rule and shows the "no rules"
     * placeholder instead of the "no match" one.
     */
    var searchText = ""

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // binding is lateinit, so it must be assigned here before refresh or updateView read it.
        binding = DialogQosRulesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun refresh() {
        CoroutinesUtil.coroutineMain {
            val searchbar = SearchBarDelegate(
                mContext,
                ViewFinder(this@QosRulesDialog),
                R.id.nav_bar_row,
                R.id.nav_search
            ).apply {
                // Filter the rules by the search text as the user types
                setSearchListener {
                    this@QosRulesDialog.searchText = it
                    updateView()
                }
                setCancelListener {
                    this@QosRulesDialog.searchText = ""
                    updateView()
                }
            }

            binding.addRule.setClickListener {
                CoroutinesUtil.coroutineMain {
                    // The trailing lambda rebuilds the list when the edit dialog invokes it.
                    QosEditRuleDialog(
                        mContext,
                        null,
                        null
                    ) {
                        updateView()
                    }.show()
                }
            }

            updateView()
        }
    }

    fun updateView() {
        CoroutinesUtil.coroutineMain {
            // An empty search keeps all valid rules; otherwise each rule's own match against
            // searchText decides whether it stays.
            val rules = fwBox.mPolicyRules.validQosRules(fwBox).filter {
                searchText.isEmpty() || it.match(fwBox, searchText)
            }
            when (rules.isNotEmpty()) {
                true -> {
                    binding.rulesContainer.visibility = View.VISIBLE
                    // Old sections are cleared first so that repeated calls don't stack duplicate
                    // views.
                    binding.rulesContainer.removeAllViews()

                    // Priority Rules
                    QosPriority.values().forEach { priority ->

                        val priorityRules = rules.filter { QosPriority.getByValue(it.priority) == priority }
                        // Sections follow the enum's declaration order, and a priority with no
                        // matching rules gets no section. For example, if only rules of one
                        // priority pass the filter, exactly one section is added, titled with that
                        // priority's title plus " Priority".
                        priorityRules.let {

                            // Section View
                            if (it.isNotEmpty()) {
                                QosRulesSectionView(mContext, null).run {
                                    // The section's callback rebuilds the whole list, so a change
                                    // made inside one section also shows in the others.
                                    initView(fwBox, "${priority.title} Priority", it) {
                                        updateView()
                                    }
                                    binding.rulesContainer.addView(this)
                                }
                            }
                        }
                    }
                }
                else -> binding.rulesContainer.visibility = View.GONE
            }

            // The placeholder tells an empty rule set apart from a search that matched nothing.
            when (rules.isEmpty()) {
                true -> {
                    when (searchText.isEmpty()) {
                        true -> binding.listEmpty.setLoadingText(LocalizationUtil.getString(R.string.main_blockedSites_placeholder))
                        else -> binding.listEmpty.setLoadingText(LocalizationUtil.getString(R.string.main_blockedSites_nomatch_placeholder))
                    }
                    binding.listEmpty.visibility = View.VISIBLE
                }
                else -> binding.listEmpty.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(QosRulesDialog::class.java)

        binding.navigator.run {
            setTitle(this@QosRulesDialog, LocalizationUtil.getString(R.string.main_policy_qos_rules), backAction = {
                this@QosRulesDialog.dismiss()
            })
        }

        // Lets the caller refresh its own view after this dialog closes; nothing runs if
        // updateCallback is null.
        onDismiss = {
            updateCallback?.invoke()
        }

        refresh()
    }

}
