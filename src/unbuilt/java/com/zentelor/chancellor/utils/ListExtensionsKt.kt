/*
 * Extension helpers for lists of devices, networks, ints, strings, ethernet ports and VPN
 * profiles. sortDevices reorders a device list in place by a numeric sort command. The other
 * functions return results without changing their receivers: networks and VPN profiles are ordered
 * by type first, lists are compared as multisets through sorted copies, two port lists are checked
 * for a shared element, and lists are converted to org.json JSONArray values. The functions share
 * no state.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.activities.delegateimport.ApplyItem
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IJSONObject
import com.zentelor.chancellor.model.VPNClientProfile
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.Locale

/**
 * Sorts the receiver in place through Collections.sort, so the list must be mutable at runtime.
 * Command values other than 3 to 8, 10 and 11 leave the order unchanged.
 */
fun List<IDevice>.sortDevices(sortCommand: Int) {
    when (sortCommand) {
        // by name: 3 ascending, 5 descending
        3,
        5 -> {
            // Devices that are not an ApplyItem, or that have a null name, throw inside the try.
            // They compare as equal (0), so their positions depend on the sort rather than on a
            // name.
            Collections.sort(this) { o1, o2 ->
                try {
                    val o1Name = (o1 as ApplyItem).name
                    val o2Name = (o2 as ApplyItem).name
                    // Swapping the operands gives descending order for 5 without a second
                    // comparator.
                    val name1 = if (sortCommand == 3) o1Name else o2Name
                    val name2 = if (sortCommand == 3) o2Name else o1Name
                    // Lowercasing both names makes "alpha" and "Beta" sort as alpha before beta in
                    // ascending order.
                    return@sort name1!!.lowercase(Locale.getDefault())
                        .compareTo(name2!!.lowercase(Locale.getDefault()))
                } catch (e: Exception) {
                    return@sort 0
                }
            }
        }
        // by last active time, newest first
        4 -> {
            Collections.sort(this) { o1, o2 ->
                val o1LastActive = o1.lastActive
                val o2LastActive = o2.lastActive
                try {
                    // Comparing o2 to o1 puts the larger lastActive value first.
                    return@sort o2LastActive.compareTo(o1LastActive)
                } catch (e: Exception) {
                    return@sort 0
                }
            }
        }
        // by inbound bytes, largest first
        6 -> {
            Collections.sort(this) { o1, o2 ->
                val o1InBytes = o1.flowData.flowSummaryData
                val o2InBytes = o2.flowData.flowSummaryData
                try {
                    when {
                        // Returning 1 when o2 has more inbound bytes puts o2 first. For example,
                        // 500 and 200 sort as 500, 200.
                        o2InBytes.inbytes > o1InBytes.inbytes -> {
                            1
                        }
                        o2InBytes.inbytes < o1InBytes.inbytes -> {
                            -1
                        }
                        else -> {
                            0
                        }
                    }
                } catch (e: Exception) {
                    0
                }
            }
        }
        // by outbound bytes, largest first
        7 -> {
            Collections.sort(this) { o1, o2 ->
                val o1OutBytes = o1.flowData.flowSummaryData
                val o2OutBytes = o2.flowData.flowSummaryData
                try {
                    when {
                        // Same descending rule as the inbound case, applied to outbound bytes.
                        o2OutBytes.outbytes > o1OutBytes.outbytes -> {
                            1
                        }
                        o2OutBytes.outbytes < o1OutBytes.outbytes -> {
                            -1
                        }
                        else -> {
                            0
                        }
                    }
                } catch (e: Exception) {
                    0
                }
            }
        }
        // by IP address
        8 -> {
            Collections.sort(this) { s1, s2 ->
                try {
                    // The order comes from NetworkUtil.compareIp, and any exception it throws
                    // turns into 0.
                    NetworkUtil.compareIp(s1.ip, s2.ip)
                } catch (e: Exception) {
                    0
                }
            }
        }
        // by MAC address: 10 ascending, 11 descending
        10,
        11 -> {
            // Devices that are not FWHost get an empty MAC. They sort before every host with a
            // non-empty MAC for command 10, and after them for command 11.
            Collections.sort(this) { lhs, rhs ->
                val lhMac = when (lhs) {
                    is FWHosts.FWHost -> lhs.mac
                    else -> ""
                }
                val rhMac = when (rhs) {
                    is FWHosts.FWHost -> rhs.mac
                    else -> ""
                }
                try {
                    return@sort if (sortCommand == 10) {
                        lhMac.compareTo(rhMac)
                    } else {
                        rhMac.compareTo(lhMac)
                    }
                } catch (e: java.lang.Exception) {
                    return@sort 0
                }
            }
        }
    }
}

