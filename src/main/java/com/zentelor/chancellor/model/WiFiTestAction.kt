/*
 * Opens the Wi-Fi test dialog for a BaseActivity by building and showing it directly.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.features.WiFiTestDialog

object WiFiTestAction : (BaseActivity, (() -> Unit)?) -> Unit {
  override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
    // Unlike the other actions, this call is not wrapped in CoroutinesUtil.coroutineMain, so it
    // runs on the calling thread.
    WiFiTestDialog(context).showFromRight()
  }
}
