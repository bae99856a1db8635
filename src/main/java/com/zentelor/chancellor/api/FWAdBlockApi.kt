/*
 * Turns ad blocking on or off and changes its mode on a box by sending commands, then writes each
 * accepted change into the box held by FWBoxManager and refreshes its cache. Local state is
 * updated only after the send reports success, so a failed command leaves the managed box
 * unchanged.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.AdblockMode
import com.zentelor.chancellor.model.FWAdBlockExt
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWResult

object FWAdBlockApi {
    suspend fun enableAsync(box: FWBox, enable: Boolean): FWResult {
        // Throws if the box has no adblock runtime feature, before any command is sent.
        val feature = box.runtimeFeatures.getRuntimeFeature(box, "adblock")!!
        val commands = mutableListOf<FWCommand>()
        commands.add(FWBoxApi.buildRuntimeFeatureCommand("adblock", enable))
        val ext = FWAdBlockExt()
        ext.mode = AdblockMode.STRICT
        // A strict-mode extension goes along only when the policy has none yet, so an existing
        // mode is kept.
        if(box.mPolicy.adBlockExt == null) {
            commands.add(ext.toCommand())
        }
        val result = FWBoxApi.batchCmdAsync(commands)
        if(result.isBatchValid()) {
            FWBoxManager.getInstance().updateBox(box.gid) {
                enableFeature(feature.name, enable)
                if(mPolicy.adBlockExt == null) {
                    mPolicy.adBlockExt = ext
                }
                updateCache()
            }
        }
        return result
    }

    suspend fun setModeAsync(box: FWBox, mode: AdblockMode): FWResult {
        // Starts from the current extension or a fresh one, and changes only its mode.
        val ext = box.mPolicy.adBlockExt?.duplicate() ?: FWAdBlockExt()
        ext.mode = mode
        val result =FWBoxApi.sendCmdAsync(box.group, ext.toCommand())
        if(result.isValid) {
            FWBoxManager.getInstance().updateBox(box.gid) {
                mPolicy.adBlockExt = ext
                updateCache()
            }
        }
        return result
    }
}
