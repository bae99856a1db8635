/*
 * Opens the model-choice dialog for adding a new device, bound to this activity.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceChooseModelDialog
import com.zentelor.chancellor.MainActivity

private fun MainActivity.showAddNewDeviceChooser() {
    val dialog = AddNewDeviceChooseModelDialog(this)
    dialog.show()
}
