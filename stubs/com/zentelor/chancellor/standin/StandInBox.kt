// Stand-in for the user's firewall box: one small box kept in memory that answers the app's init/get/set/cmd messages.
package com.zentelor.chancellor.standin

import org.json.JSONArray
import org.json.JSONObject
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.UUID

class StandInBox(val gid: String, val eid: String, name: String) {
    val keyPair: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    val state = JSONObject()
    private val items = JSONObject()
    private val alarms = JSONArray()
    private val archived = JSONArray()
    private val flows = JSONArray()
    private var bootTs = now()
    private var trafficTs = bootTs - 3600
    private var nextId = 1

    val name: String get() = state.optString("groupName")
    val model: String get() = state.optString("model")

    init {
        val lan = "192.0.2"
        state.put("groupName", name).put("model", "navy").put("version", "1.978").put("longVersion", "1.978-standin01")
            .put("mode", "router").put("releaseType", "prod").put("timezone", "UTC").put("bootingComplete", true)
            .put("cpuid", gid.take(8)).put("publicIp", "203.0.113.7").put("publicIps", JSONObject().put("eth0", "203.0.113.7"))
            .put("ddns", gid.take(6) + ".ddns.vendor.example").put("ddnsToken", UUID.randomUUID().toString())
            .put("jwt", UUID.randomUUID().toString())
            .put("ept", JSONObject().put("eid", eid).put("url", "https://cloud.vendor.example/bone/api/v3"))
            .put("license", JSONObject().put("DATA", JSONObject().put("UUID", UUID.randomUUID().toString())).put("SIGNATURE", ""))
            .put("network", JSONObject().put("name", "br0").put("ip_address", "$lan.1").put("subnet", "$lan.1/24")
                .put("gateway", "$lan.254").put("dns", JSONArray().put("$lan.254")).put("mac_address", "20:6D:31:00:00:01"))
            .put("networkConfig", JSONObject().put("interfaces", JSONObject().put("br0", JSONObject()
                .put("ipv4", "$lan.1/24").put("intf", JSONArray().put("eth0")))).put("dhcp", JSONObject().put("br0",
                JSONObject().put("start", "$lan.50").put("end", "$lan.200"))))
            .put("policy", JSONObject().put("monitor", true).put("externalAccess", JSONObject().put("state", false))
                .put("adblock", JSONObject().put("state", false)).put("family", JSONObject().put("state", false)))
            .put("runtimeFeatures", JSONObject().put("adblock", false).put("family_protect", false).put("new_device", true)
                .put("ddns", true).put("data_plan", true).put("vpn", false).put("device_service_scan", true))
            .put("dataUsagePlan", JSONObject().put("total", 500L * 1000 * 1000 * 1000).put("date", 1))
            .put("tags", JSONObject().put("1", JSONObject().put("uid", "1").put("name", "Kids").put("type", "group")))
            .put("userTags", JSONObject()).put("vpnProfiles", JSONArray()).put("wgPeers", JSONArray())
            .put("policyRules", JSONArray()).put("hosts", JSONArray())
        val devices = listOf("Living Room TV" to "TV Maker", "Alice Phone" to "Phone Maker", "Work Laptop" to "Laptop Maker")
        devices.forEachIndexed { i, (host, vendor) ->
            state.getJSONArray("hosts").put(JSONObject().put("mac", "AA:BB:CC:00:00:0${i + 1}").put("ip", "$lan.${10 + i}")
                .put("name", host).put("bname", host).put("macVendor", vendor).put("intf", "br0")
                .put("firstFound", bootTs - 86400 * (i + 1)).put("lastActive", bootTs).put("policy", JSONObject()))
        }
        cmd("policy:create", JSONObject().put("type", "dns").put("target", "ads.example.com").put("action", "block")
            .put("direction", "bidirection").put("disabled", "0"))
        alarms.put(JSONObject().put("aid", "${nextId++}").put("type", "ALARM_NEW_DEVICE").put("timestamp", bootTs)
            .put("p.device.mac", "AA:BB:CC:00:00:03").put("p.device.name", "Work Laptop").put("p.device.ip", "$lan.12")
            .put("message", "A new device Work Laptop joined your network"))
    }

    /** Answers one command object (the message's "obj") with {code, data[, message]}. */
    @Synchronized
    fun answer(obj: JSONObject): JSONObject {
        advanceTraffic()
        val data = obj.optJSONObject("data") ?: JSONObject()
        val item = data.optString("item")
        val value = data.opt("value") ?: JSONObject()
        val target = obj.optString("target", "0.0.0.0")
        return try {
            val result: Any = when (obj.optString("mtype")) {
                "init" -> init()
                "get" -> get(item, value as? JSONObject ?: JSONObject(), target)
                "set" -> set(item, value as? JSONObject ?: JSONObject(), target)
                "cmd" -> cmd(item, value)
                else -> return JSONObject().put("code", 400).put("message", "unknown mtype")
            }
            JSONObject(JSONObject().put("code", 200).put("data", result).toString())
        } catch (e: Exception) {
            JSONObject().put("code", 500).put("message", e.toString())
        }
    }

