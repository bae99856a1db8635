/*
 * Reports the outcome of turning a category's policy off globally. It clears the waiting
 * indicator, then on success adds the box to recent favourites and shows the success string,
 * otherwise the error string. The view is refreshed in both cases.
 */
package com.zentelor.chancellor.view

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil

internal suspend fun DeviceControlShortcutView.showDisablePolicyResult(
    it: FWResult,
    box: FWBox,
    categoryResourceName: String
) {
    DialogUtil.waitingForResponseDone()
    if (it.isValid()) {
        addToRecentFavItem(box)
        DialogUtil.showMessage(LocalizationUtil.getString("device_control_${categoryResourceName}_global_off_success"))
    } else {
        DialogUtil.showErrorMessage(LocalizationUtil.getString("device_control_${categoryResourceName}_global_off_error"))
    }
    updateView()
}
