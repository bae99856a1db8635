/*
 * Models one group record from the server. parseFromJson fills the fields and loads symmetricKeys.
 * The first key entry is RSA-decrypted with the app's private key, and its first 32 characters
 * unlock the encrypted name and model info. A signed replacement key (rkey) can be checked with
 * isValidSign and decrypted into newSymmetricKey, and EDKey picks between the two keys. Plaintext
 * keys and names are cached in fields after the first successful decrypt, so parseFromJson must
 * run before name, key or signature lookups. Timestamps live in SP under keys suffixed with gid,
 * and getMessageUrl builds LAN or DDNS URLs from cached or box-manager addresses.
 */
package com.zentelor.chancellor.model

import android.content.Context
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.data.FWProxyBoxItem
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.SecureUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.orhanobut.logger.Logger
import org.json.JSONException
import org.json.JSONObject
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException

class FWGroup(override var gid: String, override var name: String) : FWDevice(), IFWData, Comparable<FWGroup>, ApplyItem {

    /**
     * Encrypted JSON; parseFromJson decrypts it with the 32-character prefix of symmetricKey and
     * reads its "model" field.
     */
    open var info: String? = null
    /**
     * Encrypted group name as received from the server; getXname decrypts it on demand.
     */
    @JvmField
    var xname: String? = null
    /**
     * rename overwrites this without touching xname, so the encrypted value and the shown name can
     * differ.
     */
    open var xnamePlain: String? = null
    /**
     * When set, the name comes from this item instead of decrypting xname, and isTempAccess is
     * true.
     */
    open var mspItem: FWProxyBoxItem? = null
    open var createdAt: String = ""
    open var aid: String = ""
    open var tid: String = ""
    open var eid: String = ""
    open var symmetricKeys: MutableList<FWSymetricKey> = arrayListOf()
    open var uid: String? = null
    open var expires: Long = 0
    /**
     * Parsed from the first symmetric key's rkey string; isValidSign reads its ts, ttl, key and
     * sign fields.
     */
    open var rkey: JSONObject? = null
    /**
     * Falls back to red when info cannot be decrypted or has no "model" field.
     */
    open var model = MODEL_RED
    open var metadata: Map<String, Any>? = null
    open var lanAvailibility = Availibility.NONE
    open var ddnsAvailibility = Availibility.NONE
    /**
     * Filled lazily by the LAN branch of getMessageUrl, and only with a box address in the
     * device's subnet.
     */
    open var cachedIp: String? = null
    /**
     * Null means not yet found; it stays null when the box has no DDNS data or DDNS is disabled,
     * so each call repeats the lookup.
     */
    open var cachedDdns: String? = null
    open var cachedSecondaryIp: String? = null
    open var lanSpeed: Long = 0
    open var lastActive: Double = 0.0
    /**
     * Null when the server sent no last_active.
     */
    open var isOnline: Boolean? = null
    /**
     * An empty string means not decrypted yet, so a failed or empty decrypt is retried on the next
     * read.
     */
    private var symKeyPlain = ""
    private var newSymKeyPlain = ""

    enum class Availibility {
        NONE,
        AVAILABLE,
        UNAVAILABLE
    }

    companion object {
        const val MODEL_RED = "red"
        const val MODEL_BLUE = "blue"
        const val MODEL_NAVY = "navy"
        const val MODEL_PURPLE = "purple"
        const val MODEL_PURPLE_SE = "pse"
        const val MODEL_GOLD = "gold"
        const val MODEL_GOLD_SE = "gse"
        const val MODEL_GOLD_PRO = "goldpro"
        const val MODEL_GOLD_PLUS = "gold_plus"
    }

    /**
     * On the first read it stores the current epoch seconds, so later reads return that
     * first-access time until the key is rewritten. toLong throws if the stored text is not
     * numeric.
     */
    val lastUpdatedTs: Long get() {
        val lastUpdatedTs = SP.getInstance().getString("group_last_updated_time${gid}", null)
        if (lastUpdatedTs.isNullOrEmpty()) {
            val ts = System.currentTimeMillis() / 1000
            SP.getInstance().saveString("group_last_updated_time${gid}", ts.toString())
            return ts
        }
        return lastUpdatedTs.toLong()
    }

