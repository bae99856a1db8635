/*
 * Tracks the newest request for each name so that older requests can detect they have been
 * superseded. submit stores a fresh UniqueRequest under its name, replacing any earlier one.
 * isRequestValid compares ids with the stored request.
 */
package com.zentelor.chancellor.managers

import com.zentelor.chancellor.data.UniqueRequest
import java.util.concurrent.ConcurrentHashMap

class UniqueRequestManager private constructor()
{
    companion object {
        private const val REQUEST = "request"
        @get:JvmName("instanceValue")
        val instance = UniqueRequestManager()

        fun getInstance(): UniqueRequestManager = instance
    }

    var map: MutableMap<String, UniqueRequest> = ConcurrentHashMap()

    @JvmOverloads
    fun submit(name: String? = REQUEST): UniqueRequest? {
        name?.let {
            val request = UniqueRequest(name)
            map[name] = request
            return request
        } ?: kotlin.run {
            return null
        }
    }

    fun isRequestValid(request: UniqueRequest): Boolean {
        val newer = map[request.name]

        // If no request is stored under the name, the request counts as valid.
        return if (newer == null) true else newer.id == request.id
    }
}
