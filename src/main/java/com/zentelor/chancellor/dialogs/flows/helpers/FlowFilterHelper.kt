/*
 * Fixed list of five lowercase category keys, exposed as a shared read-only list.
 */
package com.zentelor.chancellor.dialogs.flows.helpers

object FlowFilterHelper {

    val categories = listOf(
        "games",
        "social",
        "av",
        "porn",
        "vpn"
    )
}
