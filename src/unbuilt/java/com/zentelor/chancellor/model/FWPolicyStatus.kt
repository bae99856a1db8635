/*
 * Wraps a holder's status code with its parents' statuses to tell whether only group policies
 * apply, whether more than one does, and which holder supplies the current status.
 */
package com.zentelor.chancellor.model

class FWPolicyStatus(
    var holder: IFWPolicyHolder,
    var status: Int,
    private val parents: List<FWPolicyStatus> = ArrayList(),
    private val andSelf: Boolean = false
) {
    val onlyGroupOn: Boolean
        get() {
            return parents.any { FWPolicy2.isGroupOnStatus(it.status) } && !andSelf
        }

    val hasMultiplePolicies: Boolean
        get() {
            return parents.count { FWPolicy2.isGroupOnStatus(it.status) } > 1
        }

    val currentStatusHolder: IFWPolicyHolder
        get() {
            val parent = if (this.status == 105) {
                parents.firstOrNull { it.status == 101 ||
                        it.status == 107 }
            } else {
                parents.firstOrNull { it.status == this.status }
            }

            // Without a matching parent, the status is credited to this holder itself.
            return parent?.holder ?: this.holder
        }
}
