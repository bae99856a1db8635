/*
 * Stores an FWResult and applies it to an FWBox's policy rules; BlockSaveCoroutine uses it on the
 * "Policy already exists" path.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

class BlockSaveExistingUpdater(
    private val result: FWResult
) : ((FWBox) -> Unit) {

    override fun invoke(box: FWBox) {
        box.mPolicyRules.updateFromResult(result)
    }

}
