/*
 * Fills an inflated layout with a box's policy rules, split into an allow section, a block section
 * and a collapsed auto-rules entry, plus an empty-state placeholder. updateView stores its
 * arguments in fields, picks a rule set by filter mode, splits it by action and auto flag, and
 * passes each list to setRulesView, which hides a section when its list is empty. Each row comes
 * from createRuleView. Clicking a row opens a delete dialog for auto rules or an edit dialog for
 * other rules. When a dialog finishes, the view redraws itself through updateView with the stored
 * fields and then calls the stored callback.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.rules.AutoRulesListDialog
import com.zentelor.chancellor.dialogs.rules.DeleteRuleDialog
import com.zentelor.chancellor.dialogs.rules.EditRuleDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import kotlinx.coroutines.delay

/** Rules List.
 *
 * This view shows policy rules.
 * The list is filtered by the filterBy parameter.
 */
class RuleListView : LinearLayout {
    val mContext : Context

    /**
     * Set only by updateView; reading it earlier throws, so updateView must run before any row or
     * dialog callback uses it.
     */
    private lateinit var box : FWBox
    /**
     * These fields hold the last updateView arguments so dialog callbacks can redraw with the same
     * filter, search and scopes.
     */
    private var filterBy = "" // = allDevices | deviceGroup | device
    private var filterItemId = ""
    private var extraScopes: ArrayList<String>? = null
    private lateinit var updateCallback: () -> Unit
    private var searchText = ""

    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {
        this.mContext = mContext
        View.inflate(context, R.layout.rule_list, this)
    }

