/*
 * Shows, on the main coroutine context, a vertical confirmation dialog about turning on family
 * protection when it affects another feature. The wording is picked by whether the policy holder
 * is a network, a tag or anything else. The feature name fills the "feature" placeholder, and the
 * callback runs from the dialog's action lambda.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IFWPolicyHolder

public fun showFamilyProtectOnConfirmDialog(
    category: String,
    context: Context,
    policyHolder: IFWPolicyHolder,
    callback: () -> Unit
) {
    CoroutinesUtil.coroutineMain {
        // Category "doh" gets the fixed label "DNS Service" instead of a lookup; every other
        // category reads "feature_title_<category>".
        val featureName =
            if (category == "doh") "DNS Service" else LocalizationUtil.getString("feature_title_$category")
        ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.family_control_jump2feature_title),
            LocalizationUtil.getStringMustache(
                when (policyHolder) {
                    is FWNetwork -> {
                        R.string.family_control_jump2feature_message_network
                    }
                    is FWTag -> {
                        R.string.family_control_jump2feature_message_group
                    }
                    else -> {
                        // Fallback for holders that are neither FWNetwork nor FWTag.
                        R.string.family_control_jump2feature_message
                    }
                }, arrayOf("feature", featureName)
            ),
            LocalizationUtil.getString(R.string.family_control_jump2feature_ok),
            LocalizationUtil.getString(R.string.family_control_jump2feature_cancel),
            {
                callback()
            }
        ).show()
    }
}
