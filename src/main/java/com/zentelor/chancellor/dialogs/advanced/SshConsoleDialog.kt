/*
 * Shows a box's SSH access details in a bottom dialog: either its single IP address or a list of
 * WAN and LAN networks with per-network SSH switches, plus a password row. onCreate prepares the
 * shared FWNetworkConfig.currentConfig, then calls refresh, which runs initView; initView picks
 * the layout by the "multiple_network_interfaces" feature, fills the network lists through
 * renderNetworks and then sets up the password row. A network's switch flips sshd on the shared
 * config and saves it, and undoes both the flag and the switch when saving fails. reset asks the
 * API for a new password, stores it on fwBox and redraws with the password shown unmasked.
 */
package com.zentelor.chancellor.dialogs.advanced

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.FWPassword
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogSettingSshConsoleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView
import com.zentelor.chancellor.dialogs.network.views.StatusVisible
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ClipBoardUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.OperationItemView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reads and changes state owned elsewhere: fwBox (password, timestamp, features) and the global
 * FWNetworkConfig.currentConfig.
 */
class SshConsoleDialog(context: Context): AbstractBottomDialog2(context) {
    /**
     * Assigned only in setBinding, so any view access before the layout is inflated throws.
     */
    private lateinit var binding: DialogSettingSshConsoleBinding

    // close the dialog when pending network config changes are discarded
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    /**
     * Builds one NetworkItemView per network in read-only mode, showing its IPv4 address and an
     * SSH switch set from intf.sshd, and lays them out as a clickable list inside container.
     */
    private fun renderNetworks(items: List<FWNetwork>, container: ViewGroup) {
        val views = mutableListOf<NetworkItemView>()
        items.forEach { network ->
            val view = NetworkItemView(mContext, null)
            view.setupView(FWNetworkConfig.currentConfig, NetworkConfigMode.view, network, StatusVisible.NONE.value)
            view.hidePorts()
            view.setMessage(network.intf.ipv4Pack.ipv4)
            view.setupSwitch(network.intf.sshd, { _, _ ->
                val networkInList = FWNetworkConfig.currentConfig.networks.firstOrNull { it.key == network.key }
                    ?: return@setupSwitch

                // The switch handler looks the network up again by key in currentConfig and
                // returns silently if it is gone, so the flag it edits is the one held in the
                // shared config.
                DialogUtil.waitingForResponseStart()
                // The flag is flipped before saving so that the config being checked and saved
                // already carries the new SSH state.
                networkInList.intf.sshd = !networkInList.intf.sshd
                NetworkConfigUtil.checkAndSaveNetworkConfig2(mContext, fwBox, FWNetworkConfig.currentConfig, { result ->
                    if (!result.isValid) {
                        // Validation failed: the flip is undone so the shared config again matches
                        // the box, and the switch is rolled back to match.
                        networkInList.intf.sshd = !networkInList.intf.sshd
                        view.rollbackSwitch()
                        DialogUtil.showErrorMessage(result)
                    }
                }) {
                    // The trailing callback takes the same undo path, reverting the flag and the
                    // switch without showing a message.
                    networkInList.intf.sshd = !networkInList.intf.sshd
                    view.rollbackSwitch()
                }
            })
            views.add(view)
        }

        // Runs on the main coroutine because it rebuilds views; each call first empties both
        // containers so that repeated refreshes do not stack duplicate rows.
        ClickableRowItemListView.makeList(views, container)
    }

