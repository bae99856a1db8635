/*
 * Deletes a port mapping in the background. The mapping is first pushed disabled through
 * setPortMapping, and a failed result shows an error while the dialog stays open. On success the
 * mapping is dropped locally. Delete commands for allow rules and a VIP profile are then sent as
 * one batch, and the caller is refreshed before the dialog closes on the main thread.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.dialogs.ports.helpers.PortEditHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.FWCommand

internal class DeleteButtonCoroutineAction(private val dialog: PortMappingEditDialog) :
    () -> Unit {
    override fun invoke() {
        CoroutinesUtil.coroutineIO {
            DialogUtil.waitingForResponseStart()
            // The mapping is sent with state false, and the local list changes only after that
            // call returns a valid result.
            dialog.portMapping.state = false

            val result = FWBoxApi.setPortMapping(dialog.fwBox.group, dialog.portMapping)

            if (!result.isValid) {
                DialogUtil.waitingForResponseDone()
                DialogUtil.showErrorMessage(result)
            } else {
                dialog.fwBox.portMappings.removePortMapping(dialog.portMapping)
                val commands = ArrayList<FWCommand>()
                // Allow policy rules are deleted only when no other port forwarding creates the
                // same port, so shared rules remain.
                if (!PortEditHelper.samePortCreatedByAnotherPortForwarding(
                        dialog.fwBox,
                        dialog.portMapping
                    )
                ) {
                    for (policyRuleAllow in dialog.fwBox.mPolicyRules.getPortForwardingAllowRules(
                        dialog.fwBox,
                        dialog.portMapping
                    )) {
                        commands.addAll(FWPolicyApi.buildDeletePolicyCommands(policyRuleAllow))
                    }
                }
                val toDevice: IDevice? = dialog.portMapping.getToDevice(dialog.fwBox)
                // Set only when a VIP delete command is queued, so the result loop below can
                // remove that profile locally.
                var deletingVIPId = ""

                // The VIP profile is removed only when no other DMZ or port forwarding still uses it
                if (toDevice is FWVIPProfile) {
                    if (!toDevice.isUnusedDMZOrPortForwarding(dialog.fwBox, "")) {
                        commands.add(FWBoxApi.buildDeleteVIPProfileCommand(toDevice.uid))
                        deletingVIPId = toDevice.uid
                    }
                }

                // With nothing to delete, no batch call is made.
                if (commands.isNotEmpty()) {
                    val batchResult = FWBoxApi.batchCmdAsync(dialog.fwBox.group, commands)
                    // Local rules and VIP profiles change only on a valid batch result, but the
                    // dialog closes either way.
                    if (batchResult.isBatchValid()) {
                        dialog.fwBox.mPolicyRules.updateFromResult(batchResult)
                        batchResult.forEachBatchResult { item, _ ->
                            if (item == "vipProfile:delete") {
                                dialog.fwBox.vipProfiles.removeAll { it.uid == deletingVIPId }
                            }
                        }
                    }
                }

                DialogUtil.waitingForResponseDone()
                // The callback and dismiss touch the UI, so they run on the main coroutine.
                CoroutinesUtil.coroutineMain {
                    dialog.updateCallback.invoke()
                    dialog.dismiss()
                }
            }
        }
    }
}
