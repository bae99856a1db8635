/*
 * A callable that does nothing, for places needing a no-argument Unit callback.
 */
package com.zentelor.chancellor.dialogs.alarms

internal object MuteTargetListNoOp : ()-> Unit{
    override fun invoke() {

    }
}
