/*
 * Sorts VPN server profiles by createdDate in descending order by passing the second profile's
 * date to compareValues first.
 */
package com.zentelor.chancellor.model

internal class VPNServerProfileComparator: java.util.Comparator<VPNServerProfile>{
    // Most recently created profile first
    override fun compare(entry1: VPNServerProfile, entry2: VPNServerProfile): Int {
        return compareValues(entry2.createdDate, entry1.createdDate)
    }
}
