/*
 * A bottom dialog that shows the current box's SSH password in one row and lets the user reset,
 * copy, reveal or hide it. onCreate ends by calling refresh, which runs initView on the main
 * coroutine. initView decides what the row shows: an "Expired" prompt, an empty-password prompt,
 * or the password itself. The prompts call reset when tapped; the password row opens a menu of
 * actions. reset runs on an IO coroutine, asks the server for a new password, fetches it, stores
 * it on fwBox and redraws the row unmasked.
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
import com.zentelor.chancellor.data.FWPassword
import com.zentelor.chancellor.databinding.DialogSettingConsoleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.OperationDialog
import com.zentelor.chancellor.extensions.setBackAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ClipBoardUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.view.OperationItemView

class ConsoleDialog(context: Context): AbstractBottomDialog2(context) {

    /**
     * Both onCreate and initView read this, so setBinding must run before them; otherwise Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogSettingConsoleBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater, not the inflater passed in, and ignores
        // container. The same root is set as the content view and returned.
        binding = DialogSettingConsoleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun reset() {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            // The fetch below runs only if this reset call reports a valid result.
            var result = FWBoxApi.resetSshPasswordAsync(fwBox.group)
            if (!result.isValid) {
                DialogUtil.showErrorMessage(result)
                return@coroutineIO
            }
            result = FWBoxApi.getSshPasswordAsync(fwBox.group)
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                // If the response has no JSON body, fwBox keeps its old password, but the row is
                // still redrawn.
                var json = result.dataJSON
                if (json != null) {
                    fwBox.updatePassword(json.optString("password"), json.optLong("timestamp"))
                }
                // Passing true leaves the freshly fetched password unmasked.
                initView(true)
            } else {
                DialogUtil.showErrorMessage(result)
            }
        }
    }

    /**
     * revealed only matters when a password is shown: false masks it, true leaves it visible.
     */
    private fun initView(revealed: Boolean) {

        CoroutinesUtil.coroutineMain {

            // Boxes with password timestamps may have a locally cached password that is expired or can fill in a missing one
            if (fwBox.sshTs > 0 && fwBox.hasFeature("PASSWORD_TS")) {
                val password = FWPassword.loadLocal(fwBox.gid)
                if (password != null) {
                    // An expired local password takes priority: the row shows "Expired", a tap
                    // resets without asking, and nothing below runs.
                    if (password.isExpired(fwBox.mSsh, fwBox.sshTs)) {
                        binding.rowPassword.apply {
                            setValueText("Expired")
                            setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_blue))
                            setClickListener {
                                reset()
                            }
                        }
                        return@coroutineMain
                    } else if (fwBox.mSsh.isEmpty() && fwBox.sshTs == password.ts) {
                        fwBox.mSsh = password.password
                    }
                }
            }

            // With no password known, tapping resets straight away, with no confirmation step.
            if (fwBox.mSsh.isEmpty()) {
                binding.rowPassword.apply {
                    setValueText(LocalizationUtil.getString(R.string.ssh_reset_empty))
                    setValueTextColor(ContextCompat.getColor(mContext, R.color.primary_blue))
                    setClickListener {
                        reset()
                    }
                }

                return@coroutineMain
            }

            binding.rowPassword.apply {
                setValueText(fwBox.mSsh)
                setValueTextColor(ContextCompat.getColor(mContext, R.color.text_primary))
                if (!revealed) {
                    maskValue()
                }
                // The menu is rebuilt on every tap, so its reveal/hide entry matches the row's
                // state at that moment.
                setClickListener {
                    val operations = mutableListOf<OperationItemView>()
                    // Declared before the items so their click handlers can capture it. It is
                    // assigned just before show, so it is non-null by the time any item is
                    // clicked.
                    var operationDialog: OperationDialog? = null
                    val operationItemView1 = OperationItemView(
                        mContext,
                        null,
                        R.drawable.ssh_password_reset,
                        LocalizationUtil.getString(R.string.ssh_reset),
                        null
                    ).apply {
                        setOnClickListener {
                            operationDialog?.dismiss()
                            // Unlike the empty and expired prompts, a reset from this menu goes
                            // through a confirmation dialog.
                            val dialog = ConfirmDialogVertical(
                                mContext,
                                LocalizationUtil.getString(R.string.ssh_reset_title),
                                LocalizationUtil.getString(R.string.ssh_reset_message),
                                LocalizationUtil.getString(R.string.ssh_reset_ok),
                                LocalizationUtil.getString(R.string.cancel),
                                { reset() }
                            )
                            dialog.highlightConfirmButton()
                            dialog.show()
                        }
                    }
                    operations.add(operationItemView1)

                    val operationItemView2 = OperationItemView(
                        mContext,
                        null,
                        R.drawable.ic_copy,
                        LocalizationUtil.getString(R.string.ssh_copy),
                        null
                    ).apply {
                        setOnClickListener {
                            operationDialog?.dismiss()
                            // Copies the actual password even while the row displays it masked.
                            ClipBoardUtil.setClipboard(mContext, fwBox.mSsh)
                            DialogUtil.showMessage(LocalizationUtil.getString(R.string.ssh_copy_success))
                        }
                    }
                    operations.add(operationItemView2)

                    val operationItemView3: OperationItemView
                    // Offers "reveal" when the row is currently masked and "conceal" otherwise.
                    if (binding.rowPassword.isTextValueMasked) {
                        operationItemView3 = OperationItemView(
                            mContext,
                            null,
                            R.drawable.ssh_password_reveal,
                            LocalizationUtil.getString(R.string.ssh_reveal),
                            null
                        ).apply {
                            setOnClickListener {
                                operationDialog?.dismiss()
                                binding.rowPassword.revealValue()
                            }
                        }
                    } else {
                        operationItemView3 = OperationItemView(
                            mContext,
                            null,
                            R.drawable.ssh_password_hide,
                            LocalizationUtil.getString(R.string.ssh_conceal),
                            null
                        ).apply {
                            setOnClickListener {
                                operationDialog?.dismiss()
                                binding.rowPassword.maskValue()
                            }
                        }
                    }
                    operations.add(operationItemView3)
                    operationDialog = OperationDialog(mContext, operations)
                    operationDialog.show()
                }
            }
        }
    }

    /**
     * A refresh always redraws the row masked, whatever its previous state.
     */
    override fun refresh() {
        initView(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ConsoleDialog::class.java)

        setTwoLayerTheme()

        // dismiss is dispatched to the main coroutine.
        binding.navigator.setBackAction("") {
            CoroutinesUtil.coroutineMain {
                dismiss()
            }
        }

        // The link text points to the online-config value for CONSOLE_GUIDE_URL. The !! throws if
        // that entry is absent.
        binding.headBlock.setDescriptionWithLink(
            mContext,
            LocalizationUtil.getString(com.zentelor.chancellor.R.string.main_experimental_console_description),
            OnlineConfigManager.getInstance()
                .getConfig("CONSOLE_GUIDE_URL")!!.value.toString(),
            LocalizationUtil.getString(R.string.main_experimental_console_moreInfo_text)
        )

        // Called last, so the password row is drawn only after the theme, navigator and header are
        // set up.
        refresh()
    }
}
