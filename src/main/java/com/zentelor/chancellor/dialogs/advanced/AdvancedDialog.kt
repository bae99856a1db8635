/*
 * Builds the bottom-sheet screen of advanced actions for the current box. onCreate records the
 * visit, sets the navigator title with a back action that dismisses, then initViews wires every
 * row. Some rows open further dialogs sliding in from the right. Reboot, shutdown and unbind first
 * ask for confirmation, then run a network call on the IO context and handle the result on the
 * main coroutine. Rows are hidden by temporary access or box features, and whichever row ends up
 * last in its group is flagged so its layout adjusts.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWGroupApi
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.databinding.DialogAdvancedBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.advanced.migrate.MigrationDialog
import com.zentelor.chancellor.dialogs.advanced.network.NetworkSettingsDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AdvancedDialog(context: Context) : AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding. initViews and onCreate read it, so setBinding must have run before
     * them or the lateinit access throws.
     */
    lateinit var binding: DialogAdvancedBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the passed inflater and container are not
        // used. The same root is both set as content and returned.
        binding = DialogAdvancedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        // Fires on the main thread when a network config is discarded, closing this screen without
        // animation.
        dismissWithoutAnimation()
    }

    private fun initViews() {

        binding.fwboxSettingEnableBinding.setClickListener {
            AdditionalPairingDialog(mContext).showFromRight()
        }

        // With temporary access the pairing row and its tip are hidden, so the bound-app-count row
        // becomes last in its group and must be re-laid out as such.
        if (fwBox.group.isTempAccess) {
            binding.fwboxSettingEnableBinding.visibility = View.GONE
            binding.bindingTips.visibility = View.GONE
            binding.fwboxSettingBoundAppCount.setLastRowValue(true)
            binding.fwboxSettingBoundAppCount.adjustLayout()
        }

        // The single network settings row appears only when the box lacks
        // "multiple_network_interfaces"; otherwise its visibility is left as inflated.
        if (!BoxFeatureManager.instance.hasFeature("multiple_network_interfaces")) {
            binding.settingNetwork.visibility = View.VISIBLE
            binding.settingNetwork.setClickListener {
                NetworkSettingsDialog(mContext).showFromRight()
            }
        }

        binding.settingMigration.setClickListener {
            MigrationDialog(mContext).showFromRight()
        }

        binding.fwboxSettingBeta.setClickListener {
            BetaProgramDialog(mContext).showFromRight()
        }

        binding.settingExperimental.setClickListener {
            ConfigurationsDialog(mContext).showFromRight()
        }

        binding.fwboxSettingReset.setClickListener {
            ResetOldDialog(mContext).showFromRight()
        }

        setClickableRowOnClickWithConfirm(binding.fwboxSettingReboot,
            LocalizationUtil.getString(R.string.settings_reboot_title),
            LocalizationUtil.getString(R.string.settings_reboot_message),
            LocalizationUtil.getString(R.string.settings_reboot_reboot),
            LocalizationUtil.getString(R.string.cancel)) {
            // The waiting indicator starts before the coroutine launches. waitingForResponseDone
            // runs before the result is checked, so it is cleared on both success and failure.
            DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.settings_rebooting_title))

            CoroutinesUtil.coroutineMain {
                val res = CoroutinesUtil.withContextIO {
                    // The !! throws if no current group is set when the user confirms.
                    FWBoxApi.rebootAsync(FWGroupManager.instance.currentGroup!!)
                }
                DialogUtil.waitingForResponseDone()
                if (res.isValid) {
                    // The completion notice is shown only if the context is an AppCompatActivity
                    // that is not finishing. Any exception while showing it is swallowed, so
                    // nothing is displayed then.
                    try {
                        (mContext as? AppCompatActivity)?.let {
                            if (!it.isFinishing) {
                                val dialog = ConfirmDialogSingle(
                                    mContext,
                                    LocalizationUtil.getString(R.string.settings_reboot_complete_title),
                                    LocalizationUtil.getString(R.string.settings_reboot_complete_message),
                                    LocalizationUtil.getString(R.string.ok)) {}
                                dialog.show()
                            }
                        }
                    } catch (_: Exception) {}
                } else {
                    // A failed reboot shows a fixed localized error, whereas shutdown passes the
                    // response itself to showErrorMessage.
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.error_1003))
                }
            }
        }

        // The shutdown row gets a confirm action only when the box reports the "SHUTDOWN" feature.
        if (fwBox.hasFeature("SHUTDOWN")) {
            setClickableRowOnClickWithConfirm(binding.fwboxSettingShutDown,
                LocalizationUtil.getString(R.string.settings_shutdown_title),
                LocalizationUtil.getString(R.string.settings_shutdown_message),
                LocalizationUtil.getString(R.string.settings_shutdown_shutdown),
                LocalizationUtil.getString(R.string.cancel)) {
                DialogUtil.waitingForResponseStart()

                CoroutinesUtil.coroutineMain {
                    val res = CoroutinesUtil.withContextIO {
                        FWBoxApi.simpleCmdAsync(FWGroupManager.instance.currentGroup!!, "shutdown")
                    }
                    DialogUtil.waitingForResponseDone()
                    if (res.isValid) {
                        // On success this screen is closed before navigating to the main page.
                        dismiss()
                        (mContext as BaseActivity).gotoMainPage()
                    } else {
                        DialogUtil.showErrorMessage(res)
                    }
                }
            }
        } else {
            // Without shutdown, the reboot row becomes last in its group and is re-laid out that
            // way.
            binding.fwboxSettingShutDown.visibility = View.GONE
            binding.fwboxSettingReboot.setLastRowValue(true)
            binding.fwboxSettingReboot.adjustLayout()
        }

        setClickableRowOnClickWithConfirm(binding.fwboxSettingUnbind,
            LocalizationUtil.getString(R.string.settings_deregister_title),
            LocalizationUtil.getString(R.string.settings_deregister_message),
            LocalizationUtil.getString(R.string.settings_deregister_deregister),
            LocalizationUtil.getString(R.string.cancel)) {
            // The group is read once at confirm time, so the unpair call, the fallback detach and
            // the local removal all use the same gid.
            val group = fwBox.group
            DialogUtil.waitingForResponseStart(null)
            CoroutinesUtil.coroutineMain {
                var result = CoroutinesUtil.withContextIO {
                    FWBoxApi.unPairAppAsync(group, UserInfo.instance.eid)
                }
                // result is reassigned, so success of either the unpair or the detach counts as
                // success below.
                if (!result.isValid) {
                    // Fall back to detaching the group when unpairing fails
                    result = CoroutinesUtil.withContextIO {
                        FWGroupApi.instance.detachGroupAsync(group.gid)
                    }
                }

                DialogUtil.waitingForResponseDone()

                if (result.isValid) {
                    // The group is dropped from the local manager only after a server call
                    // succeeded.
                    FWGroupManager.instance.remove(group.gid)
                    dismiss()
                    (mContext as BaseActivity).gotoMainPage()
                } else {
                    DialogUtil.showErrorMessage(LocalizationUtil.getString(R.string.settings_deregister_error))
                }
            }
        }

        // Shows the number of paired apps, for example "3" for three eMembers. The callback given
        // to PairedPhonesDialog recomputes the count so the row reflects changes made there.
        binding.fwboxSettingBoundAppCount.setValueText(fwBox.apps.eMembers.size.toString())
        binding.fwboxSettingBoundAppCount.setClickListener {
            PairedPhonesDialog(mContext) {
                binding.fwboxSettingBoundAppCount.setValueText(fwBox.apps.eMembers.size.toString())
            }.showFromRight()
        }
    }

    /**
     * Shared wiring for the destructive rows: a click opens a vertical confirm dialog with a
     * highlighted confirm button. confirmCallback is handed to that dialog as its confirm action,
     * so the operation never runs straight from the row click.
     */
    private fun setClickableRowOnClickWithConfirm(view: ClickableRowItemView, title: String, message: String, confirm: String, cancel: String, confirmCallback: () -> Unit) {
        view.setClickListener {
            with(ConfirmDialogVertical(mContext, title, message, confirm, cancel, confirmCallback)) {
                highlightConfirmButton()
                show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recorded on every onCreate, including when the dialog is created again.
        AnalyticsHelper.recordScreenEntered(AdvancedDialog::class.java)

        with(binding.navigator) {
            // The trailing lambda is the navigator's back action, which simply dismisses this
            // dialog.
            setTitle(this@AdvancedDialog, LocalizationUtil.getString(R.string.settings_advanced)) {
                dismiss()
            }
        }
        // Runs after super.onCreate and the navigator setup, so the binding is already in place
        // when the rows are wired.
        initViews()
    }
}
