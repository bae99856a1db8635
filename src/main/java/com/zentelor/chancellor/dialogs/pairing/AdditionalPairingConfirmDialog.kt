/*
 * Shows the details of a device described by a JSON payload and, once the user confirms, pairs it
 * as an extra box. onCreate fills the name, IP, type label and model image from the payload keys.
 * The button click registers a new FWService under the payload's gid, resets the license holder
 * and starts a group join on an IO coroutine. The result comes back on the main thread: success
 * closes the dialog, and any failure other than cancellation unregisters the service and opens a
 * failure dialog. The job is kept in a field so that dismissing the dialog cancels a join that is
 * still running.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.BoxLicenseHolder
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.databinding.DialogAdditionalPairingConfirmBinding
import com.zentelor.chancellor.delegate.JoinGroupDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setModelImage
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWService
import kotlinx.coroutines.Job
import org.json.JSONObject
import java.util.concurrent.CancellationException

class AdditionalPairingConfirmDialog(context: Context, val jsonObject: JSONObject) :
    AbstractBottomDialog2(
        context
    ) {
    lateinit var binding: DialogAdditionalPairingConfirmBinding
    /**
     * Holds the running join so the dismiss handler can cancel it. It stays null until the pair
     * button is pressed.
     */
    private var coroutineIOJob: Job? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAdditionalPairingConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for as long as this dialog's window is shown, including while the
        // join runs.
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AnalyticsHelper.recordScreenEntered(AdditionalPairingConfirmDialog::class.java)

        setTwoLayerStatusBar()

        binding.nav.navClose.setOnClickListener { dismiss() }

        setOnDismiss {
            // Cancelling ends the join with a cancellation error, which the result handler below
            // deliberately ignores.
            coroutineIOJob?.cancel()
        }

        //region UI
        binding.viewDeviceName.setValueText(jsonObject.optString("deviceName"))
        binding.viewDeviceIp.setValueText(jsonObject.optString("ipaddress"))
        val model = jsonObject.optString("model")
        // The label key is built from the model, so a model of "m1" looks up "license_m1_classic".
        binding.viewDeviceType.setText(LocalizationUtil.getString("license_${model}_classic"))
        binding.viewIconDeviceType.setModelImage(model)
        //endregion

        // Pair the box
        binding.button.setOnClickListener {
            val gid = jsonObject.optString("gid")
            val service = FWService(
                gid,
                LocalizationUtil.getString(R.string.appmain_cell_title),
                FWService.Status.NEW
            )
            service.setServiceData(jsonObject)

            // The service is registered before the join starts and is removed again only if the
            // join fails with a non-cancellation error.
            FWServiceManager.addService(service)
            BoxLicenseHolder.instance.reset()

            binding.button.showLoading()

            coroutineIOJob = CoroutinesUtil.coroutineIO {
                GlobalStatusController.getInstance().backup = null

                val additionalBoxPairingDelegate =
                    JoinGroupDelegate(mContext, service.gid, jsonObject.optString("license"))
                val result = additionalBoxPairingDelegate.joinGroupAsync()

                // Switches back to the main thread, because the views may only be touched there.
                CoroutinesUtil.coroutineMain {
                    binding.button.hideLoading()

                    if (result.isValid) {
                        dismiss()
                    } else if (result.error !is CancellationException) {
                        FWServiceManager.removeService(gid)
                        PairFailedDialog(mContext, result.errorMessage, null).show()

                        dismissDelay()
                    }
                }
            }
        }
    }
}
