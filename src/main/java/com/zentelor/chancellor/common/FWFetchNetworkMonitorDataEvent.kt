/*
 * Wraps a single FWGroup that is fixed when the object is built.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWGroup

class FWFetchNetworkMonitorDataEvent(val group: FWGroup)
