package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.data.FWGuardian
import java.util.function.Predicate

// Adapts a Kotlin filter function to a java.util.function.Predicate
class GuardianFilterPredicate(private val filter: (FWGuardian) -> Boolean): Predicate<FWGuardian> {
    /**
     * Each call runs filter again; the predicate keeps no state of its own.
     */
    override fun test(guardian: FWGuardian): Boolean {
        return filter(guardian)
    }
}
