/*
 * Builds a developer settings sheet whose rows open diagnostic and test dialogs and show live
 * device facts. onCreate records the screen visit, sets the title bar to dismiss the sheet, and
 * then calls setupViews, which fills values from fwBox and wires one click handler per row.
 * setupViews can run again (DebugDialog calls it back), so each run rewrites every value and
 * replaces the listeners rather than adding to them. The initial setup row reconnects over
 * Bluetooth and hands off to the pairing flow, and it is hidden unless the box reports a matching
 * feature.
 */
package com.zentelor.chancellor.dialogs.developermode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.databinding.DialogDeveloperModeBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.PlainTextDialog
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.dialogs.network.DiagnosticsDialog
import com.zentelor.chancellor.dialogs.pairing.helpers.PairingHelper
import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.toText
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.view.ClickableRowItemView
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DeveloperModeDialog: AbstractBottomDialog2 {
    /**
     * Lateinit, so any read before setBinding has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogDeveloperModeBinding

    constructor(context: Context) : super(context)

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates from the dialog's own layoutInflater rather than the inflater parameter, and
        // installs the root as the content view as well as returning it.
        binding = DialogDeveloperModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    fun setupViews() {
        binding.apiPort.setValueText("8833")

        binding.stats.setClickListener {
            StatisticsDialog(mContext).showFromRight()
        }

        binding.tweaks.setClickListener {
            TweaksDialog(mContext).showFromRight()
        }

        binding.testLocalIpv6.setClickListener {
            EditValueDialog(mContext).apply {
                setInitDialog { dd ->
                    dd.setNavbarRightText("Test")
                    dd.setNavbarCenterText("Test Local IPv6")
                    // The lambda receives the submitted value in it.result and casts it to String
                    // before the IPv6 check.
                    dd.initData("", "IPv6 here", 20, null) {
                        if (NetworkUtil.isPrivateIPv6(it.result as String)) {
                            DialogUtil.showMessage("It is local IPv6")
                        } else {
                            DialogUtil.showMessage("It is not local IPv6")
                        }
                    }
                }
            }.show()

        }

        binding.testFlowCountFormat.setClickListener {
            EditValueDialog(mContext).apply {
                setInitDialog { dd ->
                    dd.setNavbarRightText("Test")
                    dd.setNavbarCenterText("Test flow count format")
                    dd.initData("", "number here", 23, null) {
                        // toLongOrNull yields null for text that is not numeric or that overflows
                        // Long, such as "9223372036854775808", so those inputs show "Invalid
                        // input".
                        val l = (it.result as String).toLongOrNull()
                        if (l != null) {
                            DialogUtil.showErrorMessage(FormatUtil.formatFlowCount(l))
                        } else {
                            DialogUtil.showMessage("Invalid input")
                        }
                    }
                }
            }.show()
        }

        binding.rekey.setClickListener {
            ReKeyDialog(mContext).showFromRight()
        }

        binding.fwboxSettingDebug.setValueText(fwBox.mDebugMode.toText())
        binding.fwboxSettingDebug.setClickListener {
            // The callback re-runs setupViews so the debug row reflects the value after
            // DebugDialog changes it.
            DebugDialog(mContext) { setupViews() }.showFromRight()
        }

        val currentTimeInMillis = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentTimeInMillis
        val sdf = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
        binding.currentTimeOnPhone.setValueText(sdf.format(calendar.time))
        // The row pairs a readable "MM-dd HH:mm:ss" time in the device locale with the raw epoch
        // milliseconds, so both forms come from the same instant.
        binding.currentTimeOnPhone.setComment(currentTimeInMillis.toString())

        binding.crashMe.setClickListener {
            // The exception is thrown from the click handler, so it leaves the UI thread uncaught.
            throw Exception("Crash Me!")
        }

        // Cloud is the fallback label, and the checks run in priority order. If LAN is AVAILABLE
        // with lanSpeed 12, the row reads the LAN label plus " (12 ms)". If LAN is not available
        // but DDNS is, or the policy allows external access, the row reads the DDNS label.
        var connectTo = LocalizationUtil.getString(R.string.settings_device_connectivity_cloud)
        if (fwBox.group.lanAvailibility == FWGroup.Availibility.AVAILABLE) {
            connectTo = LocalizationUtil.getString(R.string.settings_device_connectivity_lan) + " (${fwBox.group.lanSpeed} ms)"
        } else if (fwBox.group.ddnsAvailibility == FWGroup.Availibility.AVAILABLE) {
            connectTo = LocalizationUtil.getString(R.string.settings_device_connectivity_ddns)
        } else if (fwBox.mPolicy.externalAccessState) {
            connectTo = LocalizationUtil.getString(R.string.settings_device_connectivity_ddns)
        }
        binding.connect.setValueText(connectTo)
        binding.releaseOptions.setClickListener {
            ReleaseOptionsDialog(mContext).showFromRight()
        }
        binding.releaseOptions.setValueText(fwBox.releaseType.releaseName)

        binding.networkDiag.setClickListener {
            DiagnosticsDialog(mContext).showFromRight()
        }

        binding.boxCache.setClickListener {
            val boxes = FWGroupDataCache.listFiles()
            SimpleListDialog(mContext, "Box Cache", boxes.map { data ->
                ClickableRowItemView(mContext, null).apply {
                    // Each cached entry's content must be JSON holding a "data" object, because
                    // getJSONObject throws JSONException when that key is missing. The row title
                    // is data.groupName.
                    setKeyText(JSONObject(data.value.content).getJSONObject("data").optString2("groupName"))
                    setMessage("gid: ${data.key}")
                    setShowMore(true)
                    setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                    setClickListener {
                        PlainTextDialog(mContext, data.key, data.key, data.value.content, "box-${data.key}.json").showFromRight()
                    }
                }
            }.sortedBy { it.keyTextView.text.toString().lowercase() }).showFromRight()
        }

        // Reconnect to the box over Bluetooth and restart the setup flow
        binding.initialSetup.setClickListener {
            CoroutinesUtil.coroutineMain {
                // The waiting indicator covers both IO steps. If no Bluetooth device is found, it
                // is closed and nothing else happens.
                DialogUtil.waitingForResponseStart()
                val btDevice = CoroutinesUtil.withContextIO {
                    BlueToothManager.getCurrentBTDeviceAsync(fwBox)
                }
                CoroutinesUtil.withContextIO {
                    btDevice?.makeSureConnectedAsync()
                }
                DialogUtil.waitingForResponseDone()
                if(btDevice != null) {
                    // Registers the device with FWServiceManager and copies this box's license
                    // onto the result before the network config is initialised.
                    FWServiceManager.addBluetooth(btDevice, fwBox.model).license = fwBox.licenseKey
                    fwBox.initCurrentNetworkConfig()
                    // The indicator is reopened before the pairing hand-off, which then takes over
                    // the screen flow.
                    DialogUtil.waitingForResponseStart()
                    PairingHelper.gotoSetupMethodOrMonitorModeAsync(mContext)
                }
            }
        }

        if(!fwBox.hasFeature("multiple_network_interfaces")) {
            binding.initialSetup.visibility = View.GONE
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_developer)) { dismiss() }
        // Runs after super.onCreate so the binding exists before any row is touched.
        setupViews()
    }
}
