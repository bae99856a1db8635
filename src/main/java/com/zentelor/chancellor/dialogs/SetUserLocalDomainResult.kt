/*
 * Handles a host's user local domain result: success closes the dialog, stores the new value on
 * the host and hands it to the callback; failure shows the error.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWResult

fun setUserLocalDomainResult(result: FWResult, dialog: EditValueDialog, host: FWHosts.FWHost, newValue: String) {
    if (result.isValid) {
        dialog.dismiss()
        host.userLocalDomain = newValue
        dialog.callback?.invoke(FWResult(newValue, null))
    } else {
        DialogUtil.showErrorMessage(result)
    }
}
