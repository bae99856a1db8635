/*
 * A bottom dialog that offers two destructive actions on the box held in fwBox: resetting its
 * security policy, and a full factory reset with an optional shutdown. onCreate sets up the header
 * and both click listeners. A full reset goes through an optional DHCP warning, then the
 * confirmation built in reset(), then resetToFactory, which does the network work on an IO
 * coroutine and switches back to the main thread for every UI change. A successful reset also
 * removes the box's group from FWGroupManager.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.GotoMainPageEvent
import com.zentelor.chancellor.databinding.DialogResetOldBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWGroupManager
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

class ResetOldDialog (context : Context) : AbstractBottomDialog2(context) {

    /**
     * onCreate reads binding.navigator, so this must run before onCreate reaches that line, or the
     * lateinit property throws.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogResetOldBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }
    private lateinit var binding: DialogResetOldBinding

    /**
     * There are two ways to confirm: the main button calls resetToFactory(false), and the extra
     * row closes the confirmation and calls resetToFactory(true), which asks the box to shut down
     * instead of rebooting.
     */
    fun reset() {
        val dialog = ConfirmDialogVertical(mContext,
            LocalizationUtil.getString(R.string.settings_reset_title),
            "All data and configurations on Box \"${fwBox.boxName}\" will be deleted.",
            LocalizationUtil.getString(R.string.settings_reset_ok),
            LocalizationUtil.getString(R.string.cancel),
            { resetToFactory(false) })
        dialog.highlightConfirmButton()
        dialog.addRow(LocalizationUtil.getString(R.string.settings_reset_shutdown), {
            dialog.dismiss()
            resetToFactory(true) }, true)
        dialog.show()
    }

    fun resetToFactory(shutdown: Boolean) {
        // The progress dialog's confirm button closes this dialog without animation and posts
        // GotoMainPageEvent so that listeners return to the main page.
        var dialog = ConfirmDialogSingle(mContext, "Resetting", "Please don’t unplug the power cable during the reset process.", LocalizationUtil.getString(R.string.confirm),
            { dismissWithoutAnimation()
                // Pop out current navigation stack
                EventBus.getDefault().post(GotoMainPageEvent())
            })
        dialog.showLoading()
        dialog.show()
        CoroutinesUtil.coroutineIO {
            // Here we get the group info before actually executing resetAsync
            var group = fwBox.group
            FWBoxApi.resetAsync(group, shutdown)

            // With RESET_GROUP_DELETED_ON_BOX, success is judged by asking whether the group is
            // now deleted. Without it, the reset is taken as successful and the app detaches the
            // group itself at the next check.
            var isReseted = if (fwBox.hasFeature("RESET_GROUP_DELETED_ON_BOX")) {
                FWGroupApi.getInstance().isGroupDeleted(group.gid)
            } else {
                true
            }

            // On failure the progress dialog is closed and an error is shown, and the group stays
            // in FWGroupManager.
            if (!isReseted) {
                CoroutinesUtil.coroutineMain {
                    dialog.dismiss()
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_reset_failed))
                }
                return@coroutineIO
            }

            if (!fwBox.hasFeature("RESET_GROUP_DELETED_ON_BOX")) {
                FWGroupApi.getInstance().detachGroupAsync(group.gid)
            }

            // This removal runs for both feature variants, but only after the reset counts as
            // successful.
            FWGroupManager.instance.remove(group.gid)

            // 60 * 1000 gives 60000 ms, so the progress dialog keeps its spinner for one minute
            // before showing the final text.
            delay(60 * 1000) // in milliseconds
            CoroutinesUtil.coroutineMain {
                dialog.hideLoading()
                // The closing text depends on shutdown: the box must be power cycled when it was
                // shut down, or it reboots on its own.
                dialog.update("Box is being reset",
                    if (shutdown) "Please power cycle the box before pairing it again."
                    else "The box will reboot and be ready for pairing soon.")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ResetDialog::class.java)
        val header = binding.navigator
        header.setTitle(this, LocalizationUtil.getString(R.string.settings_reset)) {
            dismiss()
        }

        // Reset security policy
        binding.fwboxSettingResetSecurityPolicy.setClickListener {
            val dialog = ConfirmDialogVertical(mContext,
                LocalizationUtil.getString(R.string.settings_policyreset_title),
                LocalizationUtil.getString(R.string.settings_policyreset_message),
                LocalizationUtil.getString(R.string.settings_policyreset_ok),
                LocalizationUtil.getString(R.string.cancel),
                {
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineIO {
                        // Unlike the factory reset, this command targets the current group in
                        // FWGroupManager, not fwBox.group.
                        val result = FWBoxApi.simpleCmdAsync(FWGroupManager.instance.currentGroup!!, "resetpolicy")
                        // The waiting indicator is ended before the result is checked, so it
                        // closes on success and on error alike.
                        DialogUtil.waitingForResponseDone()
                        if (result.isValid) {
                            // The Home-tagged fetch event asks listeners to reload this box's
                            // data, so they show the reset policy.
                            EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Home))
                            DialogUtil.showMessage(LocalizationUtil.getString(R.string.settings_policyreset_success))
                        }
                        else {
                            DialogUtil.showErrorMessage(result)
                        }
                    }
                })
            dialog.highlightConfirmButton()
            dialog.show()
        }
        binding.resetAll.setClickListener { view ->
            if (fwBox.isDHCPMode() && !fwBox.isBridgeMode()) {
                val dialog = ConfirmDialogVertical(mContext,
                    LocalizationUtil.getString(R.string.main_reset_dhcp_title),
                    LocalizationUtil.getString(R.string.main_reset_dhcp_message),
                    LocalizationUtil.getString(R.string.main_reset_dhcp_ok),
                    LocalizationUtil.getString(R.string.cancel),
                    {
                        reset()
                    })
                dialog.highlightConfirmButton()
                dialog.show()
            }
            else {
                reset()
            }
        }
        // Groups with temporary access cannot see the factory reset or its tips, but the policy
        // reset stays visible.
        if (fwBox.group.isTempAccess) {
            binding.resetAll.visibility = View.GONE
            binding.resetAllTips.visibility = View.GONE
        }
    }
}
