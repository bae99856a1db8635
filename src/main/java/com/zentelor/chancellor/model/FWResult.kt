/*
 * Wraps the outcome of a call as either a result payload or an error, with the raw Response and
 * body text attached when they are set. Batch replies arrive as a JSONObject whose data array
 * holds items. Each item is keyed by msg.data.item and judged by its result object, which fails
 * when its code is not 200 or is ECONNRESET. Lookups return the first matching item, and
 * errorMessage falls back to the joined batch errors.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.ConnectionFailedException
import com.zentelor.chancellor.extensions.optString2
import com.orhanobut.logger.Logger

import java.util.concurrent.TimeoutException

import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

/**
 * A null error means success whatever result holds; most helpers expect result to be a JSONObject.
 */
class FWResult(val result: Any?, val error: Exception?, val isNothing: Boolean = false, var response: Response? = null, var bodyString: String? = null) {

    /**
     * Builds a successful result with no error attached.
     */
    constructor(result: Any?) : this(result, null)

    companion object {
        // These companion values are single shared instances, so assigning response or bodyString
        // on one changes it for every caller.
        val FAILED_RESPONSE = FWResult(null, Exception("failed response"))
        val EMPTY_HTTP_CLIENT = FWResult(null, Exception("invalid http client"))
        val INVALID_INPUT = FWResult(null, Exception("invalid input"))

        // A TimeoutException is used here so that isTimeout reports true for this value.
        val TIME_OUT = FWResult(null, TimeoutException("Zentelor box is taking too long to respond. Please check your network settings and try again."))

        // Counts as valid because it has no error, carries an empty JSONObject and is flagged
        // isNothing.
        val DO_NOTHING = FWResult(JSONObject(), null, true)


        fun createError(message: String): FWResult {
            return FWResult(null, Exception(message))
        }
    }

    var isBatch = false

    val isValid: Boolean
        get() {
            return this.error == null
        }

    val isTimeout: Boolean
        get() {
            return this.error is TimeoutException
        }

    fun asJSON() : JSONObject {
        // Throws ClassCastException when result is not a JSONObject, including when it is null.
        return this.result as JSONObject
    }

    fun isBatchValid(): Boolean {
        if (this.error != null) return false
        // A non-JSONObject result yields no batch errors, so it counts as batch-valid here.
        return batchErrors.isEmpty()
    }

    fun getMSPApiError(): JSONObject? {
        return try {
            // A null bodyString parses as "{}" and gives null; malformed body text is logged and
            // also gives null.
            JSONObject(bodyString ?: "{}").optJSONObject("error")
        } catch (e: Exception) {
            Logger.e(e.toString())
            null
        }
    }

    /**
     * Returns the data object of the first item whose type matches, so later duplicates are
     * ignored; gives null when nothing matches or data is not an object.
     */
    fun getBatchResultDataJSON(item: String): JSONObject? {
        this.getDataJSONArray()?.let {
            for (i in 0 until it.length()) {
                val aItem = it.getJSONObject(i)
                val result = aItem.optJSONObject("result")?.optJSONObject("data")
                if (getItemType(aItem) == item) {
                    return result
                }
            }
        }
        return null
    }

    /**
     * Items without msg.data.item are passed with type "".
     */
    fun forEachBatchResult(callback: ((String, JSONObject?) -> Unit)) {
        this.getDataJSONArray()?.let {
            for (i in 0 until it.length()) {
                val aItem = it.getJSONObject(i)
                val result = aItem.optJSONObject("result")?.optJSONObject("data")
                callback(getItemType(aItem), result)
            }
        }
    }

    fun forEachBatchResult2(callback: ((String, FWResult) -> Unit)) {
        this.getDataJSONArray()?.let {
            for (i in 0 until it.length()) {
                val aItem = it.getJSONObject(i)
                callback(getItemType(aItem), getItemResult(aItem))
            }
        }
    }

    fun forEachBatchResult(callback: ((String, String, JSONObject?) -> Unit)) {
        this.getDataJSONArray()?.let {
            for (i in 0 until it.length()) {
                val aItem = it.getJSONObject(i)
                val result = aItem.optJSONObject("result")?.optJSONObject("data")
                // The target falls back to "" when msg is absent.
                callback(getItemType(aItem), aItem.optJSONObject("msg")?.optString("target") ?: "", result)
            }
        }
    }

