/*
 * Holds a guardian's alias, region, server and optional business object, read with optString2 and
 * written back under the same keys.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWGuardian: IJSONObject {
    var alias = ""
    var region = ""
    var server = ""
    var business: JSONObject? = null

    override fun fromJSON(jsonObject: JSONObject) {
        alias = jsonObject.optString2("alias")
        region = jsonObject.optString2("region")
        server = jsonObject.optString2("server")
        // business stays null when the key is absent or not an object, and org.json's put then
        // leaves the key out of the toJSON output.
        business = jsonObject.optJSONObject("business")
    }

    override fun toJSON(): JSONObject {
        val obj = JSONObject()
        obj.put("alias", alias)
        obj.put("region", region)
        obj.put("server", server)
        obj.put("business", business)

        return obj
    }
}
