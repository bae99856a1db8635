/*
 * Shows the PcapSuricataDialog for the given activity, sliding in from the right, with the dialog
 * created and shown inside a CoroutinesUtil.coroutineMain block.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.features.PcapSuricataDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object FWRuntimeFeaturePcapSetup : (BaseActivity, (() -> Unit)?) -> Unit {

    override fun invoke (
        context: BaseActivity,
        updateButtonState: (() -> Unit)?
    ) {
        CoroutinesUtil.coroutineMain {
            PcapSuricataDialog(context).showFromRight()
        }
    }
}
