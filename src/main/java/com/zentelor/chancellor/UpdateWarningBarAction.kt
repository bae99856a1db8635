/*
 * Zero-argument callback that asks the activity to redraw its warning bar.
 */
package com.zentelor.chancellor

class UpdateWarningBarAction(private val activity: FWBoxHomeActivity): Function0<Unit> {
    override fun invoke() {
        activity.updateWarningBar()
    }
}
