/*
 * Turns port forwarding edits into policy commands and checks for internal-port clashes between
 * the port mappings of the same target.
 */
package com.zentelor.chancellor.dialogs.ports.helpers

import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.LocalPortData
import com.zentelor.chancellor.model.PortMapping
import com.zentelor.chancellor.model.ScopeData

object PortEditHelper {
    /**
     * Returns one allow command per rule, in input order, so an empty rule list gives an empty
     * command list.
     */
    fun getCreateAllowRuleCommands(
        portMapping: PortMapping,
        rules: List<FWPolicyRules.FWPolicyRule>
    ) : List<FWCommand> {

        val result = mutableListOf<FWCommand>()

        for (fwPolicyRule in rules) {
            val target2 = fwPolicyRule.getTarget_2()
            // An empty MAC becomes null so the scope falls back: a non-empty toMac gives a DEVICE
            // scope on that MAC, while an empty one gives a VIP_PROFILE scope on toGuid.
            val mac = portMapping.toMac.ifEmpty { null }
            val type = mac?.let { PolicyRuleScopeType.DEVICE } ?: PolicyRuleScopeType.VIP_PROFILE
            val guid = mac ?: portMapping.toGuid
            val scopeData = ScopeData(type, arrayListOf<String>(guid))
            val command = FWPolicyApi.buildCreatePolicyCommand(
                -1L,
                FWPolicyRules.FWPolicyInputData(
                    scopeData,
                    fwPolicyRule.type,
                    fwPolicyRule.target,
                    null,
                    InternetDirection.Incoming,
                    target2?.value,
                    "allow",
                    localPort = LocalPortData(portMapping.toPort, protocol = portMapping.protocol),
                    purpose = "port_forwarding",
                    protocol = portMapping.protocol,
                )
            )
            result.add(command)
        }
        return result
    }
    fun samePortCreatedByAnotherPortForwarding(box: FWBox, portMapping: PortMapping) : Boolean {
        val selfId = portMapping.id
        val allPortForwardings = box.portMappings.getPortMappingsByMac(portMapping.targetKey)
        for (p in allPortForwardings) {
            // Skips the mapping being checked by matching its non-empty id; with an empty id, no
            // entry is skipped on that ground.
            val notMatching = selfId.isNotEmpty() && selfId == p.id
            // A clash needs the same toPort and protocol but a different dport: for example, an
            // existing 9090→80/tcp against a checked 8080→80/tcp returns true.
            if (notMatching ||
                p.toPort != portMapping.toPort ||
                p.protocol != portMapping.protocol ||
                p.dport == portMapping.dport) {
                continue
            }
            return true
        }
        return false
    }
}
