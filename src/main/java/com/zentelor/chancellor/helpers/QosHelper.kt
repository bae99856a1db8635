package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.enums.QosPriority
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand

object QosHelper {
    /**
     * find out all default qos rules and build delete commands for them
     * @param box box whose policy rules are searched
     * @return commands to delete qos rules
     */
    fun buildDeleteDefaultRulesCommands(box: FWBox): List<FWCommand> {
        val policyRules = box.mPolicyRules
        val allQosPolicyRules = policyRules.listPolicyRules.filter {rule ->
            rule.action == "qos"
        }
        //find default qos rules
        val defaultRules = allQosPolicyRules.filter {rule ->
            rule.type == "mac" && rule.isAllDevicesRule()
                    && rule.priority == QosPriority.Default.value
                    && rule.rateLimit.isNaN()
        }
        // build delete commands
        val deleteCommands: MutableList<FWCommand> = ArrayList()
        // One delete per rule, in list order; no matching rules gives an empty list.
        for (rule in defaultRules) {
            deleteCommands.add(FWPolicyApi.buildDeletePolicyCommand(rule.isPolicy(), rule.pid))
        }
        return deleteCommands
    }
}
