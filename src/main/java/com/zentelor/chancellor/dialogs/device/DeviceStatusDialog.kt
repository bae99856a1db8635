/*
 * Shows a bottom dialog about one device: a list of status rows, two notification switches and,
 * for some hosts, a wake-on-LAN action. onCreate records the screen, sets the navigator and then
 * calls setupViews, which reads binding. The binding is assigned only in setBinding, so that
 * method must run before onCreate. Each switch writes the device's policy field before committing
 * that one key, and restores the field if the response is invalid.
 */
package com.zentelor.chancellor.dialogs.device

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.databinding.DialogDeviceStatusBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWHosts.FWHost
import com.zentelor.chancellor.model.IDevice
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.IVPNDevice
import com.zentelor.chancellor.view.ClickableRowItemListView.makeList
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemView.Companion.createItem

class DeviceStatusDialog(context: Context, val mItem: IDevice) :
    AbstractBottomDialog2(context) {
    /**
     * Assigned only in setBinding; reading it earlier throws because it is lateinit.
     */
    private lateinit var binding: DialogDeviceStatusBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and ignores container, and sets the root
        // as content view as well as returning it.
        binding = DialogDeviceStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun setupViews() {
        val online = mItem.isOnline(fwBox)
        val lastActive = mItem.lastActive
        // Only an FWHost carries firstFound; any other device gets null, so no first-found row is
        // added.
        val firstFound = if (mItem is FWHost) mItem.firstFound else null
        with(ArrayList<ClickableRowItemView>()) {
            // Online devices show status and first found; offline devices add a last-active row
            // between those two.
            if (online) {
                add(createItem(context, R.string.device_status_status,
                        LocalizationUtil.getString(R.string.device_status_online)))
                if (firstFound != null) {
                    add(createItem(context, R.string.device_firstfound,
                            FormatUtil.formatTimeToRelative(firstFound)))
                }
            } else {
                add(createItem(context, R.string.device_status_status,
                        LocalizationUtil.getString(R.string.device_status_offline)))
                // A lastActive of 0 or less shows "-"; for example 0L gives "-", while a positive
                // time is formatted as relative.
                add(createItem(context, R.string.device_lastactive,
                        if (lastActive > 0L)
                            FormatUtil.formatTimeToRelative(lastActive) else "-"))
                if (firstFound != null) {
                    add(createItem(context, R.string.device_firstfound,
                            FormatUtil.formatTimeToRelative(firstFound)))
                }
            }
            // The rows are passed to makeList in the order they were added, which is the order
            // they appear in statusContainer.
            makeList(this, binding.statusContainer)
        }

        // notifications
        binding.notifPresence.setupSwitch(mItem.policy.devicePresence) { _, isChecked ->
            DialogUtil.waitingForResponseStart()
            // The field is set before the commit so the request carries the new value; only the
            // "devicePresence" key is sent.
            mItem.policy.devicePresence = isChecked
            CoroutinesUtil.coroutineIO {
                val rsp = FWPolicyApi.commitPolicyWithKeysAsync(fwBox, (mItem as IFWPolicyHolder),
                        setOf("devicePresence"))
                DialogUtil.waitingForResponseDone()
                if (!rsp.isValid) {
                    DialogUtil.showErrorMessage(rsp)
                    // On failure the field goes back to !isChecked, the value before the toggle,
                    // and the switch is rolled back so the view and the model match again.
                    mItem.policy.devicePresence = !isChecked
                    binding.notifPresence.rollbackSwitch()
                }
            }
        }

        binding.notifOffline.setupSwitch(mItem.policy.deviceOffline) { _, isChecked ->
            DialogUtil.waitingForResponseStart()
            // Same pattern as presence, committing only "deviceOffline".
            mItem.policy.deviceOffline = isChecked
            CoroutinesUtil.coroutineIO {
                val rsp = FWPolicyApi.commitPolicyWithKeysAsync(fwBox,(mItem as IFWPolicyHolder),
                        setOf("deviceOffline"))
                DialogUtil.waitingForResponseDone()
                if (!rsp.isValid) {
                    DialogUtil.showErrorMessage(rsp)
                    mItem.policy.deviceOffline = !isChecked
                    binding.notifOffline.rollbackSwitch()
                }
            }
        }

        // VPN devices hide both switches; their listeners are still set up above.
        if (mItem is IVPNDevice) {
            binding.notifPresence.visibility = View.GONE
            binding.notifOffline.visibility = View.GONE
        }

        // The wake section is shown only when the box reports "WAKE_ON_LAN" and the item is an
        // FWHost.
        if (fwBox.hasFeature("WAKE_ON_LAN") && ((mItem is FWHost))) {
            binding.wakeUpSection.visibility = View.VISIBLE
            binding.wakeUp.setClickListener {
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseStart()
                    // The request runs inside withContextIO, and its result comes back into the
                    // coroutineMain block, where the waiting state ends and a message is shown.
                    val rsp = CoroutinesUtil.withContextIO { FWHostApi.wakeOnLANAsync(fwBox.group, mItem.key) }
                    DialogUtil.waitingForResponseDone()
                    if (rsp.isValid) {
                        // On success the "device" placeholder in the message is filled with the
                        // host's name.
                        DialogUtil.showMessage(
                                LocalizationUtil.getStringMustache(R.string.device_status_wol_success,
                                        "device", (mItem as FWHost).name))
                    }
                    else {
                        DialogUtil.showErrorMessage(rsp)
                    }
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(DeviceStatusDialog::class.java)
        // Sets an empty title; the navigator's action dismisses the dialog.
        binding.navigator.setTitle(this, "") { dismiss() }
        setupViews()
    }
}
