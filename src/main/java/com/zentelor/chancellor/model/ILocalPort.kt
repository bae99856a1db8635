package com.zentelor.chancellor.model

/**
 * A local port and its protocol.
 */
interface ILocalPort {
    var localPort: String
    var protocol: String
}
