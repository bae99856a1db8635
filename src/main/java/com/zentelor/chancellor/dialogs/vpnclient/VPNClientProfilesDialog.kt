/*
 * Shows a bottom dialog that lists the box's VPN client profiles in three sections by subtype, and
 * lets the user choose the active one, open one for details or start creating a new one.
 * loadProfiles fetches the list on an IO coroutine, then on the main thread rebuilds the lists,
 * the id map and fwBox.vpnClientProfiles before calling updateView. updateView inflates one row
 * per profile into each section, and the rows call selectProfile, which sends the choice to the
 * box. After a reload or a successful selection, updateCallback is called so the owner can refresh
 * as well.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.databinding.DialogVpnClientProfilesBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientProfileCreateWizardDialog
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.setupNavRightIcon
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.VPNClientProfile
import com.zentelor.chancellor.view.CustomCheckBox
import com.orhanobut.logger.Logger

/**
 * updateCallback runs after a pull-to-refresh, after a successful selection, and when the create
 * wizard or a profile's detail dialog calls back.
 */
class VPNClientProfilesDialog(context: Context, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {
    lateinit var binding: DialogVpnClientProfilesBinding

    /**
     * Decides which row is shown checked. loadProfiles sets it from the current policy, and
     * selectProfile sets it before the request is sent.
     */
    private var selectedProfileId: String? = null
    var csProfiles: MutableList<VPNClientProfile> = mutableListOf()
    var s2sProfiles: MutableList<VPNClientProfile> = mutableListOf()
    var thirdPartyProfiles: MutableList<VPNClientProfile> = mutableListOf()
    /**
     * Keyed by profile id, so a duplicate id replaces the earlier entry. Its size is what the add
     * button checks against the limit of 9.
     */
    var profiles: MutableMap<String, VPNClientProfile> = mutableMapOf()


    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogVpnClientProfilesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(VPNClientProfileDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_vpnClient_profiles_title)) {dismiss()}
        setTwoLayerTheme()

        binding.navigator.setupNavRightIcon(R.drawable.add) {
            // With 9 profiles loaded, tapping add shows a message with maxValue 9 and curValue 9
            // instead of opening the wizard.
            if (profiles.size >= 9) {
                ConfirmDialogSingle(mContext, LocalizationUtil.getString(R.string.main_vpnclient_profiles_limit_title),
                    LocalizationUtil.getStringMustache(R.string.main_vpnclient_profiles_limit_message,
                        "maxValue",9,
                        "curValue",profiles.size),LocalizationUtil.getString(R.string.ok)){}.show()
                return@setupNavRightIcon
            }
            val d = VPNClientProfileCreateWizardDialog(mContext) {
                loadProfiles()
                updateCallback()
            }
            d.show()
        }

        binding.swipeRefresh.initConfig(mContext, null)
        // While a pull-to-refresh runs, loadProfiles skips the waiting indicator and finishes the
        // refresh itself once parsing succeeds.
        binding.swipeRefresh.setOnRefreshListener {
            loadProfiles()
            updateCallback()
        }

        // The first load is posted through the handler with a 200 ms delay, not run inline.
        handler.postDelayed({ loadProfiles()  }, 200)
    }

    internal fun loadProfiles() {
        // If the policy has no profile, the previously selected id is kept.
        if (fwBox.mPolicy.vpnClient.profile != null) {
            selectedProfileId = fwBox.mPolicy.vpnClient.profile!!.id
        }

        if (!binding.swipeRefresh.isRefreshing) {
            DialogUtil.waitingForResponseStart()
        }

        CoroutinesUtil.coroutineIO {
            val result: FWResult = FWVPNClientApi.getVPNProfilesAsync(fwBox)
            // The waiting indicator is dismissed whatever the result. On an invalid result nothing
            // else happens, so the old rows stay and a running refresh is not finished here.
            DialogUtil.waitingForResponseDone()

            if (result.isValid) {
                // The box's list is emptied on the IO thread and refilled later inside the
                // main-thread coroutine.
                fwBox.vpnClientProfiles = arrayListOf()
                // parse
                CoroutinesUtil.coroutineMain {
                    try {
                        // If dataJSON is null or has no "profiles" array, the exception is thrown
                        // before the local lists are cleared and is only logged. The local lists
                        // keep their old contents, but fwBox.vpnClientProfiles stays empty.
                        val profArray = result.dataJSON!!.getJSONArray("profiles")
                        csProfiles.clear()
                        thirdPartyProfiles.clear()
                        s2sProfiles.clear()
                        profiles.clear()
                        for (i in 0 until profArray.length()) {
                            val p = VPNClientProfile()
                            p.parseFromJson(profArray.optJSONObject(i))
                            // Only "cs" and "s2s" get their own lists; every other subtype,
                            // including null, goes to the third-party list.
                            if (p.subtype == "cs") {
                                csProfiles.add(p)
                            } else if (p.subtype == "s2s") {
                                s2sProfiles.add(p)
                            } else {
                                thirdPartyProfiles.add(p)
                            }
                            fwBox.vpnClientProfiles.add(p)
                            profiles[p.id] = p
                        }
                        // The cache is updated only after every profile has been added.
                        fwBox.updateCache()

                        if (binding.swipeRefresh.isRefreshing) {
                            binding.swipeRefresh.finishRefresh()
                        }
                        updateView()

                    } catch (ex: Exception) {
                        Logger.e(ex.toString())
                    }
                }

            }
        }
    }

    /**
     * Redraws all three sections from the current lists in the order site-to-site, cs, third
     * party.
     */
    fun updateView() {
        CoroutinesUtil.coroutineMain {
            updateList(R.id.s2s_section, R.id.s2s_container, s2sProfiles)
            updateList(R.id.cs_section, R.id.cs_container, csProfiles)
            updateList(R.id.third_party_section, R.id.third_party_container, thirdPartyProfiles)
        }
    }

    /**
     * vsId is the section wrapper and containerId holds its rows. An empty list hides the section
     * and returns before removeAllViews, so its old rows stay in the layout, just hidden.
     */
    private fun updateList(@IdRes vsId: Int, @IdRes containerId: Int, profiles: List<VPNClientProfile>) {
        val vs = findViewById(vsId) as LinearLayout
        val container = findViewById(containerId) as LinearLayout

        if (profiles.isEmpty()) {
            vs.visibility = View.GONE
            return
        }

        container.removeAllViews()
        val li = LayoutInflater.from(mContext)

        for (i in profiles.indices) {
            val profile = profiles[i]
            val view: View = li.inflate(R.layout.vpn_client_profile_item, null)
            val viewSelector: CustomCheckBox = view.findViewById<View>(R.id.checkbox) as CustomCheckBox
            viewSelector.initConfig(mContext, false)
            viewSelector.isChecked = selectedProfileId != null && selectedProfileId == profile.id

            // The row background depends on position: a single row gets the full shape, the first
            // of several the top half, the last the bottom half plus an indent line, and middle
            // rows only the indent line. With 3 rows, for example, the shapes are top, middle,
            // bottom.
            if (i == 0) {
                if (profiles.size == 1) {
                    view.findViewById<View>(com.google.android.material.R.id.container).setBackgroundResource(R.drawable.background_row_full)
                } else {
                    view.findViewById<View>(com.google.android.material.R.id.container).setBackgroundResource(R.drawable.background_row_top_half)
                }
            } else if (i == profiles.size - 1) {
                view.findViewById<View>(com.google.android.material.R.id.container).setBackgroundResource(R.drawable.background_row_bottom_half)
                view.findViewById<View>(R.id.top_line_indent).visibility = View.VISIBLE
            } else {
                view.findViewById<View>(R.id.top_line_indent).visibility = View.VISIBLE
            }

            // The checkbox, the selector and the row body all lead to the same selection.
            viewSelector.setOnClickListener {selectProfile(profile)}
            view.findViewById<View>(R.id.selector).setOnClickListener {selectProfile(profile)}
            view.findViewById<View>(R.id.row_body).setOnClickListener {selectProfile(profile)}

            // The "more" button opens the detail dialog sliding in from the right; its callback
            // reloads the list and notifies the owner.
            view.findViewById<View>(R.id.more).setOnClickListener {
                val d = VPNClientProfileDialog(mContext, profile) {
                    loadProfiles()
                    updateCallback()
                }
                d.showFromRight()
            }



            view.findViewById<TextView>(R.id.profileId).text = profile.name
            val typeTV = view.findViewById<TextView>(R.id.profileType)
            // Profiles of subtype cs and s2s show their server DDNS, with a model icon, or a
            // tinted generic icon when the model is empty. Other subtypes show typeDisplay and
            // only tint the icon from the layout.
            if (profile.subtype == "cs" || profile.subtype == "s2s") {
                typeTV.text = profile.serverDDNS
                if (profile.serverModel.isNullOrEmpty()) {
                    val iv = view.findViewById<ImageView>(R.id.icon)
                    iv.setImageResource(R.drawable.zentelor_profile)
                    iv.setColorFilter(ColorUtil.getColorByResourceId(mContext, R.color.text_secondary))
                } else {
                    view.findViewById<ImageView>(R.id.icon).setImageResource(ResourceUtil.getBoxModelIconId(profile.serverModel?:""))
                }
            } else {
                typeTV.text = profile.typeDisplay
                view.findViewById<ImageView>(R.id.icon).setColorFilter(ColorUtil.getColorByResourceId(mContext, R.color.text_secondary))
            }
            container.addView(view)
        }

        vs.visibility = View.VISIBLE
    }

    /**
     * The lock covers only the check and assignment of selectedProfileId; the request itself runs
     * on the IO coroutine after the method returns.
     */
    @Synchronized
    fun selectProfile(profile: VPNClientProfile) {
        // Tapping the profile that is already selected does nothing.
        if (selectedProfileId == null || selectedProfileId != profile.id) {
            selectedProfileId = profile.id
            var msg = LocalizationUtil.getStringMustache(R.string.main_vpnClient_configure, "profileName", profile.name)
            DialogUtil.waitingForResponseStart(msg)

            CoroutinesUtil.coroutineIO {
                // Sends the current vpnClient state together with the chosen profile.
                val result = FWVPNClientApi.selectVPNClientProfileAsync(fwBox, profile, fwBox.mPolicy.vpnClient.state)
                DialogUtil.waitingForResponseDone()
                // On failure the error is shown and the rows are not redrawn, even though
                // selectedProfileId already holds the new id.
                if (!result.isValid) {
                    DialogUtil.showErrorMessage(result)
                    return@coroutineIO
                }
                // The redraw reads the new selectedProfileId, so the check mark moves to this
                // profile.
                updateView()
                updateCallback()
            }
        }
    }
}
