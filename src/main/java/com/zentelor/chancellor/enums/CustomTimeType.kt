/*
 * Two custom time modes, FOR and UNTIL, parsed from their ordinal.
 */
package com.zentelor.chancellor.enums

enum class CustomTimeType {
    FOR,
    UNTIL;

    companion object {
        /**
         * Matches by ordinal: 1 gives UNTIL, while any unmatched number such as 5 or -1 falls back
         * to FOR.
         */
        fun parse(value: Int): CustomTimeType {
            for (v in values()) {
                if (v.ordinal == value) {
                    return v
                }
            }
            return FOR
        }
    }
}
