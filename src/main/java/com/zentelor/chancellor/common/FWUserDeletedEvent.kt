/*
 * Wraps one FWTag, exposed under the name user, in a read-only property.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWTag

class FWUserDeletedEvent(val user: FWTag)
