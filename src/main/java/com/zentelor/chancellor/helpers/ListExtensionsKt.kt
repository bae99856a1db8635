/*
 * Extension helpers over lists and collections. They sort devices by a numeric command, put WAN
 * networks first, compare lists while ignoring order, test lists for shared elements and convert
 * collections to org.json arrays and objects. The firewall-rule helpers find the rules that reach
 * a device or tag. getRuleStatusMap first collects every target key that stands for the holder,
 * then keeps matching rules, groups them by shortcut category and picks one rule per group. The
 * functions share no state and can be called in any order.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.IJSONObject
import com.zentelor.chancellor.model.VPNClientProfile

import java.util.Collections
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Sorts the receiver in place through Collections.sort, so the list behind it must be mutable at
 * runtime. Any other sortCommand value leaves the order unchanged.
 */
fun List<IDevice>.sortDevices(sortCommand: Int) {
    when (sortCommand) {
        // 3: name ascending, 5: name descending
        3, 5 -> {
            // Names are lowercased with the default locale before comparing. If a comparison
            // throws, the two devices count as equal rather than aborting the sort.
            Collections.sort(this,
                { b1: IDevice, b2: IDevice ->
                    try {
                        if (sortCommand == 3) {
                            b1.name2.lowercase(Locale.getDefault()).compareTo(b2.name2.lowercase(Locale.getDefault()))
                        } else {
                            b2.name2.lowercase(Locale.getDefault()).compareTo(b1.name2.lowercase(Locale.getDefault()))
                        }
                    } catch (ex: Exception) {
                        0
                    }
                })
        }
        // most recently active first
        4 -> {
            Collections.sort(
                this
            ) { b1, b2 ->
                val t1 = b1.lastActive
                val t2 = b2.lastActive
                try {
                    // The arguments are reversed (t2 against t1), so later lastActive values come
                    // first.
                    t2.compareTo(t1)
                } catch (e: Exception) {
                    0
                }
            }
        }
        // largest download first
        6 -> {
            Collections.sort(
                this
            ) { b1, b2 ->
                val fsd1 = b1.flowData.flowSummaryData!!
                val fsd2 = b2.flowData.flowSummaryData!!
                try {
                    // Descending by inbytes. For example, fsd1.inbytes = 200 and fsd2.inbytes =
                    // 500 gives 1, so b2 sorts ahead of b1.
                    if (fsd2.inbytes > fsd1.inbytes) 1 else if (fsd2.inbytes < fsd1.inbytes) -1 else 0
                } catch (e: Exception) {
                    0
                }
            }
        }
        // largest upload first
        7 -> {
            Collections.sort(
                this
            ) { b1, b2 ->
                val fsd1 = b1.flowData.flowSummaryData!!
                val fsd2 = b2.flowData.flowSummaryData!!
                try {
                    // Same descending pattern as the download case, applied to outbytes.
                    if (fsd2.outbytes > fsd1.outbytes) 1 else if (fsd2.outbytes < fsd1.outbytes) -1 else 0
                } catch (e: Exception) {
                    0
                }
            }
        }
        8 -> {
            Collections.sort(this
            ) { b1, b2 ->
                try {
                    // Ordering is entirely NetworkUtil.compareIp's, and a throw there counts as a
                    // tie.
                    NetworkUtil.compareIp(b1.ip, b2.ip)
                } catch (e: Exception) {
                    0
                }
            }
        }
        // 10: target key ascending, 11: target key descending
        10, 11 -> {
            Collections.sort(
                this
            ) { b1, b2 ->
                val m1 = b1.targetKey
                val m2 = b2.targetKey
                try {
                    // Command 11 swaps the operands to reverse the order instead of negating the
                    // result.
                    if (sortCommand == 10) m1.compareTo(m2) else m2.compareTo(m1)
                } catch (e: Exception) {
                    0
                }
            }
        }
    }
}

fun MutableList<FWNetwork>.sort() {
    // WAN networks get key 0 and all others 1, so WAN entries lead. Ties fall back to name, then
    // updatedTime.
    this.sortWith(compareBy<FWNetwork> { if (it is FWWanNetwork) 0 else 1}.thenBy { it.name }.thenBy {it.updatedTime})
}

