/*
 * Orders devices by name2 without regard to case, lowercasing both with the default locale before
 * comparing.
 */
package com.zentelor.chancellor.model

import java.util.Locale

internal class DeviceName2Comparator : java.util.Comparator<IDevice>{
    override fun compare(entry1: IDevice, entry2: IDevice): Int {
        return compareValues(entry1.name2.lowercase(Locale.getDefault()), entry2.name2.lowercase(
            Locale.getDefault()))
    }
}
