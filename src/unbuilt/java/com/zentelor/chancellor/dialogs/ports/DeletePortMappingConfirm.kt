/*
 * Shows a delete confirmation for a port mapping, and on confirm a background coroutine sends the
 * mapping with its state turned off. A failed response ends with an error message; otherwise the
 * mapping leaves the local list, matching firewall rules may be deleted, and the UI is updated.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.dialogs.ConfirmDialog
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

internal fun PortMappingDetailDialog.confirmDeletePortMapping(updateCallback: () -> Unit) {
    ConfirmDialog(
            mContext
            , LocalizationUtil.getString(R.string.nm_port_forwarding_delete_title)
            , ""
            , LocalizationUtil.getString(R.string.delete)
            , LocalizationUtil.getString(R.string.cancel)
            , {
        CoroutinesUtil.coroutineIO {
            submit()
            // Deletion is done by saving the mapping with state false rather than by a separate
            // delete call.
            portMapping.state = false
            var result = FWBoxApi.setPortMapping(portMapping)
            if (!result.isValid) {
                submitted(LocalizationUtil.getString(R.string.main_portMapping_delete_failed))
                return@coroutineIO
            }

            fwBox.portMappings.removePortMapping(portMapping)

            // check if other port forwarding app creates the same port mapping
            if (!samePortCreatedByAnotherPortForwarding()) {
                //remove firewall rule
                for (rule in fwBox.mPolicyRules.getUPNPWhitelist(portMapping)) {
                    // Each rule is deleted separately; a failed delete keeps that rule in the
                    // local list and the loop moves on.
                    result = FWPolicyApi.deletePolicyAsync(fwBox.group, rule.pid)
                    if (result.isValid) {
                        fwBox.mPolicyRules.removeRule(rule)
                    }
                }
            }

            // updated to UI
            CoroutinesUtil.coroutineMain {
                submitted()
                updateCallback()
                // Dismisses the port mapping detail dialog itself, after the callback has run.
                this@confirmDeletePortMapping.dismiss()
            }
        }
    }
    ).apply {
        setConfirmColor(ColorUtil.getColorByResourceId(R.color.warning_red))
    }.show()
}
