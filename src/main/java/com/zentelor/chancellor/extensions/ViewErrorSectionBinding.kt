/*
 * Shows an error section with one inflated message row per string, replacing rows from any earlier
 * call, and hides the section again.
 */
package com.zentelor.chancellor.extensions

import android.view.View
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewErrorSectionBinding

fun ViewErrorSectionBinding.showError(errorMessages: List<String>) {
    errorSection.visibility = View.VISIBLE
    // Clearing first stops repeated calls from stacking old rows; an empty list shows the section
    // with none.
    errorMessageContainer.removeAllViews()

    for (error in errorMessages) {
        val errorMessageBox = View.inflate(errorSection.context, R.layout.view_error_message, null)
        val errorTV = errorMessageBox.findViewById<TextView>(R.id.error_text)
        errorTV.text = error
        errorMessageContainer.addView(errorMessageBox)
    }
}


fun ViewErrorSectionBinding.cleanError() {
    errorSection.visibility = View.GONE
}
