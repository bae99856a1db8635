/*
 * Orders tags by name without regard to case, lowercasing both with the default locale before
 * comparing.
 */
package com.zentelor.chancellor.model

import java.util.Locale

internal class FWTagNameComparator : java.util.Comparator<FWTag>{
    override fun compare(entry1: FWTag, entry2: FWTag): Int {
        return compareValues(entry1.name.lowercase(Locale.getDefault()), entry2.name.lowercase(Locale.getDefault()))
    }
}
