/*
 * Holds an ssid string and a WPASupplicant, both required and read-only.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.networkconfig.WPASupplicant

class FWUpdateWPASupplicantEvent(val ssid: String, val supplicant: WPASupplicant)
