/*
 * Groups address strings by kind, and IPs rebuilds one merged list from them on every read.
 */
package com.zentelor.chancellor.data

data class InternetQualityTestSimpleTarget(
    val origDNS: MutableList<String> = mutableListOf(),
    val dns: MutableList<String> = mutableListOf(),
    val publicDNS: MutableList<String> = mutableListOf(),
    val gateway: MutableList<String> = mutableListOf()
) {
    val IPs: List<String>
        get() {
            val result = mutableListOf<String>()

            result.addAll(origDNS)
            result.addAll(dns)
            result.addAll(publicDNS)
            result.addAll(gateway)

            // distinct keeps each first occurrence in origDNS, dns, publicDNS, gateway order, so
            // ["a","b"] then ["b"] gives ["a","b"].
            return result.distinct()
        }
}
