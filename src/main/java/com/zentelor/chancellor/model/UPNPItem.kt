/*
 * Parses a target string into protocol, port and mac, taking either a colon-separated form whose
 * last two fields are port and protocol, or a space-separated form whose first and third fields
 * are protocol and port.
 */
package com.zentelor.chancellor.model

class UPNPItem(target: String) {
    var protocol: String? = null
    var port: String? = null
    var mac: String? = null


    init {
        if (target.isNotEmpty()) {
            if (target.contains(":")) {
                val tmp = target.split(":").toTypedArray()
                try {
                    if (tmp.size > 2) {
                        protocol = tmp[tmp.size - 1]
                        port = tmp[tmp.size - 2]
                        // The mac is everything before ":port:protocol", so "aa:bb:cc:80:tcp"
                        // gives mac "aa:bb:cc", port "80" and protocol "tcp".
                        mac = target.substring(0, target.indexOf(":$port:$protocol"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val splits = target.split(" ").toTypedArray()
                if (splits.size > 2) {
                    protocol = splits[0]
                    port = splits[2]
                    mac = ""
                }
            }
        }
    }
}
