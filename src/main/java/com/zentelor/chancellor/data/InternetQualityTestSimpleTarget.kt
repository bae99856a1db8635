package com.zentelor.chancellor.data

data class InternetQualityTestSimpleTarget(
    val origDNS: List<String> = mutableListOf(),
    val dns: List<String> = mutableListOf(),
    val publicDNS: List<String> = mutableListOf(),
    val gateway: List<String> = mutableListOf()
) {
    val IPs: List<String>
        get() {
            val result = mutableListOf<String>()

            result.addAll(origDNS)
            result.addAll(dns)
            result.addAll(publicDNS)
            result.addAll(gateway)

            // Order is origDNS, dns, publicDNS, gateway; distinct() keeps each address once, at
            // its first position.
            return result.distinct()
        }
}
