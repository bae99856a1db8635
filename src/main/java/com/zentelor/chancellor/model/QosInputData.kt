/*
 * Carries QoS input: one rate limit, its traffic direction, a priority and an optional qdisc.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.QosPriority

data class QosInputData (
    var rateLimit: Double,
    var trafficDirection: String,
    var priority: QosPriority,
    var qdisc: String = ""
    ): IInputExtraData
