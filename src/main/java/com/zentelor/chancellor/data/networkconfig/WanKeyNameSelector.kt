/*
 * Sort key selector that returns a WAN interface's keyName.
 */
package com.zentelor.chancellor.data.networkconfig

internal object WanKeyNameSelector: (FWWanNetwork) -> Comparable<*> {

    override fun invoke(it: FWWanNetwork): Comparable<*> {
        return it.intf.keyName
    }

}
