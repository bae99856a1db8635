/*
 * Opens the new device tag dialog for a BaseActivity inside CoroutinesUtil.coroutineMain.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.features.NewDeviceTagDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object NewDeviceTagAction : (BaseActivity, (() -> Unit)?) -> Unit {
  override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
    // The callback goes to the dialog constructor unchanged, and may be null.
    CoroutinesUtil.coroutineMain { NewDeviceTagDialog(context, callback).showFromRight() }
  }
}
