/*
 * Modes that set how many category tiles the shortcut view shows.
 */
package com.zentelor.chancellor.view.shortcut

enum class DeviceControlShortcutViewType {
    DETAIL, COMMAND, FULL
}
