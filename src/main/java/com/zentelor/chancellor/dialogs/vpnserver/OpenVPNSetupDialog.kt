/*
 * Shows the OpenVPN server settings of the current box and lets the user save, share or reset its
 * client profile. The rows shown are DDNS name, public IPv4 and IPv6, protocol and port,
 * port-forwarding state and profile password. onCreate starts a waiting indicator and calls
 * loadVPNConfig. loadVPNConfig fills the rows on the main coroutine, fetches the profile on IO,
 * keeps it in mVpnConfig and ends the indicator, while portForwardCheck queries the port mapping
 * and stores it in fwBox.mPolicy.mVpn.portMapped. EventBus subscribers rerun these steps, or
 * finish a save once storage permission is granted. The download, share, save and reset paths all
 * read the mVpnConfig they share.
 */
package com.zentelor.chancellor.dialogs.vpnserver

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.common.FWRequestExternalStorageGrantResultEvent
import com.zentelor.chancellor.common.FWVPNServerCheckPortForwarding
import com.zentelor.chancellor.databinding.DialogOpenvpnSetupBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.CommandDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.features.ddns.DDNSDialog
import com.zentelor.chancellor.enums.IPAddressType
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.AppUtil
import com.zentelor.chancellor.helpers.ClipBoardUtil
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FileUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.Command
import com.zentelor.chancellor.model.FWVpnConfig
import com.zentelor.chancellor.view.ClickableRowItemListView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class OpenVPNSetupDialog(
    context: Context
) : AbstractBottomDialog2(context) {

    /**
     * Set only in setBinding; any access before that throws because the property is lateinit.
     */
    lateinit var binding: DialogOpenvpnSetupBinding
    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // Inflates with the dialog's own layoutInflater, makes the root the content view and
        // returns that same root.
        binding = DialogOpenvpnSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Stays null until getVpnConfigAsync succeeds; a later successful load replaces it, and a
     * reset re-parses into the same object.
     */
    var mVpnConfig: FWVpnConfig? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWVPNServerCheckPortForwarding(event: FWVPNServerCheckPortForwarding) {
       // Reruns the full port check, including the loading spinner, without refetching the
       // profile.
       portForwardCheck()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWRequestExternalStorageGrantResultEvent(event: FWRequestExternalStorageGrantResultEvent) {
        // Retries the save after the permission request; if mVpnConfig is null or its profile name
        // is empty, nothing happens and no message is shown.
        if (event.isGranted) {
            val filename = mVpnConfig?.generateProfileName() ?: ""
            if (filename.isNotEmpty()) {
                if (saveOpenVPNFileToLocal(filename)) {
                    // show the downloaded profile location if file saving succ
                    CoroutinesUtil.coroutineMain {
                        // The path shown is the public Downloads directory plus the file name,
                        // e.g. "<Downloads>/<filename>".
                        val content = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + filename
                        val dialog = ConfirmDialogSingle(mContext, "", content, LocalizationUtil.getString(R.string.ok)) {}
                        dialog.show()
                    }
                }
            }
        } else {
            DialogUtil.showErrorMessage("The app needs external storage permission.")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWFeatureChangedEvent(event: FWFeatureChangedEvent) {
        // Reloads every row and fetches the profile again, which also starts a new port-forwarding
        // check.
        loadVPNConfig()
    }

    private fun checkOpenVPNAPP() {
        // When the app is found, only the text changes and no click listener is set here;
        // otherwise the row turns blue and opens the install page.
        val installed = AppUtil.isAppInstalled(mContext, "net.openvpn.openvpn")
        if (installed) {
            binding.vpnapp.setValueText(LocalizationUtil.getString(R.string.main_vpn_app_installed))
        } else {
            binding.vpnapp.setValueText(LocalizationUtil.getString(R.string.main_vpn_app_install))
            binding.vpnapp.setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_blue))
            binding.vpnapp.setClickListener {
                AppUtil.gotoInstallApp(mContext,"net.openvpn.openvpn")
            }
        }
    }

    fun installOpenVPNFile() {
        // With no loaded profile there is neither a password nor a file to offer.
        if (mVpnConfig == null) {
            return
        }

        val password = mVpnConfig?.password ?: ""
        // The password is copied before the menu opens, so it is already on the clipboard even if
        // the user picks Cancel.
        ClipBoardUtil.setClipboard(mContext, password)

        val commandsDialog = CommandDialog.create(mContext)
        val commandList = ArrayList<Command>()
        // The ids 40 and 41 are matched in the when below; Cancel uses 0 and falls into the empty
        // else.
        commandList.add(Command(40, "Save to your phone storage"))
        commandList.add(Command(41, "Send to..."))
        commandList.add(Command(0, LocalizationUtil.getString(R.string.cancel)))
        commandsDialog.showForData(null, commandList) {
            when (it.type) {
                40 -> {
                    // save file
                    val filename = mVpnConfig?.generateProfileName()
                    // The location dialog appears only when a name exists and writeFileToDownload
                    // returns true.
                    if (!filename.isNullOrEmpty() && saveOpenVPNFileToLocal(filename)) {
                        // show the downloaded profile location if file saving succ
                        val content = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + filename
                        val dialog = ConfirmDialogSingle(mContext, "", content, LocalizationUtil.getString(R.string.ok)) {}
                        dialog.show()
                    }

                }
                41 -> {
                    // share
                    showMoreOptionsForOpenVPNFile()
                }
                else -> {}
            }
        }
    }

    private fun showMoreOptionsForOpenVPNFile() {
        val filename = mVpnConfig?.generateProfileName() ?: ""
        val content = mVpnConfig?.ovpnfile ?: ""
        // Empty strings are passed when mVpnConfig is null.
        AppUtil.shareFile(mContext, filename, content)
    }

    fun loadVPNConfig() {

        CoroutinesUtil.coroutineMain {

            // Rows are filled from the values fwBox holds before the network call, so they show at
            // once.
            if (fwBox.ddnsEnabled) {
                binding.serverDdns.setValueText(fwBox.mDdns.ddns)
            } else {
                binding.serverDdns.setValueText(LocalizationUtil.getString(R.string.off))
            }
            binding.serverDdns.setShowMore(true)
            binding.serverDdns.setClickListener {
                val expandedDdns = DDNSDialog(mContext)
                expandedDdns.showFromRight()
            }

            binding.serverIp.setValueText(fwBox.mPublicIP)
            // IPv4 shows only if a public IP exists and DDNS is off or not IPv6: DDNS on with IP6
            // hides it, while a null ddns policy makes the type check true and shows it.
            binding.serverIp.visibility =
                if (fwBox.mPublicIP.isNotEmpty()
                    && (fwBox.mPolicy.ddns?.state?.not() == true || fwBox.mPolicy.ddns?.ipAddressType != IPAddressType.IP6)
                )
                    View.VISIBLE
                else
                    View.GONE

            binding.serverIp6.visibility = if (fwBox.showIPv6InVPNServer()) View.VISIBLE else View.GONE
            if (fwBox.publicIp6s.isNotEmpty()) {
                // Only the first IPv6 address is passed to the row.
                binding.serverIp6.setIPv6List(mContext, fwBox.publicIp6s.take(1))
            }

            var vpnConfig = fwBox.mPolicy.mVpn
            // For example, protocol "udp" and external port 1194 give "UDP 1194".
            binding.serverPort.setValueText("${vpnConfig.protocol.uppercase(Locale.getDefault())} ${vpnConfig.externalPort}")
            binding.serverPort.setShowMore(true)
            binding.serverPort.setClickListener {
                val dialog = OpenVPNPortEditDialog(mContext) {
                    // Restarts the indicator that the nested loadVPNConfig ends after its fetch.
                    DialogUtil.waitingForResponseStart()
                    loadVPNConfig()
                    DialogUtil.showMessage(LocalizationUtil.getString(R.string.vpn_setting_port_update_succ))
                }
                dialog.show()
            }

            binding.installVpnGuide.movementMethod = LinkMovementMethod.getInstance()
            // The !! throws if the online config has no APP_GUIDE_VPN_SERVER_INSTALL_APPS entry.
            TextUtil.setRichText(
                binding.installVpnGuide,
                LocalizationUtil.getString(R.string.main_vpn_setup_client_osx),
                arrayOf(LocalizationUtil.getString(R.string.main_vpn_setup_client_osx_linkText)),
                arrayOf("${OnlineConfigManager.getInstance().getConfig("APP_GUIDE_VPN_SERVER_INSTALL_APPS")!!.value}"),
                arrayOf(),
                R.color.theme_secondary_color,
                false
            )

            val clickableListView = listOf(
                binding.serverDdns,
                binding.serverIp,
                binding.serverIp6,
                binding.serverPort,
                binding.portForward
            ).filter { it.visibility == View.VISIBLE }
            ClickableRowItemListView.makeList(clickableListView)


            val vpnProfileResult = CoroutinesUtil.withContextIO {
                FWBoxApi.getVpnConfigAsync(fwBox.group)
            }
            // Ends the indicator from onCreate or the port-edit callback before the result is
            // checked, so it ends on failure too.
            DialogUtil.waitingForResponseDone()

            if (vpnProfileResult.isValid) {
                // A fresh FWVpnConfig is built on each successful load.
                mVpnConfig = FWVpnConfig()
                mVpnConfig!!.parseFromJson(vpnProfileResult.dataJSON)

                binding.download.setValueText(LocalizationUtil.getString(R.string.main_vpn_profile_download))
                binding.download.valueTextIcon.setImageResource(R.drawable.ic_download2)
                binding.download.setValueTextColor(ColorUtil.getColorByResourceId(mContext, R.color.primary_blue))
                binding.download.setClickListener {
                    installOpenVPNFile()
                }

                binding.password.setValueText(mVpnConfig!!.password)
                binding.password.setPasswordMode()

                // The reset button is wired only here, after mVpnConfig has been assigned, which
                // lets the !! below rely on it.
                binding.vpnReset.setOnClickListener {
                    val dialog = ConfirmDialogVertical(
                        mContext,
                        title = LocalizationUtil.getString(R.string.main_vpn_profile_reset_confirm_title),
                        message = LocalizationUtil.getString(R.string.main_vpn_profile_reset_confirm_message),
                        confirm = LocalizationUtil.getString(R.string.confirm),
                        cancel = LocalizationUtil.getString(R.string.cancel),
                        confirmCallback = {
                            DialogUtil.waitingForResponseStart(null)
                            CoroutinesUtil.coroutineMain {
                                val result = CoroutinesUtil.withContextIO {
                                    // The analytics event is recorded on the IO context just
                                    // before the reset request.
                                    AnalyticsHelper.recordEvent(OpenVPNSetupDialog::class.java,"openvpn_reset")
                                    FWBoxApi.resetVpnConfigAsync(fwBox.group)
                                }
                                DialogUtil.waitingForResponseDone()
                                if (result.isValid) {
                                    // Parsing into the existing object means later saves and
                                    // shares use the new file and password.
                                    mVpnConfig?.parseFromJson(result.dataJSON)
                                    binding.password.setValueText(mVpnConfig!!.password)
                                    DialogUtil.showMessage(LocalizationUtil.getString(R.string.main_vpn_profile_afterreset_message))
                                } else {
                                    DialogUtil.showErrorMessage(result)
                                }
                            }
                        }
                    )
                    dialog.highlightConfirmButton()
                    dialog.show()

                }
            } else {
                // On failure the download, password and reset rows stay unwired, and the return
                // ends the coroutine.
                DialogUtil.showErrorMessage(vpnProfileResult)
                return@coroutineMain
            }
        }
        // This call sits outside the coroutine block, so it does not wait for the profile fetch.
        portForwardCheck()
    }

    private fun portForwardCheck() {
        // The spinner update and the IO check are launched as separate coroutines.
        CoroutinesUtil.coroutineMain {
            binding.portForward.showValueLoading(true)
            binding.portForward.setValueText("")
        }

        CoroutinesUtil.coroutineIO {
            val result = FWBoxApi.vpnPortForwardingCheckAsync(
                fwBox,
                VPNProtocol.OpenVPN
            )
            if (result.isValid) {
                // A missing "result" key gives false; an invalid response leaves the previous
                // portMapped value, which is then shown.
                fwBox.mPolicy.mVpn.portMapped = result.dataJSON?.optBoolean("result") == true
            }

            CoroutinesUtil.coroutineMain {
                binding.portForward.showValueLoading(false)
                if (fwBox.mPolicy.mVpn.portMapped) {
                    binding.portForward.setValueTextColor(ColorUtil.getColorByResourceId(mContext, R.color.text_primary))
                    binding.portForward.setValueText(LocalizationUtil.getString(R.string.main_vpn_port_complete))
                    // The empty listener replaces any instruction listener left by an earlier
                    // unmapped check.
                    binding.portForward.setClickListener {
                    }
                } else {
                    binding.portForward.setValueText(LocalizationUtil.getString(R.string.main_vpn_port_manual))
                    binding.portForward.setValueTextColor(ColorUtil.getColorByResourceId(mContext, R.color.primary_blue))
                    binding.portForward.setClickListener {
                        // Opens the manual instructions with the protocol and both the local and
                        // external ports.
                        VPNPortForwardingInstructionDialog(mContext,
                            VPNProtocol.OpenVPN,
                            fwBox.mPolicy.mVpn.protocol,
                            fwBox.mPolicy.mVpn.localPort,
                            fwBox.mPolicy.mVpn.externalPort).showFromRight()
                    }
                }

            }
        }
    }

    private fun saveOpenVPNFileToLocal(filename: String): Boolean {
        // Casting mContext to BaseActivity throws if the dialog was built with another context; a
        // null config writes an empty file.
        val result = FileUtil.writeFileToDownload(mContext as BaseActivity, filename, mVpnConfig?.ovpnfile ?: "")
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(OpenVPNSetupDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.main_vpn_settings_title)) { dismiss() }

        // Set once here; loadVPNConfig does not refresh this tip when DDNS changes.
        binding.noDdnsTips.visibility = if (fwBox.ddnsEnabled) View.GONE else View.VISIBLE

        checkOpenVPNAPP()

        // The matching waitingForResponseDone is inside loadVPNConfig, after the profile fetch
        // returns.
        DialogUtil.waitingForResponseStart()
        loadVPNConfig()

        binding.download.adjustLayout()
        binding.password.adjustLayout()

    }

}
