/*
 * Asks the activity for a web-login QR code, then dismisses the scan and starts a web login with
 * the code.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.enums.ScanQrCodeType

object WebLoginAction : (BaseActivity, (() -> Unit)?) -> Unit {
  override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
    context.getQRCode(null, ScanQrCodeType.WebLogin) { code, dismiss ->
      dismiss.invoke()
      context.webLogin(code)
    }
  }
}
