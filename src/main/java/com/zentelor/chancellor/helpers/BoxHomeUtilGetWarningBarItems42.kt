/*
 * A click handler that ignores the clicked view and shows an ESCustomizeDialog with the stored
 * context.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.view.View
import com.zentelor.chancellor.dialogs.essential.ESCustomizeDialog

class BoxHomeUtilGetWarningBarItems42(
    private val context: Context,
) : (View) -> Unit {
    override fun invoke(it: View) {
        ESCustomizeDialog(context).show()
    }
}