/**
 * Compares the lists as multisets by sorting copies, so neither input is reordered. [3,1,1] vs
 * [1,3,1] is true, but [1,1,2] vs [1,2,2] is false even though both hold the same distinct values.
 */
fun List<Int>.sameIntListAs(other: List<Int>): Boolean {
    if (this.count() != other.count()) return false

    val list1 = this.toMutableList()
    list1.sort()
    val list2Int = other.toMutableList()
    list2Int.sort()
    // The size check above makes every index valid in both sorted copies.
    return list1.indices.all { list1[it] == list2Int[it] }
}

fun List<String>.sameStringListAs(other: List<String>): Boolean {
    if (this.count() != other.count()) return false

    val list1 = this.toMutableList()
    list1.sort()
    val list2Str = other.toMutableList()
    list2Str.sort()
    return list1.indices.all { list1[it] == list2Str[it] }
}


/**
 * Generic form of the two functions above, with the same copy-sort-compare steps.
 */
fun <T: Comparable<T>> List<T>.sameListAs(other: List<T>): Boolean {
    if (this.size != other.size) return false

    val list1 = this.toMutableList()
    list1.sort()
    val list2Int = other.toMutableList()
    list2Int.sort()
    return list1.indices.all { list1[it] == list2Int[it] }
}

/**
 * True as soon as any element of one list is found in the other through contains, which uses
 * equals. If either list is empty the result is false.
 */
fun List<FWEthernetPort>.overlaps(other: List<FWEthernetPort>): Boolean {
    for (intf1 in this) {
        if (other.contains(intf1)) return true
    }
    for (intf2 in other) {
        if (this.contains(intf2)) return true
    }
    return false
}

fun List<String>.StringListOverlaps(other: List<String>): Boolean {
    for (intf1 in this) {
        if (other.contains(intf1)) return true
    }
    for (intf2 in other) {
        if (this.contains(intf2)) return true
    }
    return false
}

fun Collection<String>.toJSONArray(): JSONArray {
    val jsonArray = JSONArray()
    // Items are put in iteration order, so the array follows the collection's order.
    for (item in this) jsonArray.put(item)
    return jsonArray
}

fun List<Int>.toJSONArrayInt(): JSONArray {
    val jsonArray = JSONArray()
    for (item in this) jsonArray.put(item)
    return jsonArray
}

fun <T : IJSONObject> Collection<T>.toJSONObjectArray(): JSONArray {
    val jsonArray = JSONArray()
    // Each element is serialized through its own toJSON.
    for (item in this) jsonArray.put(item.toJSON())
    return jsonArray
}

fun <T : IJSONObject> Map<String,T>.toJSONObject(): JSONObject {
    val jsonObject = JSONObject()
    // Each map key becomes a JSON key, and each value is serialized through toJSON.
    for (entry in this.entries) jsonObject.put(entry.key, entry.value.toJSON())
    return jsonObject
}

/**
 * Takes its serializer as a parameter instead of calling the element's toJSON.
 */
fun <T : IJSONObject> List<T>.toJSONObjectArray(toJSON: (T) -> JSONObject): JSONArray {
    val jsonArray = JSONArray()
    for (item in this) jsonArray.put(toJSON(item))
    return jsonArray
}

/**
 * Returns a new list with "s2s" profiles first, then "cs", then everything else. sortedWith is
 * stable, so profiles of the same rank keep their input order.
 */
fun List<VPNClientProfile>.sortList(): List<VPNClientProfile> {
    return this.sortedWith { a, b ->
        val valA = when (a.subtype) {
            "s2s" -> 0
            "cs" -> 1
            else -> 2
        }
        val valB = when (b.subtype) {
            "s2s" -> 0
            "cs" -> 1
            else -> 2
        }
        compareValues(valA, valB)
    }
}

