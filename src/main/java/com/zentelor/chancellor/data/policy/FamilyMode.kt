/*
 * Family modes, each with its JSON value and a separate display label.
 */
package com.zentelor.chancellor.data.policy

enum class FamilyMode(val value: String) {
    NATIVE("native"),
    THIRD_PARTY("3rd-party");

    val text: String
        get() {
            return if (this == THIRD_PARTY) "3rd-Party" else "Native"
        }
}
