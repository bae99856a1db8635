/*
 * Shows a bottom sheet for one WireGuard peer, where the user can rename it, export its config as
 * a file, share sheet or QR code, and delete it. The config text always comes from
 * peer.generateConfig(fwBox, wireguard), whether it is saved, shared or drawn as a QR code.
 * Deletion takes one of two paths, chosen by whether the box reports the
 * "multiple_network_interfaces" feature. One path saves an edited network config and then removes
 * the peer's policy rules. The other deletes the peer's policies directly. When deletion succeeds,
 * both paths remove the peer from fwBox's caches, post WireGuardPeerDeletedEvent and dismiss.
 * EventBus subscribers close the dialog when a network config is discarded, and finish a save once
 * storage permission is granted.
 */
package com.zentelor.chancellor.dialogs.vpnserver

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.common.FWRequestExternalStorageGrantResultEvent
import com.zentelor.chancellor.common.WireGuardPeerDeletedEvent
import com.zentelor.chancellor.common.WireGuardPeerUpdatedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.databinding.DialogWireguardPeerBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.CommandDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.EditValueDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.updateTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.AppUtil
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FileUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.QRCodeUtil
import com.zentelor.chancellor.helpers.WireguardUtil
import com.zentelor.chancellor.helpers.pinyin.Pinyin
import com.zentelor.chancellor.model.Command
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.IWireguard
import com.zentelor.chancellor.model.IWireguardPeer
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.text.Regex

