/*
 * Bottom dialog for choosing which devices and tags use a VPN client profile, then sending those
 * choices to the box. onCreate wires the navbar and builds the candidate list. That list is cut to
 * overlay-network hosts and their tags when the box lacks multiple interfaces. displayDevicesList
 * pre-checks items from current policy and stores each selection report in changedDevices, which
 * drives the submit button. Submit may first show an IPv6 warning, then updates each changed
 * policy and batches the vpnClient commands; on success it may offer to connect the profile.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.databinding.DialogVpnClientApplyToBinding
import com.zentelor.chancellor.delegate.VPNClientApplyToDeviceDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWVPNClientApplyToEvent
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWRuntimeFeatures
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.model.IVPNClientProfile
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.model.VPNClientProfile
import org.greenrobot.eventbus.EventBus
import java.util.Locale

class VPNClientApplyToDialog(context: Context, val profile: IVPNClientProfile?) :
    AbstractBottomDialog2(context) {

    /**
     * Looked up once, on first use; the `!!` throws NullPointerException if the box reports no
     * "vpn_client" runtime feature.
     */
    val feature: FWRuntimeFeatures.FWRuntimeFeature by lazy {
        fwBox.runtimeFeatures.getRuntimeFeature(
            fwBox,
            "vpn_client"
        )!!
    }

    /**
     * Holds whatever the adapter's selection listener last reported; empty means there is nothing
     * to submit and the submit button stays disabled.
     */
    private lateinit var changedDevices: List<IFWPolicyHolder>
    private lateinit var binding: DialogVpnClientApplyToBinding

    /**
     * Assigning an empty list here means reads of changedDevices never hit the lateinit exception,
     * even before any selection.
     */
    init {
        changedDevices = listOf()
    }

    override fun setBinding(inflater: LayoutInflater, rootContainer: ViewGroup?): View {
        // The inflated root is also installed as content view, besides being returned.
        binding = DialogVpnClientApplyToBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun hasChanged(): Boolean {
        return changedDevices.isNotEmpty()
    }

    private fun displayDevicesList(items: List<IFWPolicyHolder>) {

        val checkItems = items.map { CheckModel(it) }
        val adapter = VPNClientApplyToDeviceDelegate(
            mContext, { fwBox },
            binding.rv,
            feature
        )

        adapter.headerLayout = R.layout.item_vpn_client_apply_to_header

        // With MULTIPLE_VPN_CLIENT an item is checked only if its policy points at this profile's
        // id ("" when profile is null); otherwise it is checked if its vpn_client policy is on for
        // any profile.
        for (item in checkItems) {
            if (fwBox.hasFeature("MULTIPLE_VPN_CLIENT")) {
                item.isChecked =
                    (item.data as IFWPolicyHolder).getPolicy(fwBox).isPolicyVPNClientOn(profile?.profileId ?: "")
            } else {
                item.isChecked = (item.data as IFWPolicyHolder).getPolicy(fwBox).isPolicyOn(fwBox, "vpn_client")
            }
        }

        // Seeds the adapter with the currently checked keys, so the initial state is the baseline
        // the user edits from.
        adapter.initSelectKeys(checkItems.filter { it.isChecked }.map { it.data.key }.toSet())

        // The enable state of the right button is posted to the main thread, whichever thread the
        // listener runs on.
        adapter.selectChangeListenerOld = {
            changedDevices = it.map { item -> item as IFWPolicyHolder }
            CoroutinesUtil.coroutineMain { binding.navbar.enableRightClick(hasChanged()) }
        }

        adapter.initView()

        // The header goes in at position 0 after initView and before setItems fills the rows.
        binding.rv.bindingAdapter.addHeader(RVHeader(), 0, false)

        adapter.setItems(checkItems)
    }

    /**
     * Builds the expected post-submit set: start from items with vpn_client on, then toggle each
     * changed device. E.g. on {A,B}, changed {B,C} gives {A,C}. Warns only if that set has IPv6
     * and the online flag is exactly true; a missing config yields false.
     */
    private fun shouldShowIPv6Warning(): Boolean {
        val tempList = fwBox.getSelectableItems("vpn_client")
            .filter { it.getPolicy(fwBox).isPolicyOn(fwBox, "vpn_client") }.toMutableList()

        changedDevices.forEach {
            if (it.getPolicy(fwBox).isPolicyOn(fwBox, "vpn_client")) {
                tempList.remove(it)
            } else {
                tempList.add(it)
            }
        }

        return VPNClientUtil.hasIPv6(fwBox, tempList) &&
                OnlineConfigManager.getInstance().getConfig("APP_VPN_CLIENT_IPV6_WARNING")?.value == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(this.javaClass)

        binding.navbar.setLeftClick {
            dismiss()
        }

        binding.navbar.setRightClick {
            // Guards against submitting with no changes, even though the button is normally
            // disabled then.
            if (changedDevices.isEmpty()) return@setRightClick

            // Wrapped in a lambda so it can run directly or as the continuation of the IPv6
            // warning.
            val doSubmit: () -> Unit = {
                DialogUtil.waitingForResponseStart()

                val singleFunction = feature.singleItemSwitchCallback

                CoroutinesUtil.coroutineIO {
                    // Policies are edited locally first; the batch below only carries the
                    // "vpnClient" key of each changed device.
                    changedDevices.forEach {
                        val policy = it.getPolicy(fwBox)
                        // Under multi-client, a device not yet bound to this profile has its
                        // active VPN state cleared before the feature callback runs on it.
                        if (fwBox.hasFeature("MULTIPLE_VPN_CLIENT") && !it.getPolicy(
                                fwBox
                            ).isPolicyVPNClientOn(profile?.profileId ?: "")
                        ) {
                            if (it.getPolicy(fwBox).vpnClient.state) {
                                it.getPolicy(fwBox).vpnClient.state = false
                            }
                        }
                        singleFunction(fwBox, policy, profile)
                    }
                    val list = FWPolicyApi.batchPolicyCommandsWithKeys(
                        fwBox,
                        changedDevices,
                        setOf("vpnClient")
                    )
                    // Runs on the IO coroutine; the waiting indicator is closed before switching
                    // to main, whatever the result.
                    val results = FWBoxApi.batchCmdAsync(fwBox.group, list)

                    DialogUtil.waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (results.isValid) {
                            if (fwBox.hasFeature("MULTIPLE_VPN_CLIENT")) {
                                // `profile!!` throws if the dialog was opened without a profile on
                                // a multi-client box.
                                val vpnCount =
                                    fwBox.getVPNClientAppliedCount(profile!!.profileId)
                                // Offers to connect only when some devices now use the profile and
                                // it is not already on. E.g. vpnCount 1 gives "Connect 1 device to
                                // X?", 3 gives "Connect 3 devices to X?".
                                if (vpnCount > 0 && !profile.isOn(fwBox)) {
                                    ConfirmDialogVertical(
                                        mContext,
                                        "Connect $vpnCount${if (vpnCount == 1) " device to " else " devices to "}${profile.name}?",
                                        "",
                                        "Connect", "Maybe Later",
                                        {
                                            // Shared finish for connection attempts: a "nothing"
                                            // result leaves the dialog open; otherwise dismiss,
                                            // notify listeners, and show an error if invalid. The
                                            // cast holds because complete is only passed from
                                            // inside the `profile is VPNClientProfile` branch.
                                            val complete: (FWResult) -> Unit = { result ->
                                                if (result.isNothing.not()) {
                                                    dismiss()
                                                    EventBus.getDefault()
                                                        .post(FWVPNClientApplyToEvent(fwBox.gid))
                                                    if (result.isValid.not()) {
                                                        VPNClientUtil.showError(
                                                            mContext,
                                                            fwBox,
                                                            result,
                                                            profile as VPNClientProfile
                                                        )
                                                    }
                                                }
                                            }

                                            // At 5 or more active clients the connect is refused
                                            // with a limit dialog (e.g. 5 active shows it, 4
                                            // proceeds); its OK only dismisses, posting no event.
                                            if (fwBox.mPolicy.vpnClient.activeCount(
                                                    fwBox
                                                ) >= 5
                                            ) {
                                                ConfirmDialogSingle(
                                                    mContext,
                                                    LocalizationUtil.getString(R.string.main_vpnclient_profiles_limit_title),
                                                    LocalizationUtil.getStringMustache(
                                                        R.string.main_vpnclient_mutlit_client_limit_message,
                                                        "maxValue", 5
                                                    ),
                                                    LocalizationUtil.getString(R.string.ok),
                                                    {
                                                        dismiss()
                                                    }
                                                ).show()
                                            } else {
                                                // Only VPNClientProfile instances reach a connect
                                                // call; other profile types do nothing further here.
                                                if (profile is VPNClientProfile) {
                                                    // On a true return nothing more happens here, so the
                                                    // follow-up rests on the two lambdas handed to the
                                                    // check; on false the profile connects directly.
                                                    if (VPNClientUtil.checkConnectedVPNConnectionsConflict(
                                                            mContext,
                                                            fwBox,
                                                            profile,
                                                            {
                                                                VPNClientUtil.connectVPNProfile(
                                                                    mContext,
                                                                    fwBox,
                                                                    profile,
                                                                    complete
                                                                )
                                                            },
                                                            {
                                                                dismiss()
                                                                EventBus.getDefault()
                                                                    .post(FWVPNClientApplyToEvent(fwBox.gid))
                                                            }
                                                        )
                                                    ) {
                                                    } else {
                                                        VPNClientUtil.connectVPNProfile(
                                                            mContext,
                                                            fwBox,
                                                            profile,
                                                            complete
                                                        )
                                                    }
                                                }
                                            }
                                        },
                                        {

                                            // "Maybe Later" keeps the saved device changes but
                                            // skips connecting; listeners are still told to
                                            // refresh.
                                            EventBus.getDefault()
                                                .post(FWVPNClientApplyToEvent(fwBox.gid))
                                            dismiss()
                                        }
                                    ).show()
                                } else {
                                    // Nothing to connect: either no device uses the profile or it
                                    // is already on.
                                    EventBus.getDefault().post(FWVPNClientApplyToEvent(fwBox.gid))
                                    dismiss()
                                }
                            } else {
                                // Single-client boxes have no per-profile connect step, so success
                                // ends here.
                                EventBus.getDefault().post(FWVPNClientApplyToEvent(fwBox.gid))
                                dismiss()
                            }
                        } else {
                            // On a failed batch the per-item callback runs again on each changed
                            // policy; the dialog stays open and no event is posted.
                            changedDevices.forEach {
                                singleFunction(fwBox, it.getPolicy(fwBox), profile)
                            }
                        }
                    }
                }
            }

            // The warning dialog receives doSubmit as its continuation, so submission proceeds
            // only through it.
            if (shouldShowIPv6Warning()) {
                VPNClientUtil.showIPv6Warning(mContext, doSubmit)
            } else {
                doSubmit()
            }
        }

        // Starts disabled; only the selection listener turns it on.
        binding.navbar.enableRightClick(false)

        setTwoLayerTheme()

        // Unchecked cast: relies on getSelectableItems returning policy holders for this feature.
        val items: List<IFWPolicyHolder> =
            fwBox.getSelectableItems(feature.name) as List<IFWPolicyHolder>

        // Without multiple interfaces, only hosts in the overlay network (and tags containing them) are offered
        if (!fwBox.hasFeature("multiple_network_interfaces")) {
            // Keeps hosts that accept policy and sit in the overlay network; null names sort as
            // "".
            val hosts = fwBox.mHosts.hostList
                .filter {
                    it.canApplyPolicy() && it.isInOverlayNetwork()
                }
                .sortedBy {
                    it.name.orEmpty().lowercase(Locale.getDefault())
                }

            // The sort above affects only this key list; filteredData keeps the order of items.
            val hostKeys = hosts.map { it.key }

            // Hosts stay if their key is allowed, tags stay if any of their devices is allowed,
            // any other type is dropped. E.g. a tag whose devices are all outside the overlay
            // network is hidden.
            val filteredData = items.filter {
                if (it is FWHosts.FWHost) {
                    hostKeys.contains(it.key)
                } else if (it is FWTag) {
                    it.getDevices(fwBox).any { host -> hostKeys.contains(host.key) }
                } else {
                    false
                }
            }

            displayDevicesList(filteredData)
        } else
            displayDevicesList(items)
    }
}
