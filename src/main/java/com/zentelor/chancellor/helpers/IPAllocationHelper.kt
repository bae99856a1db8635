/*
 * Reserves an IP as static for a host by updating its local ipAllocation policy and sending that
 * policy to the box as one batch command. If other hosts already use the IP, a confirmation dialog
 * appears first. Confirming removes the IP from those hosts and adds their policy commands to the
 * same batch. On success the callback runs and a policy-changed event is posted for the
 * ipAllocation key; on failure the requesting host's allocation is restored from a JSON snapshot
 * and the error is shown.
 */
package com.zentelor.chancellor.helpers

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWHosts

import org.greenrobot.eventbus.EventBus

object IPAllocationHelper {
    fun reserveIP(context: Context, box: FWBox, host: FWHosts.FWHost, ip: String, callback: () -> Unit) {

        // The optional hook receives the batch after the host's own command has been added, so it
        // can add more commands that go out in the same request.
        val save = { beforeAction: (suspend (MutableList<FWCommand>) -> Unit)? ->
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()

                // Kept so the local policy can be restored if the request fails
                val jsonBackup = host.policy.ipAllocation.toJSON(box)

                // The local policy is changed before the request, so buildPolicyCommandWithKeys
                // serialises the new static allocation.
                host.policy.ipAllocation.update(box, host, "static", ip, false)

                val commands = java.util.ArrayList<FWCommand>()
                val keySet = setOf("ipAllocation")
                commands.add(FWHostApi.buildPolicyCommandWithKeys(box, host, host.policy, keySet))

                beforeAction?.invoke(commands)

                val response = CoroutinesUtil.withContextIO {
                    FWBoxApi.batchCmdAsync(box.group, commands)
                }

                DialogUtil.waitingForResponseDone()

                if (response.isValid) {
                    callback()
                    EventBus.getDefault().post(FWPolicyChangedEvent(host, keySet))
                }
                else {
                    host.policy.ipAllocation.parseFromJson(jsonBackup)
                    DialogUtil.showErrorMessage(response)
                }
            }
        }

        // An empty ip skips the conflict check and saves directly.
        if (ip.isNotEmpty()) {
            val hostList = box.mHosts.hostList
            val hostsWithThisIp = java.util.ArrayList<FWHosts.FWHost>()
            for (host_ in hostList) {
                // Hosts are compared by MAC, so the target host is never listed as a conflict with
                // itself.
                if (host_.mac == host.mac)
                    continue

                if (host_.policy.ipAllocation.isUsed(box, ip))
                    hostsWithThisIp.add(host_)
            }

            if (hostsWithThisIp.isNotEmpty()) {
                val hostsWithThisIpStrings = hostsWithThisIp.joinToString(", ") { host_ -> host_.getName() }
                val confirmDialog = ConfirmDialogVertical(
                    context, "Replace IP Reservation?",
                    "The IP address $ip is already reserved for $hostsWithThisIpStrings. Do you want to reserve this IP for ${host.name} instead?",
                    "Replace", LocalizationUtil.getString(R.string.cancel),
                    { save {
                        commands ->

                        // Release the IP from every other host that currently reserves it
                        for (host_ in hostsWithThisIp) {
                            // Matching keys are collected first and removed afterwards, so the
                            // allocations map is not changed while it is being iterated.
                            val keysToRemove = java.util.LinkedHashSet<String>()
                            for (allocation in host_.policy.ipAllocation.allocations) {
                                if (allocation.value.ipv4 == ip) {
                                    keysToRemove.add(allocation.key)
                                }
                            }

                            for (key in keysToRemove) {
                                host_.policy.ipAllocation.allocations.remove(key)
                            }

                            // alternativeIp and secondaryIp sit outside allocations, so each is
                            // checked and cleared on its own.
                            if (host_.policy.ipAllocation.alternativeIp == ip) {
                                host_.policy.ipAllocation.alternativeIp = ""
                            }

                            if (host_.policy.ipAllocation.secondaryIp == ip) {
                                host_.policy.ipAllocation.secondaryIp = ""
                            }

                            commands.add(FWHostApi.buildPolicyCommandWithKeys(box, host_, host_.policy, setOf("ipAllocation")))
                        }
                    } })

                confirmDialog.highlightConfirmButton()
                confirmDialog.show()
            }
            else {
                save(null)
            }
        }
        else {
            save(null)
        }
    }
}