    private fun initView(revealPassword: Boolean) {
        CoroutinesUtil.coroutineMain {
            if (fwBox.hasFeature("multiple_network_interfaces")) {
                binding.networksContainer.visibility = View.VISIBLE
                binding.rowIp.visibility = View.GONE
                binding.rowPassword.setFirstRow(true)

                val config = FWNetworkConfig.currentConfig
                // Sorting changes the order inside the shared config, not a copy, before the WAN
                // and LAN lists are drawn.
                config.sortNetworks()

                binding.wansContainer.removeAllViews()
                renderNetworks(config.networks.filterIsInstance<FWWanNetwork>(), binding.wansContainer)

                binding.lansContainer.removeAllViews()
                // Only LAN interfaces that lanInterfacesEnabled returns for this box are listed;
                // WANs are chosen by type.
                renderNetworks(config.lanInterfacesEnabled(fwBox), binding.lansContainer)
            } else {
                binding.networksContainer.visibility = View.GONE
                binding.rowIp.visibility = View.VISIBLE
                // On boxes without the feature, fwBox.network must be non-null here or the !!
                // throws.
                binding.rowIp.setValueText(fwBox.network!!.ip_address)
                binding.rowPassword.setFirstRow(false)
            }

            // This runs before the check below because initPasswordRow may copy a saved local
            // password into fwBox.mSsh.
            initPasswordRow(revealPassword)

            // hide the networks section when there is no ssh password
            if (fwBox.mSsh.isNullOrEmpty()) {
                binding.networksContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Called from onCreate and whenever the base dialog refreshes; passing false keeps a shown
     * password masked.
     */
    override fun refresh() {
        // do not display new password on refresh
        initView(false)
    }

    /**
     * Inflates with the dialog's own layoutInflater; the inflater and container arguments are not
     * used.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSettingSshConsoleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Runs two API calls in order on an IO coroutine: a reset, then a fetch of the new password.
     * If the reset fails, it shows the error and returns without fetching.
     */
    internal fun reset() {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val resetResponse = FWBoxApi.resetSshPasswordAsync(fwBox.group)
            if (!resetResponse.isValid) {
                DialogUtil.showErrorMessage(resetResponse)
                return@coroutineIO
            }

            val response = FWBoxApi.getSshPasswordAsync(fwBox.group)
            DialogUtil.waitingForResponseDone()
            if (response.isValid) {
                // A missing password becomes "" and a missing timestamp 0; with "",
                // initPasswordRow then shows the "reset empty" prompt instead of a value.
                fwBox.updatePassword(response.dataJSON?.optString("password")?:"",
                    response.dataJSON?.optLong("timestamp")?:0)
                // Passing true leaves the new password unmasked so the user sees it right after a
                // reset.
                initView(true)
            } else {
                DialogUtil.showErrorMessage(response)
            }
        }
    }

    /**
     * Puts the row in one of three states: "Expired" (tap to reset), the empty-password prompt
     * (tap to reset), or the password itself with a tap menu.
     */
    private fun initPasswordRow(revealPassword: Boolean) {
        // with the "PASSWORD_TS" feature, check the locally saved password against the box's timestamp
        if (fwBox.sshTs > 0 && fwBox.hasFeature("PASSWORD_TS")) {
            // Saved locally per box gid; when nothing is saved, the expiry check is skipped and
            // the in-memory password is used as is.
            val passwordItem = FWPassword.loadLocal(fwBox.gid)
            if (passwordItem != null) {
                // first, check if password is expired
                if (passwordItem.isExpired(fwBox.mSsh, fwBox.sshTs)) {
                    binding.rowPassword.setValueText("Expired")
                    binding.rowPassword.setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_blue))
                    binding.rowPassword.setClickListener { reset() }
                    return
                }

                // second, if password is not expired, apply it to current one
                if (fwBox.mSsh.isNullOrEmpty() && fwBox.sshTs == passwordItem.ts) {
                    // Only fills an empty in-memory password, and only when the saved entry's ts
                    // equals the box's sshTs exactly.
                    fwBox.mSsh = passwordItem.password
                }
            }
        }

        // if current password is empty then we can reset password for the user
        if (fwBox.mSsh.isNullOrEmpty()) {
            binding.rowPassword.setValueText(LocalizationUtil.getString(R.string.ssh_reset_empty))
            binding.rowPassword.setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_blue))
            binding.rowPassword.setClickListener { reset() }
            return
        }

        // otherwise, display password as value to the user
        binding.rowPassword.setValueText(fwBox.mSsh)
        binding.rowPassword.setValueTextColor(ContextCompat.getColor(mContext, R.color.text_primary))

        // Masking is applied after the text is set, so a refresh always hides a password that was
        // revealed before.
        if (!revealPassword) binding.rowPassword.maskValue()

        binding.rowPassword.setClickListener {
            // Stays null until the menu is built below; item handlers read it when clicked, which
            // is after that assignment.
            var dialog: OperationDialog? = null
            val items = mutableListOf<OperationItemView>()

            // reset button to reset password
            val reset = OperationItemView(mContext, null, R.drawable.ssh_password_reset,
                LocalizationUtil.getString(R.string.ssh_reset), null).apply {
                setOnClickListener {
                    dialog?.dismiss()

                    // display a confirm dialog
                    val confirmDialog = ConfirmDialogVertical(mContext,
                        LocalizationUtil.getString(R.string.ssh_reset_title),
                        LocalizationUtil.getString(R.string.ssh_reset_message),
                        LocalizationUtil.getString(R.string.ssh_reset_ok),
                        LocalizationUtil.getString(R.string.cancel)
                    ) {
                        // Qualified so that the dialog's reset method is called, not a member
                        // reached through the OperationItemView receiver of apply.
                        this@SshConsoleDialog.reset()
                    }
                    confirmDialog.highlightConfirmButton()
                    confirmDialog.show()
                }
            }
            items.add(reset)

            // copy button to copy password
            val copy = OperationItemView(mContext, null, R.drawable.ic_copy,
                LocalizationUtil.getString(R.string.ssh_copy), null).apply {
                setOnClickListener {
                    dialog?.dismiss()
                    ClipBoardUtil.setClipboard(mContext, fwBox.mSsh)
                    DialogUtil.showMessage(LocalizationUtil.getString(R.string.ssh_copy_success))
                }
            }
            items.add(copy)

            // Checked each time the row is tapped, so the menu offers reveal or conceal to match
            // the row's current state.
            if (binding.rowPassword.isTextValueMasked) {
                val reveal = OperationItemView(mContext, null, R.drawable.ssh_password_reveal,
                    LocalizationUtil.getString(R.string.ssh_reveal), null).apply {
                    setOnClickListener {
                        dialog?.dismiss()
                        binding.rowPassword.revealValue()
                    }
                }
                items.add(reveal)
            } else {
                val conceal = OperationItemView(mContext, null, R.drawable.ssh_password_hide,
                    LocalizationUtil.getString(R.string.ssh_conceal), null).apply {
                    setOnClickListener {
                        dialog?.dismiss()
                        binding.rowPassword.maskValue()
                    }
                }
                items.add(conceal)
            }

            dialog = OperationDialog(mContext, items)
            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records that this screen was entered before any view setup runs.
        AnalyticsHelper.recordScreenEntered(SshConsoleDialog::class.java)

        binding.navigator.setTitle(this, "") { dismiss() }
        // This runs before refresh(), which reads FWNetworkConfig.currentConfig on boxes with
        // multiple interfaces.
        fwBox.initCurrentNetworkConfig()

        val desc = LocalizationUtil.getString(R.string.ssh_description)
        // getConfig("SSH_GUIDE_URL") must return a value, or the !! throws while the dialog is
        // being created.
        binding.headBlock.setDescriptionWithLink(mContext, desc,
            OnlineConfigManager.getInstance().getConfig("SSH_GUIDE_URL")!!.value.toString(),
            "How to access Zentelor using SSH?")

        // Runs last, once the binding, the title and the network config are ready, to draw the
        // first view with the password masked.
        refresh()
    }
}