    /**
     * Null when nothing is stored or the stored text is not a number.
     */
    fun getLastDismissQuarantineTs(): Long? {
        return SP.getInstance().getString("group_last_dismiss_quarantine_time${gid}", null)?.toLongOrNull()
    }

    fun getLastDismissRecentEventKey(): String {
        return SP.getInstance().getString("group_last_dismiss_recent_event_key${gid}", "") ?: ""
    }

    fun getAppsLastUpdateTime(): Long? {
        return SP.getInstance().getString("apps_last_updated_time${gid}", null)?.toLongOrNull()
    }

    /**
     * Falls back to the Wi-Fi IPv4 address when NetworkUtil finds nothing for the cached IP.
     */
    fun getDeviceIP(context: Context): String {
        val ip = NetworkUtil.getDeviceIP(context, cachedIp ?: "")
        return if (ip.isEmpty()) {
            NetworkUtil.getWiFiIPv4()
        } else {
            ip
        }
    }

    override fun parseFromJson(jsonObject: JSONObject?) {
        try {
            // getString throws JSONException for a missing info, xname, createdAt, aid, tid or
            // symmetricKeys. It is caught below, so fields set before the failure keep their new
            // values and later ones keep their old values.
            info = jsonObject!!.getString("info")
            xname = jsonObject.getString("xname")
            createdAt = jsonObject.getString("createdAt")
            aid = jsonObject.getString("aid")
            tid = jsonObject.getString("tid")
            eid = jsonObject.optString("eid")
            if (jsonObject.has("last_active")) {
                lastActive = jsonObject.optDouble("last_active")
                // Online if last seen within 900 seconds; for example, now 10000 and last_active
                // 9200 gives 800 < 900, so online.
                isOnline = System.currentTimeMillis() / 1000 - lastActive < 15 * 60
            } else {
                isOnline = null
            }
            // Cleared first so that parsing the same object again does not append duplicate keys.
            symmetricKeys.clear()
            val keys = jsonObject.getJSONArray("symmetricKeys")
            val childCount = keys.length()
            for (i in 0 until childCount) {
                val symetricKey = FWSymetricKey()
                symetricKey.parseFromJson(keys.getJSONObject(i))
                symmetricKeys.add(symetricKey)
            }

            model = try {
                // substring throws if the decrypted key is shorter than 32 characters; the catch
                // turns that, like any decrypt or JSON error, into MODEL_RED.
                val models = JSONObject(SecureUtil.aesDecrypt(info, symmetricKey.substring(0, 32)))
                if (models.has("model")) models.optString("model") else MODEL_RED
            } catch (e: Exception) {
                MODEL_RED
            }

            rkey = rKey

        } catch (e: JSONException) {
            Logger.d("FWGroup parse exception ${e.message}")
            e.printStackTrace()
        }
    }

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        SignatureException::class,
        InvalidKeySpecException::class,
        JSONException::class
    )
    fun isValidSign(): Boolean {
        // Returns true when there is no rkey or no stored public key for this gid; it returns
        // false only when RSA verification fails.
        if (rkey != null) {
            val publicKey = SP.getInstance().getBoxPublicKey(gid)
            if (publicKey.isNotEmpty()) {
                val json = JSONObject()
                rkey!!.keys().forEach {
                    // Only ts, ttl and key are signed, so sign and any other fields are left out
                    // of the verified text.
                    if (it in arrayOf("ts", "ttl", "key")) {
                        json.put(it, rkey!!.opt(it))
                    }
                }
                // JSONObject.toString escapes slashes as \/, so they are restored before
                // verifying, and the PEM header, footer and newlines are removed from the public
                // key.
                if (!SecureUtil.getInstance()!!
                        .rsaVerify(json.toString().replace("\\/", "/"), rkey!!.optString("sign"), publicKey.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").replace("\n", "").replace("\\s", ""))
                ) {
                    Logger.e("Invalid sign")
                    return false
                }
            }
        }
        return true
    }

    // Decrypted name, cached in xnamePlain after the first lookup
    fun getXname(): String {
        // A failed decrypt leaves xnamePlain null, so the next call tries again and this call
        // returns an empty string.
        if (xnamePlain != null) return xnamePlain!!
        if (mspItem != null) {
            xnamePlain = mspItem?.name ?: ""
        } else {
            try {
                xnamePlain = SecureUtil.aesDecrypt(xname, symmetricKey.substring(0, 32))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return xnamePlain ?: ""
    }

    open val isTempAccess: Boolean
        get() = mspItem != null

    /**
     * Only the local cache changes for normal groups; for MSP items the saved proxy config is
     * rewritten too.
     */
    open fun rename(newName: String) {
        xnamePlain = newName
        mspItem?.let { item ->
            val config = SP.getInstance().getMSPProxyConfig()
            item.name = newName
            // The old entry for this gid is removed before the new one is added, so the config
            // keeps one entry per gid.
            config.items.removeIf { item2 -> item2.gid == gid }
            config.items.add(item)
            SP.getInstance().saveMSPProxyConfig(config)
        }
    }

    /**
     * EDKey prefers newSymmetricKey, so this is true whenever the rkey decrypts to a non-empty
     * value. It is also true when both keys are empty.
     */
    open val isUsingRKey: Boolean
        get() {
            var f = newSymmetricKey
            if (f.length > 32) f = f.substring(0, 32)
            return f == EDKey
        }

    val newSymmetricKey: String
        get() {
            // The key is RSA-decrypted from rkey's "key" field with the app private key. On
            // failure the error is logged and an empty string is returned, and the next read
            // retries.
            if (newSymKeyPlain.isNotEmpty()) return newSymKeyPlain

            if (rkey != null) {
                try {
                    newSymKeyPlain = SecureUtil.getInstance()!!.rsaPrivateDecrypt(rkey!!.optString("key"), SecureUtil.getInstance()!!.getPrivateKeyPem())
                    return newSymKeyPlain
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(e.toString())
                }
            }
            return ""
        }

    private val rKey: JSONObject?
        get() {
            // Null when there are no keys, the first key has an empty rkey, or its text is not
            // valid JSON.
            if (symmetricKeys.size > 0) {
                if (symmetricKeys[0].rkey.isEmpty()) return null
                try {
                    return JSONObject(symmetricKeys[0].rkey)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(e.toString())
                }
            }
            return null
        }

    val EDKey: String
        get() {
            var key = newSymmetricKey
            if (key.isEmpty()) key = symmetricKey
            return if (key.length > 32) key.substring(0, 32) else key
        }
    
    private val symmetricKey: String
        get() {
            if (symKeyPlain.isNotEmpty()) return symKeyPlain
            if (symmetricKeys.size > 0) {
                symKeyPlain = SecureUtil.getInstance()!!.rsaPrivateDecrypt(symmetricKeys[0].key, SecureUtil.getInstance()!!.getPrivateKeyPem())
                return symKeyPlain
            }
            return ""
        }

    override val type: Int
        get() = 1

    /**
     * Port used in every message URL.
     */
    private val port = 8833

    @Throws(Exception::class)
    fun getMessageUrl(channel: FWService.Channel): String {
        val ip = when (channel) {
            FWService.Channel.LAN -> {
                // The box manager's address is cached only when it shares a subnet with the
                // device, so a box on another network leaves cachedIp unset.
                if (cachedIp.isNullOrEmpty()) {
                    val box = FWBoxManager.getInstance().getFromCache(gid, false)
                    if (box?.network != null) {
                        if (NetworkUtil.isInSameSubnetWithDeviceAnyNetwork(MainApplication.appContext as Context, box.network!!.ip_address)) {
                            cachedIp = box.network!!.ip_address
                            Logger.d("Set cachedIp to $cachedIp")
                        }
                    }
                }
                cachedIp
            }
            FWService.Channel.DDNS -> {
                if (cachedDdns == null) {
                    val box = FWBoxManager.getInstance().getFromCache(gid, false)
                    if (box?.mDdns != null) {
                        cachedDdns = if (box.ddnsEnabled) box.mDdns!!.ddns else null
                        Logger.d("Set cachedDdns to $cachedDdns")
                    }
                }
                cachedDdns
            }
            else -> throw Exception("getMessageUrl doesn't support CLOUD type")
        }
        return Constants.serverUrl("http://$ip:$port/v1/encipher/message/$gid")
    }

    /**
     * Groups sort by decrypted name, so comparing may trigger the first decrypt of either name.
     */
    override fun compareTo(other: FWGroup) = getXname().compareTo(other.getXname())

    fun inspect(): String = "gid: $gid, eid: $eid"

    /**
     * The gid serves as the identity key.
     */
    override val key: String get() = gid
}
