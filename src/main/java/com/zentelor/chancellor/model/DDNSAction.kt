/*
 * Opens the DDNS dialog for a BaseActivity, building and showing it inside a
 * CoroutinesUtil.coroutineMain block.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.features.ddns.DDNSDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

/**
 * Because the object implements the function type itself, it can be passed around and invoked as a
 * plain value.
 */
object DDNSAction : (BaseActivity, (() -> Unit)?) -> Unit {
  override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
    CoroutinesUtil.coroutineMain { DDNSDialog(context).showFromRight() }
  }
}
