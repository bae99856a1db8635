/*
 * Opens the scan dialog from the right inside a CoroutinesUtil.coroutineMain block.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.features.scan.ScanDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object FWRuntimeFeatureScanSetup : (BaseActivity, (() -> Unit)?) -> Unit {

    override fun invoke (
        context: BaseActivity,
        updateButtonState: (() -> Unit)?
    ) {
        CoroutinesUtil.coroutineMain {
            // The lambda calls updateButtonState only when the caller supplied one, so the caller
            // can refresh its button whenever the dialog invokes it.
            ScanDialog(context, false) { updateButtonState?.invoke() }.showFromRight()
        }
    }
}
