/*
 * Acts as a callable setup step: given an activity and an optional callback, it runs through
 * CoroutinesUtil.coroutineMain and shows an AdBlockDialog that receives the callback.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.features.AdBlockDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object FWRuntimeFeatureSetupAction : Function2<BaseActivity, Function0<Unit>?, Unit> {
    override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
        CoroutinesUtil.coroutineMain {
            AdBlockDialog(context, callback).showFromRight()
        }
    }
}
