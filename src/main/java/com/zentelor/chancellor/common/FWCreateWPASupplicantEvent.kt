/*
 * Wraps one WPASupplicant configuration as the event's only property.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.networkconfig.WPASupplicant

class FWCreateWPASupplicantEvent(val supplicant: WPASupplicant)
