/*
 * Handles a local-domain-suffix request result: success closes the dialog, stores the referenced
 * value on the box and hands it to the callback; failure shows the error.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWResult
import kotlin.jvm.internal.Ref

fun setLocalDomainSuffixResult(result: FWResult, dialog: EditValueDialog, newValue: Ref.ObjectRef<String>) {
    if (result.isValid) {
        dialog.dismiss()
        dialog.fwBox.localDomainSuffix = newValue.element
        dialog.callback?.invoke(FWResult(newValue.element, null))
    } else {
        DialogUtil.showErrorMessage(result)
    }
}
