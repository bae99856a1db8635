/*
 * Builds and sends guardian setup commands for a group, either as a single doCmd or as a batch
 * through FWBoxApi. Optional string fields are left out of the JSON payload when they are empty
 * rather than sent as empty strings. buildSetAndStartGuardianServiceCommand is shared by the
 * direct send and the transfer batch, so both send the same payload shape. Both prepare batches
 * end with enableWebToken.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.data.MSPQrCode
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import org.json.JSONObject

object GuardianApi {
    /**
     * Example: alias "home" with an empty mspId sends {"alias":"home"}, and two empty strings send
     * {}.
     */
    suspend fun resetGuardianAsync(group: FWGroup, alias: String, mspId: String): FWResult {
        val data = JSONObject()
        if (alias.isNotEmpty()) {
            data.put("alias", alias)
        }
        if (mspId.isNotEmpty()) {
            data.put("mspId", mspId)
        }

        return FWBoxApi.doCmdAsync(group, "resetGuardian", data)
    }

    /**
     * Unlike the other calls here, this sends through a new FwSender directly instead of
     * FWBoxApi.doCmdAsync.
     */
    suspend fun setAndStartGuardianServiceAsync(group: FWGroup, server: String, region: String, id: String = "", alias: String = "") : FWResult {
        return FwSender(group).sendCommandAsync(buildSetAndStartGuardianServiceCommand(server, region,id, alias))
    }

    /**
     * server is always included, even when it is empty; region, id and alias are included only
     * when non-empty.
     */
    private fun buildSetAndStartGuardianServiceCommand(server: String, region: String, id: String, alias: String) : FWCommand {
        val data = JSONObject()
        data.put("server", server)
        if (region.isNotEmpty()) {
            data.put("region", region)
        }
        if (id.isNotEmpty()) {
            data.put("id", id)
        }
        if (alias.isNotEmpty()) {
            data.put("alias", alias)
        }
        return FWBoxApi.buildDoCmdCommand("setAndStartGuardianService", data)
    }

    /**
     * Batch order: SET guardian.business to the QR code's msp object, then
     * setAndStartGuardianService with the QR code's server and region, then enableWebToken.
     */
    suspend fun prepareTransferAsync(group: FWGroup, mspQrCode: MSPQrCode): FWResult {
        val commandList = mutableListOf<FWCommand>()

        val msp = mspQrCode.msp
        // add command SET guardian.business
        commandList.add(FWBoxApi.buildItemCommand(FWCommand.Type.SET, "guardian.business", msp))
        // add command doCmd setAndStartGuardianService
        val server = mspQrCode.server
        val region = mspQrCode.region
        // optString yields an empty string for a missing key, and the builder then leaves that
        // field out.
        val id = msp.optString("id") ?: ""
        val alias = msp.optString("alias") ?: ""
        commandList.add(buildSetAndStartGuardianServiceCommand(server, region, id, alias))
        // add doCmd enableWebToken
        commandList.add(FWBoxApi.buildDoCmdCommand("enableWebToken", JSONObject()))

        return FWBoxApi.batchCmdAsync(group, commandList)
    }

    /**
     * The same params object is passed to both doGet commands, so either both carry the alias or
     * neither does.
     */
    suspend fun prepareRemoveAsync(group: FWGroup, alias: String) : FWResult {
        val commandList = mutableListOf<FWCommand>()
        val params = JSONObject()
        if (alias.isNotEmpty()) {
            params.put("alias", alias)
        }
        // add doGet guardianSocketioServer
        commandList.add(FWBoxApi.buildDoGetCommand("guardianSocketioServer", params))
        // add doGet guardianSocketioRegion
        commandList.add(FWBoxApi.buildDoGetCommand("guardianSocketioRegion", params))
        // add doCmd enableWebToken
        commandList.add(FWBoxApi.buildDoCmdCommand("enableWebToken", JSONObject()))

        return FWBoxApi.batchCmdAsync(group, commandList)
    }
}
