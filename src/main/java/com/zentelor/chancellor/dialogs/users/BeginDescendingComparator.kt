/*
 * Orders device items by begin value, largest first, by swapping the arguments.
 */
package com.zentelor.chancellor.dialogs.users

class BeginDescendingComparator : Comparator<Any> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as VMStatsDeviceItem).begin, (a as VMStatsDeviceItem).begin)
    }
}
