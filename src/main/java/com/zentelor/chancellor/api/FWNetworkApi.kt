package com.zentelor.chancellor.api

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IFWPolicyHolder

object FWNetworkApi {
    /**
     * Commit a network policy to a box
     * @param box fwbox
     * @param network fwnetwork
     * @param keys set of policy fields to apply
     */
    suspend fun commitPolicyWithKeysAsync(box: FWBox, network: FWNetwork, keys: Set<String>): FWResult {
        val sender = FwSender(box.group)
        return sender.sendCommandAsync(buildPolicyCommandWithKeys(
            box, network, keys))
    }

    /**
     * Build set:network command with only the specified policy keys.
     * Requires the network to implement IFWPolicyHolder and getPolicy(box).
     */
    fun buildPolicyCommandWithKeys(box: FWBox, network: FWNetwork, keys: Set<String>): FWCommand {
        // Provide the existing policy object as base prior to applying only selected fields
        val policy = (network as IFWPolicyHolder).getPolicy(box)
        val data = FWCommand.Builder.buildNetworkPolicyDataWithKeys(box, policy, keys)
        return createSetCommand(network.key, data)
    }

    private fun createSetCommand(uuid: String, data: String): FWCommand {
        return FWCommand.Builder()
            .createByType(FWCommand.Type.SET)
            .setTarget("network:$uuid")
            .setData(data)
            .build()
    }
}
