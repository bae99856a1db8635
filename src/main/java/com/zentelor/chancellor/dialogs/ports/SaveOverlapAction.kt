/*
 * Action that runs the dialog's save with the overlapping port mappings it was built with.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.model.PortMapping

internal class SaveOverlapAction(
    private val dialog: PortMappingEditDialog,
    private val overlapMappings: List<PortMapping>
) : () -> Unit {
    override fun invoke() {
        dialog.save(overlapMappings)
    }
}
