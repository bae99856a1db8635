/*
 * Builds the option lists for acting on a flow: which targets to match and which policy holders
 * the action applies to. All holders are resolved through the box.
 */
package com.zentelor.chancellor.dialogs.flows.helpers

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailHistory

object FlowActionHelper {
    /**
     * The list holds up to three domains first, then the flow's IP when it is non-empty. If there
     * are no domains and the IP is empty, the result is empty.
     */
    fun getMatchingItems(flow: FWFlowDetailHistory): List<FlowMatchingItem> {
        val list = ArrayList<FlowMatchingItem>()
        if (flow.domains.isNotEmpty()) {
            flow.domains.take(3).forEach {
                list.add(FlowMatchingItem(FlowActionCategory.CATEGORY_DOMAIN, it))
            }
        }
        if (flow.ip.isNotEmpty()) {
            list.add(FlowMatchingItem(FlowActionCategory.CATEGORY_IP, flow.ip))
        }
        return list
    }

    /**
     * The order is the device, then its group or user, then a network, then a null entry for all
     * devices. The null entry is always added last, so the list is never empty.
     */
    fun getApplyToItems(box: FWBox, flow: FWFlowDetailHistory): List<FlowApplyToItem> {
        val list = ArrayList<FlowApplyToItem>()
        val initDevice = flow.getRelatedDevice(box)
        initDevice?.let { device ->
            list += FlowApplyToItem(device)
            device.getGroupOrUser(box)?.let { groupOrUser ->
                list += FlowApplyToItem(groupOrUser)
            }
        }
        (flow.getRelatedNetwork(box) ?: initDevice?.getNetwork(box))?.let { network ->
            list += FlowApplyToItem(network)
        }
        list += FlowApplyToItem(null)
        return list
    }

    fun getAllowApplyToItems(box: FWBox, flow: FWFlowDetailHistory): List<FlowApplyToItem> {
        val list = ArrayList<FlowApplyToItem>()

        when {
            // An inbound flow whose target is a WAN network offers only the all-devices entry.
            flow.isInbound && flow.getTarget(box) is FWWanNetwork -> {
                list += FlowApplyToItem(null)
            }
            // Any other inbound flow offers only its device, so the list is empty when no device
            // is found.
            flow.isInbound -> {
                val device = flow.getRelatedDevice(box)
                device?.let { list += FlowApplyToItem(it) }
            }
            else -> {
                val initDevice = flow.getRelatedDevice(box)
                initDevice?.let { device ->
                    list += FlowApplyToItem(device)
                    device.getGroupOrUser(box)?.let { groupOrUser ->
                        list += FlowApplyToItem(groupOrUser)
                    }
                }
                (flow.getRelatedNetwork(box) ?: initDevice?.getNetwork(box))
                    ?.let {
                        list += FlowApplyToItem(it)
                    }
                list += FlowApplyToItem(null)
            }
        }
        return list
    }
}
