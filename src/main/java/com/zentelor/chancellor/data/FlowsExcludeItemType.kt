/*
 * Lists the exclusion item kinds, each with its JSON string.
 */
package com.zentelor.chancellor.data

enum class FlowsExcludeItemType(val value: String) {
    HOST("host"),
    IP("ip"),
    DOMAIN("domain"),
    DEVICE("device"),
}
