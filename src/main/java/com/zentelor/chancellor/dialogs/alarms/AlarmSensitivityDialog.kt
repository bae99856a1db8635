/*
 * Shows a bottom dialog that lists alarm sensitivity levels and commits the one the user taps to
 * the box policy straight away. `onCreate` sets the title, the theme and a dismiss hook, then
 * `refresh` builds the rows. Tapping a row stores its key in `selectedKey` and calls `save`.
 * `save` writes the key into `fwBox.mPolicy.profileAlarm` and commits that policy key on the IO
 * context. On success it refreshes the cache, calls `updateCallback` and dismisses; on failure it
 * restores the previous value and shows the error.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogAlarmSensitivityBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.AlarmSensitivityLevel
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWPolicyProfileAlarm
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.TwoRowsSelectableView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import kotlinx.coroutines.Job

class AlarmSensitivityDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {
    private var coroutineIOJob: Job? = null
    private lateinit var binding: DialogAlarmSensitivityBinding

    /**
     * The starting level is taken once, at construction: the policy's own default first, then the
     * box alarm profile's default, then Moderate.
     */
    private var oldKey: String? = fwBox.mPolicy.profileAlarm?.default
        ?: fwBox.alarmProfile?.default ?: AlarmSensitivityLevel.Moderate.value
    /**
     * Starts equal to the current level, so that row shows the check icon when the list first
     * appears.
     */
    var selectedKey: String? = oldKey

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAlarmSensitivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AlarmSensitivityDialog::class.java)

        binding.navigator.setTitle(this, "Alarm Sensitivity") {
            dismiss()
        }
        setTwoLayerTheme()
        setOnDismiss {
            coroutineIOJob?.cancel()
        }

        refresh()
    }

    fun save() {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            // Creates the profile when it is absent, so there is an object for the `!!` read and
            // the write below.
            if (fwBox.mPolicy.profileAlarm == null) {
                fwBox.mPolicy.profileAlarm = FWPolicyProfileAlarm()
            }

            // Keeps the previous level so the in-memory policy can be rolled back if the commit is
            // rejected.
            val oldValue = fwBox.mPolicy.profileAlarm!!.default
            // A null `selectedKey` leaves the stored level unchanged.
            fwBox.mPolicy.profileAlarm?.default = selectedKey ?: oldValue
            val result = CoroutinesUtil.withContextIO {
                FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "profileAlarm")
            }
            // The waiting indicator is ended before branching, so both the success and the failure
            // path clear it.
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                fwBox.updateCache()
                updateCallback()
                dismiss()

            } else {
                fwBox.mPolicy.profileAlarm?.default = oldValue
                DialogUtil.showErrorMessage(result)
            }
        }
    }

    private fun updateList() {
        val allKeys = enumValues<AlarmSensitivityLevel>().map { it.value }
        // Drops any listed key that has no matching enum value. A missing profile or list falls
        // back to Moderate and Loose. A list with only unknown keys filters down to empty, which
        // is not null, so no rows are shown.
        val values: List<String> = fwBox.alarmProfile?.list?.filter {
            allKeys.contains(it)
        } ?: listOf(AlarmSensitivityLevel.Moderate.value, AlarmSensitivityLevel.Loose.value)

        ClickableRowItemListView.setAdapter(binding.container, object : ClickableRowItemListViewAdapter {
            override fun getCount(): Int = values.size
            override fun getItemView(index: Int): BaseClickableRowItemView {
                val view = TwoRowsSelectableView(mContext, null)
                val key = values[index]
                view.setTitle(LocalizationUtil.getString("sensitivity_${key}"))
                // Every key other than Moderate gets the loose tip text.
                if(key == AlarmSensitivityLevel.Moderate.value) {
                    view.setDescription(LocalizationUtil.getString(R.string.sensitivity_tips_moderate))
                } else {
                    view.setDescription(LocalizationUtil.getString(R.string.sensitivity_tips_loose))
                }
                view.showRightIcon(selectedKey == key)
                view.setOnClickListener {
                    selectedKey = key
                    save()
                }

                return view
            }
        })
    }

    override fun refresh() {
        updateList()
    }

}
