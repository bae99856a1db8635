/*
 * Switches the flow dialog to the raw list by hiding the formatted container.
 */
package com.zentelor.chancellor.dialogs.flows

import android.view.View

fun FlowDetailDialog.showRawView() {
    binding.rawRecycler.visibility = View.VISIBLE
    binding.formattedContainer.visibility = View.GONE
}
