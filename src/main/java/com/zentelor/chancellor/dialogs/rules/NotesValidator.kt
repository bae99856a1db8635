/*
 * Returns problem messages for rule notes, empty when valid.
 */
package com.zentelor.chancellor.dialogs.rules

object NotesValidator : (String) -> List<String> {
    override fun invoke(notes: String): List<String> {
        val problems = mutableListOf<String>()
        // 256 characters passes; 257 fails.
        if (notes.length > 256)
            problems.add("The notes must be 256 characters or less.")
        return problems
    }
}
