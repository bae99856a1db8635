/*
 * Wraps a callback so that calling it opens, on the main coroutine, an apply-to-device dialog for
 * the category and hands it the callback that receives the FWResult. DNS service, "adblock",
 * "family_protect" and "safe_search" all take the same createByCategory call, and other categories
 * show nothing.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWRuntimeFeatures

internal class StatusGlobalOnWarningConfirmCallback(val category: String, val context: Context,
                                                    val callback: (FWResult) -> Unit) : () -> Unit {
    override fun invoke() {
        CoroutinesUtil.coroutineMain {
            if (FWRuntimeFeatures.isDNSService(category)) {
                val dialog = ApplyToDeviceDialog.createByCategory(context, category,
                    callback)
                // The `!!` requires createByCategory to return a dialog for these categories; if
                // it returns null, a NullPointerException is thrown.
                dialog!!.show()
            } else if ("adblock" == category) {
                val dialog = ApplyToDeviceDialog.createByCategory(context, category,
                    callback)
                dialog!!.show()
            } else if (arrayListOf("family_protect", "safe_search").contains(category)) {
                val dialog = ApplyToDeviceDialog.createByCategory(context, category,
                    callback)
                dialog!!.show()
            }
        }
    }
}
