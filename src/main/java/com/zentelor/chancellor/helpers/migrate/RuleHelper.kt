/*
 * Migrates policy rules from one box to another. migrateAsync posts a progress event, then has
 * getCommands build one migrate command per usable rule and hands them to
 * MigrateHelper.migrateItemsAsync for the target box. getCommands first rewrites VIP guids in each
 * rule's raw JSON through newVIPMapping, then calls updateDeviceGroupUID to map tag references
 * onto the target box's tags through the groups list. Rules that updateDeviceGroupUID marks dirty
 * get no command. Both overloads edit the rule's raw JSON in place and re-parse it with
 * parseFromJson, so the source box's rule objects are changed.
 */
package com.zentelor.chancellor.helpers.migrate

import com.zentelor.chancellor.common.MigrateProgressEvent
import com.zentelor.chancellor.data.SupportMigrationItem
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWExceptionRules
import com.zentelor.chancellor.model.FWPolicyRules
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

object RuleHelper {

    /**
     * The returned count comes from validNormalRules before any rewriting, so it can differ from
     * the number of commands sent: getCommands selects with isRule and not isMSPRule, and it drops
     * dirty rules.
     */
    suspend fun migrateAsync(
        boxFrom: FWBox,
        boxTarget: FWBox,
        groups: List<TagMigrateItem>,
        newVIPMapping: Map<String, String>
    ): Int {
        val count = boxFrom.mPolicyRules.validNormalRules(boxFrom).size
        val description = SupportMigrationItem.Rules.getDescLocaleString(count)
        // The event is posted before any command is built or sent.
        EventBus.getDefault().post(MigrateProgressEvent(description))

        val commands = getCommands(boxFrom, boxTarget, groups, newVIPMapping)
        MigrateHelper.migrateItemsAsync(boxTarget, commands)
        return count
    }

    private fun getCommands(
        boxFrom: FWBox,
        boxTarget: FWBox,
        groups: List<TagMigrateItem>,
        newVIPMapping: Map<String, String>
    ): List<FWCommand> {
        val refactorRules = mutableListOf<FWPolicyRules.FWPolicyRule>()
        // Replace vip id if needed
        boxFrom.mPolicyRules.listPolicyRules.filter { it.isRule() && !it.isMSPRule() }.forEach { rule ->
            val raw = rule.raw
            if (raw != null) {
                val oldGuids = raw.getStringList("guids")
                // Only the first guid is checked. For example, guids ["vip:a"] with mapping vip:a
                // to vip:b becomes ["vip:b"]. A vip with no mapping leaves the rule as it is.
                if (oldGuids.isNotEmpty() && oldGuids[0].startsWith("vip:")) {
                    val newVIP = newVIPMapping[oldGuids[0]]
                    if (newVIP != null) {
                        // The whole guids list is replaced by a single-element array, so any later
                        // guids are dropped.
                        raw.put("guids", arrayListOf(newVIP).toJSONArray())
                        // The target is swapped only when it equals the old vip, ignoring case.
                        if (raw.optString("target").equals(oldGuids[0], true))
                            raw.put("target", newVIP)
                    }
                }
            }
            // Every selected rule is kept here, whether or not it was rewritten.
            refactorRules.add(rule)
        }

        // This list is shared by all calls and only grows. The check below matches by id, so a
        // later rule that shares an id with a dirty rule is also skipped.
        val dirtyRules: MutableList<FWPolicyRules.FWPolicyRule> = mutableListOf()
        val cmds = mutableListOf<FWCommand>()
        refactorRules.forEach { rule ->
            updateDeviceGroupUID(groups, dirtyRules, rule)

            if (dirtyRules.none { it.id == rule.id }) { // skip rules has unresolved groups
                val migrateCmd = rule.getMigrateCommand(boxTarget)
                cmds.add(migrateCmd)
            }
        }

        return cmds
    }

