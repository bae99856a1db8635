/*
 * Serializes the event's data with toJSON and sends it to the event's group as a set command named
 * feedback.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi

internal suspend fun sendFeedbackEvent(event: SendFeedbackEvent) {
    FWBoxApi.sendCmdAsync(
        event.group,
        FWBoxApi.buildSetCommand(
            "feedback",
            event.data.toJSON()
        )
    )
}
