/*
 * Displays a policy rule as a clickable row with an icon, a title, two message lines, a "more"
 * marker and a second icon. createItem builds this view and fills it from a box and a rule through
 * initRule. createSnatItem instead builds an IconTwoRowItemView showing the rule's target device
 * and its SNAT address. In both cases the second icon appears only for a disabled rule whose idle
 * timestamp is valid for the box's group.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.IconThreeRowItemViewBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.extensions.applyDeviceIcon
import com.zentelor.chancellor.extensions.applyRuleIcon
import com.zentelor.chancellor.helpers.getIconResourceId
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules.FWPolicyRule

class IconThreeRowItemView(context: Context, attrs: AttributeSet?) : BaseClickableRowItemView(context, attrs) {
    private val binding = IconThreeRowItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    companion object {
        // The view is created without attributes, so every piece of content comes from initRule.
        fun createItem(context: Context, box: FWBox, rule: FWPolicyRule, hideApplyTo: Boolean = false, ignoreDirection: Boolean = false): IconThreeRowItemView {

            val view = IconThreeRowItemView(context, null)
            view.initRule(box, rule, hideApplyTo, ignoreDirection)
            return view
        }

        // This returns a two-row view, not this class, and the rule title is replaced by its
        // apply-to text.
        fun createSnatItem(context: Context, box: FWBox, rule: FWPolicyRule): IconTwoRowItemView {

            val view = IconTwoRowItemView(context, null)

            // The drawable falls back to device_other when the apply-to item is null or the lookup
            // yields null.
            view.icon.applyDeviceIcon((rule.getApplyToItem(box) as ApplyItem?)?.getIconResourceId(box) ?: R.drawable.device_other)
            view.setTitle(rule.getApplyTo(box))

            // The message shows the rule's SNAT IP, in the description colour.
            view.setMessage(rule.snatIP)
            view.setMessageColor(R.color.text_description)

            // re-enableRow for idle rule
            view.findViewById<View>(R.id.icon2).apply {
                // re-enable the rule if it's disabled automatically
                visibility = if (!rule.enabled && rule.idleTsValid(box.group)) {
                    // This branch runs only when the rule is disabled and idleTsValid holds for
                    // the box's group.
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            return view
        }
    }

    fun setMessage(message: String) {
        binding.message.text = message
    }

    fun hideMessage() {
        // Nothing in this class makes the message visible again, so a view reused after
        // hideMessage stays hidden.
        binding.message.visibility = GONE
    }

    fun setMessage2(message: String) {
        binding.message2.text = message
    }

    fun setMessage2MaxLines(lines: Int) {
        binding.message2.maxLines = lines
    }

    fun setIcon(iconResId: Int) {
        binding.icon.setImageResource(iconResId)
    }

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    fun setIconColor(color: Int) {
        binding.icon.setColorFilter(color)
    }

    fun setShowMore(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden marker takes up no space.
        binding.more.visibility = if (show) { View.VISIBLE } else { View.GONE }
    }

    /**
     * Fills the icon, title and apply-to message, then the second message. The hide flags are
     * applied between these steps.
     */
    fun initRule(box: FWBox, rule: FWPolicyRule, hideApplyTo: Boolean = false, ignoreDirection: Boolean = false) {
        binding.icon.apply {
            applyRuleIcon(rule)
        }

        setTitle(rule.getTitle(box))
        setMessage(rule.getApplyTo(box))

        // Rules whose action is "address" never show the apply-to line, whatever hideApplyTo says.
        if (hideApplyTo || rule.action == "address") {
            hideMessage()
        }

        // The second message is limited to two lines before its text is set.
        setMessage2MaxLines(2)
        // ignoreDirection is passed through unchanged, while the third argument is always true
        // here.
        setMessage2(rule.getMessage2(box, ignoreDirection, true))

        binding.icon2.apply {
            // re-enable the rule if it's disabled automatically
            visibility = if (!rule.enabled && rule.idleTsValid(box.group)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
