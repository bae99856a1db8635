/*
 * Fills the option dialog's tips view with the two sensitivity explanations, separated by a blank
 * line, and makes it visible.
 */
package com.zentelor.chancellor.dialogs.rules

import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil

internal object SensitivityTipsInit: (SimpleOptionDialog<String>) -> Unit {
    override fun invoke(dd: SimpleOptionDialog<String>) {
        val tipsText = LocalizationUtil.getString(R.string.policy_sensitivity_both_tips) +
                "\n\n" + LocalizationUtil.getString(R.string.policy_sensitivity_dnsonly_tips)

        // The two option labels are passed as the texts to render bold within the combined tips
        // string.
        TextUtil.setRichTextWithBoldTexts(dd.tipsText, tipsText,
            LocalizationUtil.getString(R.string.policy_sensitivity_both),
            LocalizationUtil.getString(R.string.policy_sensitivity_dnsonly))

        dd.tipsText.visibility = View.VISIBLE
    }
}
