/*
 * Wraps a callback so that calling it opens the settings dialog for a feature category on the main
 * coroutine and passes the wrapped callback on to that dialog. Categories are checked in order:
 * DNS service, "adblock", "family_protect" or "safe_search", then "vpn_client". Any other category
 * opens no dialog, and the callback never runs.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.dialogs.features.AdBlockDialog
import com.zentelor.chancellor.dialogs.features.ServicesDialog
import com.zentelor.chancellor.dialogs.features.family.FamilyDialog
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWRuntimeFeatures

internal class GlobalOffWarningConfirmCallback(val category : String, val context: Context, val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        CoroutinesUtil.coroutineMain {
            if (FWRuntimeFeatures.isDNSService(category)) {
                val dialog = ServicesDialog(context, { callback() })
                dialog.showFromRight()
            } else if ("adblock" == category) {
                val dialog = AdBlockDialog(context, { callback() })
                dialog.showFromRight()
            } else if (arrayListOf("family_protect", "safe_search").contains(category)) {
                val dialog = FamilyDialog(context, { callback() })
                dialog.showFromRight()
            } else if ("vpn_client" == category) {
                val currentBox = FWBoxManager.getInstance().currentBox
                // This needs a selected current box, because `!!` throws a NullPointerException
                // when there is none.
                VPNClientUtil.showVPNClientDialog(context, currentBox!!, { callback() })
            }
        }
    }
}
