/*
 * Opens the users dialog for a BaseActivity inside CoroutinesUtil.coroutineMain.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.users.UsersDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

/**
 * Has the same function type as the other actions, so it can be stored and invoked alongside them.
 */
object UsersAction : (BaseActivity, (() -> Unit)?) -> Unit {
  override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
    CoroutinesUtil.coroutineMain { UsersDialog(context).showFromRight() }
  }
}
