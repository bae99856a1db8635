/*
 * Carries only an ssid string as the payload this event delivers.
 */
package com.zentelor.chancellor.common

class FWDeleteWPASupplicantEvent(val ssid: String)
