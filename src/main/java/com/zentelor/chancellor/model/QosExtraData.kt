/*
 * Holds a rule's QoS settings, with unset limits as NaN, and compares two of them by upload limit,
 * download limit and priority, ignoring qdisc.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.QosPriority

data class QosExtraData(
    var uploadLimit: Double = Double.NaN,
    var downloadLimit: Double = Double.NaN,
    var priority: QosPriority = QosPriority.Default,
    var qdisc: String = "",
) : IRuleExtraData {
    override fun isSame(other: IRuleSubData): Boolean {
        // The other data must be a QosExtraData; any other type throws ClassCastException here.
        val qos = other as QosExtraData
        // boxed equality, so two unset (NaN) limits count as the same
        if (!this.uploadLimit.equals(qos.uploadLimit)) return false
        if (!this.downloadLimit.equals(qos.downloadLimit)) return false
        if (this.priority != qos.priority) return false
        return true
    }

}
