/*
 * Declares an event class that carries one FWBox, fixed when the event is built.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWBox

class FWFetchNetworkConfigEvent(val box: FWBox) {

}