class WireGuardPeerDialog(
    context: Context,
    val wireguard: IWireguard,
    val peer: IWireguardPeer,
) : AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding; onCreate dereferences it, so setBinding must have run before
     * onCreate reaches the views.
     */
    private lateinit var binding: DialogWireguardPeerBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container parameters are
        // not used.
        binding = DialogWireguardPeerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        // Any network config discard closes this dialog; EventBus delivers it on the main thread.
        dismiss()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWRequestExternalStorageGrantResultEvent(event: FWRequestExternalStorageGrantResultEvent) {
        // When permission is granted, this repeats the save step of action 40. The confirmation
        // shows the public Downloads directory joined with the file name.
        if (event.isGranted) {
            val fileName = generateProfileName()
            val succeed = saveFileToLocal(fileName)
            if (succeed) {
                CoroutinesUtil.coroutineMain {
                    ConfirmDialogSingle(
                        mContext,
                        "",
                        "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}/$fileName",
                        LocalizationUtil.getString(R.string.ok)
                    ) {}.show()
                }
            }
        } else {
            // On denial nothing is written; the user only sees the error message.
            DialogUtil.showErrorMessage("The app needs external storage permission.")
        }
    }

    private fun downloadProfile() {
        // The action sheet has three entries. Type 40 saves the file, 41 shares it, and 0 (cancel)
        // matches no branch in the when, so choosing it does nothing.
        val dialog = CommandDialog.create(mContext)
        val actionList = ArrayList<Command>()
        actionList.add(Command(40, "Save to your phone storage"))
        actionList.add(Command(41, "Send to..."))
        actionList.add(Command(0, LocalizationUtil.getString(R.string.cancel)))
        dialog.showForData(null, actionList) {
            when (it.type) {
                40 -> {
                    val fileName = generateProfileName()
                    val succeed = saveFileToLocal(fileName)
                    if (succeed) {
                        ConfirmDialogSingle(
                            mContext,
                            "",
                            "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}/$fileName",
                            LocalizationUtil.getString(R.string.ok)
                        ) {}.show()
                    }
                }
                41 -> {
                    showMoreOptionsForOpenVPNFile()
                }
            }
        }
    }

    private fun showMoreOptionsForOpenVPNFile() {
        val fileName = generateProfileName()
        // Shares the same config text under the same file name that the save action would use.
        AppUtil.shareFile(mContext, fileName, peer.generateConfig(fwBox, wireguard))
    }

    private fun generateProfileName(): String {
        // Non-ASCII names go through Pinyin first, and the regex then strips every character
        // outside the allowed set, so a name made only of such characters leaves an empty prefix.
        val filePrefix = Pinyin.toPinyin(peer.name)
            // remove all invalid characters (alphanumeric, -, _, =, +, ., are all allowed)
            .replace(Regex("[^a-zA-Z0-9_=+.-]"), "")
        // Fallback for an empty prefix: "wg", an 8-digit date, "_" and the millisecond clock
        // modulo Int.MAX_VALUE, which is non-negative and fits an Int. That is at least 11
        // characters plus the number, so truncation keeps "wg", the date, "_" and the first four
        // digits.
        val fileName = if (filePrefix.isEmpty()) {
            "wg" + SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(Date()) + "_" +
                    (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        } else filePrefix

        // Max name length: 20 including extension. Need to remove excess characters if there are too many.
        return fileName.run {
            // Caps the stem at 15 characters so the name with ".conf" is at most 20. For example,
            // the prefix "MyPhoneAndroid2024" (18 characters) becomes "MyPhoneAndroid2.conf".
            if (length >= 15) substring(0, 15) else this
        } + ".conf"
    }

    /**
     * The dialog must be created with a BaseActivity context, or this cast throws
     * ClassCastException.
     */
    private fun saveFileToLocal(fileName: String): Boolean {
        // return true if file saved successfully, false otherwise.
        return FileUtil.writeFileToDownload(mContext as BaseActivity, fileName, peer.generateConfig(fwBox, wireguard))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(WireGuardPeerDialog::class.java)

        // Back navigation in the title bar just dismisses the dialog.
        binding.navigator.setTitle(this, peer.name) {
            dismiss()
        }
        binding.warningBars.replaceAll(
            arrayListOf(
                WarningBarItem(LocalizationUtil.getString(R.string.main_wireguard_client_warning), "", R.color.primary_yellow)
            ))
        binding.clientName.setValueText(peer.name)
        binding.clientName.setClickListener {
            val dialog = EditValueDialog(mContext)
            dialog.initDialog = {
                it.setNavbarRightText(LocalizationUtil.getString(R.string.save))
                it.setNavbarCenterText(LocalizationUtil.getString(R.string.main_wireguard_peer_name))
                it.initData(peer.name, "", 15, peer) { result ->
                    if (result.isValid) {
                        // Both fwBox peer lists are matched by public key (wgPeers by key,
                        // wireguardPeers by publicKey), and each matching cached entry takes
                        // peer.name. The update event is posted before the row and title show the
                        // new value.
                        fwBox.wgPeers.find { it.key == peer.publicKey }?.let { it.name = peer.name }
                        fwBox.wireguardPeers.find { it.publicKey == peer.publicKey }?.let { it.name = peer.name }
                        EventBus.getDefault().post(WireGuardPeerUpdatedEvent(fwBox.gid, peer))
                        val newName = result.result as String
                        binding.clientName.setValueText(newName)
                        binding.navigator.updateTitle(newName)
                    }
                }
            }
            dialog.show()
        }

        binding.downloadProfile.valueTextIcon.setImageResource(R.drawable.ic_download2)
        binding.downloadProfile.setValueText(LocalizationUtil.getString(R.string.main_vpn_profile_download))
        binding.downloadProfile.setValueTextColor(ColorUtil.getColorByResourceId(mContext, R.color.primary_blue))
        binding.downloadProfile.setClickListener {
            downloadProfile()
        }

        binding.qrcodeTitle.enableClick(false)
        binding.qrcodeTitle.adjustLayout()
        binding.qrcodeTitle.hideBottomLine()
        // The QR image is generated once here from the full config text.
        binding.qrcode.setImageBitmap(QRCodeUtil.generateQrCode(peer.generateConfig(fwBox, wireguard)))

        binding.deleteClient.setButtonTextRed()
        binding.deleteClient.setClickListener {
            val dangerDialog = ConfirmDialogVertical(mContext,
                LocalizationUtil.getString(R.string.main_wireguard_client_remove),
                "Are you sure to delete this client?",
                LocalizationUtil.getString(R.string.delete),
                LocalizationUtil.getString(R.string.cancel)
            ) {
                // This feature flag decides which deletion path runs; the else branch deletes via
                // WireguardUtil without touching the network config.
                val enabledNetworkConfig = fwBox.hasFeature("multiple_network_interfaces")
                if (enabledNetworkConfig) {
                    // Must run before currentConfig is read on the next line, so the edit applies
                    // to the freshly initialised config.
                    fwBox.initCurrentNetworkConfig()
                    val networkConfig = FWNetworkConfig.currentConfig
                    val wireGuard = networkConfig.wireGuardLan?.intf as FWNetworkWireGuard?

                    // delete wgPeer from the current network config
                    val originalWgPeer = wireGuard?.peers?.find { it.publicKey == peer.publicKey }
                    // The position is kept so a failed or abandoned save can reinsert the peer
                    // where it was. If the peer is not found, -1 skips everything, and no save or
                    // rule deletion happens.
                    val index = wireGuard?.peers?.indexOfFirst { it.publicKey == peer.publicKey } ?: 0
                    if (index != -1) {
                        if (originalWgPeer != null) {
                            wireGuard?.peers?.remove(originalWgPeer)
                        }

                        // delete the peer's policy rules once the config is saved
                        val originalRules = fwBox.mPolicyRules.getRulesByScope(fwBox, peer.publicKey)
                        // Either callback can put the peer back: the first on an invalid result,
                        // the second unconditionally. Which outcome triggers the second is up to
                        // checkAndSaveNetworkConfig2.
                        NetworkConfigUtil.checkAndSaveNetworkConfig2(mContext, fwBox, networkConfig, {
                            if (it.isValid) {
                                val commands = mutableListOf<FWCommand>()
                                originalRules.forEach {
                                    // One rule can produce several delete commands, so they are
                                    // flattened into a single batch.
                                    commands.addAll(FWPolicyApi.buildDeletePolicyCommands(it))
                                }
                                // The batch is sent only if there are commands. It runs on the IO
                                // dispatcher, and the waiting indicator brackets it.
                                if (commands.isNotEmpty()) {
                                    DialogUtil.waitingForResponseStart()
                                    val finalResult = CoroutinesUtil.withContextIO {
                                        FWBoxApi.batchCmdAsync(commands)
                                    }
                                    DialogUtil.waitingForResponseDone()

                                    // remove all related rules from cache
                                    if (finalResult.isBatchValid()) {
                                        fwBox.mPolicyRules.updateFromResult(finalResult)
                                        fwBox.updateCache()
                                    }
                                }
                                // toList takes a snapshot, so removeRule can change mPolicyRules
                                // while the loop walks a separate list.
                                fwBox.wgPeers.removeAll { it.key == peer.publicKey }
                                val rules = fwBox.mPolicyRules.getRulesByScope(fwBox, peer.publicKey).toList()
                                rules.forEach {
                                    fwBox.mPolicyRules.removeRule(it.id)
                                }

                                // Listeners identify the removed peer by gid and public key.
                                EventBus.getDefault().post(WireGuardPeerDeletedEvent(fwBox.gid, peer.publicKey))
                                dismiss()
                            } else {
                                DialogUtil.showErrorMessage(it)
                                // recover originalWgPeer
                                if (originalWgPeer != null) {
                                    // Reinserting at the saved index keeps the in-memory config as
                                    // it was before the removal was attempted.
                                    wireGuard?.peers?.add(index, originalWgPeer)
                                }
                            }
                        }, {
                            // recover originalWgPeer
                            if (originalWgPeer != null) {
                                wireGuard?.peers?.add(index, originalWgPeer)
                            }
                        })
                    }
                } else {
                    // Without the feature, the indicator covers the IO call that deletes the
                    // peer's policies.
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineMain {
                        val result = CoroutinesUtil.withContextIO {
                            WireguardUtil.deletePeerPolicyAsync(fwBox, peer)
                        }
                        DialogUtil.waitingForResponseDone()
                        // On success, local state is pruned exactly as in the other path. On
                        // failure, only the error is shown and the caches stay unchanged.
                        if (result.isBatchValid()) {
                            fwBox.wgPeers.removeAll { it.key == peer.publicKey }
                            val rules = fwBox.mPolicyRules.getRulesByScope(fwBox, peer.publicKey).toList()
                            rules.forEach {
                                fwBox.mPolicyRules.removeRule(it.id)
                            }
                            EventBus.getDefault().post(WireGuardPeerDeletedEvent(fwBox.gid, peer.publicKey))
                            dismiss()
                        } else {
                            DialogUtil.showErrorMessage(result)
                        }
                    }
                }
            }
            // Marks the confirm button as the highlighted action before the dialog is shown.
            dangerDialog.highlightConfirmButton()
            dangerDialog.show()
        }
    }
}
