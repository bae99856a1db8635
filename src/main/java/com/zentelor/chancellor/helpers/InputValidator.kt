package com.zentelor.chancellor.helpers

import android.util.Base64
import android.util.Patterns
import com.google.common.net.InetAddresses
import com.google.common.net.InternetDomainName
import com.google.thirdparty.publicsuffix.PublicSuffixPatterns
import com.google.thirdparty.publicsuffix.PublicSuffixType
import com.zentelor.chancellor.data.FWTargetWithPort

/**
 * Checks for the text users type as rule targets, addresses, ports and emails.
 * A target may carry a protocol and a remote port: "target[,tcp|udp][:port]", an IPv6 target in
 * brackets when anything follows it, e.g. "[2001:db8::1],tcp:443".
 */
object InputValidator {
    private val IPV4 = Regex("""^((25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)\.){3}(25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)$""")
    private val MAC = Regex("""^([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}$""")
    private val DOMAIN = Regex("""^(\*\.)?([A-Za-z0-9_]([A-Za-z0-9_-]{0,61}[A-Za-z0-9_])?\.)+[A-Za-z]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\.?$""")
    private val TARGET = Regex("""^(\[([^\]]+)]|([^\[\],:]+))(,(tcp|udp))?(:(\d+(-\d+)?))?$""", RegexOption.IGNORE_CASE)

    /** Top-level (public suffix) domains, filled by initData. */
    @Volatile
    private var tlds: Set<String> = emptySet()

    fun initData() {
        if (tlds.isEmpty()) {
            tlds = PublicSuffixPatterns.EXACT.filterValues { it == PublicSuffixType.REGISTRY }.keys.toHashSet()
        }
    }

    fun isIP(input: String): Boolean = isIPv4(input) || isIPv6(input)

    fun isIPv4(input: String): Boolean = IPV4.matches(input)

    fun isIPv6(input: String): Boolean = input.contains(":") && !input.contains("%") && InetAddresses.isInetAddress(input)

    fun isIPv4CIDR(input: String): Boolean {
        val parts = input.split("/")
        return parts.size == 2 && isIPv4(parts[0]) && (parts[1].toIntOrNull() ?: -1) in 0..32
    }

    fun isIPv6CIDR(input: String): Boolean {
        val parts = input.split("/")
        return parts.size == 2 && isIPv6(parts[0]) && (parts[1].toIntOrNull() ?: -1) in 0..128
    }

    fun isIPCIDR(input: String): Boolean = isIPv4CIDR(input) || isIPv6CIDR(input)

    /** A host name such as "www.example.com", optionally written as "*.example.com". */
    fun isDomainName(input: String): Boolean = input.length <= 253 && DOMAIN.matches(input)

    /** A domain under a public suffix, e.g. "example.com" but not "com" or "printer.local". */
    fun isPublicDomainName(input: String, allowWildcard: Boolean = true): Boolean {
        val name = if (allowWildcard) input.removePrefix("*.") else input
        if (!isDomainName(name) || name.startsWith("*.")) return false
        return try {
            InternetDomainName.from(name.trimEnd('.')).isUnderPublicSuffix
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    /** A bare top-level domain such as "com" or "co.uk" (blocking it matches every name below). */
    fun isTLDdomain(input: String): Boolean = tlds.contains(input.trim().lowercase().removePrefix("*.").trimEnd('.'))

    fun isMacAddress(input: String): Boolean = MAC.matches(input)

    fun isEmail(input: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(input).matches()

    fun isValidPort(input: String): Boolean = (input.trim().toIntOrNull() ?: -1) in 1..65535

    /** A single port, the only form boxes without remote port ranges accept. */
    fun isRulePort(input: String): Boolean = isValidPort(input)

    /** Ports and port ranges separated by commas, e.g. "80,443,8000-8080". */
    fun isPortOrPortRangeArray(input: String): Boolean {
        return input.split(",").all { item ->
            val range = item.trim().split("-")
            when (range.size) {
                1 -> isValidPort(range[0])
                2 -> isValidPort(range[0]) && isValidPort(range[1]) && range[0].trim().toInt() <= range[1].trim().toInt()
                else -> false
            }
        }
    }

    /** A DNS stamp ("sdns://" followed by URL-safe base64) naming a DNS-over-HTTPS server. */
    fun isDOHStamp(input: String): Boolean {
        if (!input.startsWith("sdns://") || input.length == "sdns://".length) return false
        return try {
            Base64.decode(input.removePrefix("sdns://"), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP).isNotEmpty()
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    fun isIPWithPort(input: String, allowProtocol: Boolean = true): Boolean = getIPWithPort(input, allowProtocol) != null

    fun isIPCIDRWithPort(input: String, allowProtocol: Boolean = true): Boolean = getIPCIDRWithPort(input, allowProtocol) != null

    fun isDomainWithPort(input: String, allowProtocol: Boolean = true): Boolean = getDomainWithPort(input, allowProtocol) != null

    fun getIPWithPort(input: String, allowProtocol: Boolean = true): FWTargetWithPort? =
        parseTarget(input, allowProtocol) { isIP(it) }

    fun getIPCIDRWithPort(input: String, allowProtocol: Boolean = true): FWTargetWithPort? =
        parseTarget(input, allowProtocol) { isIPCIDR(it) }

    fun getDomainWithPort(input: String, allowProtocol: Boolean = true): FWTargetWithPort? =
        parseTarget(input, allowProtocol) { isDomainName(it) }

    private fun parseTarget(input: String, allowProtocol: Boolean, check: (String) -> Boolean): FWTargetWithPort? {
        val text = input.trim()
        // A bare IPv6 address or network has colons of its own and carries no port.
        if (check(text)) return FWTargetWithPort(text)
        val match = TARGET.matchEntire(text) ?: return null
        val bracketed = match.groups[2]?.value
        val target = bracketed ?: match.groups[3]?.value ?: return null
        val protocol = match.groups[5]?.value?.lowercase() ?: ""
        val port = match.groups[7]?.value ?: ""
        if (protocol.isNotEmpty() && !allowProtocol) return null
        if (bracketed != null && target.substringBefore("/").let { !isIPv6(it) }) return null
        if (!check(target)) return null
        if (port.isNotEmpty() && !port.split("-").all { isValidPort(it) }) return null
        return FWTargetWithPort(target, protocol, port)
    }
}
