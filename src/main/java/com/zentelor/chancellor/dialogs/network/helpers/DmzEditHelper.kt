/*
 * Turns a DMZ host and a list of policy rules into policy-creation commands, one per rule, each
 * allowing incoming traffic to that host and tagged with the dmz purpose.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.model.DMZHost
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.ScopeData

object DmzEditHelper {

    /**
     * The commands come back in the same order as rules, one for each; an empty rules list yields
     * an empty list.
     */
    fun getCreateAllowRuleCommands(
        dmz: DMZHost,
        rules: List<FWPolicyRules.FWPolicyRule>
    ): List<FWCommand> {
        val commands: ArrayList<FWCommand> = ArrayList()

        rules.forEach { rule ->
            val target = rule.getTarget_2()

            // A null target from getTarget_2 is passed on as a null value, and the rule still gets
            // its command.
            val computedTargetValue = target?.value

            commands.add(
                FWPolicyApi.buildCreatePolicyCommand(
                    -1L,
                    FWPolicyRules.FWPolicyInputData(
                        // 没有 MAC 时按 guid 作用于 VIP profile
                        ScopeData(
                            type = if (dmz.toMac.isEmpty()) PolicyRuleScopeType.VIP_PROFILE else PolicyRuleScopeType.DEVICE,
                            scopes = arrayListOf(dmz.toMac.ifEmpty { dmz.toGuid })
                        ),
                        rule.type,
                        rule.target,
                        null,
                        InternetDirection.Incoming,
                        computedTargetValue,
                        "allow",
                        purpose = "dmz"
                    )
                )
            )
        }

        return commands
    }
}
