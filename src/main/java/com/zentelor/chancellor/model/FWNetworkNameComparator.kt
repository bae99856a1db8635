/*
 * Orders networks by name without regard to case, lowercasing both names with the default locale
 * before a natural string comparison.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import java.util.Locale

internal class FWNetworkNameComparator : java.util.Comparator<FWNetwork>{
    override fun compare(v1: FWNetwork, v2: FWNetwork): Int {
        return compareValues(v1.name.lowercase(Locale.getDefault()), v2.name.lowercase(Locale.getDefault()))
    }
}
