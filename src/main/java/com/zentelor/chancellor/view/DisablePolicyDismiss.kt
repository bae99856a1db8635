/*
 * A no-argument function whose invocation does nothing, an empty dismiss action.
 */
package com.zentelor.chancellor.view

val DisablePolicyDismiss: () -> Unit = {
}
