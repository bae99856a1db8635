/*
 * Commits the box's policy with the "app" key on the IO context, between the waiting-for-response
 * start and done calls, and refreshes the warning bar only when the result is valid.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWBox

internal suspend fun commitWarningBarPolicy(
    updateWarningBar: () -> Unit,
    box: FWBox,
) {
    DialogUtil.waitingForResponseStart()
    val result = CoroutinesUtil.withContextIO {
        FWBoxApi.commitBoxPolicyWithKeyAsync(box, "app")
    }
    DialogUtil.waitingForResponseDone()
    if (result.isValid)
        updateWarningBar()
}
