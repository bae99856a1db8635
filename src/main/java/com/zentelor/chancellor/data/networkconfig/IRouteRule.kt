/*
 * Requires route rules to carry a mutable timestamp stored as a Double.
 */
package com.zentelor.chancellor.data.networkconfig

interface IRouteRule {
    var timestamp: Double
}
