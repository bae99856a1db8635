/*
 * Wraps a deleteNetwork function so that invoking this object simply runs it.
 */
package com.zentelor.chancellor.dialogs.network

internal class DeleteNetworkCall(
    private val deleteNetwork: () -> Unit
) :
    () -> Unit {
    override fun invoke() {
        deleteNetwork()
    }
}
