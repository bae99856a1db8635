/*
 * Opens the network manager dialog through NetworkManagerDialog.open, called inside
 * CoroutinesUtil.coroutineMain.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.network.NetworkManagerDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object NetworkManagerAction : (BaseActivity, (() -> Unit)?) -> Unit {
  override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
    CoroutinesUtil.coroutineMain {
      // Hands over the activity's fwBox and the caller's callback, which may be null.
      NetworkManagerDialog.open(context.fwBox, context, callback)
    }
  }
}
