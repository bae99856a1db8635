/*
 * Shows a bottom dialog for switching the "device_service_scan" runtime feature of fwBox on or off
 * and for choosing which devices it applies to. refresh reads the feature on the main coroutine
 * and wires the switch and the apply-to row. A toggle sends the inverted state on an IO coroutine;
 * on success it flips the local flag, updates the cache, refreshes the view and invokes
 * updateCallback.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ApplyToDeviceDialog
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.zentelor.chancellor.view.ClickableRowItemSwitchView

/**
 * updateCallback is invoked only after the server accepts a toggle.
 */
class DevicePortScanDialog(context: Context, val updateCallback: (() -> Unit)? = null) : AbstractBottomDialog(context) {
    /**
     * Each access to these getters looks the view up again.
     */
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val apply_to get() = findViewById<ClickableRowItemView>(R.id.apply_to)
    private val enabler get() = findViewById<ClickableRowItemSwitchView>(R.id.enabler)

    init {
        AnalyticsHelper.recordScreenEntered(DevicePortScanDialog::class.java)
        NavBarHelper.setTitle(this, navigator, "") { dismiss() }
        refresh()
    }

    override fun getLayout(): Int = R.layout.dialog_device_port_scan

    override fun refresh() {
        CoroutinesUtil.coroutineMain {
            // If fwBox has no such feature, refresh stops and leaves the views untouched.
            val runtimeFeature: FWRuntimeFeatures.FWRuntimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "device_service_scan") ?: return@coroutineMain

            // The apply-to row is visible only when the feature is enabled and fwBox also has
            // "device_service_scan_apply_to".
            if (runtimeFeature.enabled && fwBox.hasFeature("device_service_scan_apply_to")) {
                apply_to.visibility = View.VISIBLE
            } else {
                apply_to.visibility = View.GONE
            }

            enabler.adjustLayout()
            enabler.setupSwitch(runtimeFeature.enabled) { _: CompoundButton, _: Boolean ->
                waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // Reads the feature again at click time, so the value sent is the inverse of
                    // the state stored now; the !! throws if the feature has gone.
                    val runtimeFeature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "device_service_scan")!!
                    val result = FWBoxApi.enableRuntimeFeatureAsync(
                        "device_service_scan",
                        !runtimeFeature.enabled, fwBox.group)
                    if (result.isValid) {
                        CoroutinesUtil.coroutineMain {
                            waitingForResponseDone()
                            // The local flag is flipped only after a valid result, and then
                            // refresh rebinds both rows with the new state.
                            runtimeFeature.setEnable(!runtimeFeature.enabled)
                            fwBox.updateCache()
                            refresh()
                            updateCallback?.invoke()
                        }
                    } else {
                        // A rejected request puts the switch back to its previous position.
                        enabler.rollbackSwitch()
                    }
                }
            }

            apply_to.setValueText(runtimeFeature.getApplyToText(fwBox))
            apply_to.setClickListener { _ ->
                CoroutinesUtil.coroutineMain {
                    // createByCategory can return null, so show is called only on a dialog that
                    // exists.
                    val applyToDialog = ApplyToDeviceDialog.createByCategory(mContext, runtimeFeature.name, { refresh() }, false)
                    applyToDialog?.show()
                }
            }
        }
    }

}
