/*
 * Classifies WAN status, with mutable detail fields that the down-state checks combine with the
 * constant.
 */
package com.zentelor.chancellor.enums

import com.zentelor.chancellor.data.WanConnectivity

enum class WanState {

    // Status is Active
    Active,

    WanDown,
    Unreachable,

    CaptiveRequireLogin;

    /**
     * These vars belong to the enum constant itself, so everyone holding the same constant shares
     * and sees the same values.
     */
    var lostInternet = false
    var needWifi = false
    var wanConnectivity: WanConnectivity? = null
    var httpCaptiveURL = ""

    fun isNetworkDown(): Boolean {
        return this == WanDown
    }

    /**
     * True only when the state is WanDown and needWifi has been set.
     */
    fun isWanDownAndNeedWifi(): Boolean {
        return this == WanDown && needWifi
    }

    fun isWanDownAndLostInternet(): Boolean {
        return this == WanDown && lostInternet
    }
}
