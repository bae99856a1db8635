/*
 * Enumerates the actions that can be taken on an alarm, including undo variants and notification
 * tests.
 */
package com.zentelor.chancellor.enums

enum class AlarmActionType {
    ARCHIVE,
    MUTE,
    BLOCK,
    UNDO_MUTE,
    UNDO_BLOCK,
    DELETE,
    RELEASE_QUARANTINE,
    TEST_LOCAL_NOTIF,
    TEST_REMOTE_NOTIF,
    DISABLE_RULE,
    MORE,
    OK
}
