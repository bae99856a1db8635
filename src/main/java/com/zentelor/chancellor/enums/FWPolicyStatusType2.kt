/*
 * Policy and block status values with four derived boolean groupings used to classify a status.
 * STATUS_ entries tell whether a feature is on or off and at which scope, BLOCK_ entries tell the
 * block state, and each getter tests membership in a fixed set. The groups overlap in places and
 * leave some entries, such as BLOCK_PAUSED, BLOCK_OFF and UNAVAILABLE, in no group.
 */
package com.zentelor.chancellor.enums

enum class FWPolicyStatusType2 {
    STATUS_GLOBAL_OFF,
    STATUS_GLOBAL_ON,
    STATUS_GROUP_ON,
    STATUS_NETWORK_ON,
    STATUS_ON,
    STATUS_OFF,
    STATUS_SETUP_REQUIRED,
    STATUS_NOT_CONNECTED,

    BLOCK_ON,
    BLOCK_GROUP_ON,
    BLOCK_NETWORK_ON,
    BLOCK_GLOBAL_ON,
    BLOCK_PAUSED,
    BLOCK_OFF,

    UNAVAILABLE;

    val isStateOn: Boolean
        get() {
            return setOf(
                STATUS_ON, STATUS_GLOBAL_ON,
                STATUS_GROUP_ON, STATUS_NETWORK_ON
            ).contains(this)
        }

    /**
     * Unlike isStateOn, this excludes STATUS_GLOBAL_ON and includes STATUS_NOT_CONNECTED.
     */
    val isStateOnOnly: Boolean
        get() {
            return setOf(
                STATUS_ON, STATUS_NOT_CONNECTED,
                STATUS_GROUP_ON, STATUS_NETWORK_ON
            ).contains(this)
        }

    /**
     * STATUS_NOT_CONNECTED is counted here as well as in isStateOnOnly, so both can be true for it
     * at once.
     */
    val isStateOff: Boolean
        get() {
            return setOf(
                STATUS_OFF, STATUS_GLOBAL_OFF,
                STATUS_SETUP_REQUIRED, STATUS_NOT_CONNECTED
            ).contains(this)
        }

    val isBlockOn: Boolean
        get() {
            return setOf(
                BLOCK_ON, BLOCK_GROUP_ON,
                BLOCK_NETWORK_ON, BLOCK_GLOBAL_ON
            ).contains(this)
        }

}
