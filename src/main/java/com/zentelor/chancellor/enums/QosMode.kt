/*
 * QoS modes with their string values.
 */
package com.zentelor.chancellor.enums

enum class QosMode(val value: String) {
    STATIC("static"),
    ADAPTIVE("adaptive");

    companion object {
        /**
         * Only the exact string "adaptive" gives ADAPTIVE; anything else, including "Adaptive",
         * gives STATIC.
         */
        fun parse(value: String): QosMode {
            if (value == ADAPTIVE.value) {
                return ADAPTIVE
            } else {
                return STATIC
            }
        }
    }

}
