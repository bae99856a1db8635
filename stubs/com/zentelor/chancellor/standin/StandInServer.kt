// Stand-in for the vendor's cloud (login, message relay, lists, online config, web portal) and the box's LAN ports (8833 messages and live stats, 8835 pairing beacon), served on this machine's loopback address.
package com.zentelor.chancellor.standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.Deflater
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource
import javax.crypto.spec.SecretKeySpec

/**
 * One box paired to every email that signs in (or only to [owner] when given). Point the app at [url] with the
 * system property "chancellor.server" (see Constants.serverUrl).
 */
class StandInServer(port: Int = 0, private val host: String = "127.0.0.1", private val owner: String? = null) {
    val box = StandInBox(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "Home Box")
    val partners = StandInPartners(box)
    private val server = HttpServer.create(InetSocketAddress(host, port), 0)
    private val groupKey = randomText(32)
    private val aid = UUID.randomUUID().toString()
    private val createdAt = Instant.now().toString()
    private val tokens = ConcurrentHashMap<String, String>() // access token -> endpoint id
    private val emails = ConcurrentHashMap<String, String>() // endpoint id -> email
    private val detached = ConcurrentHashMap.newKeySet<String>() // emails that removed the box
    private val joined = ConcurrentHashMap.newKeySet<String>() // emails that paired through the rendezvous
    private val inbox = ConcurrentHashMap<String, MutableList<JSONObject>>() // endpoint id -> relayed replies
    private val notifyIds = ConcurrentHashMap<String, String>()
    private val hashsets = ConcurrentHashMap<String, JSONArray>().apply {
        put("app_list:adblock", JSONArray().put(JSONObject().put("id", "default").put("name", "Default")))
        put("app_list:dns_proxy", JSONArray())
    }
    val targetLists = JSONArray().put(JSONObject().put("id", "TL-1").put("name", "Ads").put("type", "list")
        .put("category", "ad").put("count", 2).put("rules", JSONArray().put(JSONObject().put("target", JSONArray().put("ads.example.com").put("tracker.example.net")))))
        .apply { // the app catalogue: one bundle per app, blocked by its domains
            for (app in listOf("youtube" to "YouTube", "tiktok" to "TikTok", "facebook" to "Facebook"))
                put(JSONObject().put("id", app.first).put("name", app.second).put("type", "app").put("category", "app").put("count", 1)
                    .put("rules", JSONArray().put(JSONObject().put("type", "dns").put("action", "block")
                        .put("target", JSONArray().put("${app.first}.example.com")))))
        }
    private val config = JSONObject().put("APP_CACHE_EXPIRATION", 24).put("beta", JSONArray())
        .put("app", JSONArray().put(JSONObject().put("app", "video").put("name", "Video").put("support_time_usage", true)
            .put("time_usage_color", JSONObject().put("light", "#3366CC").put("dark", "#6699FF"))))
        .put("device_type", JSONArray()).put("device_category", JSONArray())
        .put("latest_release", "$url/guides/latest_release") // guide pages point back at this server