    private fun init(): JSONObject {
        val data = JSONObject(state.toString())
        data.put("newAlarms", alarms).put("activeAlarmCount", alarms.length()).put("archivedAlarmCount", archived.length())
            .put("totalHosts", state.getJSONArray("hosts").length()).put("uptime", "${(now() - bootTs).toLong()}")
            .put("osUptime", "${(now() - bootTs).toLong()}").put("last60", flowChart(3600.0, 60))
            .put("last30", flowChart(30 * 86400.0, 86400)).put("monthlyDataUsage", usage(30 * 86400.0))
        data.getJSONObject("ept").put("group_member_cnt", 2)
        return data
    }

    private fun get(item: String, value: JSONObject, target: String): Any = when (item) {
        "mypubkey" -> JSONObject().put("key", Base64.getEncoder().encodeToString(keyPair.public.encoded))
        "alarms" -> JSONObject().put("alarms", page(alarms, value.optDouble("ts", 0.0), value.optInt("count", 50)))
            .put("count", alarms.length())
        "archivedAlarms" -> JSONObject().put("alarms", JSONArray().apply {
            for (i in value.optInt("offset") until minOf(archived.length(), value.optInt("offset") + value.optInt("limit", 50)))
                put(archived.get(i))
        }).put("count", archived.length())
        "flows" -> JSONObject().put("flows", page(flows, value.optDouble("ts", 0.0), value.optInt("count", 100)))
        "liveStats" -> liveStats()
        "monthlyDataUsage" -> usage(30 * 86400.0)
        "host" -> findHost(target) ?: JSONObject()
        else -> items.optJSONObject("$target/$item") ?: state.opt(item) ?: JSONObject()
    }

    private fun set(item: String, value: JSONObject, target: String): Any {
        when (item) {
            "policy" -> merge(if (target == "0.0.0.0") state.getJSONObject("policy") else policyOf(target), value)
            "eptGroupName" -> state.put("groupName", value.optString("name", name))
            "timezone" -> state.put("timezone", value.optString("timezone"))
            "mode" -> state.put("mode", value.optString("mode"))
            "networkConfig" -> state.put("networkConfig", value.optJSONObject("config") ?: value)
            "host" -> findHost(target)?.let { merge(it, value.optJSONObject("host") ?: value) }
            else -> if (state.has(item) && target == "0.0.0.0") state.put(item, value) else items.put("$target/$item", value)
        }
        return value
    }

    private fun cmd(item: String, value: Any): Any {
        val v = value as? JSONObject ?: JSONObject()
        val rules = state.getJSONArray("policyRules")
        when {
            item == "ping" -> return JSONObject().put("timestamp", now()).put("uptime", now() - bootTs)
            item == "batchAction" -> return JSONArray().apply {
                val cmds = value as JSONArray
                for (i in 0 until cmds.length()) {
                    val sub = cmds.getJSONObject(i)
                    put(JSONObject().put("msg", JSONObject().put("data", sub.optJSONObject("data")))
                        .put("result", answer(sub)))
                }
            }
            item == "policy:create" -> { rules.put(merge(JSONObject(), v).put("pid", "${nextId++}").put("timestamp", now())); return rules.get(rules.length() - 1) }
            item == "policy:update" -> find(rules, "pid", v.optString("pid"))?.let { return merge(it, v) }
            item == "policy:delete" -> remove(rules, "pid", v.optString("policyID"))
            item == "enableFeature" || item == "disableFeature" ->
                state.getJSONObject("runtimeFeatures").put(v.optString("featureName"), item == "enableFeature")
            item == "alarm:ignoreAll" -> while (alarms.length() > 0) archived.put(alarms.remove(0))
            item.startsWith("alarm:") -> remove(alarms, "aid", v.optString("alarmID"))?.let {
                archived.put(it.put("result", item.removePrefix("alarm:")))
            }
            item == "host:create" -> v.optJSONObject("host")?.let { state.getJSONArray("hosts").put(it) }
            item == "reboot" -> bootTs = now()
            item == "bootingComplete" -> state.put("bootingComplete", true)
            item == "enableBinding" || item == "disableBinding" -> state.put("isBindingOpen", if (item == "enableBinding") 1 else 0)
            else -> items.put("cmd/$item", v)
        }
        return JSONObject()
    }

