/*
 * Lets an object fill its state from a possibly null JSON array.
 */
package com.zentelor.chancellor.model

import org.json.JSONArray

interface IFWArrayData {
    fun parseFromJson(jsonArray: JSONArray?)
}
