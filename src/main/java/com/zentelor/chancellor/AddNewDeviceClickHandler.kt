/*
 * Records the box_add analytics event under MainActivity for each click, then opens the dialog for
 * choosing the model of a new device.
 */
package com.zentelor.chancellor

import android.view.View

import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceChooseModelDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper

internal class AddNewDeviceClickHandler(private val activity: MainActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        AnalyticsHelper.recordEvent(MainActivity::class.java, "box_add")
        AddNewDeviceChooseModelDialog(activity).show()
    }
}
