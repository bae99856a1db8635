/*
 * Opens the family feature dialog for the given activity inside a CoroutinesUtil.coroutineMain
 * block, and passes the optional callback, null included, straight into FamilyDialog.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.features.family.FamilyDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object ShowFamilyDialog: Function2<BaseActivity, (() -> Unit)?, Unit> {
    override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
        CoroutinesUtil.coroutineMain {
            FamilyDialog(context, callback).showFromRight()
        }
    }
}
