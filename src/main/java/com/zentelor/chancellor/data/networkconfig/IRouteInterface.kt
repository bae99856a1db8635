/*
 * Requires implementers to expose a string key that identifies a route interface.
 */
package com.zentelor.chancellor.data.networkconfig

interface IRouteInterface {
    val key: String
}
