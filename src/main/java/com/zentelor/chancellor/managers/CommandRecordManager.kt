/*
 * Keeps an in-memory history of command records for each group id, capped at MAX entries per
 * group. The single-argument overloads find the group through FWBoxManager's current box, and
 * record nothing or return null when no box is current.
 */
package com.zentelor.chancellor.managers

import com.zentelor.chancellor.data.CommandRecord
import com.zentelor.chancellor.model.FWBox

class CommandRecordManager private constructor() {
    private val records: MutableMap<String?, MutableList<CommandRecord>> = HashMap()

    @Synchronized
    fun addRecord(gid: String?, record: CommandRecord) {
        // When a list grows past MAX (100), the record at index 0 is removed, so a 101st add
        // leaves records 2 to 101.
        if (records.containsKey(gid)) {
            records[gid]!!.add(record)
            if (records[gid]!!.size > MAX) {
                records[gid]!!.removeAt(0)
            }
        } else {
            val list: MutableList<CommandRecord> = ArrayList()
            list.add(record)
            records[gid] = list
        }
    }

    fun addRecord(record: CommandRecord) {
        val currentBox = FWBoxManager.getInstance().currentBox ?: return
        addRecord(currentBox.gid, record)
    }

    /**
     * Returns null when no box is current or no record has been stored for its group; otherwise it
     * returns the stored list itself.
     */
    fun getRecords(): List<CommandRecord>? {
        val currentBox = FWBoxManager.getInstance().currentBox ?: return null
        return records[currentBox.gid]
    }

    companion object {
        private const val MAX = 100

        @get:JvmName("instanceValue")

        val instance = CommandRecordManager()

        fun getInstance(): CommandRecordManager = instance
    }
}
