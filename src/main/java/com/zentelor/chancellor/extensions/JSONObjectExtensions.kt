/*
 * Null-tolerant readers that turn org.json objects and arrays into Kotlin strings, numbers, lists
 * and maps. Each helper fills a new mutable collection and returns it empty when the key or array
 * is absent. The two generic readers build each element with a caller-supplied factory and
 * populate it through IJSONObject.fromJSON.
 */
package com.zentelor.chancellor.extensions

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * isNull is true for both a missing key and a JSON null, so both give an empty string rather than
 * the text "null" that optString yields for JSONObject.NULL.
 */
fun JSONObject.optString2(key: String): String {
    return when {
        this.isNull(key) -> ""
        else -> this.optString(key)
    }
}

/**
 * Returns null only when the key is missing; a key that is present goes through optString,
 * whatever its value.
 */
fun JSONObject.optNullableString(key: String): String? {
    return when {
        this.has(key) -> this.optString(key)
        else -> null
    }
}

/**
 * Accepts both a boolean true and the number 1, so a field sent as 1 reads true, while 0, any
 * other value or a missing key reads false.
 */
fun JSONObject.optBoolean2(key: String): Boolean {
    return this.optBoolean(key) || this.optInt(key) == 1
}

/**
 * Returns null when the key is missing; a present value that cannot be read as a number comes back
 * from optInt as 0.
 */
fun JSONObject.optNullableInt(key: String) : Int? {
    return when {
        this.has(key) -> this.optInt(key)
        else -> null
    }
}

/**
 * Values are copied as they are, so nested JSONObject, JSONArray and JSONObject.NULL entries keep
 * their org.json types.
 */
fun JSONObject.toMap(): Map<String, Any?>{
    val result = mutableMapOf<String, Any?>()
    this.keys().forEach { key ->
        result[key] = this.opt(key)
    }
    return result
}

// If you know value is string, use this one to get more clean map
fun JSONObject.toStringMap(): Map<String,String>{
    val result = mutableMapOf<String, String>()
    this.keys().forEach { key ->
        result[key] = this.optString2(key)
    }
    return result
}

/**
 * Values that optBoolean cannot read as a boolean become false, so a 1 maps to false here, unlike
 * optBoolean2.
 */
fun JSONObject.toBooleanMap(): Map<String,Boolean>{
    val result = mutableMapOf<String, Boolean>()
    this.keys().forEach { key ->
        result[key] = this.optBoolean(key)
    }
    return result
}

/**
 * A missing key or a non-array value yields an empty list. Elements keep their order.
 */
fun JSONObject.getStringList(key: String): List<String> {
    val result = mutableListOf<String>()
    this.optJSONArray(key)?.let { ar ->
        for (i in 0 until ar.length()) {
            result.add(ar.optString(i))
        }
    }
    return result
}

fun JSONArray.getStringList() : List<String> {
    val result = mutableListOf<String>()
    for (i in 0 until this.length()) {
        result.add(this.optString(i))
    }
    return result
}

fun JSONArray.getIntList() : List<Int> {
    val result = mutableListOf<Int>()
    for (i in 0 until this.length()) {
        result.add(this.optInt(i))
    }
    return result
}

fun JSONArray.getLongList() : List<Long> {
    val result = mutableListOf<Long>()
    for (i in 0 until this.length()) {
        result.add(this.optLong(i))
    }
    return result
}

fun JSONArray.getDoubleList() : List<Double> {
    val result = mutableListOf<Double>()
    for (i in 0 until this.length()) {
        // Elements that are not numbers become 0.0 instead of optDouble's default of NaN.
        result.add(this.optDouble(i, 0.0))
    }
    return result
}

fun JSONArray.getObjectList() : List<JSONObject> {
    val result = mutableListOf<JSONObject>()
    for (i in 0 until this.length()) {
        result.add(this.optJSONObject(i))
    }
    return result
}

/**
 * A fresh object comes from factory for each element. getJSONObject throws JSONException when an
 * element is not an object, and that ends the whole read.
 */
fun <T: IJSONObject> JSONObject.getObjectList(key: String, factory: () -> T): List<T> {
    val result = mutableListOf<T>()
    this.optJSONArray(key)?.let { ar ->
        for (i in 0 until ar.length()) {
            val obj = factory()
            obj.fromJSON(ar.getJSONObject(i))
            result.add(obj)
        }
    }
    return result
}

/**
 * The nested object's keys become the map keys, and each of its values must itself be an object,
 * or getJSONObject throws.
 */
fun <T: IJSONObject> JSONObject.getObjectMap(key: String, factory: () -> T): Map<String, T> {
    val result = mutableMapOf<String, T>()
    this.optJSONObject(key)?.let { obj ->
        obj.keys().forEach { key ->
            val v = factory()
            v.fromJSON(obj.getJSONObject(key))
            result[key] = v
        }
    }
    return result
}
