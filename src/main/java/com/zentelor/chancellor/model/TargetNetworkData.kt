/*
 * Pairs a fixed network id with a changeable InternetDirection, and toString prints "networkId,
 * direction".
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.InternetDirection

data class TargetNetworkData(val networkId: String, var direction: InternetDirection) {
    override fun toString(): String {
        return "$networkId, $direction"
    }
}
