/*
 * Formats a progress value with a caller-supplied format pattern to produce the circular
 * indicator's text.
 */
package com.zentelor.chancellor.view.circularprogressindicator

class PatternProgressTextAdapter(private val pattern: String) : CircularProgressIndicator.ProgressTextAdapter {
    override fun formatText(currentProgress: Double): String {
        val displayValue = String.format(pattern, currentProgress)
        // Only the exact output "100.0%" is shortened to "100%"; every other string passes through
        // unchanged.
        return if (displayValue == "100.0%") "100%" else displayValue
    }
}