fun MutableList<FWNetwork>.sort() {
    // WAN networks come first, then ties are broken by ascending updatedTime, then by name. For
    // example, a LAN network updated at 1 still follows a WAN network updated at 9.
    sortWith(compareBy<FWNetwork>({if (it is FWWanNetwork) 0 else 1}, {it.updatedTime}, {it.name}))
}

fun List<Int>.sameIntListAs(other: List<Int>): Boolean {
    if (this.size != other.size) return false

    // Sorted copies keep both receivers unchanged. Comparing the copies index by index checks
    // equal multisets, so [3,1,3] matches [1,3,3] but [1,1,2] does not match [1,2,2].
    val od = this.toMutableList()
    od.sort()

    val nd = other.toMutableList()
    nd.sort()

    return od.indices.none {i ->
        od[i] != nd[i]
    }
}

fun List<String>.sameStringListAs(other: List<String>): Boolean {
    if (this.size != other.size) return false

    val od = this.toMutableList()
    od.sort()

    val nd = other.toMutableList()
    nd.sort()

    return od.indices.none {i ->
        od[i] != nd[i]
    }
}

/**
 * Generic form of the same sorted-copy multiset check, for any Comparable element type.
 */
inline fun <reified T: Comparable<T>> List<T>.sameListAs(other: List<T>): Boolean {
    if (this.size != other.size) return false

    val od = this.toMutableList()
    od.sort()

    val nd = other.toMutableList()
    nd.sort()

    return od.indices.none {i ->
        od[i] != nd[i]
    }
}

/**
 * Returns true as soon as any port in one list is equal, by equals, to a port in the other list.
 */
fun List<FWEthernetPort>.overlaps(other: List<FWEthernetPort>): Boolean {
    for (n in this) {
        if (other.contains(n)) return true
    }
    for (n in other) {
        if (this.contains(n)) return true
    }
    return false
}


fun List<String>.toJSONArray(): JSONArray {
    return JSONArray().also { a ->
        forEach { a.put(it) }
    }
}

/**
 * Each element's own toJSON result becomes one array entry, and a JSONException from it propagates
 * to the caller.
 */
@Throws(JSONException::class)
inline fun <reified T: IJSONObject> List<T>.toJSONObjectArray(): JSONArray {
    return JSONArray().also { a ->
        forEach { a.put(it.toJSON()) }
    }
}

/**
 * The caller-supplied conversion replaces the element's toJSON when building each entry.
 */
inline fun <reified T: IJSONObject> List<T>.toJSONObjectArray(crossinline toJSON: (T) -> JSONObject): JSONArray {
    return JSONArray().also { a ->
        forEach { a.put(toJSON(it)) }
    }
}

/**
 * Returns a new list ordered s2s, then cs, then all other subtypes. sortedWith is stable, so
 * profiles of the same rank keep their original order.
 */
fun List<VPNClientProfile>.sortList(): List<VPNClientProfile> {
    return this.sortedWith ( Comparator { o1, o2 ->
        val v1 = if (o1.subtype == "s2s") {
            0
        } else if (o1.subtype == "cs") {
            1
        } else {
            2
        }
        val v2 = if (o2.subtype == "s2s") {
            0
        } else if (o2.subtype == "cs") {
            1
        } else {
            2
        }
        compareValues(v1, v2)
    })
}
