/*
 * Acts as a batch result callback: for a VIP delete entry, it removes every profile whose uid
 * matches the id read from the lambda at that moment.
 */
package com.zentelor.chancellor.dialogs.ports

import org.json.JSONObject

internal class DeleteVipEntryHandler(
    private val dialog: PortMappingEditDialog,
    private val deletingVipId: () -> String
) : (String, JSONObject?) -> Unit {
    override fun invoke(item: String, obj: JSONObject?) {
        if (item == "vipProfile:delete") {
            dialog.fwBox.vipProfiles.removeAll { it.uid == deletingVipId.invoke() }
        }
    }
}
