/*
 * Puts a new to-port value into its row, then rechecks both port fields and the submit button.
 */
package com.zentelor.chancellor.dialogs.ports

import com.zentelor.chancellor.R
import com.zentelor.chancellor.view.EditableValueRowItemView

internal class ToPortValueUpdate(
  private val dialog: PortMappingDetailDialog,
  private val value: String
) {
  suspend fun invoke() {
    dialog.findViewById<EditableValueRowItemView>(R.id.to_port).setValueText(value)
    // dport is revalidated as well, after the new to-port text is in place.
    dialog.findViewById<EditableValueRowItemView>(R.id.dport).validateValue()
    dialog.findViewById<EditableValueRowItemView>(R.id.to_port).validateValue()

    dialog.updateSubmitButton()
  }
}
