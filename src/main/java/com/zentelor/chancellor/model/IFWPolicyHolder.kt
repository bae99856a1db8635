/*
 * An applicable, searchable item carrying a FWPolicy2 and flow data. Policy state is queried per
 * FWBox, and enabling a policy category suspends and returns an FWResult.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.delegate.ApplyItem

interface IFWPolicyHolder : ApplyItem, ISearchableItem {
    val policy: FWPolicy2
    val flowData: FWFlowData
    val targetKey: String
    fun canApplyPolicy(): Boolean
    suspend fun enablePolicyAsync(box: FWBox, category: String, enable: Boolean): FWResult
    fun getMonitorStatus(box: FWBox): MonitorStatus
    fun getStatusIconId(box: FWBox): Int
    fun isPolicyOn(box: FWBox, category: String): Boolean
    fun isPolicyVPNClientOn(box: FWBox, profileId: String): Boolean
    fun isWanDevice(box: FWBox): Boolean
}
