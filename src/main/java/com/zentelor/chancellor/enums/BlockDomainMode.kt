/*
 * Maps between the block-domain mode and the boolean dnsmasq_only flag, reading the flag with
 * getByValue and writing it into a JSONObject with setValue.
 */
package com.zentelor.chancellor.enums

import org.json.JSONObject

enum class BlockDomainMode {
    Default,
    DomainOnly;

    companion object {
        /**
         * true gives DomainOnly; false gives Default.
         */
        fun getByValue(dnsmasqOnly: Boolean): BlockDomainMode {
            return if (dnsmasqOnly) {
                DomainOnly
            } else {
                Default
            }
        }
    }

    /**
     * Only the "block" and "app_block" actions get a dnsmasq_only key, true for DomainOnly and
     * false otherwise; for any other action the JSON is left unchanged.
     */
    fun setValue(action: String, json: JSONObject) {
        if (arrayOf("block", "app_block").contains(action)) {
            when (this) {
                DomainOnly -> {
                    json.put("dnsmasq_only", true)
                }
                else -> {
                    json.put("dnsmasq_only", false)
                }
            }
        }
    }
}
