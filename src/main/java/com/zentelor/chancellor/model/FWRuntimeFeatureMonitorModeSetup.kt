/*
 * Opens the monitor mode dialog from the right and hands it a lambda that forwards to the optional
 * callback, so a null callback is allowed.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.features.MonitorModeDialog

object FWRuntimeFeatureMonitorModeSetup : (BaseActivity, (() -> Unit)?) -> Unit {

    override fun invoke (
        context: BaseActivity,
        callback: (() -> Unit)?
    ) {
        MonitorModeDialog(context) { callback?.invoke() }.showFromRight()
    }
}
