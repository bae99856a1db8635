/*
 * Builds a bottom dialog that chooses where a new VPN client profile comes from, shaped by the
 * type string. For "s2s" it lists every group other than the current one whose model is not "red";
 * for any other type it lists all other groups. Tapping a group fetches its init data on the IO
 * dispatcher and caches it. Then, on the main thread, "cs" opens a protocol or target dialog,
 * while "s2s" runs a duplicate check and then the site-to-site delegate. For "cs" the dialog also
 * offers file import through EventBus and QR scanning, and both end in processVPNContent, which
 * checks the text before opening the import confirmation.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.dialogs.vpnclient.creates2s.VPNClientProfileS2SDelegate
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWGetFileContentEvent
import com.zentelor.chancellor.common.FWGetFileContentResultEvent
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.IconOneRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientImportVPNProfileConfirmDialog
import com.zentelor.chancellor.dialogs.vpnclient.create.VPNClientProfileSelectProtocolDialog

/**
 * finishCallback runs when a follow-up dialog completes, usually right after this dialog dismisses
 * itself; type is read only during construction and is compared with "cs" and "s2s".
 */
class VPNClientProfileImportBoxDialog constructor(
    context: Context,
    private val finishCallback: () -> Unit,
    type: String
) : AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_import_box
    }

    init {

        AnalyticsHelper.recordScreenEntered(VPNClientProfileImportBoxDialog::class.java)

        // The navigator gets an empty title, and its back action simply dismisses this dialog.
        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "", { dismiss() })
        // Only "s2s" replaces the head block text here; if no eligible group is found, the
        // empty-state text set further down overwrites it for either type.
        if (type == "s2s") {
            findViewById<HeadBlock>(R.id.head_block).setTitle(LocalizationUtil.getString(R.string.main_vpnClient_s2s_create_title))
            findViewById<HeadBlock>(R.id.head_block).setDescription(LocalizationUtil.getString(R.string.main_vpnClient_s2s_create_description))
        }

        val groups = ArrayList<FWGroup>()
        // The current group is always skipped; for "s2s", groups whose model is "red" are left out
        // as well.
        for (group in FWGroupManager.getInstance().fwGroups.values) {
            if (FWGroupManager.getInstance().currentGid != group.gid) {
                if (type == "s2s") {
                    if (group.model != "red") {
                        groups.add(group)
                    }
                } else {
                    groups.add(group)
                }
            }
        }

        if (groups.size > 1) {
            // The sort key joins xname and createdAt into one string, so groups sharing an xname
            // end up ordered by the text of createdAt, e.g. "Lab"+"100" before "Lab"+"200".
            groups.sortBy { it.xname + it.createdAt }
        }

        if (groups.size > 0) {
            val adapter = object : ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return groups.size
                }

                // Each row is built on demand from the sorted list, showing the model icon and the
                // name, with a null xname shown as empty.
                override fun getItemView(position: Int): ClickableRowItemView {
                    val group = groups[position]
                    val iv = IconOneRowItemView(mContext, null)
                    iv.setIcon(ResourceUtil.getBoxModelIconId(group.model))
                    iv.setTitle(group.xname.orEmpty())
                    iv.setClickListener({
                        // The waiting state starts before the network call. The "cs" path and the
                        // failure path end it, and in "s2s" it is ended only by the conflict
                        // dialog's confirm action.
                        waitingForResponseStart()
                        CoroutinesUtil.coroutineIO {
                            val res = FWBoxApi.getInitDataAsync(group)
                            if (res.isValid) {
                                // The raw init data is cached under the group's gid before any
                                // follow-up dialog opens, so those dialogs can read it from
                                // FWGroupDataCache.
                                FWGroupDataCache.instance.store(group.gid, res.toString())
                                if (type == "cs") {
                                    waitingForResponseDone()
                                    CoroutinesUtil.coroutineMain {
                                        // The protocol picker appears only when both the current
                                        // box and the selected group's model support WireGuard;
                                        // otherwise the flow goes straight to the OpenVPN target
                                        // dialog.
                                        if (fwBox.hasFeature("WIREGUARD_VPN_CLIENT") &&
                                            BoxFeatureManager.getInstance()
                                                .hasFeature("wireguard", group.model)
                                        ) {
                                            VPNClientProfileSelectProtocolDialog(
                                                mContext,
                                                group,
                                                {
                                                    dismiss()
                                                    finishCallback()
                                                }
                                            ).showFromRight()
                                        } else {
                                            VPNClientProfileOneWayTargetBoxDialog(
                                                mContext,
                                                group,
                                                VPNProtocol.OpenVPN,
                                                {
                                                    dismiss()
                                                    finishCallback()
                                                }
                                            ).showFromRight()
                                        }
                                    }
                                } else if (type == "s2s") {
                                    // The source box must already be in FWBoxManager's cache,
                                    // since the lookup result and later its mDdns are asserted
                                    // non-null.
                                    val mSourceBox = FWBoxManager.getInstance().getFromCache(
                                        group.gid,
                                        true
                                    )!!
                                    CoroutinesUtil.coroutineMain {
                                        // An existing OpenVPN profile on this box toward the
                                        // source box's DDNS name blocks creation. The user instead
                                        // sees a conflict notice with that profile's name in bold.
                                        val profile = fwBox.getSameVPNProfile(mSourceBox.mDdns!!.ddns, VPNProtocol.OpenVPN)
                                        if (profile != null) {
                                            val tipsDialog = ConfirmDialogSingle(
                                                mContext,
                                                LocalizationUtil.getString(R.string.vpnClient_conflict_title),
                                                "",
                                                LocalizationUtil.getString(R.string.confirm),
                                                {
                                                    waitingForResponseDone()
                                                })
                                            val richTitle = "There is already an OpenVPN connection to " + profile.name + ".\nPlease remove the other one before continuing."
                                            tipsDialog.updateMessage(TextUtil.getRichTextWithBoldTexts(richTitle, arrayOf(profile.name)))
                                            tipsDialog.show()
                                        } else {
                                            // With no conflict, the delegate receives the group's
                                            // gid and finishCallback directly, so this path does
                                            // not dismiss this dialog.
                                            VPNClientProfileS2SDelegate(
                                                mContext,
                                                group.gid,
                                                finishCallback
                                            ).check()
                                        }
                                    }
                                }
                            } else {
                                // An invalid response ends the waiting state and shows the error
                                // built from the response.
                                waitingForResponseDone()
                                showErrorMessage(res)
                            }
                        }
                    })
                    return iv
                }
            }
            // ClickableRowItemListView fills the container with the rows from the adapter.
            ClickableRowItemListView.setAdapter(findViewById<LinearLayout>(R.id.container), adapter)
        } else {
            // With no eligible groups, the head block shows the empty-state text, replacing any
            // "s2s" text set earlier.
            findViewById<HeadBlock>(R.id.head_block)
                .setTitle(LocalizationUtil.getString(R.string.main_vpnClient_s2s_create_empty_title))
            findViewById<HeadBlock>(R.id.head_block)
                .setDescription(LocalizationUtil.getString(R.string.main_vpnClient_s2s_create_empty_description))
        }

        if (type == "cs") {
            findViewById<ClickableRowItemView>(R.id.import_file).setClickListener({
                // File import is only requested by posting an event; the chosen file's name and
                // content arrive later in onFWGetFileContentResultEvent.
                val event = FWGetFileContentEvent()
                EventBus.getDefault().post(event)
            })
            if (fwBox.hasFeature("WIREGUARD_VPN_CLIENT")) {
                // Scanned QR text goes to processVPNContent with an empty profile name, since
                // there is no file name to derive one from.
                findViewById<ClickableRowItemView>(R.id.scan_qrcode).setClickListener({
                    (mContext as BaseActivity).getQRCode(
                        null,
                        ScanQrCodeType.Default,
                        { qrCodeResult: String ->
                            processVPNContent("", qrCodeResult)
                        }
                    )
                })
            } else {
                // With the QR row hidden, the file row is marked as the last row and re-laid out
                // to match.
                findViewById<ClickableRowItemView>(R.id.import_file).setLastRowValue(true)
                findViewById<ClickableRowItemView>(R.id.import_file).adjustLayout()
                findViewById<ClickableRowItemView>(R.id.scan_qrcode).visibility = View.GONE
            }
        } else {
            // Types other than "cs" hide both section headers and both import rows, leaving only
            // the group list.
            findViewById<TextView>(R.id.paired_box_header).visibility = View.GONE
            findViewById<TextView>(R.id.other_box_header).visibility = View.GONE
            findViewById<ClickableRowItemView>(R.id.import_file).visibility = View.GONE
            findViewById<ClickableRowItemView>(R.id.scan_qrcode).visibility = View.GONE
        }
    }

    /**
     * EventBus delivers the file result on the main thread. Any exception thrown while splitting
     * the name or processing the content is shown as an error message instead of propagating.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGetFileContentResultEvent(event: FWGetFileContentResultEvent) {
        try {
            // The profile name is the text before the first dot, e.g. "office.vpn.conf" gives
            // "office"; a name with no dot is used whole, and split always returns at least one
            // element, so names[0] exists.
            val names = event.fileName.split("\\.".toRegex()).toTypedArray()
            processVPNContent(names[0], event.content)
        } catch (e: Exception) {
            showErrorMessage(e.toString())
        }
    }

    /**
     * Shared end point of file and QR import: profileName may be empty, and content is the raw
     * config text.
     */
    private fun processVPNContent(profileName: String, content: String) {
        val rn = VPNClientUtil.getVPNRemoteName(content)
        Logger.e(rn)
        // A config is accepted only when its remote name is recognized by isZentelorVPNConfig.
        val isValidFile = VPNClientUtil.isZentelorVPNConfig(rn)
        if (isValidFile) {
            // WireGuard content is refused only when the current box lacks the WireGuard client
            // feature; every other recognized config goes on to the confirmation.
            if (!fwBox.hasFeature("WIREGUARD_VPN_CLIENT") && VPNClientUtil.isWireGuardConfig(content)) {
                showErrorMessage("WireGuard config is not supported")
            } else {
                // The confirmation always opens with the "cs" type; completing it dismisses this
                // dialog and then calls finishCallback.
                VPNClientImportVPNProfileConfirmDialog(
                    mContext,
                    "cs",
                    profileName,
                    content,
                    {
                        dismiss()
                        finishCallback()
                    }).showFromRight()
            }
        } else {
            // Content whose remote name is not recognized gets the localized message that the file
            // is not a supported config.
            showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_cs_import_not_zentelor))
        }
    }
}
