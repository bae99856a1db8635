/*
 * Shows, on the main coroutine context, a vertical confirmation dialog warning that turning on DNS
 * Service conflicts with another feature. The message template depends on the concrete type of the
 * policy holder. Its "feature" placeholder is filled with the localized title for the category and
 * its "type" placeholder with the holder's type name. The caller's callback is invoked only from
 * the action lambda given to the dialog, and the dialog shows the shared cancel label.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.extensions.getTypeName
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IFWPolicyHolder

public fun showDNSServiceOnConflictConfirmDialog(
    context: Context,
    policyHolder: IFWPolicyHolder,
    category: String,
    callback: () -> Unit
) {
    CoroutinesUtil.coroutineMain {
        ConfirmDialogVertical(
            context,
            LocalizationUtil.getString(R.string.dns_service_control_jump2feature_title),
            LocalizationUtil.getStringMustache(
                when (policyHolder) {
                    is FWNetwork -> {
                        // Networks and tags each get their own wording; any other IFWPolicyHolder
                        // falls through to the generic message below.
                        R.string.dns_service_control_jump2feature_message_network
                    }
                    is FWTag -> {
                        R.string.dns_service_control_jump2feature_message_group
                    }
                    else -> {
                        R.string.dns_service_control_jump2feature_message
                    }
                }, arrayOf(
                    "feature", LocalizationUtil.getString("feature_title_$category"),
                    "type", policyHolder.getTypeName()
                )
            ),
            LocalizationUtil.getString(R.string.dns_service_control_jump2feature_ok),
            LocalizationUtil.getString(R.string.cancel),
            {
                callback()
            }
        ).show()
    }
}
