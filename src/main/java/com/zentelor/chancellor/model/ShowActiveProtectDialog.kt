/*
 * Opens the active-protect feature dialog for the given activity by building an
 * ActiveProtectDialog inside a CoroutinesUtil.coroutineMain block and calling showFromRight on it.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.features.ActiveProtectDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object ShowActiveProtectDialog: Function2<BaseActivity, (() -> Unit)?, Unit> {
    override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
        CoroutinesUtil.coroutineMain {
            ActiveProtectDialog(context).showFromRight()
        }
    }
}
