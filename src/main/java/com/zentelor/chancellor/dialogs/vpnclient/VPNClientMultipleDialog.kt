/*
 * Shows a bottom dialog listing one box's VPN client profiles, each followed by a row with the
 * number of devices assigned to it, and lets the user open, create or assign them. refresh redraws
 * the header, sets up the create button and rebuilds the list from the cached
 * fwBox.vpnClientProfiles. Main-thread EventBus handlers call refresh again when a fetch result,
 * profile creation, update or apply-to event arrives for this box's gid. A creation event also
 * calls reloadProfilesFromBox, which fetches profiles on IO, replaces the cached list and redraws.
 * Pull-to-refresh only posts a fetch event, and its result event stops the spinner.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWFetchBoxResultEvent
import com.zentelor.chancellor.common.FWVPNClientApplyToEvent
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.common.FWVPNClientProfileUpdatedEvent
import com.zentelor.chancellor.databinding.DialogVpnClientMultipleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientProfileCreateWizardDialog
import com.zentelor.chancellor.enums.AppFeature
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.IVPNClientProfile
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.ClickableRowItemView
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * updateCallback may be null; onCreate hooks it to onDismiss so the caller learns when the dialog
 * closes.
 */
class VPNClientMultipleDialog(context: Context, val updateCallback: (() -> Unit)?) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogVpnClientMultipleBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater and sets the root as content view; the
        // inflater and container arguments are not used.
        binding = DialogVpnClientMultipleBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFetchBoxResultEvent(event: FWFetchBoxResultEvent) {
        // Each handler returns early when the event's gid is not this dialog's box, so events for
        // other boxes never redraw this list.
        if (fwBox.gid != event.gid) {
            return
        }
        // Ends the spinner started by the pull-to-refresh listener set in onCreate.
        binding.swipeRefresh.finishRefresh()
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientProfileCreatedEvent(event: FWVPNClientProfileCreatedEvent) {
        if (fwBox.gid != event.gid) {
            return
        }
        refresh()
        // refresh first redraws from the cached list, then the reload swaps in the box's own
        // profile list and redraws again.
        reloadProfilesFromBox()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientProfileUpdatedEvent(event: FWVPNClientProfileUpdatedEvent) {
        if (fwBox.gid != event.gid) {
            return
        }
        refresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientApplyToEvent(event: FWVPNClientApplyToEvent) {
        if (fwBox.gid != event.gid) {
            return
        }
        refresh()
    }

    override fun refresh() {
        CoroutinesUtil.coroutineMain() {
            // The config value becomes the link target of the "more info" text in the header
            // description.
            val config = OnlineConfigManager.instance.getConfig("APP_GUIDE_VPN_CLIENT")!!
            binding.headBlock.setDescriptionWithLink(
                mContext,
                LocalizationUtil.getString(R.string.feature_desc_vpn_client),
                config.value.toString(),
                LocalizationUtil.getStringMustache(R.string.feature_moreInfo_text, "featureName", LocalizationUtil.getString(R.string.feature_title_vpn_client))
            )

            binding.createVpnConnection.clickListener = {
                if (fwBox.vpnClientProfiles.size >= 9) {
                    ConfirmDialogSingle(
                        mContext,
                        LocalizationUtil.getString(R.string.main_vpnclient_profiles_limit_title),
                        LocalizationUtil.getStringMustache(R.string.main_vpnclient_profiles_limit_message2, "maxValue", 9),
                        LocalizationUtil.getString(R.string.ok)) {
                    }.show()
                } else {
                    VPNClientProfileCreateWizardDialog(mContext) { }.show()
                }
            }
            // Runs on every refresh, so the list always mirrors the current cache.
            updateList(fwBox.vpnClientProfiles)

            // The wizard opens by itself only when the tips flag is not set for this gid and the
            // box has no profiles; the 300 ms delay lets the list draw first.
            if (SP.instance.checkAppFeature(fwBox.gid, AppFeature.VPN_CLIENT_TIPS_SHOWN)) {
                return@coroutineMain
            }
            if (fwBox.vpnClientProfiles.isNotEmpty()) {
                return@coroutineMain
            }
            delay(300)
            VPNClientProfileCreateWizardDialog(mContext) { }.show()
        }
    }

    fun updateList(profiles: List<VPNClientProfile>) {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        binding.profilesContainer.removeAllViews()
        // Orders by subtype: "s2s" first, "cs" second, everything else last; sortedWith is stable,
        // so [other, cs, s2s] becomes [s2s, cs, other] and ties keep their input order.
        val sortedProfiles = profiles.toMutableList().sortedWith(
            compareBy {
                when(it.subtype) {
                    "s2s" -> 0
                    "cs" -> 1
                    else -> 2
                }
            }
        )
        sortedProfiles.forEach { profile ->
            binding.profilesContainer.addView(createProfileRow(profile))
            // Every profile adds two views, its profile row followed by its device-count row.
            binding.profilesContainer.addView(createApplyToRow(profile))
        }
        // Virtual WAN groups are appended after all profiles, and only when the box has the
        // feature and developer mode is on.
        if (fwBox.hasFeature("VIRTUAL_WAN_GROUP") && LocalConfigManager.instance.isDeveloperModeEnabled) {
            fwBox.virtWanGroups.forEach { vwg ->
                val profile = vwg as IVPNClientProfile
                binding.profilesContainer.addView(createProfileRow(profile))
                binding.profilesContainer.addView(createApplyToRow(profile))
            }
        }
    }

    private fun createProfileRow(profile: IVPNClientProfile): ClickableRowItemView {
        val row = ClickableRowItemView(mContext, null)
        row.firstRow = true
        row.keyText = profile.name
        row.setMessage(profile.typeDisplay)
        row.bodyHeight = mContext.resources.getDimension(R.dimen.row_item_height)
        row.showMore = true
        row.keyTextFont = R.font.sf_ui_text_semibold

        // "cs" and "s2s" profiles use the box model icon when serverModel is non-empty, otherwise
        // a tinted generic profile icon; other subtypes and virtual WAN groups get the tinted
        // "other" icon.
        if (profile is VPNClientProfile) {
            if (profile.subtype in setOf("cs", "s2s")) {
                val model = profile.serverModel
                if (model.isNullOrEmpty()) {
                    row.setHeadIcon(R.drawable.zentelor_profile, ContextCompat.getColor(mContext, R.color.text_primary))
                } else {
                    row.setHeadIcon(ResourceUtil.getBoxModelIconId(model ?: ""))
                }
            } else {
                row.setHeadIcon(R.drawable.ic_vpn_profile_other, ContextCompat.getColor(mContext, R.color.text_primary))
            }
        } else { // VWG
            row.setHeadIcon(R.drawable.ic_vpn_profile_other, ContextCompat.getColor(mContext, R.color.text_primary))
        }

        // Only VPNClientProfile rows open the detail dialog, so tapping a virtual WAN group row
        // does nothing; the detail dialog's callback redraws from the cache.
        row.clickListener = {
            if (profile is VPNClientProfile) {
                VPNClientProfileDialog(mContext, profile) {
                    CoroutinesUtil.coroutineMain() {
                        updateList(fwBox.vpnClientProfiles)
                    }
                }.showFromRight()
            }
        }

        val connectStatus = profile.getConnectStatus(fwBox)
        // An Error status is shown in red; every other status uses the primary text colour.
        if (connectStatus == VPNClientConnectStatus.Error) {
            row.valueTextColor = ContextCompat.getColor(mContext, R.color.primary_red)
        } else {
            row.valueTextColor = ContextCompat.getColor(mContext, R.color.text_primary)
        }
        row.valueText = connectStatus.statusText

        return row
    }

    private fun createApplyToRow(profile: IVPNClientProfile): ClickableRowItemView {
        val row = ClickableRowItemView(mContext, null)
        row.keyText = LocalizationUtil.getString(R.string.main_vpnClient_devices_title)
        row.showMore = true
        row.lastRowValue = true
        // The plural device text is built from how many devices the box reports for this
        // profileId.
        row.valueText = LocalizationUtil.getQuantityString(R.plurals.numberOfDevices,
            fwBox.getVPNClientAppliedCount(profile.profileId)
        )
        row.clickListener = {
            if (fwBox.needShowJoinVPNNetworkGuide()) {
                fwBox.showVPNJoinNetworkDialog(mContext)
            } else {
                VPNClientApplyToDialog(mContext, profile).show()
            }
        }
        // The bottom margin separates one profile/device pair from the next; the side margins
        // inset the device row.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = context.resources.getDimension(R.dimen.size_normal).toInt()
        lp.marginStart = context.resources.getDimension(R.dimen.size_sm).toInt()
        lp.marginEnd = context.resources.getDimension(R.dimen.size_sm).toInt()
        row.layoutParams = lp

        return row
    }

    private fun reloadProfilesFromBox() {
        // The waiting indicator starts before the coroutine and ends as soon as the call returns,
        // whether or not the result is valid.
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain() {
            val result = CoroutinesUtil.withContextIO { FWVPNClientApi.getVPNProfilesAsync(fwBox) }
            DialogUtil.waitingForResponseDone()
            // An invalid result leaves the cached list and the displayed rows unchanged.
            if (result.isValid) {
                // The cached list is emptied and rebuilt from the response's "profiles" array in
                // array order.
                fwBox.vpnClientProfiles = arrayListOf()

                try {
                    val data = result.dataJSON!!
                    val profiles = data.getJSONArray("profiles")
                    repeat(profiles.length()) {
                        val p = VPNClientProfile()
                        p.parseFromJson(profiles.optJSONObject(it))
                        fwBox.vpnClientProfiles.add(p)
                    }
                    // updateCache and updateList run only if every entry parsed; any exception is
                    // logged and skips both.
                    fwBox.updateCache()
                    updateList(fwBox.vpnClientProfiles)
                } catch (e: Exception) {
                    Logger.e(e.toString())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records entry into this screen for analytics before the view is set up.
        AnalyticsHelper.recordScreenEntered(this.javaClass)

        // The title is empty, and the navigator's back action dismisses the dialog.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        onDismiss = {
            updateCallback?.invoke()
        }

        // The refresh header is given the group's last update timestamp.
        binding.swipeRefresh.initConfig(mContext, fwBox.group.lastUpdatedTs)
        binding.swipeRefresh.setOnRefreshListener {
            // Pull-to-refresh does not call the API here: it posts a fetch event tagged
            // MultipleVPNClient, and the matching FWFetchBoxResultEvent handler finishes the
            // refresh and redraws.
            EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.MultipleVPNClient))
        }
        // Draws the list for the first time from the cached profiles.
        refresh()
    }

}