    val url: String get() = "http://$host:${server.address.port}"

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it, "standin").apply { isDaemon = true } }
        server.createContext("/") { ex ->
            try {
                route(ex)
            } catch (e: Exception) {
                reply(ex, 500, JSONObject().put("message", e.toString()))
            } finally {
                ex.close()
            }
        }
    }

    fun start(): StandInServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun route(ex: HttpExchange) {
        val p = ex.requestURI.path.trim('/').split('/')
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val eid = ex.requestHeaders.getFirst("Authorization")?.substringAfter(' ')?.let { tokens[it] }
        val i = p.indexOf("v1")
        when {
            p.take(3) == listOf("app", "api", p.getOrNull(2)) && p.size > 3 -> cloud(ex, p.drop(3), body, eid)
            p.firstOrNull() == "app" && p.lastOrNull()?.startsWith("fapp") == true -> reply(ex, 200, config)
            p.take(2) == listOf("bone", "api") && eid == null && ex.requestHeaders.getFirst("Authorization") != "Bearer ${box.state.optString("jwt")}" ->
                reply(ex, 401, JSONObject())
            p.take(2) == listOf("bone", "api") && p.getOrNull(3) == "intel" -> reply(ex, 200, JSONObject().put("list", hashsets[p.last()] ?: JSONArray()))
            p.take(2) == listOf("bone", "api") && ex.requestMethod == "POST" -> {
                val action = ex.requestURI.query?.substringAfter("action=")?.substringBefore('&') ?: "add"
                // "create" and "update" carry whole lists: each replaces the list with its id or joins the others.
                if (action == "create" || action == "update") return JSONArray(body).let { lists ->
                    for (k in 0 until lists.length()) lists.getJSONObject(k).let { l ->
                        (0 until targetLists.length()).firstOrNull { targetLists.getJSONObject(it).optString("id") == l.optString("id") }
                            ?.let { targetLists.put(it, l) } ?: targetLists.put(l.put("id", l.optString("id").ifEmpty { "TL-${targetLists.length() + 1}" }))
                    }
                    reply(ex, 200, JSONObject())
                }
                val targets = targetLists.getJSONObject(0).getJSONArray("rules").getJSONObject(0).getJSONArray("target")
                val list = JSONArray(body)
                for (k in 0 until list.length()) if (action == "add") targets.put(list.get(k)) else
                    (0 until targets.length()).firstOrNull { targets.get(it) == list.get(k) }?.let { targets.remove(it) }
                targetLists.getJSONObject(0).put("count", targets.length())
                reply(ex, 200, JSONObject())
            }
            p.take(2) == listOf("bone", "api") -> reply(ex, 200, JSONObject().put("bundles", targetLists))
            i >= 0 && p.getOrNull(i + 1) == "binding" && p.getOrNull(i + 2) == "checkPhone" ->
                if (eid == null) reply(ex, 401, JSONObject()) else reply(ex, 200, JSONObject().put("isMSS", false).put("email", emails[eid]))
            p == listOf("v1", "encipher", "message", box.gid) -> lan(ex, body)
            p.any { it == "sandbox" || it == "proxy" } || (i >= 0 && p.getOrNull(i + 1) == "auth") ->
                partners.answer(p, body, ex.requestHeaders.getFirst("Authorization"), eid?.let { emails[it] }).let { reply(ex, it.first, it.second) }
            p == listOf("pairing") -> reply(ex, 200, box.pairing(false).put("ipaddress", host))
            else -> reply(ex, 404, JSONObject())
        }
    }

    private fun cloud(ex: HttpExchange, p: List<String>, body: String, eid: String?) {
        if (p == listOf("login", "eptoken")) return login(ex, JSONObject(body).getJSONObject("assertion"))
        if (eid == null) return reply(ex, 401, JSONObject())
        val paired = emails[eid]?.let { (owner == null || it == owner || it in joined) && it !in detached } == true
        when {
            p.getOrNull(0) == "service" && paired && p.getOrNull(2) == aid && p.getOrNull(3) == box.gid && ex.requestMethod == "POST" -> {
                val request = JSONObject(decrypt(JSONObject(body).getString("message")).ifEmpty { "{}" }).optJSONObject("message")
                val cmd = request?.optJSONObject("obj") ?: return reply(ex, 412, JSONObject().put("message", "cannot decrypt"))
                var plain = JSONObject().put("mtype", "msg").put("message", JSONObject().put("type", "jsondata")
                    .put("from", box.name).put("data", ask(cmd).put("replyid", cmd.optString("id")))).toString()
                if (request.optInt("compressMode") == 1 && plain.all { it.code < 128 }) {
                    plain = JSONObject().put("compressMode", true).put("data", deflate(plain)).toString()
                }
                val list = inbox.getOrPut(eid) { mutableListOf() }
                synchronized(list) { list.add(JSONObject().put("message", encrypt(plain)).put("ts", now())) }
                reply(ex, 200, JSONObject().put("ok", true))
            }
            p.getOrNull(0) == "service" && p.getOrNull(2) == aid && p.getOrNull(3) == box.gid -> {
                val list = inbox.getOrPut(eid) { mutableListOf() }
                val recent = synchronized(list) {
                    list.removeIf { it.optDouble("ts") < now() - 1800 }
                    JSONArray(list.takeLast(100))
                }
                reply(ex, 200, JSONObject().put("data", recent))
            }
            p.getOrNull(0) == "service" -> reply(ex, 404, JSONObject())
            p == listOf("ept", "rendezvous", "me") -> {
                val join = JSONObject(body)
                val license = join.optString("evalue").takeIf { it.startsWith("{") }?.let { JSONObject(it).optString("license") }
                if (join.optString("rid") != box.rendezvous || (license != null && !license.equals(box.license, true)))
                    return reply(ex, 400, JSONObject().put("message", "unknown rendezvous code"))
                emails[eid]?.let { detached.remove(it); joined.add(it) }
                reply(ex, 200, JSONObject().put("gid", box.gid))
            }
            p.getOrNull(0) == "ept" && p.getOrNull(2) == "apn" -> {
                notifyIds[eid] = JSONObject(body).optString("nid")
                reply(ex, 200, JSONObject())
            }
            p.getOrNull(0) == "group" && ex.requestMethod == "DELETE" -> {
                emails[eid]?.let { detached.add(it) }
                reply(ex, 200, JSONObject())
            }
            p.getOrNull(0) == "group" -> reply(ex, 200, if (paired) group(eid, null) else JSONObject())
            else -> reply(ex, 404, JSONObject())
        }
    }

    // A new endpoint (and token) per email and public key; the group key is handed over encrypted to that key.
    private fun login(ex: HttpExchange, assertion: JSONObject) {
        val email = assertion.optString("name")
        val pem = assertion.optString("publicKey").replace(Regex("-----[A-Z ]+-----|\\s"), "")
        if (email.isEmpty() || pem.isEmpty()) return reply(ex, 400, JSONObject().put("message", "bad assertion"))
        val eid = UUID.nameUUIDFromBytes("$email/$pem".toByteArray()).toString()
        val token = randomText(40)
        tokens[token] = eid
        emails[eid] = email
        val groups = JSONArray()
        if ((owner == null || email == owner || email in joined) && email !in detached) groups.put(group(eid, pem))
        reply(ex, 200, JSONObject().put("token_type", "Bearer").put("access_token", token).put("aid", aid)
            .put("eid", eid).put("groups", groups))
    }

    private fun group(eid: String, pem: String?): JSONObject {
        val keyFactory = KeyFactory.getInstance("RSA")
        val key = pem?.let {
            val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
            cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(it))),
                OAEPParameterSpec("SHA-1", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT))
            Base64.getEncoder().encodeToString(cipher.doFinal(groupKey.toByteArray()))
        } ?: ""
        val expires = System.currentTimeMillis() / 1000 + 30 * 86400
        return JSONObject().put("_id", box.gid).put("name", box.name).put("info", encrypt(JSONObject().put("model", box.model).toString()))
            .put("xname", encrypt(box.name)).put("createdAt", createdAt).put("aid", aid).put("tid", box.gid).put("eid", box.eid)
            .put("last_active", now()).put("symmetricKeys", JSONArray().put(JSONObject().put("gid", box.gid).put("expires", expires)
                .put("effective", expires - 30 * 86400).put("createdAt", createdAt).put("key", key).put("rkey", "")
                .put("name", emails[eid] ?: "").put("eid", eid).put("inb", "")))
    }

    // The box's own port: one message per POST, or a stream of live stats for a GET carrying the message.
    private fun lan(ex: HttpExchange, body: String) {
        val encrypted = if (ex.requestMethod == "GET") ex.requestURI.rawQuery.orEmpty().split('&')
            .firstOrNull { it.startsWith("message=") }?.let { URLDecoder.decode(it.removePrefix("message="), "UTF-8") }
        else JSONObject(body).optString("message")
        val cmd = JSONObject(decrypt(encrypted ?: "").ifEmpty { "{}" }).optJSONObject("message")?.optJSONObject("obj")
            ?: return reply(ex, 412, JSONObject().put("message", "cannot decrypt"))
        if (!cmd.optBoolean("streaming")) return reply(ex, 200, JSONObject().put("message", encrypt(ask(cmd).toString())))
        ex.responseHeaders.add("Content-Type", "text/event-stream")
        ex.sendResponseHeaders(200, 0)
        try {
            while (true) {
                val sample = JSONObject().put("code", 200).put("data", box.liveStats())
                ex.responseBody.write("data: ${encrypt(sample.toString())}\n\n".toByteArray())
                ex.responseBody.flush()
                Thread.sleep(1000)
            }
        } catch (e: Exception) {
            // the app closed the stream, or the stand-in stopped
        }
    }

    // The box answers; removing an endpoint from the group also makes the cloud stop listing the box for its email.
    private fun ask(cmd: JSONObject): JSONObject {
        val data = cmd.optJSONObject("data")
        if (cmd.optString("mtype") == "cmd" && data?.optString("item") == "group:eid:delete") {
            data.optJSONObject("value")?.optString("eid")?.let { emails[it] }?.let { detached.add(it) }
        }
        return box.answer(cmd)
    }

    private fun reply(ex: HttpExchange, code: Int, json: JSONObject) {
        val bytes = json.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun aes(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        init(mode, SecretKeySpec(groupKey.toByteArray(), "AES"), IvParameterSpec(ByteArray(16)))
    }

    private fun encrypt(plain: String) = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(plain.toByteArray()))

    private fun decrypt(text: String) = try {
        String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text.replace("\\n", ""))))
    } catch (e: Exception) {
        ""
    }

    private fun deflate(text: String): String {
        val deflater = Deflater().apply { setInput(text.toByteArray()); finish() }
        val out = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        while (!deflater.finished()) out.write(buffer, 0, deflater.deflate(buffer))
        deflater.end()
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }

    private fun now() = System.currentTimeMillis() / 1000.0

    companion object {
        private var running: StandInServer? = null

        /** Starts the stand-in once per process (later calls give the running one) and returns its base URL; [owner] alone has the box at first. */
        @JvmStatic
        @JvmOverloads
        @Synchronized
        fun start(port: Int = 0, owner: String? = null): String =
            (running ?: StandInServer(port, owner = owner).start().also { running = it }).url

        @JvmStatic
        fun running(): StandInServer? = running

        private fun randomText(length: Int): String {
            val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
            val random = SecureRandom()
            return (1..length).map { chars[random.nextInt(chars.length)] }.joinToString("")
        }

        /** Serves until the process ends: `main [port]` prints the base URL to set as "chancellor.server". */
        @JvmStatic
        fun main(args: Array<String>) {
            println(start(args.firstOrNull()?.toInt() ?: 0))
            Thread.currentThread().join()
        }
    }
}
