/*
 * Opens the DNS booster dialog for a BaseActivity, building and showing it inside
 * CoroutinesUtil.coroutineMain.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.features.dnsbooster.DNSBoosterDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil

object DnsBoosterAction : (BaseActivity, (() -> Unit)?) -> Unit {
  override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
    // The dialog is constructed inside the block, not before it is entered.
    CoroutinesUtil.coroutineMain { DNSBoosterDialog(context).showFromRight() }
  }
}
