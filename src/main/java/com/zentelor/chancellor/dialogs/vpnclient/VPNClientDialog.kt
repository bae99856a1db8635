/*
 * Shows a bottom-sheet dialog for one box's VPN client, built from fwBox.mPolicy.vpnClient: a
 * connect switch, the selected profile, and a count of devices it applies to. refresh() fills
 * these rows and attaches their click handlers. It runs from onCreate, after the profiles dialog
 * closes, and on apply-to events for the same box. Flipping the switch validates the profile, may
 * ask for confirmation or show an IPv6 warning, then starts or stops the client on an IO coroutine
 * and commits the "vpnClient" policy key. Results are reported on the main thread, and any failure
 * rolls the switch back.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.common.FWVPNClientApplyToEvent
import com.zentelor.chancellor.databinding.DialogVpnClientBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientProfileCreateWizardDialog
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.VPNClientProfile
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * updateCallback is nullable and is invoked only when the dialog is dismissed, so callers can
 * reload their own view after changes made here.
 */
class VPNClientDialog(context: Context, val updateCallback: (() -> Unit)?) :
    AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding; refresh() and the switch listener read it, so any access before
     * setBinding runs throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogVpnClientBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and ignores both the inflater and
        // container arguments.
        binding = DialogVpnClientBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Delivered on the main thread; events carrying another box's gid are dropped, so only this
     * box's apply-to changes trigger a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientApplyToEvent(event: FWVPNClientApplyToEvent) {
        if (fwBox.gid != event.gid) return
        refresh()
    }

    /**
     * Each call rebuilds every row and reattaches the listeners. If the tips flag is still unset,
     * each call also reopens the creation wizard.
     */
    override fun refresh() {
        CoroutinesUtil.coroutineMain {
            binding.headBlock.setDescriptionWithLink(
                mContext,
                LocalizationUtil.getString(R.string.feature_desc_vpn_client),
                OnlineConfigManager.instance.getConfig("APP_GUIDE_VPN_CLIENT")!!.value.toString(),
                LocalizationUtil.getStringMustache(
                    R.string.feature_moreInfo_text,
                    arrayOf("featureName", LocalizationUtil.getString(R.string.feature_title_vpn_client))
                )
            )

            // The switch starts from isSettingEnabled(), and getEnableListener() reacts to user
            // toggles.
            binding.vpnStatus.setupSwitch(
                isSettingEnabled(), getEnableListener(), R.id.vpn_status
            )
            binding.vpnStatus.setValueText(getEnablerValueText())

            // A profile whose name is empty is shown the same as no profile, using the "none"
            // string.
            val profileName = fwBox.mPolicy.vpnClient.profile?.takeIf {
                it.name.isNotEmpty()
            }?.name ?: LocalizationUtil.getString(R.string.main_vpnClient_profiles_none)

            binding.profile.setValueText(profileName)

            binding.profile.setClickListener {
                VPNClientProfilesDialog(mContext) {
                    refresh()
                }.showFromRight()
            }

            binding.applyTo.setValueText(LocalizationUtil.getQuantityString(R.plurals.numberOfDevices, fwBox.getVPNClientAppliedCount()))

            binding.applyTo.setClickListener {
                // When the join-network guide is needed, it replaces the apply-to dialog entirely.
                if (fwBox.needShowJoinVPNNetworkGuide()) {
                    fwBox.showVPNJoinNetworkDialog(mContext)
                } else {
                    VPNClientApplyToDialog(mContext, fwBox.mPolicy.vpnClient.profile).show()
                }
            }

            // Open the profile creation wizard until the tips have been shown for this box
            if (!SP.instance.checkAppFeature(fwBox.gid, AppFeature.VPN_CLIENT_TIPS_SHOWN)) {
                // The wait runs inside the main coroutine after all rows are populated. The
                // wizard's callback is empty, so finishing it does not refresh this dialog.
                delay(300)
                VPNClientProfileCreateWizardDialog(mContext) {
                }.show()
            }
        }
    }

    /**
     * Reads the switch state again on every call, so calling it after the policy changes updates
     * the label.
     */
    fun getEnablerValueText(): String {
        return if (isSettingEnabled())
            LocalizationUtil.getString(R.string.main_vpnClient_status_connected)
        else
            LocalizationUtil.getString(R.string.main_vpnClient_status_disconnected)
    }

    /**
     * False whenever no profile is set; otherwise the profile's own isOn check for this box
     * decides.
     */
    private fun isSettingEnabled(): Boolean {
        val vpnClientProfile = fwBox.mPolicy.vpnClient.profile
        return (vpnClientProfile != null && vpnClientProfile.isOn(fwBox))
    }

    private fun getEnableListener(): (CompoundButton, Boolean) -> Unit {
        // Flow: validate, then build the action, then optionally gate it behind a confirm dialog
        // or an IPv6 warning, then run it.
        return enableListener@{ _: CompoundButton, isChecked: Boolean ->
            if (!validateBeforeEnable()) {
                // Validation failed, so the switch returns to its previous position and the label
                // is recomputed from unchanged state.
                CoroutinesUtil.coroutineMain {
                    binding.vpnStatus.rollbackSwitch()
                    binding.vpnStatus.setValueText(getEnablerValueText())
                }
            } else {
                // Wrapped in a lambda so it can run directly or later from a confirm or warning
                // dialog. profileName falls back to "" for the progress text.
                val runnable: () -> Unit = {
                    val profileName = fwBox.mPolicy.vpnClient.profile?.name ?: ""
                    if (isChecked) {
                        DialogUtil.waitingForResponseStart(
                            LocalizationUtil.getStringMustache(
                                R.string.main_vpnClient_connect, arrayOf("profileName", profileName)
                            )
                        )
                    } else {
                        DialogUtil.waitingForResponseStart(
                            LocalizationUtil.getStringMustache(
                                R.string.main_vpnClient_disconnect, arrayOf("profileName", profileName)
                            )
                        )
                    }
                    CoroutinesUtil.coroutineIO {
                        // Stopping passes the box, while starting passes fwBox.group.
                        // validateBeforeEnable has already checked that the profile is non-null at
                        // toggle time.
                        val result = if (!isChecked)
                            FWVPNClientApi.stopVPNClientAsync(
                                fwBox,
                                fwBox.mPolicy.vpnClient.profile!! as VPNClientProfile
                            )
                        else
                            FWVPNClientApi.startVPNClientAsync(
                                fwBox.group,
                                fwBox.mPolicy.vpnClient.profile!! as VPNClientProfile
                            )
                        // The API call failed before any local state changed, so only the UI is
                        // reverted and the waiting indicator closed.
                        if (!result.isValid) {
                            CoroutinesUtil.coroutineMain {
                                binding.vpnStatus.rollbackSwitch()
                                binding.vpnStatus.setValueText(getEnablerValueText())
                                DialogUtil.waitingForResponseDone()
                                DialogUtil.showErrorMessage(result)
                            }
                        } else {
                            // Local policy state and the matching profile's status are set before
                            // the commit, so the committed "vpnClient" key carries the new value.
                            fwBox.mPolicy.vpnClient.state = isChecked
                            fwBox.vpnClientProfiles.find {
                                it.id == fwBox.mPolicy.vpnClient.profile?.id
                            }?.status = isChecked
                            // Runs on the IO coroutine right after the start or stop call
                            // succeeds.
                            val commitResult =
                                FWBoxApi.commitBoxPolicyWithKeyAsync(
                                    fwBox, "vpnClient",
                                )
                            CoroutinesUtil.coroutineMain {
                                if (commitResult.isValid) {
                                    // The runtime feature flag changes only after both the API
                                    // call and the commit succeed.
                                    fwBox.runtimeFeatures.enableFeature(fwBox, "vpn_client", isChecked)
                                    binding.vpnStatus.setValueText(getEnablerValueText())
                                    DialogUtil.waitingForResponseDone()
                                    if (isChecked) {
                                        DialogUtil.showMessage(
                                            LocalizationUtil.getStringMustache(
                                                R.string.main_vpnClient_connect_success,
                                                arrayOf("profileName", profileName)
                                            )
                                        )
                                    } else {
                                        DialogUtil.showMessage(
                                            LocalizationUtil.getStringMustache(
                                                R.string.main_vpnClient_disconnect_success,
                                                arrayOf("profileName", profileName)
                                            )
                                        )
                                    }
                                } else {
                                    // Commit failed: the policy state is set back to the previous
                                    // value and the switch is rolled back. The profile entry's
                                    // status set above is not reverted here.
                                    fwBox.mPolicy.vpnClient.state = !isChecked
                                    binding.vpnStatus.rollbackSwitch()
                                    binding.vpnStatus.setValueText(getEnablerValueText())
                                    DialogUtil.waitingForResponseDone()
                                    DialogUtil.showErrorMessage(commitResult)
                                }
                            }
                        }
                    }
                }
                // Turning the client off on a box with route_vpn_profile needs explicit
                // confirmation; cancelling only rolls the switch back.
                if (fwBox.hasFeature("route_vpn_profile") && !isChecked) {
                    ConfirmDialogVertical(
                        mContext,
                        LocalizationUtil.getString(R.string.warning),
                        LocalizationUtil.getString(R.string.vpnClient_disable_message),
                        LocalizationUtil.getString(R.string.confirm),
                        LocalizationUtil.getString(R.string.cancel),
                        { runnable.invoke() },
                        { binding.vpnStatus.rollbackSwitch() }
                    ).apply {
                        highlightConfirmButton()
                        show()
                    }

                } else {
                    // Only when enabling and the online flag is exactly true. The check gathers
                    // selectable vpn_client items whose policy is on and tests them for IPv6.
                    if (isChecked && OnlineConfigManager.instance.getConfig("APP_VPN_CLIENT_IPV6_WARNING")?.value == true) {
                        val enabledProfiles = fwBox.getSelectableItems("vpn_client")
                            .filter {
                                it.getPolicy(fwBox)
                                    .isPolicyOn(fwBox, "vpn_client")
                            }
                        if (VPNClientUtil.hasIPv6(fwBox, enabledProfiles)) {
                            // The warning dialog now owns the decision: continuing runs the
                            // action, and backing out rolls the switch back.
                            VPNClientUtil.showIPv6Warning(mContext, runnable) {
                                binding.vpnStatus.rollbackSwitch()
                            }
                            // Returns early so the action is not also run directly below.
                            return@enableListener
                        }
                    }
                    runnable()
                }
            }
        }
    }

    /**
     * A null profile and an empty-named profile both fail with the same error message shown to the
     * user.
     */
    private fun validateBeforeEnable(): Boolean {
        val profile = fwBox.mPolicy.vpnClient.profile

        if (profile == null || profile.name.isEmpty()) {
            DialogUtil.showErrorMessage(
                LocalizationUtil.getString(R.string.main_vpnClient_no_profile_error)
            )
            return false

        }

        return true
    }

    /**
     * Order matters: the title bar's back action dismisses, onDismiss is wired before any
     * dismissal can happen, and refresh() runs last, after the base setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(VPNClientDialog::class.java)
        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        // Forwards dismissal to the optional caller callback; a null callback makes this a no-op.
        onDismiss = {
            updateCallback?.invoke()
        }

        refresh()
    }
}
