/*
 * Presents three manual safe-launch choices for a box and carries out the one the user taps.
 * Simple mode asks the API to set monitor mode "spoof" and, only if that reply is valid, marks
 * booting complete for the box's group. Limit mode marks booting complete directly. DHCP mode
 * hands off to a wizard dialog. Network calls run in an IO coroutine, and the follow-up dialogs
 * are shown from a main coroutine before this dialog is closed with dismissDelay.
 */
package com.zentelor.chancellor.dialogs.pairing.safelaunch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogSafeLaunchManuallyBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWBox

class SafeLaunchManuallyDialog(context: Context, val box: FWBox) :
    AbstractBottomDialog2(context) {

    private lateinit var binding: DialogSafeLaunchManuallyBinding

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DialogSafeLaunchManuallyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SafeLaunchManuallyDialog::class.java)

        binding.navigator.setTitle(this, "") { dismiss() }

        // The same "multiple_network_interfaces" check feeds showLegacy here and on dhcpMode, and
        // hides limitMode further down.
        binding.simpleMode.showLegacy(box.hasFeature("multiple_network_interfaces"))
        binding.simpleMode.setOnClickListener {
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val resp = FWBoxApi.setMonitorModeAsync("spoof")
                // On an invalid reply the error flow for box.group is shown, and booting complete
                // is never sent.
                if (!resp.isValid) {
                    DialogUtil.waitingForResponseDone()
                    // Dialog work is moved back to the main coroutine because this block runs in
                    // the IO coroutine.
                    CoroutinesUtil.coroutineMain {
                        SafeLaunchDialog.gotoError(mContext, box.group)
                        dismissDelay()
                    }
                } else {
                    FWBoxApi.setBootingCompleteAsync(box.group)
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        SafeLaunchFinishDialog(mContext).show()
                        dismissDelay()
                    }
                }
            }
        }

        // Boxes with this feature get no limitMode option at all, so its listener is never
        // attached.
        if(box.hasFeature("multiple_network_interfaces")) {
            binding.limitMode.visibility = View.GONE
        }
        else {
            binding.limitMode.setOnClickListener {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // Unlike simple mode, no monitor-mode request is made first.
                    FWBoxApi.setBootingCompleteAsync(box.group)
                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        SafeLaunchFinishDialog(mContext).show()
                        dismissDelay()
                    }
                }
            }
        }

        binding.dhcpMode.showLegacy(box.hasFeature("multiple_network_interfaces"))
        binding.dhcpMode.setOnClickListener {
            // No API call is made here; the wizard opens at once.
            SafeLaunchManualDHCPWizardDialog(mContext).show()
            dismissDelay()
        }
    }
}
