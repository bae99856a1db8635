/*
 * Shows a bottom-sheet dialog with two switches for a box's notifications: a master switch tied to
 * fwBox.mPolicy.notify.state and a switch for fwBox.nameInNotif. initViews wires both switches and
 * runs from onCreate and on every window focus change, so coming back from the Android settings
 * screen redraws the master row against the current system permission. Each switch change updates
 * local state, shows a waiting indicator, sends a request on an IO coroutine, then on the main
 * thread hides the indicator and rolls the switch back if the response is invalid. The callback
 * runs on dismiss.
 */
package com.zentelor.chancellor.dialogs.boxsettings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogNotificationsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

class NotificationsDialog(context: Context, val callback : ()->Unit) : AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding; because it is lateinit, any read before that throws.
     */
    lateinit var binding : DialogNotificationsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogNotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs when focus is both gained and lost, and each time it re-registers the switch listeners.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        initViews()
    }


    fun showSettingsContainer() {
        // Shown only when the box policy has notify on and Android allows notifications for the
        // app. For example, state true with system notifications off gives GONE.
        binding.settingsContainer.visibility = if(fwBox.mPolicy.notify.state && NotificationManagerCompat.from(mContext).areNotificationsEnabled()) View.VISIBLE else View.GONE
    }
    private fun initViews() {
        // With system notifications off, the switch is hidden and tapping the row opens this app's
        // notification settings instead.
        if(!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            binding.notificationsAll.setValueText("Disabled in Android settings")
            binding.notificationsAll.switchButton?.visibility = View.GONE
            binding.notificationsAll.setClickListener {
                // Below API 26 the click does nothing. FLAG_ACTIVITY_NEW_TASK lets startActivity
                // work even when mContext is not an Activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, mContext.packageName)

                    mContext.startActivity(intent)
                }
            }
        } else {
            binding.notificationsAll.setValueText("")
            binding.notificationsAll.switchButton.visibility = View.VISIBLE

            // The policy flag changes before the commit so the request carries the new value. On
            // an invalid response, both the flag and the switch are reverted.
            binding.notificationsAll.setupSwitch(
                fwBox.mPolicy.notify.state,
                { _, state ->
                    fwBox.mPolicy.notify.state = state
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineIO {
                        // Commits only the "notify" key of the box policy.
                        val jsonResponse = FWBoxApi.commitBoxPolicyWithKeyAsync(fwBox, "notify")
                        CoroutinesUtil.coroutineMain {
                            DialogUtil.waitingForResponseDone()
                            if (!jsonResponse.isValid) {
                                DialogUtil.showErrorMessage(jsonResponse)
                                fwBox.mPolicy.notify.state = !state
                                binding.notificationsAll.rollbackSwitch()
                            }
                            // Called on success and on failure, so the container follows the final
                            // state.
                            showSettingsContainer()
                        }
                    }
                }
            )
        }
        binding.notificationsAll.adjustLayout()

        binding.showBoxName.adjustLayout()
        binding.showBoxName.setupSwitch(
            fwBox.nameInNotif,
            { _, state ->
                fwBox.nameInNotif = state
                DialogUtil.waitingForResponseStart()
                CoroutinesUtil.coroutineIO {

                    // The command is sent to the box's group, not through the policy commit.
                    val jsonResponse = FWBoxApi.sendCmdAsync(
                        fwBox.group,
                        FWBoxApi.buildBoxNameInNotificationCommand(state)
                    );
                    CoroutinesUtil.coroutineMain {
                        DialogUtil.waitingForResponseDone()
                        if (jsonResponse.isValid) {
                            fwBox.nameInNotif = state
                            fwBox.updateCache()
                        } else {
                            DialogUtil.showErrorMessage(jsonResponse)
                            binding.showBoxName.rollbackSwitch()
                        }
                    }
                }
            }
        )

        showSettingsContainer()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(NotificationsDialog::class.java)
        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.main_notifications),
            { this.dismiss() }
        )

        // The callback fires on every dismissal, including the close action from the navigator
        // title.
        setOnDismiss { callback() }

        initViews()
    }



}
