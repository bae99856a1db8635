/*
 * Shows which MSP business holds guardian access to the current box and lets the user revoke it.
 * onCreate reads fwBox.guardianBiz to fill the labels and wires the revoke button to a
 * confirmation dialog, whose confirm action calls revokeAccess with the business id and alias.
 * revokeAccess first asks GuardianApi to prepare removal, then either resets the guardian directly
 * or revokes through FWMSPApi, falling back to a reset on some failures. On success it removes the
 * guardian from the box's local state, updates the cache, posts box events and closes the dialog.
 */
package com.zentelor.chancellor.dialogs.msp

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWMSPApi
import com.zentelor.chancellor.api.GuardianApi
import com.zentelor.chancellor.api.Networker
import com.zentelor.chancellor.common.FWFetchBoxEvent
import com.zentelor.chancellor.common.FWMspRevokedEvent
import com.zentelor.chancellor.databinding.DialogMspOwnbyBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.FetchBoxEventTag
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class OwnByDialog(
    context: Context
): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogMspOwnbyBinding

    /**
     * Inflates with the dialog's own layoutInflater rather than the passed inflater, and stores
     * the result in the lateinit field, which onCreate reads.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        val binding = DialogMspOwnbyBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(OwnByDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.settings_msp_title)) {
            dismiss()
        }

        val guardian = fwBox.guardianBiz

        // With no guardianBiz the labels stay unset and the revoke button gets no listener;
        // optString yields an empty string for missing keys.
        guardian?.let { bizInfo ->
            val bizName = bizInfo.optString("name")
            val alias = bizInfo.optString("alias")
            val bizId = bizInfo.optString("id")

            binding.companyName.setValueText(bizName)
            binding.companyId.supportMultiLines()
            binding.companyId.setValueText(bizId)
            binding.tips.text = "$bizName now has full access to this box. Tap to revoke access."

            binding.revoke.setClickListener {
                val dialog = ConfirmDialogVertical(
                    mContext,
                    "Revoke Access",
                    "$bizName will no longer have access to ${fwBox.boxName}, and MSP-managed rules will be removed from this box immediately.",
                    "Revoke",
                    LocalizationUtil.getString(R.string.cancel)
                ) { revokeAccess(bizId, alias) }

                dialog.highlightConfirmButton()
                dialog.show()
            }
        }

        // Temporary access hides the tips and the revoke button even when a guardian is present.
        if (fwBox.group.isTempAccess) {
            binding.tips.visibility = View.GONE
            binding.revoke.visibility = View.GONE
        }
    }

    /**
     * Runs on the main coroutine; each network call is moved to IO through withContextIO.
     */
    private fun revokeAccess(bizId: String, alias: String) = CoroutinesUtil.coroutineMain {
        DialogUtil.waitingForResponseStart()

        var result = CoroutinesUtil.withContextIO {
            GuardianApi.prepareRemoveAsync(fwBox.group, alias)
        }

        // If the prepare step fails, its error is shown and no revoke or reset is attempted.
        if (!result.isBatchValid()) {
            DialogUtil.showErrorMessage(result)
            return@coroutineMain
        }

        val socketUrl = result.getBatchResultDataString("guardianSocketioServer")
        val isSocketUrlEmpty = socketUrl.isEmpty()
        // With no socket server URL from the prepare step, the guardian is reset directly;
        // otherwise the revoke goes to the returned server and region.
        if (isSocketUrlEmpty) {
            result = CoroutinesUtil.withContextIO {
                GuardianApi.resetGuardianAsync(fwBox.group, alias, bizId)
            }
        } else {
            FWMSPApi.instance.setBaseUrl(socketUrl, result.getBatchResultDataString("guardianSocketioRegion"))

            result = CoroutinesUtil.withContextIO {
                // The !! throws if the prepare result carries no enableWebToken.
                FWMSPApi.instance.revokeAsync(result.getBatchResultDataJSON("enableWebToken")!!)
            }

            // A 404 always falls back to a reset; a DNS issue falls back only if the connection
            // test succeeds, otherwise the failed revoke result is kept.
            if (!result.isValid && (result.response?.code == 404 || result.dnsIssue())) {
                // on a DNS issue, fall back to a direct reset only when the internet is reachable
                if (!result.dnsIssue() || CoroutinesUtil.withContextIO {
                        CoroutinesUtil.await { Networker(null).testConnection("https://www.vendorsite.example") }
                    }.isValid) {
                    result = CoroutinesUtil.withContextIO {
                        GuardianApi.resetGuardianAsync(fwBox.group, alias, bizId)
                    }
                }
            }
        }

        DialogUtil.waitingForResponseDone()

        // An invalid result whose JSON body has code 404 still takes the success path.
        if (!result.isValid && (result.result as? JSONObject)?.optInt("code") != 404) {
            DialogUtil.showErrorMessage(result)
        } else {
            // remove guardian from fwBox in following steps

            fwBox.guardianBiz = null

            val guardians = fwBox.guardians

            // Entries with a null business never match bizId and are kept.
            guardians.removeIf { it.business?.optString("id") == bizId }

            fwBox.updateCache()

            // Events are posted only after the guardian is cleared and the cache is updated.
            EventBus.getDefault().post(FWFetchBoxEvent(fwBox.gid, FetchBoxEventTag.Home))
            EventBus.getDefault().post(FWMspRevokedEvent(fwBox.gid))

            DialogUtil.showMessage("Access revoked successfully")
            dismiss()
        }
    }

}
