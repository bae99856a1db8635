/*
 * Collects IPv4 and IPv6 helpers for an Android app: reading the Wi-Fi address and mask,
 * converting between dotted strings, 32-bit longs and byte arrays, validating masks, ranges and
 * prefixes, and testing subnet membership. Most arithmetic goes through getIPToLong, getMask and
 * getIPv4Address on unsigned longs, while mask strings are read bit by bit through testBit. The
 * context-based checks take the device's addresses from WifiManager and NetworkInterface and
 * compare them under the Wi-Fi mask. Most methods catch their own exceptions and return a fallback
 * such as false, 0, "" or an input unchanged.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.text.format.Formatter
import com.zentelor.chancellor.MainApplication
import com.google.common.net.InternetDomainName
import com.orhanobut.logger.Logger
import java.math.BigInteger
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.UnknownHostException
import kotlin.math.pow

/**
 * Stateless singleton; every method works only on its arguments and on system services read at
 * call time.
 */
@Suppress("MemberVisibilityCanBePrivate")
object NetworkUtil {
    /**
     * Formatter.formatIpAddress reads the int WifiManager stores with the first octet in the low
     * byte; any failure is logged and gives "".
     */
    fun getWiFiIPv4():String{
        return try {
            val wifiManager = MainApplication.appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            Formatter.formatIpAddress(wifiManager.connectionInfo.ipAddress)
        }catch (e: Exception){
            Logger.e(e.toString())
            ""
        }
    }

    /**
     * Bounds are inclusive, so 1280 and 9000 both pass.
     */
    fun isValidMtu(value: Int):Boolean{
        return value in 1280..9000
    }

    fun formatIpAddress(address: InetAddress): String{
        try {
            val ip = address.hostAddress
            val ss = ip.split(".")

            return StringBuilder().apply {
                for (i in ss.indices.reversed()){
                    append(ss[i])
                    if (i > 0){
                        append(".")
                    }
                }
            }.toString()
        }catch (e: Exception){
            return address.toString()
        }
    }
    @Throws(UnknownHostException::class)
    fun getWiFiIPv4(context: Context): InetAddress{
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return InetAddress.getByAddress(BigInteger.valueOf(wifiManager.connectionInfo.ipAddress.toLong()).toByteArray())
    }

