/*
 * Three status visibility levels, each paired with an integer code from 0 to 2.
 */
package com.zentelor.chancellor.dialogs.network.views

enum class StatusVisible(val value: Int) {
    NONE(0),
    ICON(1),
    TEXT(2);
}
