/*
 * Builds a callback that, when invoked later, just dismisses the given dialog.
 */
package com.zentelor.chancellor.dialogs.rules

fun pauseFormDismissAction(dialog: RuleShortcutDialog): () -> Unit = { dialog.dismiss() }
