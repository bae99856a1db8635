/*
 * Makes the given gid the current group in the group manager.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.managers.FWGroupManager

internal fun setCurrentGroup(gid: String) {
    FWGroupManager.instance.currentGid = gid
}
