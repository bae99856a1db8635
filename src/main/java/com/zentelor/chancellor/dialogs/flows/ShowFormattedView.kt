/*
 * Switches the flow dialog to the formatted view by hiding the raw list.
 */
package com.zentelor.chancellor.dialogs.flows

import android.view.View

fun FlowDetailDialog.showFormattedView() {
    binding.formattedContainer.visibility = View.VISIBLE
    binding.rawRecycler.visibility = View.GONE
}