    /**
     * A rule with neither key, or whose key does not hold an array, is left untouched and is not
     * marked dirty, so it still gets migrated.
     */
    fun updateDeviceGroupUID(
        groups: List<TagMigrateItem>,
        dirtyRules: MutableList<FWPolicyRules.FWPolicyRule>,
        rule: FWPolicyRules.FWPolicyRule
    ) {
        if (rule.raw != null && rule.raw!!.has("tag")) {
            val tag = rule.raw!!.optJSONArray("tag") ?: return
            val newTag = JSONArray()
            var updated = false
            for (j in 0 until tag.length()) {
                val uid = tag.optString(j)
                // Only the text after the first colon is used: "tag:a:b" gives "a", and a bare
                // "tag:" gives an empty uid, which is skipped.
                if (uid.startsWith("tag:")) {
                    val targetUid = uid.split(":")[1]
                    if (targetUid.isEmpty())
                        continue
                    val newGroup =
                        groups.firstOrNull { item -> item.source.uid == targetUid && item.target != null }
                            ?: groups.firstOrNull { item -> item.source.affiliatedTag == targetUid && item.target != null }
                            ?: continue
                    newTag.put("tag:" + newGroup.targetTagId)
                    updated = true
                } else if (uid.startsWith("userTag:")) {
                    val targetUid = uid.split(":")[1]
                    if (targetUid.isEmpty())
                        continue
                    val newUser =
                        groups.firstOrNull { item -> item.source.uid == targetUid && item.target != null }
                            ?: continue // marked as user tag but actually not found, skip this tag
                    // User tags are matched only by source.uid and are written with the target
                    // tag's uid, not its policy id.
                    newTag.put("userTag:" + newUser.target!!.uid)
                    updated = true
                } else {
                    // An entry with any other prefix stops processing here, leaving the rule
                    // unchanged and not dirty.
                    return
                }
            }
            // Example: tags ["tag:5","tag:9"], where only 5 maps to policy id 12, become
            // ["tag:12"]. If nothing maps, the rule is marked dirty.
            if (updated) {
                rule.raw?.put("tag", newTag)
                rule.parseFromJson(rule.raw)
            } else {
                dirtyRules.add(rule)
            }
        } else if (rule.raw != null && rule.raw!!.has("p.tag.ids")) {
            val tag = rule.raw!!.optJSONArray("p.tag.ids") ?: return
            val newTag = JSONArray()
            var length = 0
            for (j in 0 until tag.length()) {
                val targetUid = tag.optString(j)
                if (targetUid.isEmpty())
                    // Unlike the "tag" branch, an empty id returns at once without marking the
                    // rule dirty.
                    return
                val newGroup =
                    groups.firstOrNull { item -> item.source.uid == targetUid && item.target != null }
                        ?: groups.firstOrNull { item -> item.source.affiliatedTag == targetUid && item.target != null }
                        ?: continue
                newTag.put(newGroup.targetTagId)
                length += 1
            }
            // The length counter plays the same role as the updated flag above: at least one
            // mapped id keeps the rule.
            if (length > 0) {
                rule.raw?.put("p.tag.ids", newTag)
                rule.parseFromJson(rule.raw)
            } else {
                dirtyRules.add(rule)
            }
        }
    }

    /**
     * Same mapping for exception rules, except that a "userTag:" entry falls into the early return
     * and leaves the rule unchanged.
     */
    fun updateDeviceGroupUID(
        groups: List<TagMigrateItem>,
        dirtyRules: MutableList<FWExceptionRules.FWExceptionRule>,
        rule: FWExceptionRules.FWExceptionRule
    ) {
        if (rule.raw != null && rule.raw!!.has("tag")) {
            val tag = rule.raw!!.optJSONArray("tag") ?: return
            val newTag = JSONArray()
            var updated = false
            for (j in 0 until tag.length()) {
                val uid = tag.optString(j)
                if (uid.startsWith("tag:")) {
                    val targetUid = uid.split(":")[1]
                    if (targetUid.isEmpty())
                        continue
                    val newGroup =
                        groups.firstOrNull { item -> item.source.uid == targetUid && item.target != null }
                            ?: groups.firstOrNull { item -> item.source.affiliatedTag == targetUid && item.target != null }
                            ?: continue
                    newTag.put("tag:" + newGroup.targetTagId)
                    updated = true
                } else {
                    return
                }
            }
            if (updated) {
                rule.raw?.put("tag", newTag)
                rule.parseFromJson(rule.raw)
            } else {
                dirtyRules.add(rule)
            }
        } else if (rule.raw != null && rule.raw!!.has("p.tag.ids")) {
            val tag = rule.raw!!.optJSONArray("p.tag.ids") ?: return
            val newTag = JSONArray()
            var length = 0
            for (j in 0 until tag.length()) {
                val targetUid = tag.optString(j)
                if (targetUid.isEmpty())
                    return
                val newGroup =
                    groups.firstOrNull { item -> item.source.uid == targetUid && item.target != null }
                        ?: groups.firstOrNull { item -> item.source.affiliatedTag == targetUid && item.target != null }
                        ?: continue
                newTag.put(newGroup.targetTagId)
                length += 1
            }
            if (length > 0) {
                rule.raw?.put("p.tag.ids", newTag)
                rule.parseFromJson(rule.raw)
            } else {
                dirtyRules.add(rule)
            }
        }
    }
}
