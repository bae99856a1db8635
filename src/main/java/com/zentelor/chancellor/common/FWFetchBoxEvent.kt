/*
 * Pairs a gid with a FetchBoxEventTag, and tag is a var, so it can be reassigned.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.enums.FetchBoxEventTag

class FWFetchBoxEvent(val gid: String, var tag: FetchBoxEventTag)
