/*
 * Builds a new FWVIPProfile on each invocation with its no-argument constructor.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.FWVIPProfile

internal object FWVIPProfileFactory : () -> FWVIPProfile {
    override fun invoke(): FWVIPProfile = FWVIPProfile()
}
