/*
 * Process-wide singleton whose currentMac reads and writes the "current_host_mac" entry through SP
 * on every access, keeping no copy in memory.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.helpers.SP

class FWHostHolder {
    companion object {
        private val instance = FWHostHolder()

        fun getInstance(): FWHostHolder {
            return instance
        }
    }

    var currentMac: String
        get() = SP.getInstance().getString("current_host_mac", "") ?: ""
        set(value) {
            SP.getInstance().saveString("current_host_mac", value)
        }
}
