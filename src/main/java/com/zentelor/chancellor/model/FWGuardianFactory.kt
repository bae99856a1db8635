/*
 * Builds a new FWGuardian on each invocation with its no-argument constructor.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.FWGuardian

internal object FWGuardianFactory : () -> FWGuardian {
    override fun invoke(): FWGuardian = FWGuardian()
}
