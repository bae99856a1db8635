/*
 * Shows a bottom dialog that lets the user pick another box as the peer for a new VPN client
 * profile, in client-to-server ("cs") or site-to-site ("s2s") mode as chosen by type. onCreate
 * lists the other known groups. Clicking a row fetches that box's init data on an IO coroutine,
 * caches it, then on the main thread opens either a protocol chooser or an OpenVPN delegate check.
 * In "cs" mode a profile can also be imported from a file (FWGetFileContentEvent out,
 * FWGetFileContentResultEvent back) or from a QR scan, and both paths end in processVPNContent.
 * The dialog closes itself when FWVPNClientProfileCreatedEvent arrives for the dialog's fwBox gid.
 */
package com.zentelor.chancellor.dialogs.vpnclient.create

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWGetFileContentEvent
import com.zentelor.chancellor.common.FWGetFileContentResultEvent
import com.zentelor.chancellor.common.FWVPNClientProfileCreatedEvent
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.vpnclient.creates2s.VPNClientProfileS2SDelegate
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.StringListOverlaps
import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.IconOneRowItemView
import com.zentelor.chancellor.view.adapter.ClickableRowItemListViewAdapter
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.zentelor.chancellor.dialogs.vpnclient.createcs.VPNClientProfileCSDelegate
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * type is compared only against "cs" and "s2s"; any other value still lists boxes and caches their
 * init data on click, but opens no follow-up dialog and hides the import rows.
 */
