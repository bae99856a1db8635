/*
 * Builds the settings bottom sheet for the current box. onCreate records analytics, sets a
 * navigator title whose back action dismisses the sheet, and then calls initViews. initViews reads
 * the current group and box from their managers, wires each row to a sub-dialog, a web page or a
 * QR scan, and then shows or hides rows by box presence, MSP ownership and temp-access state. The
 * EventBus handlers rerun initViews when an MSP revocation for this box's gid arrives, and close
 * the sheet on a network-config discard.
 */
package com.zentelor.chancellor.dialogs.boxsettings

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.common.FWMspRevokedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWUpdateBoxNameEvent
import com.zentelor.chancellor.common.GotoMainPageEvent
import com.zentelor.chancellor.databinding.DialogBoxSettingsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.about.AboutDialog
import com.zentelor.chancellor.dialogs.advanced.AdvancedDialog
import com.zentelor.chancellor.dialogs.developermode.DeveloperModeDialog
import com.zentelor.chancellor.dialogs.events.EventsDialog
import com.zentelor.chancellor.dialogs.help.HelpAndSupportDialog
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.MSPProxyUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.view.ClickableRowItemView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BoxSettingsDialog(context: Context): AbstractBottomDialog2(context) {
    /**
     * Assigned only in setBinding. onCreate and initViews both read it, so setBinding must run
     * first, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogBoxSettingsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container parameters are
        // not used.
        binding = DialogBoxSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWMspRevokedEvent(event: FWMspRevokedEvent) {
        // Revocations for other groups are ignored, so only this box's rows get rebuilt.
        if (event.gid != fwBox.gid) return

        // Rerunning initViews re-evaluates the ownership and temp-access rows and replaces each
        // row's click listener with a fresh one.
        initViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        // Closes on every discard event, with no gid check, unlike the revocation handler.
        dismissWithoutAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(BoxSettingsDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.settings_title)){
            dismiss()
        }

        initViews()
    }

    /**
     * The editor is seeded from the row's displayed text, not initValue, so after a save a later
     * edit starts from the last accepted result. An invalid result leaves the row and the bus
     * untouched. The update event carries only the gid, not the new text.
     */
    private fun setClickableRowWithEditValue(row: ClickableRowItemView, initValue: String?, hintValue: String?) {
        row.setValueText(initValue)
        row.setClickListener {
            EditValueDialog(mContext).apply {
                setInitDialog { dd ->
                    dd.initData(row.valueTextView.text.toString(), hintValue, InputType.TYPE_CLASS_TEXT, null) { r ->
                        if (r.isValid) {
                            // Posted before the row text changes, so subscribers run before the
                            // row shows the new value.
                            EventBus.getDefault().post(FWUpdateBoxNameEvent(fwBox.gid))
                            CoroutinesUtil.coroutineMain {
                                row.setValueText(r.result as String)
                            }
                        }
                    }
                }
                show()
            }
        }
    }

    private fun initViews() {
        val currentGroup = FWGroupManager.instance.currentGroup
        val currentBox = FWBoxManager.instance.currentBox

        binding.fwboxSettingDeviceName.apply {
            // Passes the group name as both the starting value and the hint; with no current group
            // both are null.
            setClickableRowWithEditValue(this, currentGroup?.getXname(), currentGroup?.getXname())
        }

        binding.fwboxSettingIp.apply {
            // Shows an empty string when there is no box, no network or no IP address.
            setValueText(currentBox?.network?.ip_address ?: "")
        }

        binding.fwboxSettingAbout.apply {
            setClickListener {
                AboutDialog(mContext).showFromRight()
            }
        }

        binding.releaseNote.apply {
            setClickListener {
                // Passes a key, not a URL, and WebViewActivity resolves it.
                WebViewActivity.openWithUrlKey(mContext, "latest_release")
            }
        }

        binding.fwboxSettingNotifications.apply {
            setClickListener {
                NotificationsDialog(mContext) {
                }.showFromRight()
            }
        }

        binding.fwboxSettingSupport.apply {
            setClickListener {
                HelpAndSupportDialog(mContext).showFromRight()
            }
        }

        // A null box makes this comparison false, so the events row is hidden.
        if (currentBox?.hasFeature("event") == true) {
            binding.viewEvents.apply {
                setClickListener {
                    EventsDialog(mContext).showFromRight()
                }

                visibility = View.VISIBLE
            }
        }
        else {
            binding.viewEvents.visibility = View.GONE
        }

        binding.fwboxSettingFeatures.apply {
            setClickListener {
                FeaturesDialog(mContext).showFromRight()
            }
        }

        binding.fwboxSettingAdvancedMode.apply {
            setClickListener {
                AdvancedDialog(mContext).showFromRight()
            }
        }

        binding.fwboxSettingDeveloperMode.apply {
            setClickListener {
                DeveloperModeDialog(mContext).showFromRight()
            }

            // The flag is compared to true, so a null setting hides the row just like false.
            visibility = if (LocalConfigManager.instance.isDeveloperModeEnabled == true) View.VISIBLE else View.GONE
        }

        binding.webLogin.apply {
            // The callback closes the scanner before starting the web login. This requires
            // mContext to be a BaseActivity, or the cast throws ClassCastException.
            setClickListener {
                (mContext as BaseActivity).getQRCode(null, ScanQrCodeType.WebLogin) { r, dismiss ->
                    dismiss()
                    (mContext as BaseActivity).webLogin(r)
                }
            }
        }

        // Runs after all the visibility choices above and overrides them. With no box, every row
        // is hidden except support, so for example developer mode stays hidden even when it is
        // enabled.
        if (currentBox == null) {
            binding.fwboxSettingDeviceName.visibility = View.GONE
            binding.fwboxSettingIp.visibility = View.GONE
            binding.releaseNote.visibility = View.GONE
            binding.fwboxSettingAbout.visibility = View.GONE
            binding.fwboxSettingNotifications.visibility = View.GONE
            binding.viewEvents.visibility = View.GONE
            binding.fwboxSettingFeatures.visibility = View.GONE
            binding.fwboxSettingAdvancedMode.visibility = View.GONE
            binding.fwboxSettingDeveloperMode.visibility = View.GONE
            binding.webLogin.visibility = View.GONE
            binding.ownership.visibility = View.GONE
            binding.turnOffTempAccess.visibility = View.GONE
        }
        else {
            // An MSP-owned box shows the ownership view, built from this box, and hides web login.
            if (currentBox.ownedByMSP) {
                binding.ownership.initView(mContext, currentBox)
                binding.ownership.visibility = View.VISIBLE
                binding.webLogin.visibility = View.GONE
            }
            else {
                binding.ownership.visibility = View.GONE
            }

            // Both conditions must hold. A temp-access group with a null or inactive MSP item
            // hides the row.
            if (currentBox.group.isTempAccess && currentBox.group.mspItem?.isActive() == true) {
                binding.turnOffTempAccess.visibility = View.VISIBLE
                binding.turnOffTempAccess.setClickListener {
                    // The listener keeps the group from this initViews run. On completion the
                    // sheet closes without animation and then asks for navigation to the main
                    // page.
                    MSPProxyUtil.turnOffTempAccess(mContext, currentBox.group) {
                        dismissWithoutAnimation()
                        EventBus.getDefault().post(GotoMainPageEvent())
                    }
                }
            }
            else {
                binding.turnOffTempAccess.visibility = View.GONE
            }
        }
    }
}
