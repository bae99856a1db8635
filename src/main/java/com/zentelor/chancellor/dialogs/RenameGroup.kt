/*
 * Renames a group through the box API; on success mirrors the new name into the group, box and
 * cache, notifies the callback and closes the dialog, else shows the error.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult

suspend fun renameGroup(value: String, group: FWGroup, dialog: EditValueDialog) {
    val result = FWBoxApi.renameGroupAsync(value, group)
    DialogUtil.waitingForResponseDone()
    if (result.isValid) {
        group.rename(value)
        dialog.fwBox.boxName = value
        dialog.fwBox.updateCache()
        dialog.callback?.invoke(FWResult(value, null))
        dialog.dismiss()
    } else {
        DialogUtil.showErrorMessage(result)
    }
}
