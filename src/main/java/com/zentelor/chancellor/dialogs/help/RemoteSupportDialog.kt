/*
 * Shows a bottom dialog that switches remote support for the current box on or off and displays
 * the connection credential built from it. refresh pulls state from FWBoxManager's current box
 * into four private fields, may fill a missing password from a locally stored FWPassword, then
 * binds the switch and the credential row. A successful start or stop writes the response into
 * those fields and calls refresh again, so the view is rebuilt from them. setBinding must assign
 * binding before refresh or onCreate use it.
 */
package com.zentelor.chancellor.dialogs.help

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWPassword
import com.zentelor.chancellor.databinding.DialogRemoteSupportBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.help.helpers.SupportHelper
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager

class RemoteSupportDialog(context: Context): AbstractBottomDialog2(context) {

    /**
     * Lateinit, so reading it before setBinding runs throws.
     */
    lateinit var binding: DialogRemoteSupportBinding

    private var enabled: Boolean = false
    /**
     * Empty connId and password plus a zero passwordTs mean no active session.
     */
    private var connId: String = ""
    private var password: String = ""
    private var passwordTs: Long = 0

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogRemoteSupportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        return binding.root
    }

    override fun refresh() {
        val currentBox = FWBoxManager.instance.currentBox
        currentBox?.let {
            enabled = it.mRemoteSupport
            // The elvis keeps the current value when the box reports null, so values taken from a
            // start response survive the next refresh.
            connId = it.mRemoteSupportConnId ?: connId
            password = it.mRemoteSupportPassword ?: password
            passwordTs = it.sshTs
        }

        // Fall back to the locally stored password when the box only reports its timestamp
        if (passwordTs > 0) {
            currentBox?.takeIf {
                it.hasFeature("PASSWORD_TS")
            }?.let {
                FWPassword.loadLocal(FWGroupManager.instance.currentGid.orEmpty())?.takeIf {
                    !it.isExpired(password, passwordTs)
                }?.run {
                    // Inside run, a bare password resolves to the stored FWPassword's value, so
                    // the dialog field needs the qualified name.
                    if (this@RemoteSupportDialog.password.isEmpty()) {
                        if (passwordTs == ts) {
                            this@RemoteSupportDialog.password = password
                        }
                    }
                }
            }
        }

        //region Enabler

        binding.enabler.adjustLayout()
        // The listener shows a waiting indicator and awaits the start or stop call off the main
        // thread.
        binding.enabler.setupSwitch(enabled) { _, isEnabled ->
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineMain {
                if (isEnabled) {
                    val data = CoroutinesUtil.withContextIO {
                        SupportHelper.startRemoteSupportAsync()
                    }
                    // Closes the indicator before branching, so it ends on success and failure
                    // alike.
                    DialogUtil.waitingForResponseDone()

                    if (data.isValid) {
                        enabled = true
                        val json = data.dataJSON!!
                        // The port becomes connId; optString gives an empty string and optLong
                        // gives 0 when a key is absent.
                        connId = json.optString("port")
                        password = json.optString("password")
                        passwordTs = json.optLong("passwordTs")
                        // The rerun reads the current box again, so its non-null values override
                        // these.
                        refresh()
                    } else {
                        // Restores the switch to its previous position when the start fails.
                        binding.enabler.rollbackSwitch()
                        DialogUtil.showErrorMessage(data)
                    }
                } else {
                    val data = CoroutinesUtil.withContextIO {
                        SupportHelper.stopRemoteSupportAsync()
                    }
                    DialogUtil.waitingForResponseDone()

                    if (data.isValid) {
                        enabled = false
                        // Back to the defaults, so the credential row is hidden on refresh.
                        connId = ""
                        password = ""
                        passwordTs = 0
                        refresh()
                    } else {
                        DialogUtil.showErrorMessage(data)
                    }
                }
            }
        }

        //endregion

        if (enabled) {
            binding.supportCredential.visibility = View.VISIBLE

            // Without a password, the credential is masked, shows no icons and ignores clicks.
            if (password.isEmpty()) {
                binding.supportCredential.setEndIcons(emptySet())
                binding.supportCredential.setValueText("$connId-**********")
                binding.supportCredential.setClickListener { }
            } else {
                binding.supportCredential.setEndIcon(
                    R.drawable.ic_copy, R.color.text_description)
                binding.supportCredential.setValueText("$connId-$password")
                // Copies the displayed text, such as "2222-abc" for connId 2222 and password abc.
                binding.supportCredential.setCopyEvent(mContext, {
                    binding.supportCredential.valueTextView.text.toString()
                }, {
                    DialogUtil.showMessage(LocalizationUtil.getString(R.string.remoteSupport_copied))
                })
            }
        } else {
            binding.supportCredential.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(RemoteSupportDialog::class.java)

        // The title is empty, and the navigator's action closes the dialog.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }

        refresh()
    }
}