    /**
     * A null activeNetworkInfo means no default network, which counts as unavailable.
     */
    fun isNetworkAvailable(context: Context): Boolean{
        val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = conn.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    /**
     * A null context throws at the !! below; a connection counts only when Wi-Fi is enabled and
     * reports a non-empty BSSID.
     */
    fun isWifiAvailable(context: Context?): Boolean {
        val wifiManager = context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        var connected = false
        if (wifiManager.isWifiEnabled){
            try {
                val conn = wifiManager.connectionInfo
                if (conn != null && !TextUtils.isEmpty(conn.bssid)){
                    connected = true
                }
            }catch (ignore: Exception){
            }
        }
        return connected
    }

    fun applySubnet(ipv4: String, mask: String): String{
        var newIP = ipv4
        try {
            newIP = getFirstIP("$ipv4/${getMaskLength(mask)}")
        }catch (ignore: Exception){
        }
        return newIP
    }

    fun applySubnet(ipv4: String, mask: String, targetIp: String): String{
        try {
            val maskLength = getMaskLength(mask)
            val segs = ipv4.split(".")
            val segs1 = targetIp.split(".")
            val loop = maskLength ushr 3
            return StringBuilder().apply {
                var i = 0
                while (i < loop){
                    if (i > 0){
                        this.append(".")
                    }
                    this.append(segs[i])
                    i++
                }
                i = loop
                while (i < 4){
                    this.append(".")
                    this.append(segs1[i])
                    i++
                }
            }.toString()
        }catch (ignore: Exception){
            return targetIp
        }
    }

    /**
     * Compares only the host bits, most significant first, and the first differing bit decides:
     * with /24, start .10 (00001010) and end .200 (11001000) differ at bit 24, so the range is
     * valid. Equal host parts, or start above end, give false.
     */
    fun isDHCPRangeValid(mask: String, ipStart: String, ipEnd: String): Boolean{
        try {
            val prefix = getMaskLength(mask)
            val b1 = InetAddress.getByName(ipStart).address
            val b2 = InetAddress.getByName(ipEnd).address
            for (i in prefix until 32){
                val start = if(testBit(b1,i)) 1 else 0
                val end = if (testBit(b2,i)) 1 else 0
                if (start > end) return false
                if (start < end) return true
            }
        }catch (ignore: Exception){
        }
        return false
    }

    fun getIPToLong(ip: String): Long{
        var result = 0L
        val segs = ip.split(".")
        for (item in segs){
            val seg = item.toInt()
            result = result * 256 + seg
        }
        return result
    }

    fun getSubnetRange(ipWithSubnet: String): Pair<LongRange,Long>{
        val result0 = 0L
        val segs = ipWithSubnet.split("/")
        if (segs.size != 2){
            return Pair(LongRange(result0,result0),result0)
        }
        val ip = segs[0]
        val maskLen = segs[1].toInt()

        var result = 0L
        val modSegs = ip.split(".")
        for (item in modSegs){
            val seg = item.toInt()
            result = result * 256 + seg
        }
        if (maskLen > 32 || maskLen < 0) return Pair(LongRange(result0,result0),result0)
        // number of addresses in the subnet
        val range = 2.0.pow(32 - maskLen).toLong()
        // network address: the IP with the host bits cleared
        val first = (256.0.pow(4).toLong() - range) and result

        return Pair(LongRange(first,first + range - 1),range)
    }

    fun getFirstIP(ipv4Subnet: String): String{
        val subnetRange = getSubnetRange(ipv4Subnet)
        val first = subnetRange.first.first + 1
        return getIPv4Address(first)
    }

    fun getIPv4Address(numericIP: Long): String{
        return "${numericIP / 256 / 256 / 256}.${numericIP % 16777216 / 256 / 256}.${(numericIP % 16777216 % 65536) / 256}.${(numericIP % 16777216 % 65536) % 256}"
    }

    fun isMaskValid(mask: String): Boolean{
        try {
            if (!isIPValid(mask)) return false
            if (mask == "255.255.255.255") return false
            val b = InetAddress.getByName(mask).address
            var zero = false
            for (i in 0 until 32){
                // Contiguous: no one bit may follow a zero bit.
                val one = testBit(b, i)
                if (zero && one) return false
                if (!one) zero = true
            }
        }catch (ignore: Exception){
            return false
        }
        return true
    }
    fun isIPValid(ip: String): Boolean{
        return InputValidator.isIP(ip)
    }

    /**
     * Text without ":" fails at once; with "/", the part before the first slash must be IPv6 and
     * the part after a prefix length.
     */
    fun isIPV6Valid(ipv6: String): Boolean{
        if (!ipv6.contains(":")) return false
        return if (ipv6.contains("/")){
            val segs = ipv6.split("/")
            InputValidator.isIPv6(segs[0]) && isIPV6PrefixLengthValid(segs[1])
        }else{
            InputValidator.isIPv6(ipv6)
        }
    }

    /**
     * Non-numeric text falls to false, as does any value outside 1..128.
     */
    fun isIPV6PrefixLengthValid(value: String): Boolean{
        try {
            return value.toInt() in 1..128
        }catch (ignore: Exception){
        }
        return false
    }

    /**
     * Accepts whole numbers 1 to 8 only.
     */
    fun isIP6NumOfPDsValid(value: String): Boolean{
        try {
            return value.toInt() in 1..8
        }catch (ignore: Exception){
        }
        return false
    }

    /**
     * True for link-local or site-local addresses, or when the lowest bit of the first byte is
     * set; unresolvable text gives false.
     */
    fun isPrivateIPv6(ipv6: String): Boolean{
        try {
            val ip6 = InetAddress.getByName(ipv6)
            val isMulticast = (ip6.address[0].toInt() and 1) == 1
            if (ip6.isLinkLocalAddress || isMulticast || ip6.isSiteLocalAddress) return true
        }catch (e: Exception){
        }
        return false
    }

    /**
     * Scans every network, not only the active one, for a VPN transport; a failed lookup gives
     * false.
     */
    fun isVPNConnected(context: Context): Boolean {
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networks = connectivityManager.allNetworks
            for (networkItem in networks) {
                val networkCapabilities = connectivityManager.getNetworkCapabilities(networkItem)
                if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true
                }
            }
        }catch (ignore: Exception){
        }
        return false
    }

    /**
     * Returns -1 while Wi-Fi is disabled.
     */
    fun getNetworkId(context: Context): Int{
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return if (wifiManager.isWifiEnabled){
            wifiManager.connectionInfo.networkId
        }else{
            -1
        }
    }

    fun isSameSubnet(subnet1: String?, subnet2: String?): Boolean{
        if (subnet1 == null || subnet2 == null) return false
        val segs1 = subnet1.split("/")
        val segs2 = subnet2.split("/")
        if (segs1.size != 2 || segs2.size != 2){
            return false
        }
        try {
            return isInSameSubnet(getMaskStr(segs1[1].toInt()), segs1[0],getMaskStr(segs2[1].toInt()), segs2[0])
        }catch (ignore: Exception){
        }
        return false
    }

    /**
     * Applies the same mask to both addresses.
     */
    fun isInSameSubnet(mask: String, ip1: String, ip2: String): Boolean{
        return isInSameSubnet(mask, ip1,mask, ip2)
    }

    fun getMaskLength(mask: String): Int{
        try {
            val b = InetAddress.getByName(mask).address
            var res = 0
            // The length is the count of leading one bits, e.g. 255.255.255.0 gives 24.
            while (res < 32 && testBit(b, res)) res++
            return res
        }catch (ignore: Exception){
        }
        return 0
    }

    fun getSubnetDisplay(ip: String?, netmask: String): String{
        try {
            if (ip.isNullOrEmpty()) return ""
            return "$ip/${getMaskLength(netmask)}"
        }catch (ignore: Exception){
        }
        return ""
    }

    // Bits are counted from the most significant bit of the first byte
    private fun testBit(array: ByteArray, n: Int): Boolean{
        // n ushr 3 picks the byte and (7 - n) and 7 the bit within it, e.g. n = 9 tests 0x40 of
        // the second byte.
        return (array[n ushr 3].toInt() and (1 shl ((7 - n) and 7))) != 0
    }

    /**
     * Both addresses are masked with the numerically smaller mask, which for contiguous masks is
     * the shorter prefix; malformed numbers give false.
     */
    fun isInSameSubnet(mask1: String, ip1: String, mask2: String, ip2: String): Boolean{
        try {
            var maskLong1 = getIPToLong(mask1)
            val maskLong2 = getIPToLong(mask2)
            if (maskLong1 >= maskLong2) maskLong1 = maskLong2

            val ipLong1 = getIPToLong(ip1)
            val ipLong2 = getIPToLong(ip2)

            val network1 = ipLong1 and maskLong1
            val network2 = ipLong2 and maskLong1
            return network1 == network2
        }catch (ignore: Exception){
        }
        return false
    }


    /**
     * False unless Wi-Fi is connected; then the Wi-Fi address and Wi-Fi mask are compared with
     * targetIp.
     */
    fun isInSameSubnet(context: Context, targetIp: String?): Boolean{
        if (targetIp.isNullOrEmpty()) return false
        if (!NetworkUtil.isWifiAvailable(context)) return false

        val myIPv4 = getWiFiIPv4()
        val mask = getMaskStr(context)
        return isInSameSubnet(mask, myIPv4, targetIp)
    }

    /**
     * Any failure while enumerating interfaces yields an empty list.
     */
    private fun getNetworkInterfaces(): List<NetworkInterface>{
        return try {
            return NetworkInterface.getNetworkInterfaces().toList()
        }catch (ignore: Exception){
            ArrayList()
        }
    }
    /**
     * Keeps IPv4 addresses of up interfaces named "tun…" or "eth…"; the LinkedHashSet drops
     * duplicates and keeps enumeration order, and a failing interface is logged and skipped.
     */
    fun getNetworkIP4s(): Set<String>{
        val nis = getNetworkInterfaces()
        val list = LinkedHashSet<String>()
        for (ni in nis){
            try {
                if (ni.isUp && (ni.name.startsWith("tun") || ni.name.startsWith("eth"))){
                    val ips = ni.inetAddresses
                    for (item in ips){
                        val ip = item.hostAddress ?: ""
                        if (ip.isNotEmpty() && InputValidator.isIPv4(ip)){
                            list.add(ip)
                        }
                    }
                }
            }catch (e: Exception){
                Logger.e(e.toString())
            }
        }
        return list
    }

    /**
     * Tries the Wi-Fi address first, then the other interface addresses, all under the Wi-Fi mask.
     */
    fun isInSameSubnetWithDeviceAnyNetwork(context: Context, targetIp: String): Boolean{
        if (targetIp.isEmpty()) return false

        val myIPv4 = getWiFiIPv4()
        val mask = getMaskStr(context)
        if(isInSameSubnet(mask, myIPv4, targetIp)){
            return true
        }
        try {
            val ips = getNetworkIP4s()
            for (ip in ips){
                if(isInSameSubnet(mask, ip, targetIp)){
                    return true
                }
            }
        }catch (e: Exception){
            Logger.e(e.toString())
        }
        return false
    }

    /**
     * Same search as isInSameSubnetWithDeviceAnyNetwork but returns the matching local address;
     * with no match it falls back to the Wi-Fi address, which may be "".
     */
    fun getDeviceIP(context: Context, targetIp: String): String{
        if (targetIp.isEmpty()) return ""

        val myIPv4 = getWiFiIPv4()
        val mask = getMaskStr(context)
        if(isInSameSubnet(mask, myIPv4, targetIp)){
            return myIPv4
        }
        try {
            val ips = getNetworkIP4s()
            for (ip in ips){
                if(isInSameSubnet(mask, ip, targetIp)){
                    return ip
                }
            }
        }catch (e: Exception){
            Logger.e(e.toString())
        }
        return myIPv4
    }

    /**
     * Defaults to /24 when Wi-Fi has no address or any lookup fails.
     */
    fun getMaskStr(context: Context):String{
        var prefixLength: Short = 24
        try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val ipAddress = wifiManager.connectionInfo.ipAddress
            if (ipAddress == 0) return getMaskStr(prefixLength.toInt())
            // Reversing the minimal big-endian bytes puts the octets in dotted order for
            // getByAddress.
            val ipByteArray = BigInteger.valueOf(ipAddress.toLong()).toByteArray().reversedArray()
            val ni = NetworkInterface.getByInetAddress(InetAddress.getByAddress(ipByteArray))
            // Takes the first interface address whose prefix is in 0..32; if none is, the default
            // of 24 stays.
            for (addr in ni.interfaceAddresses){
                val length = addr.networkPrefixLength
                if (length in 0..32) {
                    prefixLength = length
                    break
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        return getMaskStr(prefixLength.toInt())
    }
    fun getMaskStr(maskLength: Int): String{
        return getIPv4Address(getMask(maskLength))
    }

    fun getIPv4Prefix(ipv4: String): String{
        val ss = ipv4.split(".").toMutableList()
        ss.removeLast()
        return ss.joinToString(".")
    }

    /**
     * Returns "" when Wi-Fi is not connected or DHCP info cannot be read.
     */
    fun getNetmask(context: Context): String{
        val isWifiOn = isWifiAvailable(context)
        var netmask = ""
        if (isWifiOn){
            try {
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val netmaskInt = wifiManager.dhcpInfo.netmask
                netmask = Formatter.formatIpAddress(netmaskInt)
            }catch (ignore: Exception){
            }
        }

        return netmask
    }

    @Suppress("RegExpSimplifiable")
    fun isValidPrivateIP(ip: String): Boolean{
        // Matches by prefix: 127., 10., 192.168., 172.16 to 172.31, 100.64 to 100.127, text
        // beginning fc or fd in either case, and exactly "::1".
        return Regex("(^127\\.)|(^192\\.168\\.)|(^100\\.(6[4-9]|[7-9][0-9]|1[0-1][0-9]|12[0-7])\\.)|(^10\\.)|(^172\\.1[6-9]\\.)|(^172\\.2[0-9]\\.)|(^172\\.3[0-1]\\.)|(^::1\$)|(^[fF][cCdD])").containsMatchIn(ip)
    }

    @JvmStatic
    fun compareIp(ip1: String, ip2: String): Int{
        try {
            if (ip1 == ip2) return 0
            if (ip1.isEmpty() && ip2.isNotEmpty()) return -1
            if (ip1.isNotEmpty() && ip2.isEmpty()) return 1

            val ss1 = ip1.split(".")
            val ss2 = ip2.split(".")
            for (i in ss1.indices){
                val segSum = ss1[i].toInt() - ss2[i].toInt()
                if (segSum != 0) return segSum
            }
        }catch (e: Exception){
        }
        return -1
    }

    /**
     * Lists the domain and its parents above the registry suffix, e.g. "a.b.example.co.uk" gives
     * itself, "b.example.co.uk" and "example.co.uk"; a single label such as "localhost" gives just
     * itself.
     */
    fun getDomains(domain: String): Array<String>{
        if (domain.isEmpty()) return arrayOf()
        if (!InternetDomainName.isValid(domain)) return arrayOf()
        try {
            val name = domain.trim { it <= ' ' }
            var domain = InternetDomainName.from(name)
            val list = ArrayList<String>()
            val suffix = domain.registrySuffix()?.toString() ?: name.split(".").last()
            do {
                list.add(domain.toString())
                if (domain.hasParent()) domain = domain.parent()
            }while (domain.hasParent() && domain.toString() != suffix)
            return list.toTypedArray()
        }catch (ignore: Exception){
            Logger.e("invalid domain:${domain}")
        }

        return arrayOf()
    }

    fun getIPWithoutPort(input: String): String{
        if (InputValidator.isIP(input)) return input
        val portColonIdx = input.split(":").toMutableList()
        if (portColonIdx.size > 1){
            portColonIdx.removeLast()
            return portColonIdx.joinToString(":").replace("[","").replace("]","")
        }
        return input
    }

    fun getPortFromIP(input: String): String{
        if (InputValidator.isIP(input)) return ""
        val portColonIdx = input.split(":")
        if (portColonIdx.size > 1){
            return portColonIdx.last()
        }
        return ""
    }

    /**
     * Clears the low 32 - maskLength bits of 0xFFFFFFFF, e.g. 24 gives 0xFFFFFF00, 0 gives 0 and
     * 32 gives 0xFFFFFFFF.
     */
    fun getMask(maskLength: Int): Long{
        val baseIPMask = 0xFFFFFFFF
        val result = 1L shl (32 - maskLength)
        return baseIPMask.toLong() xor (result - 1)
    }
}
