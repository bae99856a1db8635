/*
 * Drives a debug settings screen: a switch turns debug mode on or off through an API call on an IO
 * coroutine, and only a valid response updates the box's stored flag and refreshes the UI, while
 * an invalid one shows an error dialog. refreshUI reads that flag to show or hide a list of
 * command records, and showing the list rebuilds its adapter from CommandRecordManager each time.
 * The adapter lists records newest first and numbers each row by its position in the stored list.
 * setupViews and refreshUI both expect a current box to be set, since they dereference it with !!.
 */
package com.zentelor.chancellor.activities.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CommandRecord
import com.zentelor.chancellor.managers.CommandRecordManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil

class DebugSettingRender : AbstractSettingRender() {

    override fun setupViews() {
        val currentBox = FWBoxManager.getInstance().currentBox!!

        activity.setClickableRowSwitch(
            R.id.fwbox_setting_debug,
            currentBox.mDebugMode
        ) { _, isChecked ->
            waitingForResponseStart()

            CoroutinesUtil.coroutineIO {

                val currentGroup = FWGroupManager.getInstance().currentGroup!!
                // An unchecked switch disables debug mode and a checked one enables it; the
                // request is made for the current group, not the box.
                val result = if (!isChecked) {
                    FWBoxApi.disableDebugModeAsync(currentGroup)
                } else {
                    FWBoxApi.enableDebugModeAsync(currentGroup)
                }

                // Called once the request returns, before the result is checked, so it runs for
                // both valid and invalid responses.
                waitingForResponseDone()

                CoroutinesUtil.coroutineMain {
                    if (result.isValid){
                        // The box is looked up again on the main thread, so the flag goes to
                        // whichever box is current when the response arrives.
                        val currentBox = FWBoxManager.getInstance().currentBox!!
                        currentBox.mDebugMode = isChecked

                        refreshUI()
                    }else{
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
        }

        // The first refresh sets the list's visibility from the stored debug flag.
        refreshUI()
    }

    private fun setupDetails() {
        val records = CommandRecordManager.getInstance().getRecords()
        // A null or empty record list returns without replacing the adapter, so any list shown
        // earlier stays as it was.
        if (records == null || records.isEmpty()) {
            return
        }

        val adapater = MyAdapater(records)
        val recyclerview = activity.findViewById<RecyclerView>(R.id.fwbox_setting_debug_details)
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.adapter = adapater
    }

    override fun refreshUI() {
        val currentBox = FWBoxManager.getInstance().currentBox!!
        if (currentBox.mDebugMode) {
            showDetails()
        } else {
            hideDetails()
        }
    }

    private fun showDetails() {
        CoroutinesUtil.coroutineMain {
            setupDetails()
            activity.findViewById<View>(R.id.fwbox_setting_debug_details).visibility =
                View.VISIBLE
        }
    }

    private fun hideDetails() {
        CoroutinesUtil.coroutineMain {
            activity.findViewById<View>(R.id.fwbox_setting_debug_details).visibility = View.GONE
        }
    }

    override fun getNavBarTitle(): String {
        return activity.getString(R.string.settings_debug)
    }


    inner class MyAdapater(data: List<CommandRecord>) : RecyclerView.Adapter<MyAdapater.MyViewHolder>() {
        var mData: List<CommandRecord>? = data

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.command_record_item, parent, false)
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val data = mData
            // A position past the end of the list binds null, and update then leaves the holder
            // unchanged.
            if (data != null && data.size > position) {
                // Example with 5 records: position 0 shows index 4, the last stored record, and
                // position 4 shows index 0.
                val record = data[data.size - position - 1]    // ui reversed
                holder.update(record, position)

            } else {
                holder.update(null, position)
            }
        }

        override fun getItemCount(): Int {
            return mData?.size ?: 0
        }

        inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var mRecord: CommandRecord? = null
            fun update(record: CommandRecord?, position: Int) {
                // A recycled holder given null keeps the text from its previous binding.
                if (record == null) {
                    return
                }

                mRecord = record
                // The number is the record's stored index plus one, e.g. with 5 records position 0
                // shows "#5".
                itemView.findViewById<TextView>(R.id.seq).text = "#" + (mData!!.size - position)
                itemView.findViewById<TextView>(R.id.cmd).text = record.commandType
                itemView.findViewById<TextView>(R.id.item).text = record.commandItem

                // NA hides the result view; SUCCESS shows "Success" and any other value shows
                // "Fail".
                if (record.result == CommandRecord.RESULT.NA) {
                    itemView.findViewById<View>(R.id.result).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.result).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.result).text =
                        if (record.result == CommandRecord.RESULT.SUCCESS) "Success" else "Fail"

                }

                // A negative duration hides the field, while zero still shows "0ms".
                if (record.duration < 0) {
                    itemView.findViewById<View>(R.id.duration).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.duration).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.duration).text = "${record.duration}ms"
                }

                if (record.channel != null) {
                    itemView.findViewById<View>(R.id.channel).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.channel).text = record.channel!!.name
                } else {
                    itemView.findViewById<View>(R.id.channel).visibility = View.GONE
                }

                // A negative timestamp hides the time view; otherwise it is formatted with an
                // AM/PM time.
                if (record.timestamp < 0) {
                    itemView.findViewById<View>(R.id.time).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.time).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.time).text = FormatUtil.getTimeAMPM(record.timestamp)
                }
            }
        }
    }
}
