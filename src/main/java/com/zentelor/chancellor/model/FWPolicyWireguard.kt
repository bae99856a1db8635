/*
 * Holds a WireGuard server policy: key pair, listen port, interface name, on flag and an IPv4
 * subnet. parseFromJson fills these fields from JSON, and buildDefault creates a fresh one for a
 * box. toJSON writes them back, with the subnet in address/prefix form. The keyPair property is
 * lateinit, so parseFromJson with a non-null object or buildDefault must run before toJSON.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.wireguard.Key
import com.zentelor.chancellor.helpers.wireguard.KeyPair
import com.orhanobut.logger.Logger
import kotlin.random.Random
import org.json.JSONObject

class FWPolicyWireguard: IFWData, IWireguard {

    override lateinit var keyPair: KeyPair
    override var listenPort = "51820"
    var intf = "wg0"
    var state = false
    override val ipv4Pack = FWIPV4Pack()

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null)
            return

        listenPort = jsonObject.optString("listenPort", "51820")

        val subnet = jsonObject.optString("subnet", "")
        if (subnet.isNotEmpty()) {
            val cidr = subnet.split("/")
            ipv4Pack.ipv4 = cidr[0]
            if (cidr.size > 1)
                ipv4Pack.mask = NetworkUtil.getMaskStr(cidr[1].toInt())
        }

        intf = jsonObject.optString("intf", "wg0")
        state = jsonObject.optBoolean("state")

        // An empty key generates a new pair. A key that fails to decode also gets a new pair, and
        // the error is logged.
        try {
            val privateKey = jsonObject.optString("privateKey")
            keyPair = if (privateKey.isNotEmpty())
                KeyPair(Key.fromBase64(privateKey))
            else
                KeyPair()
        } catch (ex: Exception) {
            keyPair = KeyPair()
            Logger.e(ex.toString())
        }
    }

    fun toJSON(): JSONObject {
        val jsonObject = JSONObject()

        // A port that is not a number becomes null, and org.json drops a key whose value is null.
        jsonObject.put("listenPort", listenPort.toIntOrNull())
        jsonObject.put("privateKey", keyPair.privateKey.toBase64())
        jsonObject.put("subnet", ipv4Pack.ipWithSubnet)
        jsonObject.put("intf", intf)
        jsonObject.put("state", state)

        return jsonObject
    }

    /**
     * Picks 10.200.X.1 with a /24 mask, where X is between 0 and 254. It retries every 50 ms until
     * the address lies outside the box's overlay, primary and OpenVPN server networks. The calling
     * thread is blocked while it retries.
     */
    fun generateRandomIPv4Pack(box: FWBox) {
        while (true) {
            val ip = "10.200.${Random.nextInt(0, 255)}.1"
            ipv4Pack.ipv4 = ip
            ipv4Pack.mask = "255.255.255.0"

            if (!box.isInOverlayNetwork(ip) && !box.isInPrimaryNetwork(ip) && !box.isInOpenVPNServerNetwork(ip))
                return

            Thread.sleep(50)
        }
    }

    companion object {
        /**
         * The key pair is generated first, then a free subnet is chosen, and the new policy starts
         * off.
         */
        fun buildDefault(box: FWBox): FWPolicyWireguard {
            return FWPolicyWireguard().apply {
                keyPair = KeyPair()
                generateRandomIPv4Pack(box)
                state = false
            }
        }
    }
}
