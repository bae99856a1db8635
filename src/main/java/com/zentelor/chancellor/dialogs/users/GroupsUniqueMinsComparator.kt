/*
 * Sorts stats items by unique minutes, most first; other types throw ClassCastException.
 */
package com.zentelor.chancellor.dialogs.users

class GroupsUniqueMinsComparator : Comparator<Any> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues((b as VMStatsItem).uniqueMins, (a as VMStatsItem).uniqueMins)
    }
}
