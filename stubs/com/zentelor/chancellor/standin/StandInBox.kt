// Stand-in for the user's firewall box: one small box kept in memory that answers the app's init/get/set/cmd messages.
package com.zentelor.chancellor.standin

import org.json.JSONArray
import org.json.JSONObject
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class StandInBox(val gid: String, val eid: String, name: String) {
    val keyPair: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    val state = JSONObject()
    private val items = JSONObject()
    private val alarms = JSONArray()
    private val archived = JSONArray()
    private val flows = JSONArray()
    private val events = JSONArray()
    private var iperfServer: Process? = null
    // The box has been up for an hour when the stand-in starts.
    private var bootTs = now() - 3600
    private var trafficTs = now() - 3600
    private var nextId = 1

    /** "mtype item" of each message answered, oldest first. */
    val received: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    /** "mtype item" messages the box refuses (code 403), as a box that turns a change down; empty unless a test fills it. */
    val refused: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf())
    val name: String get() = state.optString("groupName")
    val model: String get() = state.optString("model")
    val license: String get() = state.getJSONObject("license").getJSONObject("DATA").getString("UUID")
    // The rendezvous code the box holds for a phone that pairs; it travels sealed (ek) with license[0:8] + seed.
    val rendezvous = UUID.randomUUID().toString()
    private val seed = UUID.randomUUID().toString().take(8)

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
                .put("ddns", true).put("data_plan", true).put("vpn", false).put("device_service_scan", true)
                .put("cyber_security.autoBlock", false).put("new_device_tag", false).put("pcap_suricata", false)
                .put("doh", false).put("unbound", false).put("ntp_redirect", false).put("network_monitor", false))
            .put("dataUsagePlan", JSONObject().put("total", 500L * 1000 * 1000 * 1000).put("date", 1))
            .put("tags", JSONObject().put("1", JSONObject().put("uid", "1").put("name", "Kids").put("type", "group")))
            .put("userTags", JSONObject()).put("vpnProfiles", JSONArray()).put("wgPeers", JSONArray())
            .put("policyRules", JSONArray()).put("hosts", JSONArray()).put("internetSpeedtestResults", JSONArray())
            .put("line", JSONObject().put("download", 300.0).put("upload", 30.0).put("latency", 9.0))
        val devices = listOf("Living Room TV" to "TV Maker", "Alice Phone" to "Phone Maker", "Work Laptop" to "Laptop Maker")
        devices.forEachIndexed { i, (host, vendor) ->
            state.getJSONArray("hosts").put(JSONObject().put("mac", "AA:BB:CC:00:00:0${i + 1}").put("ip", "$lan.${10 + i}")
                .put("name", host).put("bname", host).put("macVendor", vendor).put("intf", "br0")
                .put("firstFound", bootTs - 86400 * (i + 1)).put("lastActive", now()).put("policy", JSONObject()))
        }
        cmd("policy:create", JSONObject().put("type", "dns").put("target", "ads.example.com").put("action", "block")
            .put("direction", "bidirection").put("disabled", "0"))
        val newDevice = JSONObject().put("aid", "${nextId++}").put("type", "ALARM_NEW_DEVICE").put("timestamp", bootTs)
            .put("alarmTimestamp", bootTs)
            .put("p.device.mac", "AA:BB:CC:00:00:03").put("p.device.name", "Work Laptop").put("p.device.ip", "$lan.12")
            .put("message", "A new device Work Laptop joined your network")
        // An older alarm, listed after the new device: the TV watched video from a remote site.
        alarms.put(JSONObject().put("aid", "${nextId++}").put("type", "ALARM_VIDEO").put("timestamp", bootTs - 600)
            .put("alarmTimestamp", bootTs - 600)
            .put("p.device.mac", "AA:BB:CC:00:00:01").put("p.device.name", "Living Room TV").put("p.device.ip", "$lan.10")
            .put("p.dest.name", "video.example.com").put("p.dest.ip", "198.51.100.20").put("p.dest.port", "443")
            .put("message", "Living Room TV watched video on video.example.com"))
        alarms.put(newDevice)
        event("state", "overall_wan_state", "overall", 0, JSONObject().put("wan_intf_name", "eth0"))
    }

    /**
     * Makes this a multi-port [model] whose networkConfig has the box's own shape: [wans] WANs by DHCP on
     * eth0 onwards (the first is the default route) and a LAN bridge br0 on the other ports of eth0-eth3
     * that serves the stand-in's LAN.
     */
    fun useMultiPortModel(model: String = "gold", wans: Int = 1) {
        val net = state.getJSONObject("network")
        val lanIp = net.optString("ip_address")
        val prefix = lanIp.substringBeforeLast(".")
        fun meta(name: String?, type: String?) = JSONObject().put("uuid", UUID.randomUUID().toString())
            .apply { if (name != null) put("name", name).put("type", type) }
        val phy = JSONObject()
        val ports = JSONArray()
        for (i in 0..3) phy.put("eth$i", if (i < wans) JSONObject().put("meta", meta(if (i == 0) "WAN" else "WAN ${i + 1}", "wan"))
            .put("enabled", true).put("dhcp", true).put("extra", JSONObject().put("pingTestIP", JSONArray().put("1.1.1.1").put("8.8.8.8"))
                .put("pingTestCount", 8).put("pingSuccessRate", 0.5).put("pingTestEnabled", true).put("dnsTestEnabled", true)
                .put("dnsTestDomain", "example.com"))
            else JSONObject().put("enabled", true).put("meta", meta(null, null)).also { ports.put("eth$i") })
        state.put("model", model).put("networkConfig", JSONObject()
            .put("interface", JSONObject().put("phy", phy).put("bridge", JSONObject().put("br0", JSONObject()
                .put("meta", meta("LAN", "lan")).put("enabled", true).put("ipv4", net.optString("subnet")).put("intf", ports))))
            .put("dhcp", JSONObject().put("br0", JSONObject().put("subnetMask", "255.255.255.0").put("lease", 86400)
                .put("range", JSONObject().put("from", "$prefix.50").put("to", "$prefix.200")).put("gateway", lanIp)
                .put("nameservers", JSONArray().put(lanIp))))
            .put("dns", JSONObject().put("br0", JSONObject().put("useNameserversFromWAN", true)))
            .put("routing", JSONObject().put("global", JSONObject().put("default", JSONObject().put("viaIntf", "eth0"))))
            .put("nat", JSONObject().put("br0-eth0", JSONObject().put("in", "br0").put("out", "eth0").put("srcSubnets", JSONArray())))
            .put("version", 1).put("ts", (now() * 1000).toLong()))
    }

    /** Answers one command object (the message's "obj") with {code, data[, message]}. */
    @Synchronized
    fun answer(obj: JSONObject): JSONObject {
        advanceTraffic()
        val data = obj.optJSONObject("data") ?: JSONObject()
        val item = data.optString("item")
        val value = data.opt("value") ?: JSONObject()
        val target = obj.optString("target", "0.0.0.0")
        received.add("${obj.optString("mtype")} $item".trim())
        if ("${obj.optString("mtype")} $item".trim() in refused) return JSONObject().put("code", 403).put("message", "refused by the box")
        return try {
            val result: Any = when (obj.optString("mtype")) {
                "init" -> init()
                "get" -> if (data.has("hourblock")) flowSummary(data, target) else if (item == "appTimeUsage") appTimeUsage(data, target) else get(item, value as? JSONObject ?: JSONObject(), target)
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
            .put("osUptime", "${(now() - bootTs).toLong()}").put("last60", flowChart(3600.0, 60)).put("newLast24", flowChart(86400.0, 3600))
            .put("last30", flowChart(30 * 86400.0, 86400)).put("monthlyDataUsage", usage(30 * 86400.0))
        data.getJSONObject("ept").put("group_member_cnt", 2)
        return data
    }

    private fun get(item: String, value: JSONObject, target: String): Any = when (item) {
        "pairingPayload" -> pairing(true)
        "mypubkey" -> JSONObject().put("key", Base64.getEncoder().encodeToString(keyPair.public.encoded))
        "alarms" -> JSONObject().put("alarms", page(alarms, value.optDouble("ts", 0.0), value.optInt("count", 50)))
            .put("count", alarms.length())
        "alarmDetail" -> find(alarms, "aid", value.optString("alarmID")) ?: find(archived, "aid", value.optString("alarmID")) ?: JSONObject()
        "archivedAlarms" -> JSONObject().put("alarms", JSONArray().apply {
            for (i in value.optInt("offset") until minOf(archived.length(), value.optInt("offset") + value.optInt("limit", 50)))
                put(archived.get(i))
        }).put("count", archived.length())
        "flows" -> JSONObject().put("flows", page(flows, value.optDouble("ts", 0.0), value.optInt("count", 100)))
        "liveStats" -> liveStats()
        "events" -> JSONArray().apply {
            val filters = value.optJSONArray("filters")
            (0 until events.length()).map { events.getJSONObject(it) }.let { if (value.optBoolean("reverse")) it.reversed() else it }
                .filter { e -> filters == null || (0 until filters.length()).map { filters.getJSONObject(it) }.any { f ->
                    f.optString("event_type") == e.optString("event_type") && f.optString("sub_type", e.optString("${e.optString("event_type")}_type")) == e.optString("${e.optString("event_type")}_type") } }
                .drop(value.optInt("limit_offset")).take(value.optInt("limit_count", 100)).forEach { put(it) }
        }
        "monthlyDataUsage" -> usage(30 * 86400.0)
        "internetSpeedtestResults" -> JSONObject().put("results", JSONArray().apply {
            val all = state.getJSONArray("internetSpeedtestResults")
            for (i in 0 until all.length()) all.getJSONObject(i).takeIf { it.optDouble("timestamp") >= value.optDouble("begin", 0.0) }?.let { put(it) }
        })
        "host" -> findHost(target) ?: JSONObject()
        // The OpenVPN server's client profile; "vpnreset" makes a new one.
        "vpn", "vpnreset" -> openVPNProfile(item == "vpnreset")
        "ovpnProfiles" -> JSONObject().put("profiles", JSONArray().apply {
            val types = value.optJSONArray("types") ?: JSONArray().put("openvpn")
            for (t in 0 until types.length()) clientProfiles(types.getString(t)).let { l -> for (i in 0 until l.length()) put(l.get(i)) }
        })
        "ovpnProfile" -> find(clientProfiles(value.optString("type")), "profileId", value.optString("profileId")) ?: JSONObject()
        else -> items.optJSONObject("$target/$item") ?: state.opt(item) ?: JSONObject()
    }

    private fun set(item: String, value: JSONObject, target: String): Any {
        when (item) {
            "policy" -> merge(if (target == "0.0.0.0") state.getJSONObject("policy") else policyOf(target), value)
            "eptGroupName" -> state.put("groupName", value.optString("name", name))
            "timezone" -> state.put("timezone", value.optString("timezone"))
            "includeNameInNotification" -> state.put("nameInNotif", if (value.optBoolean("includeNameInNotification")) 1 else 0)
            "mode" -> state.put("mode", value.optString("mode"))
            "networkConfig" -> state.put("networkConfig", value.optJSONObject("config") ?: value)
            "host" -> findHost(target)?.let { merge(it, value.optJSONObject("host") ?: value) }
            "tag" -> tagOf(target.removePrefix("tag:"))?.let { merge(it, value) }
            "guardian.business" -> state.put("guardianBiz", value)
            else -> if (state.has(item) && target == "0.0.0.0") state.put(item, value) else items.put("$target/$item", value)
        }
        return value
    }

    private fun cmd(item: String, value: Any): Any {
        val v = value as? JSONObject ?: JSONObject()
        val rules = state.getJSONArray("policyRules")
        when {
            item == "sampleOnce" -> return JSONObject().put("data", ping(v.optJSONObject("config")?.optInt("sampleCount") ?: 10))
            item == "iperf3:start" -> return JSONObject().put("port", iperf3())
            item == "iperf3:stop" -> { iperfServer?.destroy(); iperfServer = null }
            item == "runInternetSpeedtest" -> return JSONObject().put("result", speedTest(v))
            item == "ping" -> return JSONObject().put("uptime", now() - bootTs).put("timestamp", java.time.format.DateTimeFormatter
                .ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now()))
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
            item == "alarm:delete" -> remove(alarms, "aid", v.optString("alarmID")) ?: remove(archived, "aid", v.optString("alarmID"))
            item == "alarm:deleteActiveAll" -> while (alarms.length() > 0) alarms.remove(0)
            item == "alarm:deleteArchivedAll" -> while (archived.length() > 0) archived.remove(0)
            // Blocking from an alarm makes a block rule for what the alarm names (its device when no target is given).
            item == "alarm:block" -> remove(alarms, "aid", v.optString("alarmID"))?.let {
                val info = v.optJSONObject("info") ?: JSONObject()
                val rule = JSONObject().put("type", info.optString("type")).put("action", "block").put("direction", "bidirection")
                    .put("target", info.optString("target").ifEmpty { info.optString("device", it.optString("p.device.mac")) })
                    .put("disabled", "0")
                if (info.has("target") && info.has("device")) rule.put("scope", JSONArray().put(info.optString("device")))
                val policy = cmd("policy:create", rule) as JSONObject
                archived.put(it.put("result", "block").put("result_policy", policy.optString("pid")))
                return JSONObject().put("policy", policy)
            }
            // Allowing from an alarm makes an exception for what it names, so such alarms stop.
            item == "alarm:allow" -> (remove(alarms, "aid", v.optString("alarmID"))?.also { archived.put(it) }
                ?: find(archived, "aid", v.optString("alarmID")))?.let {
                val info = v.optJSONObject("info") ?: JSONObject()
                val e = JSONObject().put("type", it.optString("type")).put("if.type", info.optString("type"))
                    .put("if.target", info.optString("target"))
                if (info.has("device")) e.put("p.device.mac", info.optString("device"))
                val exception = cmd("exception:create", e) as JSONObject
                it.put("result", "allow").put("result_exception", exception.optString("eid"))
                return JSONObject().put("exception", exception)
            }
            item == "alarm:unallow" -> find(archived, "aid", v.optString("alarmID"))?.let {
                remove(exceptions(), "eid", it.optString("result_exception"))
                it.put("result", "").remove("result_exception")
            }
            item == "exception:create" -> return merge(JSONObject(), v).put("eid", "${nextId++}").put("timestamp", now()).also { exceptions().put(it) }
            item == "alarm:unblock" -> find(archived, "aid", v.optString("alarmID"))?.let {
                remove(rules, "pid", it.optString("result_policy"))
                it.put("result", "").remove("result_policy")
            }
            item.startsWith("alarm:") -> remove(alarms, "aid", v.optString("alarmID"))?.let {
                archived.put(it.put("result", item.removePrefix("alarm:")))
            }
            item == "host:create" -> v.optJSONObject("host")?.let { state.getJSONArray("hosts").put(it) }
            item == "host:delete" -> remove(state.getJSONArray("hosts"), "mac", v.optString("mac"))
            // The primary ("alternative") network is the one the box reports as "network"; the other is "secondaryNetwork".
            item == "networkInterface:update" -> v.optJSONObject("interface")?.let { intf ->
                val key = if (v.optString("network") == "alternative") "network" else "secondaryNetwork"
                val net = state.optJSONObject(key) ?: JSONObject().also { state.put(key, it) }
                val mask = intf.optString("subnetMask").split(".").sumOf { Integer.bitCount(it.toIntOrNull() ?: 0) }
                net.put("ip_address", intf.optString("ipAddress")).put("subnet", "${intf.optString("ipAddress")}/$mask")
                    .put("gateway", intf.optString("gateway", net.optString("gateway"))).put("assignment", "static")
                v.optJSONArray("dnsServers")?.let { net.put("dns", it) }
            }
            item == "networkInterface:reset" -> state.optJSONObject("network")?.put("assignment", "dhcp")
            item == "saveOvpnProfile" -> clientProfiles(v.optString("type")).let {
                remove(it, "profileId", v.optString("profileId"))
                it.put(v)
                return v
            }
            item == "wireguard.setPeers" -> state.put("wgPeers", v.optJSONArray("peerConfig") ?: JSONArray())
            item == "deleteOvpnProfile" -> remove(clientProfiles(v.optString("type")), "profileId", v.optString("profileId"))
            item == "startVpnClient" || item == "stopVpnClient" -> find(clientProfiles(v.optString("type")), "profileId",
                v.optString("profileId"))?.put("status", item == "startVpnClient")
            item == "tag:create" -> return createTag(v)
            item == "tag:remove" -> listOf("tags", "userTags").map { state.getJSONObject(it) }.forEach { tags ->
                tags.keys().asSequence().toList().filter { it == v.optString("uid") || tags.getJSONObject(it).optString("name") == v.optString("name", "\u0000") }
                    .forEach { tags.remove(it) }
            }
            item == "reboot" -> { bootTs = now(); event("action", "system_reboot", "system", 0) }
            // The box restarts on the chosen release.
            item == "switchBranch" -> { state.put("releaseType", v.optString("target")); bootTs = now() }
            // Remote support opens a tunnel for the vendor's support team, reached by a connection id and password.
            item == "startSupport" -> {
                state.put("remoteSupport", true).put("remoteSupportConnID", "${40000 + nextId++}")
                return JSONObject().put("port", state.getString("remoteSupportConnID"))
                    .put("password", UUID.randomUUID().toString().take(10)).put("passwordTs", now().toLong())
            }
            item == "stopSupport" -> state.put("remoteSupport", false).remove("remoteSupportConnID")
            item == "debugOn" || item == "debugOff" -> state.put("systemDebug", item == "debugOn")
            item == "bootingComplete" -> state.put("bootingComplete", true)
            // Spoof mode runs (and checks out) once the mode is set to spoof.
            item == "isSpoofRunning" -> return JSONObject().put("running", state.optString("mode") == "spoof")
            item == "validateSpoof" -> return JSONObject().put("result", state.optString("mode") == "spoof")
            item == "enableBinding" || item == "disableBinding" -> state.put("isBindingOpen", if (item == "enableBinding") 1 else 0)
            // The weak-password scan tries each device's logins; the devices here take no default login.
            item == "scheduleWeakPasswordScanTask" -> return JSONObject().put("lastCompletedScanTs", now().toLong())
                .put("tasks", JSONObject().put(v.optString("target", "0.0.0.0"), JSONObject().put("ts", now().toLong())
                    .put("ets", now().toLong()).put("state", "complete").put("pendingHosts", JSONObject())
                    .put("results", JSONArray().apply { val hosts = state.getJSONArray("hosts")
                        for (i in 0 until hosts.length()) put(JSONObject().put("host", hosts.getJSONObject(i).optString("mac")).put("result", JSONArray())) })))
                .also { state.put("weakPasswordScanTasks", it) }
            // The guardian: the MSP or portal server the box keeps a connection to, and the token it hands the web.
            item == "setAndStartGuardianService" -> state.put("guardianSocketioServer", v.optString("server"))
                .put("guardianSocketioRegion", v.optString("region"))
            item == "resetGuardian" -> listOf("guardianBiz", "guardianSocketioServer", "guardianSocketioRegion", "webToken").forEach { state.remove(it) }
            item == "enableWebToken" -> return JSONObject().put("gid", gid).put("eid", eid)
                .put("token", UUID.randomUUID().toString().also { state.put("webToken", it) }).put("ts", now())
            else -> items.put("cmd/$item", v)
        }
        return JSONObject()
    }

    // What happened on the box, kept in order: a state event holds state_type/key/value, an action event action_type/value.
    private fun event(type: String, subType: String, key: String, value: Int, labels: JSONObject = JSONObject()) {
        events.put(JSONObject().put("event_type", type).put("${type}_type", subType).put("${type}_key", key).put("${type}_value", value)
            .put("ok_value", 0).put("ts", (now() * 1000).toLong()).put("labels", labels))
    }

    // The box's iperf3 server for the phone's LAN speed test: iperf3 from the PATH (Debian package iperf3) on a free
    // loopback port, the address the stand-in serves on; the port once it listens.
    private fun iperf3(): Int {
        iperfServer?.destroy()
        val port = java.net.ServerSocket(0).use { it.localPort }
        val server = ProcessBuilder("iperf3", "-s", "-B", "127.0.0.1", "-p", "$port", "--forceflush").redirectErrorStream(true).start()
        iperfServer = server
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        val out = server.inputStream.bufferedReader()
        while (out.readLine()?.contains("listening") == false) continue
        Thread { out.forEachLine { } }.apply { isDaemon = true }.start()
        return port
    }

    // Round trips over the stand-in's line: its latency plus a little queueing that grows with each probe in a burst.
    private fun ping(count: Int): JSONObject {
        val rtts = (0 until maxOf(count, 1)).map { state.getJSONObject("line").optDouble("latency") + (it % 5) * 0.4 }.sorted()
        return JSONObject().put("data", JSONArray(rtts)).put("stat", JSONObject().put("min", rtts.first()).put("max", rtts.last())
            .put("mean", rtts.average()).put("median", rtts[rtts.size / 2]).put("lossrate", 0.0))
    }

    // The box measures its line ("line": the rate the stand-in's ISP gives) less what the devices use at that moment.
    private fun speedTest(v: JSONObject): JSONObject {
        val line = state.getJSONObject("line")
        val used = liveStats().getJSONArray("throughput").getJSONObject(0)
        val result = JSONObject().put("download", line.optDouble("download") - used.optLong("rx") * 8 / 1e6)
            .put("upload", line.optDouble("upload") - used.optLong("tx") * 8 / 1e6).put("latency", line.optDouble("latency")).put("jitter", 1.0)
        val test = JSONObject().put("timestamp", now()).put("manual", true).put("success", true).put("uuid", v.optString("wanUUID"))
            .put("vendor", v.optString("vendor")).put("result", result)
        if (v.optString("serverId").isNotEmpty()) test.put("server", JSONObject().put("id", v.optString("serverId")))
        state.getJSONArray("internetSpeedtestResults").put(test)
        return test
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

    // Minutes spent in each app, an app being the first label of the flow's site ("video" for video.example.com):
    // each flow of a device counts as the five minutes it stands for, per hour or day slot, per device and in total.
    private fun appTimeUsage(q: JSONObject, target: String): JSONObject {
        val hosts = state.getJSONArray("hosts")
        val macs = if (q.optString("type") == "tag") (0 until hosts.length()).map { hosts.getJSONObject(it) }
            .filter { h -> h.optJSONObject("policy")?.optJSONArray("tags")?.let { t -> (0 until t.length()).any { t.optString(it) == target } } == true }
            .map { it.optString("mac") } else listOf(target)
        val step = if (q.optString("granularity") == "hour") 3600L else 86400L
        val apps = q.optJSONArray("apps")?.let { a -> (0 until a.length()).map { a.optString(it) } }
        val usage = JSONObject()
        val total = JSONObject().put("totalMins", 0).put("uniqueMins", 0).put("slots", JSONObject())
        fun add(into: JSONObject, slot: Long, mac: String) {
            listOf(into, into.getJSONObject("slots").optJSONObject("$slot") ?: JSONObject().also { into.getJSONObject("slots").put("$slot", it) })
                .forEach { it.put("totalMins", it.optInt("totalMins") + 5).put("uniqueMins", it.optInt("uniqueMins") + 5) }
            into.optJSONObject("devices")?.let { d -> (d.optJSONObject(mac) ?: JSONObject().also { d.put(mac, it) })
                .let { it.put("totalMins", it.optInt("totalMins") + 5).put("uniqueMins", it.optInt("uniqueMins") + 5) } }
        }
        for (i in 0 until flows.length()) {
            val f = flows.getJSONObject(i)
            val ts = f.optLong("ts")
            val app = f.optString("host").substringBefore('.')
            if (ts < q.optLong("begin") || ts >= q.optLong("end") || macs.none { it.equals(f.optString("device"), true) }) continue
            if (apps != null && app !in apps) continue
            val slot = ts / step * step
            add(usage.optJSONObject(app) ?: JSONObject().put("slots", JSONObject()).put("devices", JSONObject()).also { usage.put(app, it) },
                slot, f.optString("device"))
            add(total, slot, f.optString("device"))
        }
        // Every slot of the span is listed in time order, the empty ones with zero minutes.
        (usage.keys().asSequence().map { usage.getJSONObject(it) } + total).forEach { u ->
            val used = u.getJSONObject("slots")
            val all = JSONObject()
            var slot = q.optLong("begin") / step * step
            while (slot < q.optLong("end")) {
                all.put("$slot", used.optJSONObject("$slot") ?: JSONObject().put("totalMins", 0).put("uniqueMins", 0))
                slot += step
            }
            u.put("slots", all)
        }
        return JSONObject().put("appTimeUsage", usage).put("appTimeUsageTotal", total)
    }

    private fun flowChart(span: Double, step: Int, of: List<JSONObject> = (0 until flows.length()).map { flows.getJSONObject(it) }): JSONObject {
        val up = sortedMapOf<Long, Long>()
        val down = sortedMapOf<Long, Long>()
        val conn = sortedMapOf<Long, Long>()
        for (it in of.filter { it.optDouble("ts") > now() - span }) {
            val slot = it.optLong("ts") / step * step
            up[slot] = (up[slot] ?: 0) + it.optLong("upload")
            down[slot] = (down[slot] ?: 0) + it.optLong("download")
            conn[slot] = (conn[slot] ?: 0) + it.optLong("count", 1)
        }
        fun series(m: Map<Long, Long>) = JSONArray().apply { m.forEach { (k, v) -> put(JSONArray().put(k).put(v)) } }
        return JSONObject().put("upload", series(up)).put("download", series(down)).put("totalUpload", up.values.sum())
            .put("totalDownload", down.values.sum()).put("totalConn", conn.values.sum()).put("conn", series(conn))
    }

    // What the flows screens ask with "hourblock": per-hour chart, top flows each way and bytes per device, for the box or one device.
    private fun flowSummary(data: JSONObject, target: String): JSONObject {
        val end = data.optDouble("end", now())
        val begin = data.optDouble("begin", data.optDouble("start", end - 86400))
        val mine = (0 until flows.length()).map { flows.getJSONObject(it) }
            .filter { it.optDouble("ts") in begin..end && (target == "0.0.0.0" || it.optString("device").equals(target, true)) }
        val hosts = JSONObject()
        for (f in mine) (hosts.optJSONObject(f.optString("device")) ?: JSONObject().also { hosts.put(f.optString("device"), it) }).let {
            it.put("upload", it.optLong("upload") + f.optLong("upload")).put("download", it.optLong("download") + f.optLong("download"))
        }
        fun top(key: String) = JSONArray().apply {
            mine.sortedByDescending { it.optLong(key) }.take(50).forEach { put(JSONObject(it.toString()).put("begin", it.optLong("ts")).put("end", it.optLong("ts") + 30)) }
        }
        return JSONObject().put("newLast24", flowChart(now() - begin, 3600, mine)).put("hosts", hosts)
            .put("flows", JSONObject().put("upload", top("upload")).put("download", top("download")))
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
        target.startsWith("tag:") -> tagOf(target.removePrefix("tag:"))
        else -> findHost(target)
    }?.let { it.optJSONObject("policy") ?: JSONObject().also { p -> it.put("policy", p) } }
        ?: items.optJSONObject("$target/policy") ?: JSONObject().also { items.put("$target/policy", it) }

    // VPN client profiles of one type, kept in the state under the list name that init carries.
    private fun clientProfiles(type: String): JSONArray {
        val key = when (type) { "", "openvpn" -> "ovpnClientProfiles"; "wireguard" -> "wgvpnClientProfiles"; else -> type + "vpnClientProfiles" }
        return state.optJSONArray(key) ?: JSONArray().also { state.put(key, it) }
    }

    private fun openVPNProfile(reset: Boolean): JSONObject {
        if (reset || !items.has("0.0.0.0/vpn")) {
            val vpn = state.getJSONObject("policy").optJSONObject("vpn") ?: JSONObject()
            items.put("0.0.0.0/vpn", JSONObject().put("password", UUID.randomUUID().toString().take(8)).put("ovpnfile",
                "client\ndev tun\nproto ${vpn.optString("protocol", "udp")}\nremote ${state.optString("ddns")} " +
                    "${vpn.optString("externalPort", "1194")}\n<key>\n${UUID.randomUUID()}\n</key>\n"))
        }
        return items.getJSONObject("0.0.0.0/vpn")
    }

    /** What the box offers a pairing phone (beacon, :8835/pairing); [withLicense] for the QR an owner shows. */
    fun pairing(withLicense: Boolean): JSONObject {
        val aes = Cipher.getInstance("AES/CBC/PKCS5Padding")
        aes.init(Cipher.ENCRYPT_MODE, SecretKeySpec((license.take(8) + seed).toByteArray(), "AES"), IvParameterSpec(ByteArray(16)))
        val payload = JSONObject().put("gid", gid).put("model", model).put("seed", seed).put("firsttime", "0")
            .put("ek", Base64.getEncoder().encodeToString(aes.doFinal(rendezvous.toByteArray()))).put("exp", (now() + 600).toLong())
        return if (withLicense) payload.put("license", license) else payload
    }

    private fun exceptions() = state.optJSONArray("exceptionRules") ?: JSONArray().also { state.put("exceptionRules", it) }

    private fun findHost(mac: String) = find(state.getJSONArray("hosts"), "mac", mac)

    private fun tagOf(uid: String) = state.getJSONObject("tags").optJSONObject(uid) ?: state.getJSONObject("userTags").optJSONObject(uid)

    // A user tag comes with its own device group (the affiliated tag); the answer carries that group whole.
    private fun createTag(v: JSONObject): JSONObject {
        val type = v.optJSONObject("obj")?.optString("type").orEmpty()
        val tag = JSONObject().put("uid", "${nextId++}").put("name", v.optString("name")).put("type", type).put("policy", JSONObject())
        val group = v.optJSONObject("affiliated")?.let { a ->
            JSONObject().put("uid", "${nextId++}").put("name", a.optString("name")).put("type", "group").put("policy", JSONObject())
                .also { state.getJSONObject("tags").put(it.getString("uid"), it); tag.put("affiliatedTag", it.getString("uid")) }
        }
        state.getJSONObject(if (type == "user") "userTags" else "tags").put(tag.getString("uid"), tag)
        return JSONObject(tag.toString()).apply { group?.let { put("affiliatedTag", it) } }
    }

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
