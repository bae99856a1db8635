/*
 * Orders runtime features by their menuName through compareValues, which places null names ahead
 * of non-null ones.
 */
package com.zentelor.chancellor.model

class FWRuntimeFeatureMenuNameComparator : Comparator<FWRuntimeFeatures.FWRuntimeFeature> {
    override fun compare(
        o1: FWRuntimeFeatures.FWRuntimeFeature,
        o2: FWRuntimeFeatures.FWRuntimeFeature
    ): Int {
        return compareValues(o1.menuName, o2.menuName)
    }
}
