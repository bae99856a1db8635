/*
 * Result codes for a reset-pairing operation, each tied to the integer code it is matched against.
 */
package com.zentelor.chancellor.enums

enum class FireResetPairingCode(val value: Int) {
    Pairing(0),
    Success(1),
    SystemError(2),
    InvalidLicense(3),
    InvalidLicenseType(4),
    Unknown(5);

    companion object {
        /**
         * Cached once, since values() returns a new array on every call.
         */
        private val values = FireResetPairingCode.values()
        /**
         * Returns null for any code outside 0 to 5.
         */
        fun getByValue(value: Int): FireResetPairingCode? {
            for(e in values) {
                if(e.value === value) return e
            }
            return null
        }
    }
}
