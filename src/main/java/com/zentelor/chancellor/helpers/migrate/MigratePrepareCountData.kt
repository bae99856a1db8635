/*
 * Holds per-category item counts gathered before a migration runs.
 */
package com.zentelor.chancellor.helpers.migrate

class MigratePrepareCountData {
    var rulesCount = 0
    var deviceCount = 0
    var deviceGroupCount = 0

    var ipReservationCount = 0
    var portForwardingCount = 0
}
