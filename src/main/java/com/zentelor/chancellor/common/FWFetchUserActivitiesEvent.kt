/*
 * Bundles request parameters for a box, and getKey builds a string identity from only some of
 * them.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IDevice

class FWFetchUserActivitiesEvent(val box: FWBox, val parent: FWTag?, val apps: Set<String>, val beginTs: Long, val device: IDevice?,
                                 val includeInit: Boolean = false, val includeFlows: Boolean = false ) {
    fun getKey(): String {
        // beginTs, includeInit and includeFlows are left out, so requests differing only in those
        // share a key; null parent or device adds an empty segment, e.g. gid g1, no parent, device
        // key d2, apps a,b gives "g1__d2_a,b".
        return "${box.gid}_${parent?.uid ?: ""}_${device?.key ?: ""}_${apps.joinToString(",")}"
    }
}