    /** One live-stats sample: throughput on eth0 from the last minute's flows, and the open connections. */
    @Synchronized
    fun liveStats(): JSONObject {
        advanceTraffic()
        var tx = 0L
        var rx = 0L
        for (i in 0 until flows.length()) flows.getJSONObject(i).takeIf { it.optDouble("ts") > now() - 300 }?.let {
            tx += it.optLong("upload") / 300
            rx += it.optLong("download") / 300
        }
        val wobble = (now().toLong() % 7) * 1000
        return JSONObject().put("throughput", JSONArray().put(JSONObject().put("name", "eth0")
            .put("target", "00000000-0000-0000-0000-000000000000").put("tx", tx + wobble).put("rx", rx + 2 * wobble)))
            .put("activeConn", state.getJSONArray("hosts").length() * 3)
    }

    // Each device keeps making flows while the box runs: one per device every five minutes.
    private fun advanceTraffic() {
        val hosts = state.getJSONArray("hosts")
        val domains = listOf("video.example.com", "news.example.org", "mail.example.net")
        while (trafficTs + 300 <= now()) {
            trafficTs += 300
            for (i in 0 until hosts.length()) {
                val h = hosts.getJSONObject(i)
                val n = (trafficTs / 300).toLong() + i
                flows.put(JSONObject().put("ts", trafficTs).put("device", h.optString("mac")).put("ip", "198.51.100.${n % 200}")
                    .put("host", domains[(n % domains.size).toInt()]).put("fd", "in").put("count", 1 + n % 5)
                    .put("duration", 30.0).put("upload", 20_000 * (1 + n % 9)).put("download", 300_000 * (1 + n % 11))
                    .put("intf", "br0"))
                h.put("lastActive", trafficTs)
            }
        }
        while (flows.length() > 2000) flows.remove(0)
    }

    private fun flowChart(span: Double, step: Int): JSONObject {
        val up = sortedMapOf<Long, Long>()
        val down = sortedMapOf<Long, Long>()
        for (i in 0 until flows.length()) flows.getJSONObject(i).takeIf { it.optDouble("ts") > now() - span }?.let {
            val slot = it.optLong("ts") / step * step
            up[slot] = (up[slot] ?: 0) + it.optLong("upload")
            down[slot] = (down[slot] ?: 0) + it.optLong("download")
        }
        fun series(m: Map<Long, Long>) = JSONArray().apply { m.forEach { (k, v) -> put(JSONArray().put(k).put(v)) } }
        return JSONObject().put("upload", series(up)).put("download", series(down)).put("totalUpload", up.values.sum())
            .put("totalDownload", down.values.sum()).put("totalConn", flows.length())
    }

    private fun usage(span: Double): JSONObject {
        val chart = flowChart(span, 86400)
        return JSONObject().put("totalUpload", chart.optLong("totalUpload")).put("totalDownload", chart.optLong("totalDownload"))
            .put("monthlyBeginTs", (now() - span).toLong()).put("monthlyEndTs", now().toLong())
    }

    // Newest first, not newer than ts (0 = from now), at most count.
    private fun page(list: JSONArray, ts: Double, count: Int): JSONArray {
        val out = JSONArray()
        for (i in list.length() - 1 downTo 0) {
            val o = list.getJSONObject(i)
            val t = o.optDouble("timestamp", o.optDouble("ts"))
            if ((ts <= 0 || t <= ts) && out.length() < count) out.put(o)
        }
        return out
    }

    private fun policyOf(target: String): JSONObject = when {
        target.startsWith("tag:") -> state.getJSONObject("tags").optJSONObject(target.removePrefix("tag:"))
        else -> findHost(target)
    }?.let { it.optJSONObject("policy") ?: JSONObject().also { p -> it.put("policy", p) } }
        ?: items.optJSONObject("$target/policy") ?: JSONObject().also { items.put("$target/policy", it) }

    private fun findHost(mac: String) = find(state.getJSONArray("hosts"), "mac", mac)

    private fun find(list: JSONArray, key: String, id: String): JSONObject? =
        (0 until list.length()).map { list.getJSONObject(it) }.firstOrNull { it.optString(key).equals(id, true) }

    private fun remove(list: JSONArray, key: String, id: String): JSONObject? =
        (0 until list.length()).firstOrNull { list.getJSONObject(it).optString(key) == id }?.let { list.remove(it) as JSONObject }

    private fun merge(into: JSONObject, from: JSONObject): JSONObject {
        from.keys().forEach { into.put(it, from.get(it)) }
        return into
    }

    private fun now() = System.currentTimeMillis() / 1000.0
}
