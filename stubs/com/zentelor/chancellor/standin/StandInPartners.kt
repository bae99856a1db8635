// Stand-in for the outside servers that a QR code or the box names: an MSP's server (sandbox: login, info, add, check,
// revoke; proxy: temporary-access login, logout and commands relayed to the box) and the web portal's login (scan,
// startLogin, authorize). StandInServer serves it on this machine; the app reaches it through Constants.serverUrl.
package com.zentelor.chancellor.standin

import org.json.JSONArray
import org.json.JSONObject
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class StandInPartners(private val box: StandInBox) {
    val mspId = UUID.randomUUID().toString()
    val mspName = "Example MSP"
    val mspServer = "https://example.msp.vendor.example"
    val portalServer = "https://portal.vendor.example"
    /** Boxes the MSP manages, by gid: the web token each box handed over. */
    val mspBoxes = ConcurrentHashMap<String, JSONObject>()
    /** Web logins waiting in a browser, by QR token; "boxes" holds the web tokens the phone authorized. */
    val webLogins = ConcurrentHashMap<String, JSONObject>()
    /** Temporary access the MSP's proxy holds open: token -> gid. */
    val proxies = ConcurrentHashMap<String, String>()
    private val invites = ConcurrentHashMap<String, JSONObject>() // QR token -> QR content
    private val sessions = ConcurrentHashMap<String, String>() // MSP session token -> email

    /** The QR code the MSP's portal shows: "msp" to take boxes over, "msp_proxy" for temporary access to the box. */
    fun mspQrCode(type: String): String {
        val token = UUID.randomUUID().toString()
        val qr = JSONObject().put("type", type).put("server", mspServer).put("region", "").put("token", token)
            .put("expire", now() + 3600)
        if (type == "msp_proxy") qr.put("gid", box.gid).put("name", box.name).put("model", box.model)
            .put("ip", box.state.getJSONObject("network").optString("ip_address"))
        invites[token] = qr
        return qr.toString()
    }

    /** The QR code a browser shows on the portal's login page. */
    fun webLoginQrCode(browser: String, os: String, ip: String): String {
        val token = UUID.randomUUID().toString()
        webLogins[token] = JSONObject().put("clientInfo", JSONObject().put("browser", JSONObject().put("name", browser))
            .put("os", JSONObject().put("name", os)).put("ipInfo", JSONObject().put("ip", ip))
            .put("time", Instant.now().toString()))
        return JSONObject().put("type", "guardian").put("token", token).put("region", "").toString()
    }

    /** The MSP takes the box over as its owner would hand it on (for a job that starts from an MSP-owned box). */
    fun manageBox() {
        val set = JSONObject().put("mtype", "set").put("data", JSONObject().put("item", "guardian.business")
            .put("value", JSONObject().put("id", mspId).put("name", mspName)))
        val start = JSONObject().put("mtype", "cmd").put("data", JSONObject().put("item", "setAndStartGuardianService")
            .put("value", JSONObject().put("server", mspServer).put("id", mspId)))
        val token = JSONObject().put("mtype", "cmd").put("data", JSONObject().put("item", "enableWebToken"))
        box.answer(set)
        box.answer(start)
        mspBoxes[box.gid] = box.answer(token).getJSONObject("data")
    }

    /** Answers one request whose path holds "sandbox", "proxy" or the portal's "auth"; [email] is the signed-in user. */
    fun answer(p: List<String>, body: String, auth: String?, email: String?): Pair<Int, JSONObject> {
        val bearer = auth?.substringAfter(' ')
        val k = p.indexOfFirst { it == "sandbox" || it == "proxy" || it == "auth" }
        val action = p.getOrNull(k + 1)
        val arg = p.getOrNull(k + 2)
        val denied = 401 to JSONObject().put("error", JSONObject().put("message", "Unauthorized"))
        val unknown = 404 to JSONObject().put("error", JSONObject().put("message", "Not found"))
        return when ("${p[k]}/$action") {
            "sandbox/login" -> if (email == null) denied else invites[arg]?.takeIf { it.optString("type") == "msp" }?.let {
                val session = UUID.randomUUID().toString()
                sessions[session] = email
                200 to JSONObject().put("token", session)
            } ?: unknown
            "sandbox/getMspInfo" -> if (sessions[bearer] == null) denied else
                200 to JSONObject().put("id", mspId).put("name", mspName)
            "sandbox/add" -> if (sessions[bearer] == null) denied else {
                val tokens = if (body.trim().startsWith("[")) JSONArray(body) else JSONArray().put(JSONObject(body))
                val added = JSONObject()
                for (i in 0 until tokens.length()) tokens.getJSONObject(i).let { t ->
                    val valid = t.optString("gid") == box.gid && t.optString("token") == box.state.optString("webToken")
                    if (valid) mspBoxes[box.gid] = t
                    added.put(t.optString("gid"), valid)
                }
                200 to JSONObject().put("result", added)
            }
            "sandbox/check" -> if (sessions[bearer] == null) denied else 200 to JSONObject()
            // The MSP lets the box go and tells it so over its own connection.
            "sandbox/revoke" -> if (email == null) denied else JSONObject(body).optString("gid").let { gid ->
                if (mspBoxes.remove(gid) == null) unknown else {
                    box.answer(JSONObject().put("mtype", "cmd").put("data", JSONObject().put("item", "resetGuardian")
                        .put("value", JSONObject().put("mspId", mspId))))
                    200 to JSONObject()
                }
            }
            "proxy/login" -> if (email == null) denied else invites[arg]?.takeIf { it.optString("type") == "msp_proxy" }?.let {
                val token = UUID.randomUUID().toString()
                proxies[token] = it.optString("gid")
                200 to JSONObject().put("token", token)
            } ?: unknown
            "proxy/logout" -> if (proxies.remove(bearer) == null) denied else 200 to JSONObject()
            "proxy/send2box" -> proxies[bearer]?.takeIf { it == JSONObject(body).optString("gid") && it == box.gid }?.let {
                200 to JSONObject().put("result", box.answer(JSONObject(body).getJSONObject("payload")))
            } ?: denied
            "auth/scan" -> webLogins[arg]?.let { 200 to JSONObject().put("clientInfo", it.getJSONObject("clientInfo")) } ?: unknown
            "auth/startLogin" -> webLogins[arg]?.let { 200 to JSONObject() } ?: unknown
            "auth/authorize" -> if (email == null) denied else webLogins[arg]?.let {
                it.put("boxes", JSONArray(body)).put("email", email)
                200 to JSONObject().put("server", portalServer).put("region", "")
            } ?: unknown
            else -> unknown
        }
    }

    private fun now() = System.currentTimeMillis() / 1000
}
