/*
 * Holds one service's identity, network address and key data, filled from an NSD record, a plain
 * JSON object or a pairing JSON, and then used to build message URLs. These fillers share some
 * fields, so whichever runs last decides their values. getMessageUrl joins the host chosen by the
 * Channel with port and gid. isSame and isNewerThan compare against another record by gid and
 * seed, or by the inherited expiredAt.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.helpers.nsd.NsdServiceData
import com.orhanobut.logger.Logger
import org.json.JSONObject

class FWService(
    override var gid: String,
    override var name: String,
    var status: Status
) : FWDevice() {

    var version = ""
    var id: String? = null
    var license = ""

    @JvmField
    var port = "8833"
    var firsttime = false
    var seed: String? = null


    private var serviceData: NsdServiceData? = null
    @JvmField
    var internalIpAddress: String? = null
    @JvmField
    var ddns: String? = null


    var netMask:String? = null

    var model: String = ""
    var boxVersion: Double = 0.0

    var bootingComplete: Boolean = false

    enum class Channel {
        LAN, DDNS, CLOUD, MSP, NONE
    }

    var btMacAddress: String? = null

    var bluetoothDevice: FWBTDevice? = null


    var key: String? = null
    var encrypedKey: String? = null

    fun supportBluetooth(): Boolean {
        return bluetoothDevice != null
    }

    enum class Status {
        NEW, DETACHED, ATTACHED, ATTACHING
    }

    override val type: Int
        get() = 2

    fun isSame(serviceData: JSONObject?): Boolean {
        // Matches only when both gid and seed equal this service's; a null argument throws inside
        // the try and ends as false.
        try {
            return if (serviceData!!.optString("gid") == gid && serviceData.optString("seed") == seed) {
                true
            } else false
        } catch (e: Exception) {
        }
        return false
    }

    fun isNewerThan(another: FWService?): Boolean{
        // A null rival counts as older; otherwise the later expiredAt wins, and equal times give
        // false.
        return ( another == null ) || expiredAt > another.expiredAt
    }

    fun setServiceData(serviceData: NsdServiceData?) {
        this.serviceData = serviceData
        internalIpAddress = serviceData!!.getProperty("ipaddress")
        seed = serviceData.getProperty("seed")
        encrypedKey = serviceData.getProperty("ek")
        firsttime = "1".equals(serviceData.getProperty("firsttime"), ignoreCase = true)
        model = serviceData.getProperty("model").orEmpty()
        try {
            // exp is read as seconds and stored as milliseconds, e.g. 1700000000.5 becomes
            // 1700000000500; if it is missing or unparsable, expiredAt keeps its old value.
            val expire = serviceData.getProperty("exp")!!.toDouble()
            this.expiredAt = (expire * 1000).toLong()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun setServiceData(serviceData: JSONObject?) {
        // Unlike the NSD overload, optString turns missing keys into empty strings, so seed and
        // the other fields become "" rather than null, and gid is replaced too.
        gid = serviceData!!.optString("gid")
        model = serviceData.optString("model")
        seed = serviceData.optString("seed")
        internalIpAddress = serviceData.optString("ipaddress")
        encrypedKey = serviceData.optString("ek")
        firsttime = "1" == serviceData.optString("firsttime")
    }

    @Throws(Exception::class)
    fun getMessageUrl(channel: FWService.Channel) : String {
        var ip:String? = null
        // Only LAN and DDNS supply a host here; CLOUD, MSP and NONE all throw.
        when(channel) {
            FWService.Channel.LAN -> ip = internalIpAddress
            FWService.Channel.DDNS -> ip = ddns
            else -> throw Exception("getMessageUrl doesn't support CLOUD type")
        }

        Logger.d("FWService.getMessageUrl: " + ip + ":" + port)
        return Constants.serverUrl("http://" + ip + ":" + port + "/v1/encipher/message/" + gid)
    }

    @Throws(Exception::class)
    fun channelToString(channel: Channel?) : String {
        return when(channel) {
            Channel.LAN -> "LAN"
            Channel.DDNS -> "DDNS"
            Channel.CLOUD -> "CLOUD"
            Channel.MSP -> "MSP"
            Channel.NONE -> "NONE"
            else -> throw Exception("Unexpected Channel type")
        }
    }

    fun readFromGoldPairingJSON(json: JSONObject) {
        // mac and gid are replaced only when the JSON has non-empty values, whereas version and
        // name are always overwritten, with "" when absent.
        bootingComplete = json.optBoolean("bc", false)

        val macAddressFromJSON = json.optString("mac", "")
        if (macAddressFromJSON != "") {
            btMacAddress = macAddressFromJSON
        }

        var gidFromJSON = json.optString("gid", "")
        if (gidFromJSON != "") {
            gid = gidFromJSON
        }

        this.version = json.optString("v", "")
        this.name = json.optString("name", "")
    }
}
