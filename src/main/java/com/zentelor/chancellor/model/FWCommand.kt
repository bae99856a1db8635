/*
 * Builds JSON command envelopes and wraps them in an FwMessage. Companion helpers produce the
 * inner "data" payload as {"item":..., "value":...}, and the policy helpers can first trim a
 * serialized policy down to selected keys. A Builder collects the type, target, data string and
 * streaming flag. build() then joins them into one "jsonmsg" text and stores it on a "jsondata"
 * FwMessage that carries the builder's UUID. Setters must run before build(), and the data string
 * is inserted as raw JSON text.
 */
package com.zentelor.chancellor.model

import android.text.TextUtils
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * build() sets only the type and the message, so uuid and policyKeys stay null until a caller
 * assigns them.
 */
class FWCommand(var mType: Type, private val mMessage: FwMessage) {
    var uuid: String? = null
    var policyKeys: Set<String>? = null

    val message: FwMessage
        get() = mMessage

    enum class Type {
        NONE,
        GET,
        SET,
        CMD,
        INIT
    }

    class Builder {
        private var mType: Type = Type.NONE
        /**
         * This default is used until setTarget receives a non-empty value.
         */
        private var mTarget: String = "0.0.0.0"
        private var mData: String? = null
        private var mIsStreaming = false

        /**
         * Each Builder creates one UUID, so every build() on the same builder reuses it both as
         * the JSON "id" and as the message uuid.
         */
        val uuid = UUID.randomUUID().toString()

        companion object {
            fun buildHostPolicyDataWithKeys(
                box: FWBox,
                host: FWHosts.FWHost,
                policy: FWPolicy2,
                keys: Set<String>
            ): String =
                buildPolicyDataWithKeys({ policy.toHostJSON(box, host) }, keys)

            fun buildHostPolicyData(box: FWBox, host: FWHosts.FWHost): String =
                buildPolicyData { host.policy.toHostJSON(box, host) }

            fun buildNetworkPolicyDataWithKeys(
                box: FWBox,
                policy: FWPolicy2,
                keys: Set<String>
            ): String =
                buildPolicyDataWithKeys({ policy.toNetworkJSON(box) }, keys)

            fun buildDeviceGroupPolicyDataWithKeys(
                box: FWBox,
                policy: FWPolicy2,
                keys: Set<String>
            ): String =
                buildPolicyDataWithKeys({ policy.toDeviceGroupJSON() }, keys)

            fun buildVPNDevicePolicyDataWithKeys(
                policy: FWPolicy2,
                keys: Set<String>
            ): String =
                buildPolicyDataWithKeys({ policy.toVPNDeviceJSON() }, keys)

            fun buildVPNDevicePolicyData(policy: FWPolicy2): String =
                buildPolicyData({ policy.toVPNDeviceJSON() })

            fun buildBoxPolicyDataWithKeys(
                box: FWBox,
                policy: FWBoxPolicy,
                keys: Set<String>
            ): String =
                buildPolicyDataWithKeys({ policy.toBoxPolicyJSON(box) }, keys)

            // Copies from the full policy JSON only the requested keys that exist in it and skips
            // absent keys; an empty key set yields {"item":"policy","value":{}}.
            private fun buildPolicyDataWithKeys(
                createJSON: () -> JSONObject,
                keys: Set<String>
            ): String {
                val policyOldJson = createJSON()
                val json = JSONObject()
                for (key in keys) {
                    if (policyOldJson.has(key)) {
                        json.put(key, policyOldJson.opt(key))
                    }
                }

                return buildPolicyData({ json })
            }

            private fun buildPolicyData(createJSON: () -> JSONObject): String =
                buildData(createJSON(), "policy")

            fun buildSetWireguardPeersData(peers: List<FWPolicyWireguardPeer>): String {
                val json = JSONObject().apply {
                    put("peerConfig", JSONArray().apply {
                        peers.forEach {
                            put(it.toJSON())
                        }
                    })
                }

                return buildData(json, "wireguard.setPeers")
            }

            @Throws(JSONException::class)
            fun composeUpnpBlockData(item: FWUpnp.FWUpnpItem, notes: String, mac: String?): String {
                val json = JSONObject().apply {
                    put("type", "devicePort")
                    // Joins the MAC, the private port and the protocol with colons to form the
                    // target string.
                    put("target", mac + ":" + item.privatePort + ":" + item.protocol)
                    put("notes", notes)
                }
                return buildData(json, "policy:create")
            }

            fun composeAlarmData(alarmId: String?, commandItem: String): String =
                buildSimpleItemData(commandItem, "alarmID", alarmId)

            fun buildMonitorMode(mode: String?): String =
                buildSimpleItemData("mode", "mode", mode)

            fun buildSwitchBranchData(branch: String?): String =
                buildSimpleItemData("switchBranch", "target", branch)

            fun buildSetHostname(name: String?): String =
                buildSimpleItemData("host", "name", name)

            // org.json drops a key that is put with a null value, so a null value yields
            // {"item":item,"value":{}}.
            fun buildSimpleItemData(item: String, valueKey: String, value: Any?): String {
                val json = JSONObject()
                json.put(valueKey, value)
                return buildData(json, item)
            }

            // For example, buildData({"mode":"x"}, "mode") gives
            // {"item":"mode","value":{"mode":"x"}}.
            fun buildData(value: JSONObject, item: String): String =
                JSONObject().apply {
                    put("item", item)
                    put("value", value)
                }.toString()
        }

        fun createByType(type: Type): Builder {
            mType = type
            return this
        }

        fun setTarget(target: String?): Builder {
            // A null or empty target leaves the current target unchanged.
            if (!TextUtils.isEmpty(target)) {
                mTarget = target!!
            }
            return this
        }

        fun setData(data: String?): Builder {
            mData = data
            return this
        }

        fun setStreaming(isStreaming: Boolean): Builder {
            mIsStreaming = isStreaming
            return this
        }

        private fun buildDataJSON(): String {
            val strResult: String
            // Type NONE maps to an empty string, so build() gives the message empty JSON data.
            strResult = when (mType) {
                Type.INIT -> composeJsonData("init")
                Type.GET -> composeJsonData("get")
                Type.SET -> composeJsonData("set")
                Type.CMD -> composeJsonData("cmd")
                else -> ""
            }
            return strResult
        }

        /**
         * build() does not reset the builder, so repeated calls produce messages with the same id.
         */
        fun build(): FWCommand {
            val fwMsg = FwMessage("jsondata")
            fwMsg.setJsonData(this.buildDataJSON())
            fwMsg.uuid = uuid
            return FWCommand(mType, fwMsg)
        }

        private fun composeJsonData(mtype: String): String {
            // Values are inserted without quoting or escaping, so mData must already be JSON text;
            // a null mData produces "data":null.
            val sb2 =
                StringBuilder("{\"type\":\"jsonmsg\"").append(",\"id\":\"" + this.uuid + "\"")
                    .append(",\"mtype\":\"$mtype\"").append(",\"target\":\"$mTarget\"")
                    .append(",\"data\":$mData")
            // The streaming key is written only when the flag is true and is otherwise absent.
            if (mIsStreaming) {
                sb2.append(",\"streaming\":true")
            }
            sb2.append("}")

            return sb2.toString()
        }
    }
}
