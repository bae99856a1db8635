/*
 * Shows a bottom dialog with a monitoring on/off switch, an IPv6 monitoring switch that appears
 * only in some cases, and an entry into the monitoring mode options, all read from and written to
 * fwBox. onCreate records the screen, sets the dismiss callback and calls refresh, which rebuilds
 * each control on the main coroutine. A switch toggle shows a waiting indicator and sends the
 * change through FWBoxApi on an IO context. On success it updates fwBox and its cache; on failure
 * it rolls the switch back and shows the error. The options dialog gets refresh as its callback,
 * so the mode title, description and badge can be redrawn.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.BoxMonitorChangedEvent
import com.zentelor.chancellor.databinding.DialogMonitorModeBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWResult
import org.greenrobot.eventbus.EventBus

/**
 * updateCallback may be null; when present it runs on every dismiss, however the dialog was
 * closed.
 */
class MonitorModeDialog(context: Context, private val updateCallback: (() -> Unit)?) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogMonitorModeBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater parameter, and
        // sets and returns the same root view.
        binding = DialogMonitorModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(MonitorModeDialog::class.java)
        // Empty title; the navigator's back action just dismisses the dialog.
        binding.navigator.setTitle(this, "") { dismiss() }

        setOnDismiss {
            updateCallback?.invoke()
        }
        refresh()

    }

    override fun refresh() {

        CoroutinesUtil.coroutineMain {

            // The IPv6 switch is shown only for a simple-mode box with a public IPv6 address;
            // otherwise it is hidden.
            if (fwBox.isSimpleMode() && fwBox.hasPublicIPV6) {
                // The initial state comes from the "ipv6" runtime feature, and is off when that
                // feature is absent.
                binding.ipv6Monitoring.setupSwitch(fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "ipv6")?.enabled ?: false, { _, isChecked ->
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineMain {
                        val result: FWResult =
                            CoroutinesUtil.withContextIO {
                                FWBoxApi.enableRuntimeFeatureAsync("ipv6", isChecked, fwBox.group)
                            }

                        DialogUtil.waitingForResponseDone()
                        if (result.isValid) {
                            // Local feature state changes only after the server accepts the
                            // change, so a failed call leaves fwBox untouched.
                            fwBox.runtimeFeatures.enableFeature(fwBox, "ipv6", isChecked)
                            fwBox.updateCache()
                        } else {
                            binding.ipv6Monitoring.rollbackSwitch()
                            DialogUtil.showErrorMessage(result)
                        }
                    }
                })
                binding.ipv6Monitoring.visibility = View.VISIBLE
            } else {
                binding.ipv6Monitoring.visibility = View.GONE
            }


            binding.monitorMode.setupSwitch(fwBox.mPolicy.monitor, { _, isChecked ->
                DialogUtil.waitingForResponseStart()
                // Optimistic update: monitor and acl are set together before the commit, and only
                // those two keys are sent.
                fwBox.mPolicy.monitor = isChecked
                fwBox.mPolicy.acl = isChecked
                CoroutinesUtil.coroutineMain {
                    CoroutinesUtil.withContextIO {
                        AnalyticsHelper.recordEvent(
                            MonitorModeDialog::class.java,
                            if (isChecked) "box_monitoring_on" else "box_monitoring_off",
                            ""
                        )
                    }

                    val result: FWResult = CoroutinesUtil.withContextIO {
                        FWBoxApi.commitBoxPolicyWithKeysAsync(fwBox, setOf("monitor", "acl"))
                    }
                    DialogUtil.waitingForResponseDone()

                    if (result.isValid) {
                        fwBox.checkMonitoringStatus()
                        fwBox.updateCache()
                        // The event lets other subscribers react to the new monitoring state.
                        EventBus.getDefault().post(BoxMonitorChangedEvent())
                    } else {
                        // The revert sets both flags to the opposite of the requested value, not
                        // to values saved before the toggle.
                        fwBox.mPolicy.monitor = !isChecked
                        fwBox.mPolicy.acl = !isChecked
                        fwBox.checkMonitoringStatus()
                        binding.monitorMode.rollbackSwitch()
                        DialogUtil.showErrorMessage(result)
                    }
                }
            })

            // Bridge mode and enhancedSpoof both change the badge, title and description that
            // monitorMode produces below.
            var isBridgedMode = fwBox.isBridgeMode()

            binding.monitorModeOptions.showBadge(fwBox.monitorMode, isBridgedMode, fwBox.mPolicy.enhancedSpoof, fwBox.model);
            binding.monitorModeOptions.setTitle(fwBox.monitorMode.getDisplayName(isBridgedMode, fwBox.mPolicy.enhancedSpoof));
            binding.monitorModeOptions.setDescription(fwBox.monitorMode.getDescription(isBridgedMode, fwBox.mPolicy.enhancedSpoof));

            binding.monitorModeOptions.setSafeOnClickListener {
                // Open the monitoring mode options
                MonitorModeOptionsDialog(mContext) { refresh() }.showFromRight()
            }


        }
    }

}
