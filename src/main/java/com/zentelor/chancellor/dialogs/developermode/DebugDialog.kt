/*
 * Shows a bottom dialog that turns a device's debug mode on or off through FWBoxApi and, while it
 * is on, lists the recorded commands. setupViews connects the switch: each change sends the enable
 * or disable request on an IO coroutine, then on the main thread either stores the new flag on
 * fwBox, redraws and calls updateCallback, or shows the error. refreshUI hides the list when the
 * flag is off and otherwise binds a new MyAdapater over CommandRecordManager's records. binding is
 * lateinit and assigned only in setBinding, so setBinding has to run before setupViews or
 * refreshUI touch it.
 */
package com.zentelor.chancellor.dialogs.developermode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.CommandRecord
import com.zentelor.chancellor.databinding.DialogDeveloperModeDebugBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.CommandRecordManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWResult

class DebugDialog(context: Context, val updateCallback: () -> Unit) :
    AbstractBottomDialog2(context) {
    private lateinit var binding: DialogDeveloperModeDebugBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Uses the dialog's own layoutInflater rather than the inflater argument, and sets the
        // root as content view before returning it.
        binding = DialogDeveloperModeDebugBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }
    fun setupViews() {
        // The switch starts from the stored fwBox.mDebugMode; the listener gets the new checked
        // state.
        binding.fwboxSettingDebug.setupSwitch(fwBox.mDebugMode, { _: CompoundButton, checked: Boolean
            ->
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val result:FWResult = when(checked){
                    // currentGroup!! throws if no group is selected, for either direction.
                    false -> FWBoxApi.disableDebugModeAsync(FWGroupManager.getInstance().currentGroup!!)
                    true -> FWBoxApi.enableDebugModeAsync(FWGroupManager.getInstance().currentGroup!!)
                }

                // Called from the IO coroutine before switching to main, so the waiting state ends
                // for both valid and invalid results.
                DialogUtil.waitingForResponseDone()
                CoroutinesUtil.coroutineMain {
                    // mDebugMode and the list change only on a valid result; on failure the stored
                    // flag keeps its old value.
                    if(result.isValid){
                        fwBox.mDebugMode = checked
                        refreshUI()
                        updateCallback()
                    }else{
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
        })
        binding.fwboxSettingDebug.adjustLayout()
        // Makes the list visibility match the flag the switch started with.
        refreshUI()
    }

    private fun refreshUI() {
        val fwbox = fwBox
        when(fwbox.mDebugMode){
            false -> { binding.fwboxSettingDebugDetails.visibility = View.GONE }
            true -> {
                val records = CommandRecordManager.getInstance().getRecords()
                // With null or empty records no adapter is set, yet the list is still made
                // visible, keeping whatever adapter it had before.
                if (records != null && records.isNotEmpty()) {
                    // A new adapter on each refresh, so the list reflects the records at that
                    // moment.
                    val adapater = MyAdapater(records)
                    binding.fwboxSettingDebugDetails.layoutManager = LinearLayoutManager(mContext)
                    binding.fwboxSettingDebugDetails.adapter = adapater
                }
                binding.fwboxSettingDebugDetails.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DebugDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.settings_debug)) { dismiss() }
        setupViews()
    }

    /**
     * mData may be null, in which case getItemCount reports 0 rows.
     */
    inner class MyAdapater(var mData: List<CommandRecord>?) :
        RecyclerView.Adapter<MyAdapater.MyViewHolder>() {
        inner class MyViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var mRecord: CommandRecord? = null
            fun update(record: CommandRecord?, position: Int) {
                if (record == null) {
                    return
                }
                // The label counts down from the size: with 5 records, position 0 shows #5, which
                // matches the record at index 4 bound by onBindViewHolder.
                mRecord = record
                (itemView.findViewById<View>(R.id.seq) as TextView).text = "#" + (mData!!.size - position)
                (itemView.findViewById<View>(R.id.cmd) as TextView).text = record.commandType
                (itemView.findViewById<View>(R.id.item) as TextView).text = record.commandItem
                // NA hides the result view; any other value shows Success only for SUCCESS and
                // Fail for everything else.
                if (record.result === CommandRecord.RESULT.NA) {
                    itemView.findViewById<View>(R.id.result).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.result).visibility = View.VISIBLE
                    (itemView.findViewById<View>(R.id.result) as TextView).text =
                        if (record.result === CommandRecord.RESULT.SUCCESS) "Success" else "Fail"
                }
                // A negative duration hides the view; zero still shows 0ms.
                if (record.duration < 0) {
                    itemView.findViewById<View>(R.id.duration).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.duration).visibility = View.VISIBLE
                    (itemView.findViewById<View>(R.id.duration) as TextView).text =
                        "" + record.duration + "ms"
                }
                if (record.channel != null) {
                    itemView.findViewById<View>(R.id.channel).visibility = View.VISIBLE
                    (itemView.findViewById<View>(R.id.channel) as TextView).text = record.channel!!.name
                } else {
                    itemView.findViewById<View>(R.id.channel).visibility = View.GONE
                }
                // A negative timestamp hides the time; otherwise it is formatted by
                // FormatUtil.getTimeAMPM.
                if (record.timestamp < 0) {
                    itemView.findViewById<View>(R.id.time).visibility = View.GONE
                } else {
                    itemView.findViewById<View>(R.id.time).visibility = View.VISIBLE
                    (itemView.findViewById<View>(R.id.time) as TextView).text =
                        FormatUtil.getTimeAMPM(record.timestamp)
                }
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view: View =
                LayoutInflater.from(mContext).inflate(R.layout.command_record_item, parent, false)

            return MyViewHolder(view)
        }

        /**
         * Maps position onto mData in reverse: with 3 records, position 0 binds index 2 and
         * position 2 binds index 0. An out-of-range position gives null, which update ignores, so
         * the holder keeps its previous views.
         */
        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Records are shown newest first
            val record = if (mData != null && mData!!.size > position) mData!![mData!!.size - position - 1] else null
            holder.update(record, position)
        }

        override fun getItemCount(): Int {
            return if (mData == null) 0 else mData!!.size
        }
    }
}
