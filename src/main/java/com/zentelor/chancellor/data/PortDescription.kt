/*
 * Holds one named port and protocol description; its key takes the form "tcp:80".
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.delegate.ApplyItem

class PortDescription(val name: String, val port: String, val protocol: String, val desc: String): ApplyItem {
    override val key: String get() {
        return "$protocol:$port"
    }
}
