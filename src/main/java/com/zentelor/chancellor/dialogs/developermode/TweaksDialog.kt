/*
 * A developer-only bottom sheet whose buttons and switches reset stored flags, toggle stored
 * preferences, or send one-off commands to the current box. On creation it records the screen
 * visit, sets a title bar that dismisses the sheet, and then wires every control in setupViews.
 * Local actions edit SP keys directly and show a short message. Remote actions run the network
 * call on the IO context, either from a main-context coroutine or from a coroutineIO block, with a
 * waiting indicator shown until the call returns.
 */
package com.zentelor.chancellor.dialogs.developermode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.data.policy.FWBoxPolicyQos
import com.zentelor.chancellor.databinding.DialogDeveloperModeTweaksBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.MonitorMode

class TweaksDialog(context: Context) : AbstractBottomDialog2(context) {

    /**
     * Assigned in setBinding; reading it before that throws UninitializedPropertyAccessException,
     * so every use depends on setBinding running first.
     */
    private lateinit var binding: DialogDeveloperModeTweaksBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDeveloperModeTweaksBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    fun setupViews() {
        // With no current box the method returns early, so none of the controls get a listener.
        val currentBox = FWBoxManager.getInstance().currentBox ?: return

        binding.resetBooting.setClickListener {
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val currentGroup = FWGroupManager.getInstance().currentGroup!!
                val result = FWBoxApi.resetBootingCompleteAsync(currentGroup)
                // If the reset fails, the indicator is closed before the error is shown and the
                // monitor-mode call is skipped.
                if (!result.isValid) {
                    DialogUtil.waitingForResponseDone()
                    DialogUtil.showErrorMessage(result)
                    return@coroutineIO
                }
                // Runs only after the reset succeeded; the local box fields are changed only if
                // this call is also valid.
                val iscResult = FWBoxApi.setMonitorModeAsync("none")
                DialogUtil.waitingForResponseDone()
                if (iscResult.isValid) {
                    currentBox.monitorMode = MonitorMode.none
                    currentBox.monitoring = false
                    currentBox.updateGlobalCurrentBoxInfo()
                    DialogUtil.showMessage("Reset safe launch success")
                }
                else {
                    DialogUtil.showErrorMessage(iscResult)
                }
            }
        }

        binding.resetRandomMac.setClickListener {
            // Saving an empty set for fwBox.gid clears the remembered dismissals rather than
            // deleting the key.
            SP.instance.saveRandomMacDismissed(fwBox.gid, setOf())
        }

        binding.resetAppFeatureStatus.setClickListener {
            // Both keys are per box, built by appending the gid, so only this box's stored status
            // and speed-test results are cleared.
            SP.instance.remove("app_feature_status" + currentBox.gid)
            SP.instance.remove("lan_speed_test_results" + currentBox.gid)
            DialogUtil.showMessage("App feature status is reset", 1000L)
        }

        binding.resetWelcome.setClickListener {
            // Clears both the in-memory email and its stored copy.
            FWInitializer.instance.userEmail = ""
            SP.instance.remove("user_email")
            DialogUtil.showMessage("Welcome Page is reset", 1000L)
        }

        binding.resetAppUpgrade.setClickListener {
            SP.instance.remove("app_latest_version")
            DialogUtil.showMessage("Saved", 1000L)
        }

        binding.forceBoxUpgradeAlarm.adjustLayout()
        // Only the exact stored string "true" counts as on; turning the switch off removes the key
        // instead of saving "false", so a missing key means off.
        binding.forceBoxUpgradeAlarm.setupSwitch(
            SP.instance.getString("show_box_upgrade_alarm", "") == "true",
            { _, isChecked ->
                if (isChecked) {
                    SP.instance.saveString("show_box_upgrade_alarm", "true")
                }
                else {
                    SP.instance.remove("show_box_upgrade_alarm")
                }
            }
        )

        binding.useDevApiUrl.adjustLayout()
        // Same on/off storage rule as the upgrade alarm switch, applied to the "use_dev_cloud_api"
        // key.
        binding.useDevApiUrl.setupSwitch(
            SP.instance.getString("use_dev_cloud_api", "") == "true",
            { _, isChecked ->
                if (isChecked) {
                    SP.instance.saveString("use_dev_cloud_api", "true")
                }
                else {
                    SP.instance.remove("use_dev_cloud_api")
                }
            }
        )

        binding.enableBluetooth.setClickListener {
            // UI calls stay on the main context while withContextIO suspends this coroutine until
            // the network call finishes, so the message appears only after it returns.
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.withContextIO {
                    FWBoxApi.toggleBluetoothAsync(true)
                }
                DialogUtil.waitingForResponseDone()
                DialogUtil.showMessage("Bluetooth is enabled!")
            }
        }

        binding.showEssentialBanner.setClickListener {
            SP.instance.setAppFeature(fwBox.gid, AppFeature.ESSENTIAL_BANNER_SHOULD_SHOW)
            DialogUtil.showMessage("Done!")
        }

        binding.removeBandwidth.setClickListener {
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                // The local policy is edited first, and only the "app" key is then committed; when
                // app is null, nothing is changed before the commit.
                fwBox.mPolicy.app?.bandwidth = null
                CoroutinesUtil.withContextIO {
                    FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "app")
                }
                DialogUtil.waitingForResponseDone()
                DialogUtil.showMessage("Bandwidth is removed!")
            }
        }

        binding.removeQos.setClickListener {
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                // A fresh FWBoxPolicyQos replaces the existing one, and only the "qos" key is
                // committed.
                fwBox.mPolicy.qos = FWBoxPolicyQos()
                CoroutinesUtil.withContextIO {
                    FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "qos")
                }
                DialogUtil.waitingForResponseDone()
                DialogUtil.showMessage("Qos is removed!")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(TweaksDialog::class.java)
        // The title bar's action dismisses the sheet; binding must already be set when onCreate
        // reaches this line.
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.settings_tweaks)) {
            dismiss()
        }
        // Called last, after the title bar is set, so every control is wired once per creation.
        setupViews()
    }
}
