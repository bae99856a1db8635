package com.zentelor.chancellor.model

/**
 * A local port and its protocol. Both are nullable strings.
 */
interface ILocalPort {
    var localPort: String?
    var protocol: String?
}