fun List<FWPolicyRules.FWPolicyRule>.getRuleStatusMap(
    box: FWBox,
    holder: IFWPolicyHolder,
): Map<String, FWPolicyStatus2> {
    val deviceTargetKey = holder.targetKey

    // Every key that can stand for the holder. For a device this is its own key, its network's key
    // and its group or user tag's key. With the USERS feature, a user tag also adds "tag:" plus
    // its affiliated tag.
    val targetKeys = mutableSetOf(deviceTargetKey)
    var network: FWNetwork? = null
    var tag: FWTag? = null
    if (holder is IDevice) {
        network = holder.getNetwork(box)
        network?.let {
            targetKeys.add(it.targetKey)
        }
        tag = holder.getGroupOrUser(box)

        tag?.let {
            targetKeys.add(it.targetKey)
            if (box.hasFeature("USERS") && it.isUser) {
                targetKeys.add("tag:" + it.affiliatedTag)
            }
        }
    } else if (holder is FWTag) {
        tag = holder
        targetKeys.add(holder.targetKey)
        if (box.hasFeature("USERS") && holder.isUser) {
            targetKeys.add("tag:" + holder.affiliatedTag)
        }
    }

    // A rule with no target keys applies to every holder. Otherwise only its first target key is
    // checked against the set.
    val ruleGroups = this.filter {
        if (it.targetKeys.isEmpty())
            true
        else {
            val rTargetKey = it.targetKeys[0]
            targetKeys.contains(rTargetKey)
        }
    }.groupBy { rule ->
        rule.shortcutTargetCategory
    }.filter { it.key.isNotEmpty() }
    val results = mutableMapOf<String, FWPolicyStatus2>()

    for (item in ruleGroups) {
        // prefer a rule active now, then an enabled one, then a disabled one with a valid idle time; lowest rank wins
        val workingRules = item.value.filter { it.isWorkingNow(box, box.zoneId) }
        // minByOrNull returns null for an empty filter result, which lets the fallbacks below run
        // in turn.
        var rule = workingRules.minByOrNull { it.getRank() }

        if (rule == null)
            rule = item.value.filter { it.enabled == true }.minByOrNull { it.getRank() }

        if (rule == null)
            rule = item.value.filter { it.enabled == false && it.idleTsValid(box.group) }.minByOrNull { it.getRank() }

        // Records which holder the chosen rule came from. It stays null when the rule has no
        // target keys or when its first key matches none of the candidates.
        var target: IFWPolicyHolder? = null
        rule?.let { workingRule ->
            if (workingRule.targetKeys.isNotEmpty()) {
                val rTargetKey = workingRule.targetKeys[0]
                // Checked in order: the holder itself, then its tag or affiliated tag, then its
                // network.
                if (rTargetKey == deviceTargetKey) target = holder
                else if (rTargetKey == tag?.targetKey || rTargetKey == "tag:" + tag?.affiliatedTag) target = tag
                else if (rTargetKey == network?.targetKey) target = network
            }
        }

        // A group where no rule qualified still gets an entry, with status BLOCK_OFF and a null
        // rule. The entry also keeps a mutable copy of the whole group.
        val status = rule?.getPolicyStatusType(box, holder) ?: FWPolicyStatusType2.BLOCK_OFF
        results[item.key] = FWPolicyStatus2(holder, status, target, item.key, rule, item.value.toMutableList())
    }
    return results
}

fun List<FWPolicyRules.FWPolicyRule>.search(
    item: IFWPolicyHolder,
): List<FWPolicyRules.FWPolicyRule> {
    val targetKey = item.targetKey
    // Unlike getRuleStatusMap, this matches the key at any position in a rule's targetKeys. A user
    // tag also matches rules aimed at "tag:" plus its affiliated tag.
    return if (item is FWTag && item.isUser) {
        this.filter {rule ->
            rule.targetKeys.contains(targetKey) || rule.targetKeys.contains("tag:" + item.affiliatedTag)
        }
    }
    else {
        this.filter {rule ->
            rule.targetKeys.contains(targetKey)
        }
    }
}

fun List<FWPolicyRules.FWPolicyRule>.search(
    item: IFWPolicyHolder,
    customFilter: (FWPolicyRules.FWPolicyRule) -> Boolean
): List<FWPolicyRules.FWPolicyRule> {
    val targetKey = item.targetKey
    return if (item is FWTag && item.isUser) {
        // customFilter is OR'd with the key match, so it can only add rules to the result, never
        // remove them.
        this.filter { rule ->
            customFilter(rule) || rule.targetKeys.contains(targetKey) || rule.targetKeys.contains(
                "tag:" + item.affiliatedTag
            )
        }
    } else {
        this.filter { rule ->
            customFilter(rule) || (rule.targetKeys.contains(targetKey))
        }
    }
}
