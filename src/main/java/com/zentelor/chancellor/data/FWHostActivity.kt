/*
 * Reads a JSON object with an "id" string and "app" and "activity" objects, storing the id and
 * building one App and one Activity. App and Activity parse their objects the same way: each key
 * becomes a pair of that key and a list of long lists, appended to flowList in key iteration
 * order. Errors are printed and skipped where they occur, so bad input gives partial data instead
 * of an exception.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IFWData

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import kotlin.Pair

class FWHostActivity : IFWData {
    var id: String? = null
    var app: App? = null
    var activity: Activity? = null
    override fun parseFromJson(jsonObject: JSONObject?) {
        try {
            // getString throws when "id" is absent, and the outer catch then skips building both
            // holders.
            id = jsonObject?.getString("id")

            // App is assigned before its object is looked up, so a missing "app" key leaves an
            // empty App and skips the activity step.
            app = App()
            app!!.parseFromJson(jsonObject?.getJSONObject("app"))

            activity = Activity()
            activity!!.parseFromJson(jsonObject?.getJSONObject("activity"))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    class App : IFWData {
        var flowList = mutableListOf<Pair<String, MutableList<MutableList<Long>>>>()
        override fun parseFromJson(jsonObject: JSONObject?) {
            jsonObject?.let {
                for (key in it.keys()) {
                    try {
                        // A key whose value is not an array is skipped, and flowList is never
                        // cleared, so a second call appends to it.
                        flowList.add(Pair(key, parseFlow(jsonObject.getJSONArray(key))))
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }
            }
        }

        private fun parseFlow(jsonArray: JSONArray): MutableList<MutableList<Long>> {
            val flow = mutableListOf<MutableList<Long>>()
            for (index in 0 until jsonArray.length()) {
                val item = mutableListOf<Long>()
                try {
                    val actArr = jsonArray.getJSONArray(index)
                    for (idx in 0 until actArr.length()) {
                        try {
                            // An element that getLong rejects is dropped, so [[1,true,3]] gives
                            // [[1,3]].
                            item.add(actArr.getLong(idx))
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
                // The list is added even when the element was not an array, so [[1,2],5] gives
                // [[1,2],[]] and positions match the source.
                flow.add(item)
            }
            return flow
        }
    }

    class Activity : IFWData {
        var flowList = mutableListOf<Pair<String, MutableList<MutableList<Long>>>>()
        override fun parseFromJson(jsonObject: JSONObject?) {
            jsonObject?.let {
                for (key in it.keys()) {
                    try {
                        flowList.add(Pair(key, parseFlow(jsonObject.getJSONArray(key))))
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }
            }
        }

        private fun parseFlow(jsonArray: JSONArray): MutableList<MutableList<Long>> {
            val flow = mutableListOf<MutableList<Long>>()
            for (index in 0 until jsonArray.length()) {
                val item = mutableListOf<Long>()
                try {
                    val actArr = jsonArray.getJSONArray(index)
                    for (idx in 0 until actArr.length()) {
                        try {
                            item.add(actArr.getLong(idx))
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                        }
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
                flow.add(item)
            }
            return flow
        }
    }

}
