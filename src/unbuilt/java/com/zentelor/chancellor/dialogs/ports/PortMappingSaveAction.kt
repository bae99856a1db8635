/*
 * Saves the dialog's port mapping on an IO coroutine: runs the optional pre-step, marks the
 * mapping active and sends it through FWBoxApi. A valid reply stores it locally and closes the
 * dialog on the main thread; otherwise the error is shown.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.CoroutinesUtil

internal class PortMappingSaveAction(
  private val dialog: PortMappingDetailDialog,
  private val updateCallback: () -> Unit
) : ((suspend () -> Unit)?) -> Unit {
  override fun invoke(
    action: (suspend () -> Unit)?
  ) {
    CoroutinesUtil.coroutineIO {
      dialog.waitingForResponseStart()
      action?.let { it() }
      dialog.portMapping.state = true
      val data = FWBoxApi.setPortMapping(dialog.portMapping)
      if (data.isValid) {
        dialog.fwBox.portMappings.addPortMapping(dialog.portMapping)
        // A firewall rule is created only when no other forwarding already made one for the same
        // port.
        if (dialog.portMapping.firewall && !dialog.samePortCreatedByAnotherPortForwarding()) {
          dialog.createFirewallAsync()
        }
        CoroutinesUtil.coroutineMain {
          dialog.waitingForResponseDone()
          updateCallback()
          dialog.dismiss()
        }
      } else {
        dialog.waitingForResponseDone()
        dialog.showErrorMessage(data)
      }
    }
  }
}
