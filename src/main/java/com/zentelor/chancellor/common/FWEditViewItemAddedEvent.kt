/*
 * Wraps one IEditText item as the only property this event delivers.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.IEditText

class FWEditViewItemAddedEvent(val item: IEditText)
