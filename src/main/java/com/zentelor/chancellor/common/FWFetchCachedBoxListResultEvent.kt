/*
 * Holds a read-only list of FWBox items that is set at construction.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchCachedBoxListResultEvent(val items: List<FWBox>)
