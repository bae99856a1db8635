/*
 * Holds fixed active and ready flags plus mutable carrier and pending-test flags.
 */
package com.zentelor.chancellor.data.networkconfig

data class NetworkStatus(val active: Boolean,
                         val ready: Boolean,
                         var carrier: Boolean,
                         var pendingTest: Boolean
)
