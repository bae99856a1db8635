/*
 * Lists three network test kinds, each carrying a lowercase string value.
 */
package com.zentelor.chancellor.dialogs.features

enum class TestType(val value: String) {
    DOWNLOAD("download"),
    UPLOAD("upload"),
    PING_LATENCY("ping"),
}