    /**
     * Rows are not built here: the adapter asks createRuleView for each index, so a row always
     * uses the box stored by the latest updateView.
     */
    private fun setRulesView(rules: List<FWPolicyRules.FWPolicyRule>, containerView: LinearLayout, sectionView: LinearLayout) {
        if (rules.isNotEmpty()) {
            sectionView.visibility = View.VISIBLE

            ClickableRowItemListView.setAdapter(containerView, object : ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return rules.size
                }

                override fun getItemView(index: Int): ClickableRowItemView {
                    return createRuleView(box, rules[index])
                }
            })
        } else {
            sectionView.visibility = View.GONE
        }
    }

    fun createRuleView(box: FWBox, rule: FWPolicyRules.FWPolicyRule) : ClickableRowItemView {
        val ruleView = IconThreeRowItemView.createItem(box, mContext, rule)
        ruleView.setClickListener {
            // Auto rules can only be deleted from a row; every other rule opens the edit dialog.
            if (rule.isAuto) {
                val dialog = DeleteRuleDialog(mContext)
                dialog.showForData(rule) {
                    // remove the row with animation, then redraw and call updateCallback.
                    val deleteAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_left)
                    ruleView.startAnimation(deleteAnim)
                    deleteAnim.setAnimationListener(object: Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            // The row is hidden once the slide ends, so it stays out of view until
                            // the redraw below rebuilds the list without it.
                            ruleView.visibility = GONE

                            CoroutinesUtil.coroutineMain {
                                // The redraw and callback run on the main coroutine 300 ms after
                                // the animation ends.
                                delay(300)
                                updateView(box, filterBy, filterItemId, searchText, extraScopes, updateCallback)
                                updateCallback()
                            }
                        }

                        override fun onAnimationStart(animation: Animation) {
                        }
                    })
                }
            } else {
                val editRule = EditRuleDialog(mContext, rule, null) {
                    // redraw this view, then call updateCallback.
                    updateView(box, filterBy, filterItemId, searchText, extraScopes, updateCallback)
                    updateCallback()
                }
                editRule.show()
            }
        }
        return ruleView
    }

    /**
     * Update the view with the given data.
     */
    fun updateView(box: FWBox, filterBy: String = "", filterItemId: String = "", searchText: String = "", extraScopes: ArrayList<String>? = null,
                   updateCallback: () -> Unit) {
        // The fields are stored before the lists are built, because the click handlers created
        // below read them later to redraw.
        this.box = box
        this.filterBy = filterBy
        this.filterItemId = filterItemId
        this.searchText = searchText
        this.extraScopes = extraScopes
        this.updateCallback = updateCallback

        val policyRules = box.mPolicyRules
        var rules: List<FWPolicyRules.FWPolicyRule>

        // [0] filter rules by scope if filterBy is specified, otherwise take the valid normal rules
        if (filterBy == "deviceGroup") {
            rules = policyRules.getRulesByScope(box, filterItemId)
        } else if (filterBy == "allDevices") {
            rules = policyRules.getRulesAppliedToAllDevices(box)
        } else if (filterBy == "device") {
            // The list is copied to a mutable list so rules from each extra scope can be appended;
            // duplicates across scopes are not removed.
            rules = policyRules.getRulesByScope(box, filterItemId).toMutableList()
            if (extraScopes != null) {
                for (scope: String in extraScopes) {
                    rules.addAll(policyRules.getRulesByScope(box, scope))
                }
            }
        } else {
            // Any other filterBy value, including the default empty string, falls through to this
            // branch.
            rules = policyRules.validNormalRules(box).toList()
        }

        // [1] Show rules with action = allow
        val allowRules = rules.filter { it.action == "allow" && (searchText == "" || it.match(box, searchText) )}

        val allowRulesContainer = findViewById<LinearLayout>(R.id.allowRulesContainer)
        val allowRulesSection = findViewById<LinearLayout>(R.id.allowRulesSection)
        // The allow filter ignores isAuto, so auto allow rules appear here as well as in the auto
        // count.
        setRulesView(allowRules, allowRulesContainer, allowRulesSection)

        // [2] Show rules with an action other than allow
        val blockRules = rules.filter { it.action != "allow" && (if (searchText != "") { it.match(box, searchText) } else { ! it.isAuto } )}  // In searching mode, show Auto rules as well.
        // Without a search, auto rules are left out of this list and only counted in the auto
        // section. With a search, every matching rule that is not an allow rule is listed,
        // including auto rules.
        val blockRulesContainer = findViewById<LinearLayout>(R.id.blockRulesContainer)
        val blockRulesSection = findViewById<LinearLayout>(R.id.blockRulesSection)
        setRulesView(blockRules, blockRulesContainer, blockRulesSection)

        // [3] Show auto rules.
        val autoRules = rules.filter { it.isAuto && (searchText == "" || it.match(box, searchText) )}
        // While searching, the auto section stays hidden, because every matching auto rule is
        // already listed in the allow or block section above.
        if (autoRules.isNotEmpty() && searchText == "") {
            // show the auto rules section
            val autoRulesSection = findViewById<LinearLayout>(R.id.autoRulesSection)
            autoRulesSection.visibility = View.VISIBLE

            // loadData of the section
            val autoRulesView = findViewById<ClickableRowItemView>(R.id.autoRulesView)
            // The entry shows only the count, for example "3" for three auto rules. The rules
            // themselves are listed in the dialog.
            autoRulesView.setValueText(autoRules.size.toString())
            autoRulesView.setKeyTextFont(R.font.sf_ui_text_bold)
            // The dialog callback reuses this call's parameters, which match the stored fields.
            autoRulesView.setClickListener {
                // show the auto rules popup view
                val autoRulesDialog = AutoRulesListDialog(mContext, filterBy, filterItemId) {
                    // Call updateCallback first.
                    updateCallback()
                    // Redraw this view.
                    this.updateView(box, filterBy, filterItemId, searchText, extraScopes, updateCallback)
                }
                autoRulesDialog.showFromRight()
            }
        } else {
            val autoRulesSection = findViewById<LinearLayout>(R.id.autoRulesSection)
            autoRulesSection.visibility = View.GONE
        }

        // [4] Show a message if there is no rule to show
        if (allowRules.isEmpty() && blockRules.isEmpty() && autoRules.isEmpty()) {
            // The placeholder is shown only when all three lists are empty. For example, a search
            // for "abc" that matches nothing shows the no-match text, and an empty rule set shows
            // the default text.
            if (searchText == "") {
                // show the placeholder message
                findViewById<LoadingDataView>(R.id.list_empty).setLoadingText(LocalizationUtil.getString(R.string.main_blockedSites_placeholder))
            } else {
                // show the no-match message
                findViewById<LoadingDataView>(R.id.list_empty).setLoadingText(LocalizationUtil.getString(R.string.main_blockedSites_nomatch_placeholder))
            }
            // show the placeholder view
            findViewById<LoadingDataView>(R.id.list_empty).visibility = View.VISIBLE
        } else {
            // The placeholder is hidden as soon as any section has rules.
            findViewById<LoadingDataView>(R.id.list_empty).visibility = View.GONE
        }
    }
}
