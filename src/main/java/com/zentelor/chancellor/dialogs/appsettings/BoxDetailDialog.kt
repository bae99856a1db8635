/*
 * Shows details for one nearby Bluetooth box and offers maintenance actions on it: viewing logs,
 * revealing a console password, cleaning up logs and resetting the box. The MAC address list is
 * filled in by showFromRight, and onCreate wires the buttons. Each device action follows the same
 * sequence: start the waiting indicator, make sure the device is connected on an IO coroutine,
 * send a command carrying the license, stop the indicator, then switch to the main thread to
 * update the UI. Dismissing the dialog tears down the Bluetooth connection and calls
 * updateCallback.
 */
package com.zentelor.chancellor.dialogs.appsettings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWBoxResetEvent
import com.zentelor.chancellor.databinding.DialogNearbyBoxDetailBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.PlainTextDialog
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import unnamed.PairingInfoUtil
import java.util.Locale

/**
 * The license is passed to every privileged device command here (needDebugLogs, resetPassword,
 * rebootService, reset). pairingInfo may be null; it supplies the box name shown in titles and
 * file names, and the gid used after a reset.
 */
class BoxDetailDialog(
    context: Context,
    val license: String,
    private val pairingInfo: JSONObject?,
    val device: FWBTDevice,
    val updateCallback: () -> Unit,
    val resetCallback: () -> Unit
) : AbstractBottomDialog2(context) {

    /**
     * Assigned in setBinding; any use of it before that throws because it is lateinit.
     */
    private lateinit var binding: DialogNearbyBoxDetailBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and no parent, so the inflater and
        // container arguments are not used.
        binding = DialogNearbyBoxDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Builds the destructive-action warning on the main thread and passes the callback on to
     * ConfirmDialogVertical, so the reset work only starts from that dialog.
     */
    private fun confirmReset(callback: () -> Unit) {
        CoroutinesUtil.coroutineMain {
            val confirmDialog = ConfirmDialogVertical(
                mContext,
                LocalizationUtil.getString(R.string.appmain_helper_gold_reset_warning_title),
                "All data and configurations on Box \"${PairingInfoUtil.getBoxName(pairingInfo)}\" will be deleted.",
                LocalizationUtil.getString(R.string.confirm),
                LocalizationUtil.getString(R.string.cancel),
                callback
            )
            confirmDialog.highlightConfirmButton()
            confirmDialog.show()
        }
    }

    override fun showFromRight() {
        super.showFromRight()

        // The blocking Bluetooth calls run through withContextIO, and the coroutine resumes on the
        // main thread to build the rows.
        CoroutinesUtil.coroutineMain {
            DialogUtil.waitingForResponseStart()

            CoroutinesUtil.withContextIO {
                // Passes 3 here, while every other call site in this class relies on the default
                // argument.
                device.makeSureConnectedAsync(3)
            }

            // If networkInfo is null, the list shows only the Bluetooth MAC row added below.
            val networkInfo = CoroutinesUtil.withContextIO {
                device.readNetworkInfo()
            }

            DialogUtil.waitingForResponseDone()

            val devices = ArrayList<ClickableRowItemView>()
            if (networkInfo != null) {
                val macs = networkInfo.getStringList("emacs")
                val model = device.getModel()
                // The "purple" and "pse" models name their interfaces by position among the
                // distinct MACs.
                if (setOf("purple", "pse").contains(model)) {
                    var interfaceIdx = 0
                    // The counter is incremented before the wlan check. For four distinct MACs it
                    // becomes 1, 2, 3, 4, giving eth0, eth1, wlan0, wlan1. Each row label comes
                    // from the key "mac_<model>_<name>", for example "mac_pse_wlan0".
                    macs.distinct().forEach { mac ->
                        val interfaceName = "eth${interfaceIdx++}"
                        // the first two addresses are wired ports, the rest wireless
                        val interfaceNameWrapped = if(interfaceIdx>2) "wlan${interfaceIdx-3}" else interfaceName
                        // All-zero entries get no row but still use up an index, so the names of
                        // later rows do not shift.
                        if (mac != "00:00:00:00:00:00") {
                            val row = ClickableRowItemView(mContext, null)
                            row.setKeyText(LocalizationUtil.getString("mac_${model}_$interfaceNameWrapped"))
                            row.setValueText(mac.uppercase(Locale.getDefault()))
                            devices.add(row)
                        }
                    }

                } else {
                    // Other models walk the list from its end and consider only the first five
                    // entries. Because index++ is compared before it increments, indexes 0 through
                    // 4 pass. With seven MACs, the last five are labelled eth0 to eth4 in reverse
                    // order.
                    var index = 0
                    macs.asReversed().forEach { mac ->
                        if (index++ <= 4) {
                            // A MAC is shown only if it starts with this prefix (the check ignores
                            // case) or developer mode is on. Filtered-out entries still advance
                            // the index, so labels follow each MAC's position in the reversed
                            // list.
                            if (mac.startsWith("20:6D:31", true) ||
                                LocalConfigManager.getInstance().isDeveloperModeEnabled
                            ) {
                                val row = ClickableRowItemView(mContext, null)
                                row.setKeyText(LocalizationUtil.getString("mac_${model}_eth${index - 1}"))
                                row.setValueText(mac.uppercase(Locale.getDefault()))
                                devices.add(row)
                            }
                        }
                    }
                }
            }

            // The Bluetooth MAC row is always added last, whether or not network info was read.
            val boxMac = ClickableRowItemView(mContext, null)
            boxMac.setKeyText(LocalizationUtil.getString(R.string.mac_bt))
            boxMac.setValueText(device.mac.uppercase(Locale.getDefault()))
            devices.add(boxMac)

            ClickableRowItemListView.makeList(devices, binding.basicInfoContainer)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(BoxDetailDialog::class.java)

        binding.navigator.setTitle(this, PairingInfoUtil.getBoxName(pairingInfo)) { dismiss() }

        setTwoLayerStatusBar()

        // Runs on every dismissal, so each exit path releases the device connection and lets the
        // caller refresh.
        setOnDismiss {
            BlueToothManager.teardownConnection(device)
            updateCallback()
        }

        // Debug logs must first be enabled through needDebugLogs with the license. If that result
        // is not valid, the indicator is stopped before the error shows and readDebugLogs is never
        // called.
        binding.showBoxLogs.setClickListener {
            CoroutinesUtil.coroutineIO {
                DialogUtil.waitingForResponseStart()
                device.makeSureConnectedAsync()
                val success = device.needDebugLogs(license).isValid
                if (!success) {
                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showErrorMessage("Get box logs failed.")
                    return@coroutineIO
                }

                val logs = device.readDebugLogs()
                DialogUtil.waitingForResponseDone()

                CoroutinesUtil.coroutineMain {
                    // Shows the logs in a text dialog with a suggested file name built from the
                    // box name, such as "box-<name>.log".
                    PlainTextDialog(
                        mContext,
                        "Box Logs",
                        "Box Logs",
                        logs,
                        "box-${PairingInfoUtil.getBoxName(pairingInfo)}.log",
                        "", true
                    ).showFromRight()
                }
            }
        }

        // The password starts masked, and the listener acts only while it is still masked. After
        // it is revealed, further taps do nothing.
        binding.consolePassword.maskValue()
        binding.consolePassword.setClickListener {
            if (!binding.consolePassword.isTextValueMasked) return@setClickListener

            CoroutinesUtil.coroutineIO {
                DialogUtil.waitingForResponseStart()
                device.makeSureConnectedAsync()
                // The password is first reset on the device and then read back. Success here means
                // the status equals BluetoothActionResult.Success, not the isValid check used for
                // logs.
                val resetPasswordSuccess = device.resetPassword(license).status == BluetoothActionResult.Success
                if (!resetPasswordSuccess) {
                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showErrorMessage("Reset password failed.")
                    return@coroutineIO
                }

                val password = device.readPassword()
                DialogUtil.waitingForResponseDone()

                CoroutinesUtil.coroutineMain {
                    if (password != null) {
                        // optString returns an empty string when the "password" key is absent, so
                        // the value is revealed even in that case.
                        binding.consolePassword.setValueText(password.optString("password"))
                        binding.consolePassword.revealValue()
                    } else {
                        DialogUtil.showErrorMessage("Reset password failed.")
                    }
                }
            }
        }

        // The cleanup button is shown and wired only in developer mode; otherwise it keeps its
        // layout visibility and has no listener.
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            binding.cleanupBoxLogs.visibility = View.VISIBLE
            binding.cleanupBoxLogs.setButtonTextRed()
            binding.cleanupBoxLogs.setClickListener {
                val cleanupDialog = ConfirmDialogVertical(
                    mContext,
                    "Confirm to clean up logs?",
                    "",
                    LocalizationUtil.getString(R.string.confirm),
                    LocalizationUtil.getString(R.string.cancel),
                ) {
                    CoroutinesUtil.coroutineIO {
                        DialogUtil.waitingForResponseStart()
                        device.makeSureConnectedAsync()
                        // Log cleanup is sent as rebootService with the "cleanupLogs" argument.
                        // Only a Success status counts as done.
                        val clearLogSuccess = device.rebootService(license, "cleanupLogs").status == BluetoothActionResult.Success
                        DialogUtil.waitingForResponseDone()
                        if (!clearLogSuccess) {
                            DialogUtil.showErrorMessage("Clean up logs failed.")
                        } else {
                            DialogUtil.showMessage("Done!")
                        }
                    }
                }

                cleanupDialog.show()
            }
        }

        binding.resetBox.setButtonTextRed()
        // Reset asks for confirmation twice. The warning from confirmReset comes first, then a
        // progress dialog whose confirm action runs resetCallback, closes this dialog, posts
        // FWBoxResetEvent and stops the Bluetooth manager.
        binding.resetBox.setClickListener {
            confirmReset {
                CoroutinesUtil.coroutineMain {
                    val resetBoxDialog = ConfirmDialogSingle(
                        mContext,
                        "Resetting",
                        "Please don\u2019t unplug the power cable during the reset process.",
                        LocalizationUtil.getString(R.string.confirm)
                    ) {
                        resetCallback()
                        dismissWithoutAnimation()
                        EventBus.getDefault().post(FWBoxResetEvent())
                        BlueToothManager.stop()
                    }

                    // Loading is shown before the command is sent. It is hidden only after the
                    // wait below ends, or the dialog is dismissed if the reset is rejected.
                    resetBoxDialog.showLoading()

                    resetBoxDialog.show()

                    CoroutinesUtil.coroutineIO {
                        device.makeSureConnectedAsync()

                        val diagResult = device.reset(license)
                        if (!diagResult.isValid) {
                            CoroutinesUtil.coroutineMain {
                                resetBoxDialog.dismiss()
                                DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.appmain_helper_gold_reset_not_found))
                            }
                            return@coroutineIO
                        }

                        // Once the device accepts the reset, its connection is released and the
                        // code waits a fixed 60 seconds before cleaning up groups and updating the
                        // text.
                        BlueToothManager.teardownConnection(device)

                        delay(60 * 1000L)

                        // Group cleanup is skipped when pairingInfo is null or has no gid.
                        // Otherwise the group is detached and removed locally, but only if
                        // FWGroupManager already knows that gid.
                        val gid = pairingInfo?.optString("gid")
                        if (gid?.isNotEmpty() == true) {
                            val allGroups = FWGroupManager.getInstance().fwGroups
                            if (allGroups.containsKey(gid)) {
                                FWGroupApi.getInstance().detachGroupAsync(gid)
                                FWGroupManager.getInstance().remove(gid)
                            }
                        }

                        // UI changes go back to the main thread. The dialog text switches to the
                        // reboot notice, and the user then confirms it to finish.
                        CoroutinesUtil.coroutineMain {
                            resetBoxDialog.hideLoading()
                            resetBoxDialog.update(
                                "Box is being reset",
                                "The box will reboot and be ready for pairing soon."
                            )
                        }
                    }
                }
            }
        }
    }
}
