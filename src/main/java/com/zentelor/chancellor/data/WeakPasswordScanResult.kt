/*
 * Parses a weak-password scan report into tasks keyed by their JSON key and flattens the findings
 * into device-linked items. fromJSON must run before task or getItems return anything, and it
 * rebuilds tasks from scratch on each call.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWBox

import org.json.JSONObject

class WeakPasswordScanResult {
    var lastCompletedScanTs: Long = 0
    val tasks = mutableMapOf<String, WeakPasswordScanResultTask>()
    var raw: JSONObject? = null

    fun fromJSON(json: JSONObject) {
        this.raw = json
        this.lastCompletedScanTs = json.optLong("lastCompletedScanTs")
        val tasksJSON = json.optJSONObject("tasks")
        this.tasks.clear()
        if (tasksJSON != null) {
            for (key in tasksJSON.keys()) {
                val taskJSON = tasksJSON.optJSONObject(key)
                if (taskJSON != null) {
                    val task = WeakPasswordScanResultTask()
                    task.fromJSON(taskJSON)
                    this.tasks[key] = task
                    // Keeps the newest end time: a top-level value of 100 with task ets values 90
                    // and 150 leaves 150.
                    if (task.ets > this.lastCompletedScanTs) {
                        this.lastCompletedScanTs = task.ets
                    }
                }
            }
        }
    }

    val task: WeakPasswordScanResultTask?
        get() {
            // Null unless a task is stored under that exact key.
            return tasks["0.0.0.0"]
        }

    fun getItems(box: FWBox): List<WeakPasswordScanItem> {
        val items = mutableListOf<WeakPasswordScanItem>()
        for (task in tasks.values) {
            for (result in task.results.filter { it.items.isNotEmpty() }) {
                for (item in result.items) {
                    // Findings whose host maps to no device are dropped.
                    val device = box.getDeviceByTargetKey(result.host)
                    device?.let {
                        items.add(WeakPasswordScanItem(device, item))
                    }
                }
            }
        }
        return items
    }
}
