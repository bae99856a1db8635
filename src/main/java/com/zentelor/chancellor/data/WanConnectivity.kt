/*
 * Builds a WAN summary from one of several JSON shapes: a connected flag, a live flag and a list
 * of per-link entries. fromNetworkStateJSON treats the input as a map of link entries and keeps
 * only those whose uuid matches a known network key. fromJSON instead picks a parser from the keys
 * present. Every parser appends to the shared wans list, and raw keeps the last input object.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

class WanConnectivity: IJSONObject {
    var connected = false
    var live = false
    val wans = mutableListOf<WanConnectivityWan>()
    var raw: JSONObject? = null

    fun fromNetworkStateJSON(wanNetworks: List<FWWanNetwork>, jsonObject: JSONObject) {
        this.raw = jsonObject
        // live is set to true here rather than read from the input.
        this.live = true
        parseNetworkStateData(wanNetworks, jsonObject)
        this.connected = wans.any { it.active }
    }

    override fun fromJSON(jsonObject: JSONObject) {
        this.raw = jsonObject
        // A "c" key marks the compact notification form and a "connected" key marks the API form;
        // anything else is read as a map of per-link objects.
        if (jsonObject.has("c")) {
            parseBluetoothNotification(jsonObject)
        } else if (jsonObject.has("connected")) {
            parseNetworkApiData(jsonObject)
        } else {
            parseBluetoothDetailData(jsonObject)
        }
        // This step only upgrades the flag. In the detail form, a link with active true but
        // carrier false first yields false, and then becomes connected here.
        if (!this.connected){
            this.connected = wans.any { it.active }
        }
    }

    private fun parseBluetoothDetailData(jsonObject: JSONObject) {
        for (key in jsonObject.keys()) {
            val wan = WanConnectivityWan()
            // Every value in this form must be an object, because getJSONObject throws otherwise.
            val wanJSON = jsonObject.getJSONObject(key)
            wan.fromJSON(wanJSON)
            wan.key = key
            wans.add(wan)
        }
        this.live = jsonObject.optBoolean("live")
        this.connected = wans.any { it.carrier && it.active }
    }

    private fun parseNetworkApiData(jsonObject: JSONObject) {
        this.connected = jsonObject.optBoolean("connected")
        this.live = jsonObject.optBoolean("live")
        val wansJSON = jsonObject.optJSONObject("wans")
        if (wansJSON != null) {
            for (key in wansJSON.keys()) {
                val wan = WanConnectivityWan()
                val wanJSON = wansJSON.getJSONObject(key)
                wan.fromJSON(wanJSON)
                wan.key = key
                wans.add(wan)
            }
        }
    }

    private fun parseNetworkStateData(wanNetworks: List<FWWanNetwork>, jsonObject: JSONObject) {
        for (key in jsonObject.keys()) {
            val wan = WanConnectivityWan()
            val wanJSON = jsonObject.getJSONObject(key)
            wan.fromJSON(wanJSON)
            wan.key = key
            // Entries whose uuid matches no FWWanNetwork key are dropped, so an empty network list
            // leaves wans empty and connected false.
            if (wanNetworks.any { it.key == wan.uuid }) {
                wans.add(wan)
            }
        }
    }

    private fun parseBluetoothNotification(jsonObject: JSONObject) {
        // Flags here are integers, and only 1 counts as true, so 0, 2 or a missing key give false.
        this.connected = jsonObject.optInt("c") == 1
        this.live = jsonObject.optInt("l") == 1
        val wansJSON = jsonObject.optJSONObject("w")
        if (wansJSON != null) {
            for (key in wansJSON.keys()) {
                val wan = WanConnectivityWan()
                val wanJSON = wansJSON.getJSONObject(key)
                wan.fromJSON(wanJSON)
                wan.key = key
                wans.add(wan)
            }
        }
    }

    override fun toJSON(): JSONObject {
        return JSONObject()
    }


}
