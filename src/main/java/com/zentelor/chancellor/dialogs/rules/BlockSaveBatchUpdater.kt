/*
 * Stores an FWResult and applies it to the policy rules of whichever FWBox it is invoked with.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

class BlockSaveBatchUpdater(
    private val result: FWResult
) : ((FWBox) -> Unit) {

    override fun invoke(box: FWBox) {
        box.mPolicyRules.updateFromResult(result)
    }

}
