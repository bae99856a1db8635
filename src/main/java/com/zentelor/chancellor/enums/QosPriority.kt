/*
 * QoS priority levels tied to integer codes, where a lower code means higher priority, with fixed
 * English titles and descriptions.
 */
package com.zentelor.chancellor.enums

enum class QosPriority(val value: Int) {
    High(2),
    Default(4),
    Low(6);

    companion object {
        private val values = QosPriority.values()
        /**
         * Exact codes 2, 4 and 6 match directly; other codes are clamped by range, so 0 gives
         * High, 7 gives Low, and 3 or 5 gives Default.
         */
        fun getByValue(value: Int): QosPriority {
            for(e in values) {
                if(e.value == value) return e
            }
            if (value < 2) {
                return High
            } else if (value > 6) {
                return Low
            } else {
                return Default
            }
        }
    }

    val title: String
        get() {
            when (this) {
                High -> return "High"
                Low -> return "Low"
                Default -> return "Default"
            }
        }

    /**
     * Texts are fixed English strings rather than localized ones.
     */
    val description: String
        get() {
            when (this) {
                High -> return "For video conferencing/voice chat/gaming and other traffic that requires minimum delay."
                Low -> return "For P2P or other noncritical services run in the background to prevent network congestion."
                Default -> return "Default priority for all traffic."
            }
        }
}
