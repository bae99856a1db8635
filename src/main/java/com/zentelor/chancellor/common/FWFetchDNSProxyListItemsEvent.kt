/*
 * Wraps one FWBox, which is passed in at construction and never changed.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchDNSProxyListItemsEvent(val box: FWBox)
