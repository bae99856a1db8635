/*
 * Immutable event holding a gid string and a key string.
 */
package com.zentelor.chancellor.common

class VPNServerProfileRevokedEvent(val gid: String, val key: String)
