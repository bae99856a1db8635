/*
 * Orders tags by name case-insensitively, lowercasing both names with the default locale before
 * comparing.
 */
package com.zentelor.chancellor.dialogs.devices

import com.zentelor.chancellor.model.FWTag

import java.util.Locale

class FWTagNameComparator : Comparator<FWTag> {
    override fun compare(o1: FWTag, o2: FWTag): Int {
        return compareValues(o1.name.lowercase(Locale.getDefault()), o2.name.lowercase(Locale.getDefault()))
    }
}
