/*
 * Pairs a group with an ip string in read-only properties, without methods.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWGroup

class FWInternetQualityTempTestEvent(val group: FWGroup, val ip: String)
