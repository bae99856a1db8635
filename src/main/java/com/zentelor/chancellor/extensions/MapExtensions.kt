/*
 * Converts string-keyed maps to a JSONObject, and shallow-copies a string map into a new mutable
 * map.
 */
package com.zentelor.chancellor.extensions

import org.json.JSONObject

// Converts a Map<String, Any> to a JSONObject
fun Map<String, Any?>.toJSON(): JSONObject {
    val jsonObject = JSONObject()
    for ((key, value) in this) {
        // Passing put a null value removes the key instead of storing JSON null.
        jsonObject.put(key, value)
    }
    return jsonObject
}

fun Map<String, String>.duplicate(): Map<String, String> {
    val dup = mutableMapOf<String, String>()
    for ((key, value) in this) {
        dup[key] = value
    }
    return dup
}
