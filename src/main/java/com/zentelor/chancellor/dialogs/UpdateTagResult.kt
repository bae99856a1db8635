/*
 * Updates a tag, identified by uid within the box's group, with the new value through the tag API,
 * returning its result.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.api.FWTagApi
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWTag

suspend fun updateTagResult(
    dialog: EditValueDialog,
    tag: FWTag,
    value: String
): FWResult {
    return FWTagApi.updateTagAsync(
        dialog.fwBox.group,
        tag.uid,
        value
    )
}
