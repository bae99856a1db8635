/*
 * Fills a titled section with one clickable row per QoS rule and lets each row open an edit dialog
 * for its rule. The caller's callback runs when that dialog calls back, so the caller can reload
 * and call initView again.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.databinding.ViewQosRuleSectionBinding
import com.zentelor.chancellor.dialogs.qos.QosEditRuleDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter

class QosRulesSectionView(val mContext: Context, attributeSet: AttributeSet?): LinearLayout(mContext, attributeSet) {

    private val binding: ViewQosRuleSectionBinding = ViewQosRuleSectionBinding.inflate(LayoutInflater.from(context), this, true)


    fun initView(box: FWBox, title: String, rules: List<FWPolicyRules.FWPolicyRule>, callback: () -> Unit) {
        binding.viewTitle.text = title

        // Existing rows are removed first so a repeated initView does not keep rows from an
        // earlier call.
        binding.rulesContainer.removeAllViews()
        ClickableRowItemListView.setAdapter(binding.rulesContainer, object: ClickableRowItemListViewAdapter {
            override fun getCount(): Int {
                return rules.size
            }

            override fun getItemView(position: Int): BaseClickableRowItemView {
                // The rule is captured per row, so each row's dialog edits the rule at that
                // position.
                val rule = rules[position]
                val view = IconThreeRowItemView.createItem(mContext, box, rule)
                view.setClickListener {
                    QosEditRuleDialog(mContext, rule, null) {
                        callback();
                    }.show()
                }

                return view
            }

        })
    }
}
