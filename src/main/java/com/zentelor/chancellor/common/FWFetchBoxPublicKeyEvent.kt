/*
 * Wraps a single FWBox that is fixed when the object is built.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchBoxPublicKeyEvent(val box: FWBox)
