/*
 * Opens the VPN server dialog for the given activity by building a VPNServerDialog inside a
 * CoroutinesUtil.coroutineMain block and calling showFromRight on it.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.vpnserver.VPNServerDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object ShowVpnServerDialog: Function2<BaseActivity, (() -> Unit)?, Unit> {
    override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
        CoroutinesUtil.coroutineMain {
            VPNServerDialog(context).showFromRight()
        }
    }
}
