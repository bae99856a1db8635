/*
 * Pairs a country code with its localized name and orders countries by that name. parseFromJSON
 * turns a JSON array of codes into a list sorted alphabetically by displayed name.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.helpers.LocalizationUtil

import org.json.JSONArray

class CountryWithName(code: String) : Comparable<CountryWithName> {
    var code: String = code
    /**
     * Computed once at construction, so reassigning code later leaves name unchanged.
     */
    var name: String = LocalizationUtil.getCountryName(code)

    override fun compareTo(other: CountryWithName): Int {
        return this.name.compareTo(other.name)
    }

    companion object {
        fun parseFromJSON(jsonArray: JSONArray?): List<CountryWithName> {
            val ret = mutableListOf<CountryWithName>()
            // A null array yields an empty list.
            if (jsonArray == null) return ret
            try {
                for (i in 0 until jsonArray.length()) {
                    val code = jsonArray.optString(i)
                    ret.add(CountryWithName(code))
                }
                ret.sort()
            } catch (err: Exception) {
                // On failure, the countries collected so far are still returned, unsorted if the
                // error came before the sort.
                err.printStackTrace()
            }
            return ret
        }
    }
}
