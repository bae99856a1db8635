/*
 * Local port and protocol pair, both held as strings, usable as rule sub-data.
 */
package com.zentelor.chancellor.model

data class LocalPortData(
    override var localPort: String,
    override var protocol: String): ILocalPort, IRuleSubData {

    override fun isSame(other: IRuleSubData): Boolean {
        // Precondition: other must be a LocalPortData, or this cast throws.
        val r = other as LocalPortData
        return localPort == r.localPort && protocol == r.protocol
    }

}
