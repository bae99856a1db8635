/*
 * Maps the strings "fq_codel" and "cake" to two enum constants.
 */
package com.zentelor.chancellor.enums

enum class QosType(val value: String) {
    FQ_CODEL("fq_codel"),
    CAKE("cake");

    companion object {
        fun parse(value: String): QosType {
            if (value == CAKE.value) {
                return CAKE
            }
            // Any other string, including empty or differently cased text, falls back to FQ_CODEL.
            return FQ_CODEL
        }
    }
}
