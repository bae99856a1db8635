/*
 * Matches guardians whose business id equals mspId; a guardian with no business object never
 * matches.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.data.FWGuardian

internal class BusinessIdMatcher(private val mspId: String) : Function1<FWGuardian, @kotlin.jvm.JvmSuppressWildcards Boolean> {
    override fun invoke(it: FWGuardian): Boolean {
        return it.business?.optString("id") == mspId
    }
}
