/*
 * Keeps WAN networks whose key differs from the given primary WAN's key and rejects every non-WAN
 * network.
 */
package com.zentelor.chancellor.data.networkconfig

internal class ConvertFromBridgeModeFilter(private val primaryWan: FWWanNetwork?): (FWNetwork) -> Boolean {
    override fun invoke(it: FWNetwork): Boolean {
        return if (it is FWWanNetwork) {
            // With a null primaryWan, the right side is null, so any WAN with a non-null key
            // passes.
            it.key != primaryWan?.key
        } else false
    }
}
