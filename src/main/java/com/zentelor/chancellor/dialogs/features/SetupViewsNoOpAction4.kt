/*
 * Empty no-argument callback object, and invoking it has no effect.
 */
package com.zentelor.chancellor.dialogs.features

private object SetupViewsNoOpAction4 : () -> Unit {
    override fun invoke() = Unit
}
