package com.zentelor.chancellor.dialogs.features

/** Forwards the dialog's confirm click to the given action. */
private class SetupViewsDialogAction(
    private val confirm: () -> Unit,
) : () -> Unit {
    /**
     * Runs the wrapped action unchanged and adds no checks of its own.
     */
    override fun invoke() {
        confirm()
    }
}