    /**
     * Same first-match lookup as getBatchResultDataJSON, but reads data as an array.
     */
    fun getBatchResultDataJSONArray(item: String): JSONArray? {
        this.getDataJSONArray()?.let {
            for (i in 0 until it.length()) {
                val aItem = it.getJSONObject(i)
                val result = aItem.optJSONObject("result")?.optJSONArray("data")
                if (getItemType(aItem) == item) {
                    return result
                }
            }
        }
        return null
    }

    /**
     * Wraps the first matching item through getItemResult, so its code decides whether the
     * returned result has an error.
     */
    fun getBatchResult(item: String): FWResult? {
        this.getDataJSONArray()?.let {
            for (i in 0 until it.length()) {
                val aItem = it.getJSONObject(i)
                val itemType = getItemType(aItem)
                if (itemType == item) {
                    return getItemResult(aItem)
                }
            }
        }
        return null
    }

    private fun getItemType(itemJSON: JSONObject) : String {
        return itemJSON.optJSONObject("msg")?.optJSONObject("data")?.optString("item") ?: ""
    }

    // A non-200 code or ECONNRESET marks the batch item as failed
    private fun getItemResult(itemJSON: JSONObject) : FWResult {
        val result = itemJSON.optJSONObject("result")
        // The ECONNRESET check is needed because optInt falls back to 200 for a non-numeric code.
        // For example, {"code":500,"message":"x"} gives error "x", while a missing result gives a
        // valid FWResult(null).
        return if (result != null && (result.optInt("code", 200) != 200 || result.optString("code") == "ECONNRESET")) {
            FWResult(result, Exception(result.optString("message")))
        } else {
            FWResult(result)
        }
    }


    /**
     * Gives "" both when no item matches and when the item has no result object.
     */
    fun getBatchResultDataString(item: String): String {
        this.getDataJSONArray()?.let {
            for (i in 0 until it.length()) {
                val aItem = it.getJSONObject(i)
                val itemType = getItemType(aItem)
                if (itemType == item) {
                    return aItem.optJSONObject("result")?.optString2("data") ?: ""
                }
            }
        }
        return ""
    }

    val dataJSON: JSONObject?
        get() {
            return (this.result as? JSONObject)?.optJSONObject("data")
        }

    fun getDataJSONArray(): JSONArray?
    {
        return (this.result as? JSONObject)?.optJSONArray("data")
    }

    val batchErrors: List<String>
        get() {
            val errors = mutableListOf<String>()
            // Unlike the lookups, optJSONObject skips non-object array elements instead of
            // throwing.
            if ( this.result !is JSONObject) return errors
            this.asJSON().optJSONArray("data")?.let {array ->
                for (i in 0 until array.length()) {
                    val result = array.optJSONObject(i)?.optJSONObject("result")
                    // For example, codes 200, 404 and "ECONNRESET" with messages a, b and c
                    // collect ["b", "c"] in array order.
                    if (result != null && (result.optInt("code", 200) != 200 || result.optString("code") == "ECONNRESET")) {
                        val errMsg = result.optString("message")
                        errors += errMsg
                    }
                }
            }

            return errors
        }

    override fun toString(): String {
        // A valid result must hold a JSONObject here, because asJSON casts it.
        if (this.isValid) {
            val str = this.asJSON().toString()
            return str
        }
        return this.error.toString()
    }

    val errorMessage: String get() {
        // The top-level error wins. Otherwise batch messages such as ["b","c"] become "b, c", or
        // "" when there are none.
        this.error?.let { return it.message ?: "" }
        return this.batchErrors.joinToString(", ")
    }

    fun logError() {
        Logger.e(errorMessage)
    }

    fun dnsIssue(): Boolean {
        // Both phrases are matched case-insensitively as substrings of errorMessage.
        return errorMessage.contains("Unable to resolve host", ignoreCase = true) || errorMessage.contains("connection closed", ignoreCase = true)
    }

    fun canAfterSaved(): Boolean {
        // Also accepts a ConnectionFailedException as well as a fully valid result.
        return this.isValid || this.error is ConnectionFailedException
    }
}
