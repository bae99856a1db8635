/*
 * No-op confirm callback given to the reconnect alert dialog.
 */
package com.zentelor.chancellor.utils

object AlertReconnectConfirmAction : () -> Unit {
    override fun invoke() {
        // 确认后无需额外操作
    }
}
