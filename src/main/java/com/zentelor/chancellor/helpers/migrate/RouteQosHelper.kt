package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.data.FWCustomCategoryElementsMigrateItem
import com.zentelor.chancellor.data.FWCustomCategoryMigrateItem
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.enums.QosType
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWPolicyRules

import org.json.JSONObject

object RouteQosHelper {

    suspend fun migrateAsync(boxFrom: FWBox, boxTarget: FWBox, groups: List<TagMigrateItem>, categories: List<FWCustomCategoryMigrateItem>, newVIPMapping: Map<String, String>) {

        // 1. filter rule

        val listRules = boxFrom.mPolicyRules.listPolicyRules.filter {
            // A rule is kept only if its action is one of these five and the target box has the
            // matching feature: "qos" needs "qos", "route" needs "routes" and "address" needs
            // "ADDRESS_RULE", while "resolve" and "snat" need none. MSP rules are always dropped.
            setOf("qos", "route", "address", "resolve", "snat").contains(it.action)
                    && ! (it.action == "qos" && !boxTarget.hasFeature("qos"))
                    && ! (it.action == "route" && !boxTarget.hasFeature("routes"))
                    && ! (it.action == "address" && !boxTarget.hasFeature("ADDRESS_RULE"))
                    && !it.isMSPRule()
        }.filter {
            // map "vip:" guids to the target box and drop unsupported qdisc
            val raw = it.raw
            if (raw != null) {
                val guids = raw.getStringList("guids")
                // Only the first guid is checked. If it has no entry in newVIPMapping, the rule
                // keeps its old guid and is still migrated.
                if (guids.isNotEmpty() && guids[0].startsWith("vip:")) {
                    val newGuid = newVIPMapping[guids[0]]
                    if (newGuid != null) {
                        raw.put("guids", arrayListOf(newGuid).toJSONArray())
                        // The target is replaced only when it names the same vip guid, compared
                        // ignoring case, so other targets stay untouched.
                        if (raw.optString("target").equals(guids[0], ignoreCase = true)) {
                            raw.put("target", newGuid)
                        }
                    }
                }
                // CAKE is lowered to FQ_CODEL for boxes without CAKE support, and only when raw
                // exists.
                if (it.action == "qos"
                    && it.qdisc == QosType.CAKE.value
                    && !boxTarget.supportQoSCake()
                ) {
                    raw.put("qdisc", QosType.FQ_CODEL.value)
                }
            }
            // This filter always returns true, so it only rewrites raw in place and never drops a
            // rule.
            true
        }

        val newGroups = groups

        // 2. create custom category

        if (categories.isNotEmpty()) {
            // This must run before the guid replacement below, since it is what sets each
            // category's newId.
            migrateCustomCategoriesAsync(boxTarget, categories)
        }

        // 2.1 replace custom category guid in rule

        listRules.filter {
            // Built-in categories keep their targets, and only custom category targets are
            // remapped.
            it.action == "qos" && it.type == "category" && !RuleTargetType.buildInCategories.contains(it.target)
        }.forEach {
            val category = categories.find { c -> it.target == c.data.category }
            val newId = category?.newId
            // A rule whose category was not found or got no newId keeps its old target.
            if (newId != null) {
                it.target = newId
                it.raw?.put("target", it.target)
            }
        }

        // 3. create rules, leaving out the skipped ones

        val listSkipRules = mutableListOf<FWPolicyRules.FWPolicyRule>()

        // create in batch

        val listCommands = mutableListOf<FWCommand>()

        listRules.forEach {
            // After this call, a rule counts as skipped when its id appears in listSkipRules.
            RuleHelper.updateDeviceGroupUID(newGroups, listSkipRules, it)
            if (listSkipRules.none { rule ->
                rule.id == it.id
            }) {
                listCommands.add(it.getMigrateCommand(boxTarget))
            }
        }

        // All remaining rules go to the target in one batch.
        MigrateHelper.migrateItemsAsync(boxTarget, listCommands)

    }



    private suspend fun migrateCustomCategoriesAsync(target: FWBox, customCategories: List<FWCustomCategoryMigrateItem>) {

        val listCommandsCat = customCategories.map {
            it.getMigrateCommand(target)
        }

        val listFWCat = MigrateHelper.migrateItemsAsync(target, listCommandsCat)

        // Each result is paired with the category at the same index, so this relies on results
        // coming back in command order.
        listFWCat.forEachIndexed { idx, it ->
            val fwCategoryKey = (it as JSONObject).optString("category")
            customCategories[idx].newId = fwCategoryKey
        }

        // migrate elements

        val items = customCategories.filter { it.newId != null }.map {
            // The filter above guarantees newId is set, so the non-null assertion holds.
            FWCustomCategoryElementsMigrateItem(it.newId!!, it.data.elements)
        }

        val listCommands = items.map {
            it.getMigrateCommand(target)
        }

        // Elements are sent only after their categories exist, because they refer to the new
        // category ids.
        MigrateHelper.migrateItemsAsync(target, listCommands)


    }

}
