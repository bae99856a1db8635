/*
 * Pairs an FWGroup with FeedbackData in two required read-only properties.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.FeedbackData
import com.zentelor.chancellor.model.FWGroup

class SendFeedbackEvent(val group: FWGroup, val data: FeedbackData)
