package com.zentelor.chancellor.dialogs.devices

import com.zentelor.chancellor.data.networkconfig.FWNetwork

import java.util.Comparator
import java.util.Locale

// Orders networks by interface name, ignoring case in the default locale
class NetworkNameComparator: Comparator<FWNetwork> {
    override fun compare(o1: FWNetwork, o2: FWNetwork): Int {
        // Names differing only by case compare equal, and results can vary with the device locale.
        return compareValues(o1.intf.name.lowercase(Locale.getDefault()), o2.intf.name.lowercase(Locale.getDefault()))
    }
}
