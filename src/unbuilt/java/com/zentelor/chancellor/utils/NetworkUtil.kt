/*
 * Gathers Android network helpers. They read the Wi-Fi address and netmask from WifiManager, check
 * connectivity and VPN transports, and do subnet arithmetic on dotted-quad strings. Masks move
 * between three forms: dotted strings, prefix lengths (getMaskLength, getMaskStr) and 32-bit Longs
 * (getMask, getIPToLong, getIPv4Address). The subnet tests convert to Longs and AND them. Most
 * methods catch exceptions and fall back to "", false, 0, the input or an empty collection rather
 * than throwing. Nothing is cached: system services are queried again on each call, and the
 * no-argument getWiFiIPv4 reads MainApplication.appContext.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.text.format.Formatter
import com.google.common.net.InternetDomainName
import com.orhanobut.logger.Logger
import java.math.BigInteger
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import kotlin.math.min
import kotlin.math.pow

object NetworkUtil {

    // index of the last bit in an IPv4 address
    private const val AF_INET_BITS_SIZE = 31

    /**
     * Formatter.formatIpAddress reads the WifiManager int with the first octet in its low byte.
     * Any exception is logged and "" is returned.
     */
    fun getWiFiIPv4(): String {
        try {
            val wm =
                MainApplication.appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            return Formatter.formatIpAddress(wm.connectionInfo.ipAddress)
        }catch (e:Exception){
            Logger.e(e.toString())
        }
        return ""
    }

    fun formatIpAddress(address: InetAddress): String {
        return try {
            address.hostAddress.split(Regex("\\.")).foldRightIndexed(StringBuilder()) { index, s, acc ->
                acc.append(s)
                if (index > 0) acc.append(".")
                return@foldRightIndexed acc
            }.toString()
        } catch (e: Exception) {
            address.toString()
        }
    }

    fun getWiFiIPv4(context: Context): InetAddress {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // BigInteger.toByteArray gives the minimal big-endian bytes of the int, most significant
        // byte first. This is the reverse of the order that getMaskStr(context) restores before
        // its interface lookup.
        return InetAddress.getByAddress(
            BigInteger
                .valueOf(wm.connectionInfo.ipAddress.toLong())
                .toByteArray()
        )
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network (null info) the result is false.
        connectivityManager.activeNetworkInfo?.let {
            return it.isConnected
        }
        return false
    }

    fun isWifiAvailable(context: Context?): Boolean {
        // context must be non-null. Wi-Fi counts only when the radio is enabled and the connection
        // reports a non-empty BSSID; a read that throws gives false.
        val wm = context!!.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (wm.isWifiEnabled) {
            try {
                return wm.connectionInfo?.let {
                    !TextUtils.isEmpty(it.bssid)
                } ?: false
            } catch (e: Exception) {
            }
        }
        return false
    }

    /**
     * 依子網路遮罩保留IP的網路部分,其餘部分以 1 補齊
     * @param ipv4 不含子網路遮罩的IP
     * @param mask 子網路遮罩
     * @return 例如 192.168.0.1
     */
    fun applySubnet(ipv4: String, mask: String): String {
        try {
            val maskLength = getMaskLength(mask)
            val list: List<String> = ipv4.split(".")
            val subNum = maskLength ushr 3

            val b = StringBuilder()
            repeat(subNum) {
                if (it > 0) b.append(".")
                b.append(list[it])
            }
            if (subNum <= 3) {
                (subNum..3).forEach {
                    b.append(".1")
                }
            }
            return b.toString()

        } catch (e: Exception) {
            return ipv4;
        }
    }

    fun applySubnet(ipv4: String, mask: String, targetIp: String): String {
        try {
            val maskLength = getMaskLength(mask)
            val sIp = ipv4.split(".")
            val rIp = targetIp.split(".")
            val subNum = maskLength ushr 3
            val b = StringBuilder()
            repeat(subNum) {
                if (it > 0) b.append(".")
                b.append(sIp[it])
            }
            if (subNum <= 3) {
                (subNum..3).forEach {
                    b.append(".")
                    b.append(rIp[it])
                }
            }
            return b.toString()

        } catch (e: Exception) {
            return targetIp;
        }
    }

    /**
     * Only host bits are compared, from the first bit after the prefix through bit 31, most
     * significant first. The first differing bit decides the result, so true means ipStart < ipEnd
     * within the host part, and equal host parts give false. Example /24: host bits 10 = 00001010
     * and 20 = 00010100 first differ at bit 27 with start 0 and end 1, giving true.
     */
    fun isDHCPRangeValid(mask: String, ipStart: String, ipEnd: String): Boolean {
        try {
            val subnet = getMaskLength(mask)
            val srcAddress = InetAddress.getByName(ipStart).address
            val destAddress = InetAddress.getByName(ipEnd).address
            var i = subnet
            while (i <= AF_INET_BITS_SIZE) {
                val s = testBit(srcAddress, i)
                val d = testBit(destAddress, i)
                //不同區塊
                if (s && !d) return false
                if (!s && d) return true
                i++
            }
        } catch (e: Exception) {
        }
        return false
    }

    fun getIPToLong(ip: String): Long {
        var ret = 0L
        ip.split(".").forEach {
            ret = ret * 256 + it.toInt()
        }
        return ret
    }

    fun getSubnetRange(ipWithSubnet: String): LongRange {
        val fields = ipWithSubnet.split("/")
        if (fields.size == 2) {
            val ip = fields[0]
            val subnet = fields[1].toInt()
            val ipInt = getIPToLong(ip)
            if (subnet <= 32 && subnet >= 0) {
                val subSize = 2.0.pow(32 - subnet).toLong()
                val ipStart = ipInt and (256.0.pow(4.0).toLong() - subSize)
                return ipStart.rangeTo(ipStart + subSize - 1)
            }
        }
        return 0L.rangeTo(0L)
    }

    fun getIPv4Address(numericIP: Long): String {
        return "${numericIP / 256 / 256 / 256}.${numericIP % (256 * 256 * 256) / 256 / 256}.${numericIP % (256 * 256) / 256}.${numericIP % 256}"
    }



    fun isMaskValid(mask: String): Boolean {
        try {
            if (!isIPValid(mask)) return false
            val srcAddress = InetAddress.getByName(mask).address
            var isContinuous = false
            var i = 0
            while (i <= AF_INET_BITS_SIZE) {
                val s = !testBit(srcAddress, i)
                if (isContinuous && !s) return false
                if (s) isContinuous = true
                i++
            }
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun isIPValid(ip: String): Boolean {
        return InputValidator.isIP(ip)
    }

    fun isIPV6Valid(ipv6: String): Boolean {
        // A colon is required. An optional "/len" suffix is split off, and its length must be in
        // 1..128.
        if (ipv6.contains(":")) {
            if (ipv6.contains("/")) {
                val fields = ipv6.split("/")
                return InputValidator.isIPv6(fields[0]) && isIPV6PrefixLengthValid(fields[1])
            }
            return InputValidator.isIPv6(ipv6)
        }
        return false
    }

    fun isIPV6PrefixLengthValid(length: String): Boolean {
        try {
            val pl = length.toInt()
            // Zero and non-numeric text both fall through to false.
            if (pl in 1..128) {
                return true
            }
        } catch (e: Exception) {

        }
        return false
    }

    fun isPrivateIPv6(ipv6: String): Boolean {
        try {
            val is6Address = InetAddress.getByName(ipv6)
            val firstByte = is6Address.address[0]
            // The low bit of the first byte is taken as the isUniqueLocal flag and ORed with
            // InetAddress's link-local and site-local tests. Input that getByName cannot resolve
            // gives false.
            val isUniqueLocal = (firstByte.toInt() and 0x01) == 0x01
            return is6Address.isLinkLocalAddress || isUniqueLocal || is6Address.isSiteLocalAddress
        } catch (e: Exception) {
            return false
        }
    }

    fun isVPNConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Every network is checked, not only the default one; the first with a VPN transport
        // returns true.
        for (network in connectivityManager.allNetworks) {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true) return true
        }
        return false
    }

    fun getNetworkId(context: Context): Int {
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // -1 is returned when the Wi-Fi radio is off.
        return if (wm.isWifiEnabled) wm.connectionInfo.networkId else -1
    }

    fun isSameSubnet(subnet1: String?, subnet2: String?): Boolean {
        var retVal = false
        try {
            if (subnet1 != null && subnet2 != null) {
                val fields1 = subnet1.split("/")
                val fields2 = subnet2.split("/")
                if (fields1.size == 2 && fields2.size == 2) {
                    retVal = isInSameSubnet(getMaskStr(fields1[1].toInt()), fields1[0],getMaskStr(fields2[1].toInt()), fields2[0])
                }
            }
        } catch (e: Exception) {
        }
        return retVal
    }

    fun isInSameSubnet(mask: String, ip1: String, ip2: String): Boolean {
        // The same mask is applied to both addresses.
        return isInSameSubnet(mask1 = mask, ip1 = ip1,mask2 = mask, ip2 = ip2)
    }


    fun getMaskLength(mask: String): Int {
        try {
            val address = InetAddress.getByName(mask).address
            for (i in 0..AF_INET_BITS_SIZE) {
                if (!testBit(address, i)) {
                    return i
                }
            }
        } catch (e: Exception) {
        }
        return 0
    }

    fun getSubnetDisplay(ip: String?, netmask: String): String {
        try {
            if (ip.isNullOrEmpty()) return ""
            return "$ip/${getMaskLength(netmask)}"
        } catch (e: Exception) {

        }
        return ""
    }

    private fun testBit(array: ByteArray, i: Int): Boolean {
        // Bit i counts from the most significant bit of byte 0. i ushr 3 picks the byte and (7 -
        // i) and 7 picks the bit within it, so i=9 tests 0x40 in the second byte.
        return (array[i.ushr(3)].toInt() and (1.shl((7 - i) and 7))) != 0
    }

    fun isInSameSubnet(mask1: String, ip1: String, mask2: String, ip2: String): Boolean {
        try {
            // For contiguous masks the smaller Long is the shorter prefix, so the wider network is
            // used. Any parse failure gives false.
            val netmask = min(getIPToLong(mask1), getIPToLong(mask2))
            return getIPToLong(ip1) and netmask == getIPToLong(ip2) and netmask
        }catch (e:Exception){
            return false
        }
    }

    fun isInSameSubnet(context: Context, targetIp: String?): Boolean {
        if(targetIp.isNullOrEmpty()) return false
        // Uses the Wi-Fi address and the interface mask. The result is false when the target is
        // empty or Wi-Fi is not connected.
        return isWifiAvailable(context) && isInSameSubnet(getMaskStr(context), getWiFiIPv4(), targetIp)
    }

    fun getNetworkInterfaces(): List<NetworkInterface> {
        return try {
            // Collections.list copies the enumeration; a failure gives an empty list.
            Collections.list(NetworkInterface.getNetworkInterfaces())
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    fun isInSameSubnetWithDeviceAnyNetwork(context: Context, targetIp: String?):Boolean{
        if(targetIp.isNullOrEmpty()) return false
        // The Wi-Fi address is tried first. After that, interface addresses are tested with the
        // Wi-Fi mask; IPv6 ones make getIPToLong throw, which isInSameSubnet turns into false.
        var isSameSubnet = isInSameSubnet(getMaskStr(context), getWiFiIPv4(), targetIp)
        if (isSameSubnet)return isSameSubnet
        getNetworkInterfaces().forEach {
            if(it.name.startsWith("tun") && it.isUp){
                it.inetAddresses.toList().forEach { ip6 ->
                    Logger.e(it.name+": ${ip6.hostAddress}")
                    isSameSubnet = isInSameSubnet(getMaskStr(context), ip6.hostAddress, targetIp)
                    if(isSameSubnet)return isSameSubnet
                }
                // only the first active tun interface is checked
                return isSameSubnet
            }
        }
        return isSameSubnet
    }

    /**
     * 取得Subnet Mask例如: 255.255.255.0
     */
    fun getMaskStr(context: Context): String {
        // /24 is the fallback when there is no Wi-Fi address (0) or the lookup throws.
        var mask:Short = 24
        try {
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // Get wifi ip address WifiInfo object
            val ipAddress = wm.connectionInfo.ipAddress
            if(ipAddress == 0)return getMaskStr(mask.toInt())
            // Convert low endian ( Least significant bit(LSB) at the leftmost )  to high endian integer ( MSB at leftmost )
            // Convert integer to big endian byte array
            val ipv4Byte = BigInteger.valueOf(ipAddress.toLong()).toByteArray()

            // Go through the low endian byte array to get high endian ip address byte array
            var highEndianIp =  ByteArray(ipv4Byte.size)
            // Reverses the array: index j moves to size-1-j. Example: bytes [05,00,A8,C0] become
            // [C0,A8,00,05], which is 192.168.0.5.
            for(j in (ipv4Byte.size-1) downTo 0) {
                highEndianIp[ipv4Byte.size-j-1] = ipv4Byte[j]
            }
            InetAddress.getByAddress(highEndianIp).let {
                // Entries whose prefix exceeds 32, such as IPv6 /64 ones, are skipped; the first
                // remaining entry supplies the mask. A null interface throws and is caught.
                for (address in NetworkInterface.getByInetAddress(it).interfaceAddresses) {
                    if(address.networkPrefixLength in 0..32){
                        mask = address.networkPrefixLength
                        break
                    }
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return getMaskStr(mask.toInt())
    }

    fun getMaskStr(maskLength:Int):String{
        return getIPv4Address(getMask(maskLength))
    }

    fun getIPv4Prefix(ipv4:String):String{
        return ipv4.split(".").toMutableList().apply {
            removeLast()
        }.joinToString(".")
    }

    fun getNetmask(context: Context): String {
        if(isWifiAvailable(context)){
           try {
               val wm =
                   context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // The DHCP netmask is formatted the same way as an address. The result is "" when
                // Wi-Fi is unavailable or the read fails.
                return Formatter.formatIpAddress(wm.dhcpInfo.netmask)
           }catch (e:Exception){
           }
        }
        return ""
    }

    fun isValidPrivateIP(ip:String):Boolean{
        return Regex("(^127\\.)|(^192\\.168\\.)|(^10\\.)|(^172\\.1[6-9]\\.)|(^172\\.2[0-9]\\.)|(^172\\.3[0-1]\\.)|(^::1\$)|(^[fF][cCdD])").containsMatchIn(ip)
    }

    /** Compare two IPv4 addresses in dotted notation
     * @return 0: the two IP numbers are the same.
     * positive: the 1st bigger .
     * negative: the 2nd bigger or the addresses can't be compared .
     */
    @JvmStatic
    fun compareIp(ip1: String, ip2: String): Int {
        return try {
            // Equal strings, and empty versus non-empty strings, are settled before any parsing.
            if (ip1 == ip2)
                return 0
            else
                if (ip1.isEmpty()) {
                    if (ip2.isNotEmpty()) return -1
                } else {
                    if (ip2.isEmpty()) return 1
                }
            val ip1Addr = ip1.split(".")
            val ip2Addr = ip2.split(".")
            var i = 0
            while (i <= ip1Addr.size - 1) {
                val diff =
                    ip1Addr[i].toInt() - ip2Addr[i].toInt()
                if (diff != 0) {
                    return diff
                }
                i++
            }
            -1
        } catch (e: Exception) {
            -1
        }
    }

    fun getDomains(domain: String?): Array<String> {
        if(domain.isNullOrEmpty())return arrayOf()
        // Guava's InternetDomainName validity check runs before any work is done.
        if(!InternetDomainName.isValid(domain))return arrayOf()
        try {
            var start = 0
            var end = domain.length - 1
            var trimmed = 0
            // Trims leading and then trailing characters whose code is at most a space.
            while (start <= end) {
                val check: Char
                if (trimmed == 0) {
                    check = domain[start]
                    if (check.code <= ' '.code) start++
                    else trimmed = 1
                } else {
                    check = domain[end]
                    if (check.code <= ' '.code) end--
                    else break
                }
            }
            var d = InternetDomainName.from(domain.subSequence(start, end + 1).toString())
            val result = mutableListOf<String>()
            // Collects the name and each parent until a public suffix is reached:
            // "a.b.example.com" gives ["a.b.example.com", "b.example.com", "example.com"]. If the
            // input is itself a public suffix, the array is empty.
            while(d.isPublicSuffix.not()){
                result.add(d.toString())
                if(!d.hasParent()) break
                d = d.parent()
            }
            return result.toTypedArray()
        }catch (e:Exception){

            Logger.e("invalid domain:$domain")
        }
        return arrayOf()
    }

    /**
     * 取出IP 移除尾數字,若已經是純IP則直接返回
     */
    fun getIPWithoutPort(input: String):String{
        if(InputValidator.isIP(input)) return input
        val ips = input.split(":").toMutableList()
        if(ips.size > 1){
            ips.removeLast()
            return ips.joinToString(":").replace("[", "").replace("]", "")
        }
        return input
    }

    /**
     * 若為純IP則返回 "" 否則 刪除IP部分返回後面的 PORT
     */
    fun getPortFromIP(input: String):String{
        if(InputValidator.isIP(input)) return ""
        return input.split(":").run {
            if(size > 1){
                last()
            }else {
                ""
            }
        }
    }

    fun getMask(maskLength:Int): Long {
        // (1 shl (32 - len)) - 1 sets the host bits, and XOR clears them from all ones. Examples:
        // 24 gives 0xFFFFFF00, 0 gives 0, and 32 gives 0xFFFFFFFF.
        return 0xffffffffL xor ((1L shl (32 - maskLength)) - 1L)
    }
}
