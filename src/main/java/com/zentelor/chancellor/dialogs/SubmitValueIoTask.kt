/*
 * Sends a new local domain suffix for the dialog's box group from the IO coroutine. It then ends
 * the waiting indicator and passes the result to setLocalDomainSuffixResult on the main thread.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import java.util.Locale
import kotlin.jvm.internal.Ref

class SubmitValueIoTask(val value: String, val dialog: EditValueDialog) {
    suspend fun run() {
        // The suffix is lowercased with the device locale. An empty entry falls back to "lan", for
        // example "" becomes "lan" and "Home" becomes "home".
        var newValue = value.lowercase(Locale.getDefault())
        if (newValue.isEmpty()) {
            newValue = "lan"
        }
        val result = FWBoxApi.updateLocalDomainSuffixAsync(dialog.fwBox.group, newValue)

        DialogUtil.waitingForResponseDone()
        CoroutinesUtil.coroutineMain {
            setLocalDomainSuffixResult(result, dialog, Ref.ObjectRef<String>().also { it.element = newValue })
        }
    }
}
