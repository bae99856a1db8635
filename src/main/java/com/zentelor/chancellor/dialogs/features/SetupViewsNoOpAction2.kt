/*
 * Singleton no-argument action whose invoke does nothing and returns Unit.
 */
package com.zentelor.chancellor.dialogs.features

private object SetupViewsNoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}
