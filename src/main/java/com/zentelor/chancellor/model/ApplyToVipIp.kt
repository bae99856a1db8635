/*
 * Function object mapping a VIP profile to its ip value as a CharSequence.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.FWVIPProfile

internal object ApplyToVipIp : ((FWVIPProfile) -> CharSequence) {
    override fun invoke(it: FWVIPProfile): CharSequence {
        return it.ip
    }
}
