/*
 * Holds a record of one command: its type, item, timing, channel and outcome.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWService

class CommandRecord(val commandType:String?, val commandItem: String?,
                    val timestamp:Long, val duration: Long, val channel: FWService.Channel?,
                    val result: RESULT){



    enum class RESULT {
        SUCCESS ,
            FAIL,
            NA
    }

    /**
     * -1 timing, a null channel and NA mark a command that has no result yet.
     */
    constructor(commandType:String?, commandItem:String?):this(commandType, commandItem, -1L, -1L, null, RESULT.NA)
}
