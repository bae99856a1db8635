/*
 * Builds SET commands that carry a WireGuard peer's policy data aimed at the peer's target key,
 * and sends each one through an FwSender made from the box's group. The plain path serializes the
 * whole policy on its own, while the keys path hands the builder the policy together with a set of
 * keys to include.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWResult

object FWVPNDeviceApi {
    suspend fun commitPolicyAsync(
        box: FWBox,
        item: FWPolicyWireguardPeer
    ): FWResult {
        val sender = FwSender(box.group)
        return sender.sendCommandAsync(buildPolicyCommand(item))
    }

    /**
     * Same flow as commitPolicyAsync, but item.policy and the given keys go through
     * buildPolicyCommandWithKeys.
     */
    suspend fun commitPolicyWithKeysAsync(
        box: FWBox,
        item: FWPolicyWireguardPeer,
        keys: Set<String>
    ): FWResult {
        val sender = FwSender(box.group)
        return sender.sendCommandAsync(buildPolicyCommandWithKeys(item, item.policy, keys))
    }

    fun buildPolicyCommand(item: FWPolicyWireguardPeer) = createSetCommand(item.targetKey, FWCommand.Builder.buildVPNDevicePolicyData(item.policy))

    fun buildPolicyCommandWithKeys(item: FWPolicyWireguardPeer, policy: FWPolicy2, keys: Set<String>) =
        createSetCommand(item.targetKey,
            FWCommand.Builder.buildVPNDevicePolicyDataWithKeys(policy, keys))

    /**
     * Every command built here is of type SET, with only target and data set before build.
     */
    private fun createSetCommand(target: String, data: String) = FWCommand.Builder()
        .createByType(FWCommand.Type.SET)
        .setTarget(target)
        .setData(data)
        .build()
}
