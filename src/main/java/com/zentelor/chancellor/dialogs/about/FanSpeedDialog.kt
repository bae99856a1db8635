/*
 * Shows a bottom dialog for picking the box's fan setting (Off, Automatic or Manual) and, for
 * Manual, a speed in 10% steps. onCreate copies the saved fan policy into the local fanPolicy
 * draft. Row clicks and wheel changes edit only that draft, rebuild the views through initViews
 * and call updateButton. updateButton enables saving only while the draft differs from the saved
 * policy. Saving copies the draft into the box policy, commits the "fan" key on an IO coroutine,
 * waits, reloads, then dismisses on the main thread and calls updateCallback.
 */
package com.zentelor.chancellor.dialogs.about

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.policy.FWPolicyFan
import com.zentelor.chancellor.databinding.DialogFanSpeedBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

class FanSpeedDialog(context: Context, val updateCallback: () -> Unit) :
    AbstractBottomDialog2(context) {
    private lateinit var binding: DialogFanSpeedBinding
    /**
     * Editable draft of the fan settings. The box policy is written only when the right navbar
     * button is pressed.
     */
    private val fanPolicy = FWPolicyFan()
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFanSpeedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(FanSpeedDialog::class.java)
        binding.navbar.setLeftClick { dismiss() }
        binding.navbar.showRightText(true)
        binding.navbar.setRightClick {
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                // Creates and attaches a fan policy when the box has none, so the draft values
                // always have a target before the commit.
                val fan = fwBox.mPolicy.fan ?: FWPolicyFan().also {
                    fwBox.mPolicy.fan = it
                }
                fan.mode = fanPolicy.mode
                fan.speed = fanPolicy.speed

                val result =
                    FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "fan")
                if (!result.isValid) {
                    DialogUtil.showErrorMessage(result)
                    return@coroutineIO
                }

                // The reload, the end of the waiting indicator and the dismissal all come after a
                // fixed three-second pause, and only after a valid commit.
                delay(3000L)
                FWBoxManager.instance.reloadAsync()
                DialogUtil.waitingForResponseDone()

                // The surrounding block runs on IO, so dismiss and the callback are moved to the
                // main coroutine.
                CoroutinesUtil.coroutineMain {
                    dismiss()
                    updateCallback()
                }
            }
        }
        // Starts disabled. Only updateButton turns it on, once the draft differs from the saved
        // policy.
        binding.navbar.enableRightClick(false)

        setTwoLayerTheme()
        // Seeds the draft from the saved policy before initViews reads it to place the ticks.
        fwBox.mPolicy.fan?.let {
            fanPolicy.mode = it.mode
            fanPolicy.speed = it.speed
        }
        initViews()
    }

    private fun updateButton() {
        val fan = fwBox.mPolicy.fan ?: FWPolicyFan()
        // For example, saved manual/127 against a draft of manual/128 counts as a change, so
        // picking 50% on the wheel enables saving.
        val hasChanges = fan.mode != fanPolicy.mode || fan.speed != fanPolicy.speed
        binding.navbar.enableRightClick(hasChanges)
    }

    /**
     * Off and Manual share the mode "manual". isOff marks the row that stands for speed 0, so the
     * tick logic tells the two apart by speed.
     */
    data class SelectItem(val text: String, val mode: String, val isOff: Boolean)

    val options = arrayListOf(
        SelectItem("Off", "manual", true),
        SelectItem("Automatic", "auto", false),
        SelectItem("Manual", "manual", false),
    )

    private fun initViews() {
        binding.currentSpeed.setValueText(fwBox.fanSpeedPercent)

        val viewList = arrayListOf<ClickableRowItemView>()
        options.forEach { item ->
            val row = ClickableRowItemView(mContext, null)
            row.setKeyText(item.text)

            // auto ticks Automatic; manual with speed 0 ticks Off; manual with a positive speed
            // ticks Manual and shows the wheel. When no row matches, the wheel keeps its previous
            // visibility.
            if (fanPolicy.mode == item.mode) {
                if (item.mode == "auto") {
                    row.showTick(true)
                    binding.speedWheel.visibility = View.GONE
                } else if (item.mode == "manual") {
                    if (item.isOff) {
                        if (fanPolicy.speed == 0) {
                            row.showTick(true)
                            binding.speedWheel.visibility = View.GONE
                        }
                    } else {
                        if (fanPolicy.speed > 0) {
                            row.showTick(true)
                            binding.speedWheel.visibility = View.VISIBLE
                        }
                    }
                }
            }

            row.setClickListener {
                if (item.isOff) {
                    fanPolicy.speed = 0
                    fanPolicy.mode = "manual"
                } else if (item.mode == "manual") {
                    // The wheel opens at step 5 for this speed: 127 / 255 * 10 = 4.98, which
                    // rounds to 5 (50%).
                    fanPolicy.speed = 127
                    fanPolicy.mode = "manual"
                } else {
                    fanPolicy.speed = 0
                    fanPolicy.mode = "auto"
                }
                // Rebuilds the rows from the changed draft, so the ticks and the wheel's
                // visibility follow the click.
                initViews()
                updateButton()
            }
            viewList.add(row)
        }

        ClickableRowItemListView.makeList(viewList, binding.optionsContainer)

        initSpeedWheel()
    }

    private fun initSpeedWheel() {
        binding.speedWheel.setValueText(fanPolicy.fanSpeedPercent)
        binding.speedWheel.numberPicker.visibility = View.VISIBLE
        binding.speedWheel.numberPicker.wrapSelectorWheel = false

        // the fan speed is stored as 0..255, the wheel picks it in 10% steps (1..10)
        fun convertPercent(percent: Int): Int {
            // Turns a wheel step into a raw speed. Step 5 gives 5 / 10 * 255 = 127.5, which rounds
            // to 128, so picking 50% stores 128, not 127.
            return (percent / 10.0 * 255.0).roundToInt()
        }

        val percentList = arrayListOf<String>()
        for (i in 1..10) {
            percentList.add("${i * 10}%")
        }

        binding.speedWheel.numberPicker.displayedValues = percentList.toTypedArray()
        binding.speedWheel.numberPicker.minValue = 1
        binding.speedWheel.numberPicker.maxValue = percentList.size

        try {
            // A speed of 0 leaves the wheel where it is. A positive speed maps back to a step; for
            // example, 255 gives 10.
            if (fanPolicy.speed > 0) {
                binding.speedWheel.numberPicker.value = (fanPolicy.speed / 255.0 * 10.0).roundToInt()
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        binding.speedWheel.numberPicker.setOnValueChangedListener { _, _, newValue ->
            binding.speedWheel.setValueText("${newValue * 10}%")
            fanPolicy.speed = convertPercent(newValue)
            updateButton()
        }
    }
}
