/*
 * Opens the QoS dialog for the given activity by building a QosDialog inside a
 * CoroutinesUtil.coroutineMain block and calling showFromRight on it.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.qos.QosDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object ShowQosDialog: Function2<BaseActivity, (() -> Unit)?, Unit> {
    override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
        CoroutinesUtil.coroutineMain {
            QosDialog(context).showFromRight()
        }
    }
}
