/*
 * Opens the ACL settings dialog and refreshes the warning bar through updateWarningBar when the
 * dialog's callback fires.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import com.zentelor.chancellor.dialogs.acl.AclSettingDialog

class BoxHomeUtilGetWarningBarItems10(private val context: Context, private val updateWarningBar: () -> Unit) : () -> Unit {
    override fun invoke() {
        AclSettingDialog(context) { updateWarningBar() }.show()
    }
}
