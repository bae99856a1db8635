/*
 * Opens the routes dialog for a BaseActivity inside CoroutinesUtil.coroutineMain, forwarding the
 * optional callback.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.routes.RoutesDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object RoutesAction : (BaseActivity, (() -> Unit)?) -> Unit {
  override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
    // A null callback is passed straight through to RoutesDialog.
    CoroutinesUtil.coroutineMain { RoutesDialog(context, callback).showFromRight() }
  }
}
