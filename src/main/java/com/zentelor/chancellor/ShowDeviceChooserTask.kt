/*
 * Creates the model-choosing dialog for adding a new device and shows it.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceChooseModelDialog

internal class ShowDeviceChooserTask(private val activity: MainActivity) {
    suspend fun run() {
        AddNewDeviceChooseModelDialog(activity).show()
    }
}
