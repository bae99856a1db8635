/*
 * A Gson deserializer that reads a JSON boolean and turns it into a BlockDomainMode through
 * getByValue.
 */
package com.zentelor.chancellor.json

import com.zentelor.chancellor.enums.BlockDomainMode
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BlockDomainModeDeserializer: JsonDeserializer<BlockDomainMode> {
    override fun deserialize(json: JsonElement, typeOfT: Type?,
                             context: JsonDeserializationContext?): BlockDomainMode {
        // An object or array element makes Gson's asBoolean throw instead of falling back to a
        // default mode.
        return BlockDomainMode.getByValue(json.asBoolean)
    }
}
