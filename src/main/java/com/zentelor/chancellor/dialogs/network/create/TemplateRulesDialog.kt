/*
 * Shows a read-only list of the firewall rules that a LAN template stands for. The init block
 * picks a title and builds two FWPolicyRule objects in place from the template type, without any
 * lookup. setRulesView then hands them to a ClickableRowItemListView adapter, which makes one icon
 * row per rule through createRuleView. GUEST_NETWORK gets its own title and rules, and any other
 * type, NONE included, gets the lockdown ones.
 */
package com.zentelor.chancellor.dialogs.network.create

import android.content.Context
import androidx.annotation.LayoutRes

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.extensions.applyRuleIcon
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.Schedule
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconTwoRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import com.zentelor.chancellor.view.helper.NavBarHelper
import android.view.View
import android.widget.LinearLayout

class TemplateRulesDialog(context: Context, templateType: LanTemplateType): AbstractBottomDialog(context) {
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val rules_container get() = findViewById<LinearLayout>(R.id.rules_container)


    init {
        AnalyticsHelper.recordScreenEntered(TemplateRulesDialog::class.java)
        val title = if( templateType == LanTemplateType.GUEST_NETWORK)
            "${LocalizationUtil.getString(R.string.nm_template_guest_network)} - ${LocalizationUtil.getString(R.string.main_policy_title)}"
        else
            "${LocalizationUtil.getString(R.string.nm_template_lockdown_network)} - ${LocalizationUtil.getString(R.string.main_policy_title)}"

        NavBarHelper.setTitle(this, navigator, title) {
            dismiss()
        }
        val rules = ArrayList<FWPolicyRules.FWPolicyRule>()

        // The guest rules are one-way: intranet traffic is outgoing and the mac rule is incoming.
        // The else branch makes both rules bidirectional.
        if( templateType == LanTemplateType.GUEST_NETWORK){
            // Each apply block fills in a new rule and adds it to the list, so the order of these
            // blocks is the order of the rows on screen.
            FWPolicyRules.FWPolicyRule().apply {
                type = "intranet"
                direction = InternetDirection.Outgoing.value
                rules.add(this)
            }

            FWPolicyRules.FWPolicyRule().apply {
                type = "mac"
                direction = InternetDirection.Incoming.value
                rules.add(this)
            }
        }else {
            FWPolicyRules.FWPolicyRule().apply {
                type = "intranet"
                direction = InternetDirection.Bidirectional.value
                rules.add(this)
            }

            FWPolicyRules.FWPolicyRule().apply {
                type = "mac"
                direction = InternetDirection.Bidirectional.value
                rules.add(this)
            }
        }


        setRulesView(rules)
    }


    private fun setRulesView(rules: List<FWPolicyRules.FWPolicyRule> ){
        // The adapter reads the rules list by position, so getCount and getItemView always agree
        // on the same list.
        ClickableRowItemListView.setAdapter(rules_container, object : ClickableRowItemListViewAdapter {
            override fun getCount(): Int {
                return rules.size
            }

            override fun getItemView(index: Int): BaseClickableRowItemView {
                val policy = rules.get(index)

                return createRuleView(policy)
            }
        })
    }

    /**
     * Builds one row per rule. The icon comes from the rule, the title from rule.getTitle with
     * fwBox, and the message is the type text that Schedule derives from the rule, shown in the
     * description colour.
     */
    private fun createRuleView(rule:  FWPolicyRules.FWPolicyRule): BaseClickableRowItemView{
        val descriptionItem = IconTwoRowItemView(mContext, null)

        descriptionItem.icon.applyRuleIcon(rule)
        descriptionItem.setTitle(rule.getTitle(fwBox))
        descriptionItem.setMessage(Schedule(rule).typeDisplay)
        descriptionItem.setMessageColor(R.color.text_description)

        return descriptionItem

    }

    @LayoutRes
    override fun getLayout(): Int {
        return R.layout.dialog_template_rules
    }

}
