/*
 * Shows the VPN client dialog through VPNClientUtil for the activity's fwBox, inside a
 * CoroutinesUtil.coroutineMain block.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.VPNClientUtil

object ShowVpnClientDialog: Function2<BaseActivity, (() -> Unit)?, Unit> {
    override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
        CoroutinesUtil.coroutineMain {
            // Because of the safe call, a null callback makes this completion lambda do nothing.
            VPNClientUtil.showVPNClientDialog(context, context.fwBox) { callback?.invoke() }
        }
    }
}
