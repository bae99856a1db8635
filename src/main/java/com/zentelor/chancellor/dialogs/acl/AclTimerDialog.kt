/*
 * A bottom-sheet dialog that offers ways to pause the ACL policy of mItem. It has fixed 30-minute
 * and one-hour pauses, an open-ended pause, a shortcut that repeats the last custom choice stored
 * in SP, and two entries that open AclTimerCustomDialog. The buttons here pass a timestamp in
 * seconds to AclUtil.save inside a main coroutine. The dialog closes itself when an "acl" policy
 * change event arrives or when the custom dialog reports completion.
 */
package com.zentelor.chancellor.dialogs.acl

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.DialogAclTimerBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.CustomTimeType
import com.zentelor.chancellor.helpers.AclUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.Schedule
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar

class AclTimerDialog(context: Context, val mItem: IFWPolicyHolder?) : AbstractBottomDialog2(context) {
    private lateinit var binding : DialogAclTimerBinding
    override fun isBottomSheetDialog(): Boolean = true

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // binding is lateinit, so this must run before onCreate reads binding fields after
        // super.onCreate.
        binding= DialogAclTimerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWPolicyChangedEvent(event: FWPolicyChangedEvent) {
        // A null keys list is ignored, and only events whose keys include "acl" close the dialog.
        event.keys?.also {
            if (it.contains("acl")) {
                dismiss()
            }
        }

    }

    /**
     * ts is in epoch seconds, and 0 stands for the open-ended pause chosen by pauseAlways.
     */
    private fun save(ts:Long) {
        CoroutinesUtil.coroutineMain{
            AclUtil.save(fwBox,mItem,ts)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(AclTimerDialog::class.java)

        binding.navBack.navClose.setSafeOnClickListener { dismiss() }
        binding.pause30Minutes.setButtonTextBold()
        binding.pause30Minutes.setClickListener {
            // The current time in milliseconds is cut to seconds before the offset is added. For
            // example, 1700000000000 ms gives 1700000000 + 1800 = 1700001800.
            save((System.currentTimeMillis()/1000)+(30*60))
        }
        binding.pause1Hour.setButtonTextBold()
        binding.pause1Hour.setClickListener {
            save((System.currentTimeMillis()/1000)+(60*60))
        }
        binding.pauseAlways.setButtonTextBold()
        binding.pauseAlways.setClickListener {
            // No end time is computed here, because 0 is passed as the pause timestamp.
            save(0)
        }

        // With no stored type, the value 0 is parsed. Every type other than FOR falls into the
        // else branch.
        CustomTimeType.parse(SP.getInstance().getInt("acl_pause_type", 0)).let {
            val lastSelectedIndex = SP.getInstance().getInt("acl_last_selected_index",-1)
            if (it == CustomTimeType.FOR) {
                // -1 means no earlier custom choice was stored. Any other value is used directly
                // as an index into getCustomOptions.
                if (lastSelectedIndex != -1) {
                    AclUtil.getCustomOptions()[lastSelectedIndex].let { customOption ->
                        binding.lastPauseCustom.apply {

                            setButtonTextBold()
                            setKeyText(LocalizationUtil.getStringMustache(R.string.rule_pause_custom_custom_duration,
                                "duration", customOption.text))
                            visibility = View.VISIBLE
                            setClickListener { _ ->
                                CoroutinesUtil.coroutineMain{
                                    // The end time is computed when the button is clicked, not
                                    // when the dialog opens, using fwBox.zoneId.
                                    AclUtil.save(fwBox, mItem, customOption.getTs(fwBox.zoneId))
                                    CoroutinesUtil.coroutineIO {
                                        AnalyticsHelper.recordEvent(AclTimerDialog::
                                        class.java,"acl_pause_for")
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // The stored value is split on ":". For example, "22:30" gives ["22","30"]. The
                // default "" gives a single element, so the size check below skips this branch.
                val until = SP.getInstance().getString("acl_pause_until","")?.split(":")
                if ((until?.size?:0) > 1)  {
                    until?.let {
                        // The schedule runs from the time the dialog was opened to the stored hour
                        // and minute. Because it is built once in onCreate, a later click reuses
                        // that same from-time.
                        val untilSchedule = Schedule().apply {
                            val now = Calendar.getInstance()
                            fromHour = now.get(Calendar.HOUR_OF_DAY)
                            fromMinute = now.get(Calendar.MINUTE)
                            toHour = until[0].toInt()
                            toMinute = until[1].toInt()
                        }
                        binding.lastPauseCustom.apply {
                            setButtonTextBold()
                            setKeyText("Until ${untilSchedule.untilTime}")
                            visibility = View.VISIBLE
                            setClickListener { _ ->
                                CoroutinesUtil.coroutineMain{
                                    // toTimeMs is divided by 1000 so it matches the seconds-based
                                    // timestamps used by the other buttons.
                                    AclUtil.save(fwBox,mItem, untilSchedule.toTimeMs/1000)

                                    CoroutinesUtil.coroutineIO {
                                        AnalyticsHelper.recordEvent(AclTimerDialog::
                                        class.java,"acl_pause_until")
                                    }
                                }
                            }
                        }
                    }

                }


            }

        }

        binding.pauseFor.setButtonTextBold()
        binding.pauseFor.setClickListener {
            // The custom dialog receives this dialog's height and a callback that dismisses this
            // dialog once its own flow finishes.
            AclTimerCustomDialog(mContext,mItem, CustomTimeType.FOR, {
                dismiss()
            },binding.dialog.height).showFromRight()
        }
        binding.pauseUntil.setButtonTextBold()
        binding.pauseUntil.setClickListener {
            AclTimerCustomDialog(mContext,mItem, CustomTimeType.UNTIL, {
                dismiss()
            },binding.dialog.height).showFromRight()
        }


    }

}
