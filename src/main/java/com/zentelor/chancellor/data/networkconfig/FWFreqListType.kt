/*
 * Space-separated Wi-Fi frequency lists in MHz for the 5 GHz and 2.4 GHz bands.
 */
package com.zentelor.chancellor.data.networkconfig

enum class FWFreqListType(val value: String) {
    ONLY_5G("5180 5200 5220 5240 5745 5765 5785 5805 5825"),
    ONLY_24G("2412 2417 2422 2427 2432 2437 2442 2447 2452 2457 2462");
}