class VPNClientProfileSelectBoxDialog(context: Context, val type: String) : AbstractBottomDialog(context) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWGetFileContentResultEvent(event: FWGetFileContentResultEvent) {
        try {
            val fileName = event.fileName
            val content = event.content
            // The profile name is the text before the first literal dot, so "office.ovpn" gives
            // "office" and "my.home.conf" gives "my"; a name with no dot is used whole, and any
            // exception here is shown to the user as its toString text.
            val parts = fileName.split("\\.".toRegex())
                .toTypedArray()
            val profileName = parts[0]

            processVPNContent(profileName, content)
        } catch (e: Exception) {
            showErrorMessage(e.toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNClientProfileCreatedEvent(event: FWVPNClientProfileCreatedEvent) {
        // Creation events for other groups are ignored so that only a profile made for this
        // dialog's box closes it.
        if (fwBox.gid != event.gid) {
            return
        }
        // close this dialog
        dismiss()
    }

    fun processVPNContent(profileName: String, content: String) {
        // The remote name is parsed from the raw profile text and logged at error level before
        // validation.
        val vpnRemoteName = VPNClientUtil.getVPNRemoteName(content)
        Logger.e(vpnRemoteName)

        // Content whose remote name is not recognised by isZentelorVPNConfig is rejected before
        // any protocol check.
        if (VPNClientUtil.isZentelorVPNConfig(vpnRemoteName)) {
            // WireGuard content is refused only when the box lacks the WIREGUARD_VPN_CLIENT
            // feature; other accepted content goes on to the confirm dialog, which is always
            // opened with "cs" whatever this dialog's type is.
            if (!fwBox.hasFeature("WIREGUARD_VPN_CLIENT") && VPNClientUtil.isWireGuardConfig(content)) {
                showErrorMessage("WireGuard config is not supported")
            } else {
                val dialog = VPNClientImportVPNProfileConfirmDialog(mContext, "cs", profileName, content)
                dialog.showFromRight()
            }
        } else {
            showErrorMessage(LocalizationUtil.getString(R.string.main_vpnClient_cs_import_not_zentelor))
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_vpn_client_profile_select_box
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(VPNClientProfileSelectBoxDialog::class.java)

        // The navigator gets an empty title, and its close action dismisses the dialog.
        NavBarHelper.setTitle(this@VPNClientProfileSelectBoxDialog, findViewById(R.id.navigator), "") {
            dismiss()
        }

        // Only "s2s" replaces the head block texts; "cs" keeps the ones from the layout.
        if (type == "s2s") {
            findViewById<HeadBlock>(R.id.head_block).setTitle(LocalizationUtil.getString(R.string.main_vpnClient_s2s_create_title))
            findViewById<HeadBlock>(R.id.head_block).setDescription(LocalizationUtil.getString(R.string.main_vpnClient_s2s_create_description))
        }

        // Candidate peers are every group except the current one, and in "s2s" mode also every
        // group whose model is "red".
        val fwGroups = mutableListOf<FWGroup>()
        for (fwGroup in FWGroupManager.getInstance().fwGroups.values) {
            // exclude current box
            if (FWGroupManager.getInstance().currentGid == fwGroup.gid) {
                continue
            }

            if (type == "s2s") {
                // exclude red box
                if (fwGroup.model == "red") {
                    continue
                }

                fwGroups.add(fwGroup)
            } else {
                fwGroups.add(fwGroup)
            }
        }
        if (fwGroups.size > 1) {
            // The sort key is the lowercased name with createdAt appended, so boxes sharing a name
            // are ordered by the text of createdAt; the size check only skips sorting a list of
            // zero or one.
            fwGroups.sortBy {
                it.getXname().lowercase() + it.createdAt
            }
        }

        // With no candidates the head block shows the empty-state strings, which are the s2s ones
        // even in "cs" mode.
        if (fwGroups.size > 0) {
            val container = findViewById<LinearLayout>(R.id.container)
            ClickableRowItemListView.setAdapter(container, object : ClickableRowItemListViewAdapter {
                override fun getCount(): Int {
                    return fwGroups.size
                }

                override fun getItemView(index: Int): BaseClickableRowItemView {
                    val fwGroup = fwGroups[index]

                    // A fresh row view is built on every getItemView call, with the icon chosen
                    // from the group's model.
                    val itemView = IconOneRowItemView(mContext, null)
                    itemView.setIcon(ResourceUtil.getBoxModelIconId(fwGroup.model))
                    itemView.setTitle(fwGroup.getXname())
                    itemView.setClickListener {
                        // The waiting indicator is stopped inside the IO coroutine right after the
                        // fetch, before the result is checked, so it ends on both success and
                        // failure.
                        waitingForResponseStart()
                        CoroutinesUtil.coroutineIO {
                            val fetchInitResult = FWBoxApi.getInitDataAsync(fwGroup)
                            waitingForResponseDone()

                            if (fetchInitResult.isValid) {
                                // The fetched data is stored first, then read back from
                                // FWBoxManager's cache as peerBox; the !! throws if that lookup
                                // returns null.
                                FWGroupDataCache.store(fwGroup.gid, fetchInitResult.toString())
                                val peerBox = FWBoxManager.getInstance().getFromCache(fwGroup.gid, true)!!

                                if (type == "cs") {
                                    CoroutinesUtil.coroutineMain {
                                        // The protocol chooser appears only when this box has
                                        // WIREGUARD_VPN_CLIENT and the peer has "wireguard";
                                        // otherwise OpenVPN is used directly through the CS
                                        // delegate's check.
                                        if (fwBox.hasFeature("WIREGUARD_VPN_CLIENT") && peerBox.hasFeature("wireguard")) {
                                            val dialog = VPNClientProfileSelectProtocolDialog(mContext, type, fwGroup)
                                            dialog.showFromRight()
                                        } else {
                                            val delegate = VPNClientProfileCSDelegate(mContext, fwGroup.gid, VPNProtocol.OpenVPN)
                                            delegate.check()
                                        }
                                    }
                                } else if (type == "s2s") {
                                    CoroutinesUtil.coroutineMain {
                                        // A peer in bridge mode is rejected before the mesh check
                                        // runs.
                                        if (peerBox.isBridgeMode()) {
                                            DialogUtil.showErrorMessage("Zentelor box running in Bridge Mode cannot be used as the peer site.")
                                            return@coroutineMain
                                        }

                                        // check boxes on the same mesh or not
                                        if (fwBox.networkConfig != null && peerBox.networkConfig != null) {
                                            val ownerNetworkConfig = fwBox.networkConfig!!
                                            val peerNetworkConfig = peerBox.networkConfig!!

                                            // Each wg entry is keyed by mspId followed by meshId,
                                            // and entries where both are empty are dropped so that
                                            // they cannot count as a shared mesh; for example own
                                            // ["m1a"] and peer ["m1a","m2b"] overlap, and the flow
                                            // stops with the removal notice.
                                            val ownWgs = ownerNetworkConfig.wgs.map {
                                                it.mspId + it.meshId
                                            }.filter {
                                                it.isNotEmpty()
                                            }
                                            val peerWgs = peerNetworkConfig.wgs.map {
                                                it.mspId + it.meshId
                                            }.filter {
                                                it.isNotEmpty()
                                            }
                                            if (ownWgs.StringListOverlaps(peerWgs)) {
                                                val dialog = ConfirmDialogSingle(
                                                    mContext, "Remove Box from VPN Mesh",
                                                    "To establish a Site to Site VPN, the peer boxes must not be on the same VPN mesh network. Please remove a box from the VPN mesh before continuing.",
                                                    LocalizationUtil.getString(R.string.ok), {})
                                                dialog.show()

                                                return@coroutineMain
                                            }
                                        }

                                        // Same protocol rule as in "cs" mode, but the fallback
                                        // uses the S2S delegate.
                                        if (fwBox.hasFeature("WIREGUARD_VPN_CLIENT") && peerBox.hasFeature("wireguard")) {
                                            val dialog = VPNClientProfileSelectProtocolDialog(mContext, type, fwGroup)
                                            dialog.showFromRight()
                                        } else {
                                            val delegate = VPNClientProfileS2SDelegate(mContext, fwGroup.gid, VPNProtocol.OpenVPN)
                                            delegate.check()
                                        }
                                    }
                                }
                            } else {
                                // A failed fetch shows the result object itself as the error and
                                // nothing is cached.
                                showErrorMessage(fetchInitResult)
                            }
                        }
                    }
                    return itemView
                }
            })
        } else {
            findViewById<HeadBlock>(R.id.head_block).setTitle(LocalizationUtil.getString(R.string.main_vpnClient_s2s_create_empty_title))
            findViewById<HeadBlock>(R.id.head_block).setDescription(LocalizationUtil.getString(R.string.main_vpnClient_s2s_create_empty_description))
        }

        if (type == "cs") {
            // import from file
            findViewById<ClickableRowItemView>(R.id.import_file).setClickListener {
                // Posting this event asks another part of the app for a file, and its contents
                // come back through onFWGetFileContentResultEvent.
                EventBus.getDefault().post(FWGetFileContentEvent())
            }

            // scan qrcode
            if (fwBox.hasFeature("WIREGUARD_VPN_CLIENT")) {
                findViewById<ClickableRowItemView>(R.id.scan_qrcode).setClickListener {
                    (mContext as BaseActivity).getQRCode(null, ScanQrCodeType.Default) { qrCodeScanResult: String, dismiss: () -> Unit ->
                        dismiss()
                        processVPNContent("", qrCodeScanResult)
                    }
                }
            } else {
                // Without WireGuard support the QR row is hidden, so the import row is restyled as
                // the last row of its group.
                findViewById<ClickableRowItemView>(R.id.import_file).setLastRowValue(true)
                findViewById<ClickableRowItemView>(R.id.import_file).adjustLayout()

                findViewById<ClickableRowItemView>(R.id.scan_qrcode).visibility = View.GONE
            }
        } else {
            // Site-to-site mode hides both section headers and both import rows, leaving only the
            // box list.
            findViewById<TextView>(R.id.paired_box_header).visibility = View.GONE
            findViewById<TextView>(R.id.other_box_header).visibility = View.GONE
            findViewById<ClickableRowItemView>(R.id.import_file).visibility = View.GONE
            findViewById<ClickableRowItemView>(R.id.scan_qrcode).visibility = View.GONE
        }
    }
}
