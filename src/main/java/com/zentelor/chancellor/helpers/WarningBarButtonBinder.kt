/*
 * Revokes the box's support guardian from a warning bar button once the user confirms. The box is
 * first asked to prepare the removal, the shared MSP API instance is pointed at the socket server
 * and region from that batch result, and the revoke goes through it. If that fails with a 404, a
 * DNS issue or an empty server, the flow falls back to resetting the guardian on the box directly.
 * After a DNS issue the reset runs only if a connection test succeeds. On success the matching
 * guardians are dropped from the box, the cache is updated, and the bar and box home are reloaded.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWMSPApi
import com.zentelor.chancellor.api.GuardianApi
import com.zentelor.chancellor.api.Networker
import com.zentelor.chancellor.data.FWGuardian
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.view.WarningBarItem
import org.json.JSONObject

/**
 * Binds the support warning bar buttons: the second button opens a confirm dialog that revokes support guardian access.
 */
internal class WarningBarButtonBinder(
    private val context: Context,
    private val box: FWBox,
    private val updateWarningBar: () -> Unit,
    private val reloadBoxHome: () -> Unit,
) : (TextView, TextView, WarningBarItem) -> Unit {

    override fun invoke(button1: TextView, button2: TextView, item: WarningBarItem) {
        button1.text = ""
        button2.text = LocalizationUtil.getString(R.string.msp_support_warning_action)
        button2.setSafeOnClickListener {
            AnalyticsHelper.recordBannerClickAction(item.title.toString(), button2.text.toString())
            ConfirmDialogVertical(
                context,
                LocalizationUtil.getString(R.string.msp_support_warning_revoke_title),
                LocalizationUtil.getStringMustache(
                    R.string.msp_support_warning_revoke_message,
                    "name", box.boxName
                ),
                LocalizationUtil.getString(R.string.msp_support_warning_revoke_action),
                LocalizationUtil.getString(R.string.cancel),
                {
                    // Only the first guardian aliased "support" is revoked. If none exists,
                    // confirming does nothing: no waiting state and no error are shown.
                    box.guardians.firstOrNull { it.alias == "support" }?.let { guardian ->
                        CoroutinesUtil.coroutineMain {
                            DialogUtil.waitingForResponseStart()
                            val alias = guardian.alias
                            val result = CoroutinesUtil.withContextIO {
                                requestSupportGuardian(box, alias)
                            }
                            // The business id is read once and used by both the direct reset and
                            // the local removal. With no business object it is empty.
                            val guardianId =
                                guardian.business?.optString("id") ?: ""
                            // A failed prepare step stops here with its error, so neither the
                            // revoke nor the direct reset runs.
                            if (!result.isBatchValid()) {
                                DialogUtil.showErrorMessage(result)
                                return@coroutineMain
                            }
                            val socketioServer =
                                result.getBatchResultDataString("guardianSocketioServer")
                            // setBaseUrl changes the shared MSP API instance, so
                            // loadSupportGuardianResult has to run after it to reach the server
                            // named in the prepare result.
                            FWMSPApi.getInstance().setBaseUrl(socketioServer, result.getBatchResultDataString("guardianSocketioRegion"))
                            // This is a var because the fallback below may replace it with the
                            // direct reset's result.
                            var finalResult = CoroutinesUtil.withContextIO { loadSupportGuardianResult(result) }

                            if (!finalResult.isValid) {
                                // Only these three cases lead to the fallback. Any other failure,
                                // for example a 500, goes straight to the error message with the
                                // revoke's result.
                                if (finalResult.response?.code == 404 || finalResult.dnsIssue() || socketioServer.isEmpty()) {
                                    // On a DNS issue the direct request is only retried if this check succeeds
                                    var allowApiRetry = true
                                    if (finalResult.dnsIssue()) {
                                        // For example, if the revoke fails with a DNS issue and
                                        // the connection test also fails, allowApiRetry becomes
                                        // false and the revoke's own failure is shown.
                                        allowApiRetry = CoroutinesUtil.withContextIO { retryAfterDnsIssue().isValid }
                                    }
                                    if (allowApiRetry) {
                                        finalResult = CoroutinesUtil.withContextIO {
                                            fetchSupportGuardianResult(
                                                box,
                                                alias,
                                                guardianId
                                            )
                                        }
                                    }
                                }
                            }
                            DialogUtil.waitingForResponseDone()

                            if (finalResult.isValid) {
                                // removeIf drops every guardian whose business id matches, not
                                // just the one found by the "support" alias.
                                box.guardians.removeIf { isGuardianToRemove(guardianId, it) }
                                // This runs after the in-memory list has changed, so the cache
                                // receives the list without the revoked guardian.
                                box.updateCache()
                                updateWarningBar()
                                reloadBoxHome()
                            } else
                                DialogUtil.showErrorMessage(finalResult)

                        }
                    }
                }
            ).show()
        }
    }
}

// Steps of revoking the support guardian, the same as revoking one from the guardian's own dialog.

/** Asks the box to prepare the guardian's removal; the batch result names its socket server. */
private suspend fun requestSupportGuardian(box: FWBox, alias: String): FWResult =
    GuardianApi.prepareRemoveAsync(box.group, alias)

/** Revokes the guardian through the MSP server set from the prepare result. */
private suspend fun loadSupportGuardianResult(result: FWResult): FWResult =
    FWMSPApi.getInstance().revokeAsync(result.getBatchResultDataJSON("enableWebToken") ?: JSONObject())

/** Whether the internet is reachable after a DNS failure, so the direct reset is worth trying. */
private suspend fun retryAfterDnsIssue(): FWResult =
    CoroutinesUtil.await { Networker(null).testConnection("https://www.vendorsite.example") }

/** Resets the guardian on the box directly. */
private suspend fun fetchSupportGuardianResult(box: FWBox, alias: String, guardianId: String): FWResult =
    GuardianApi.resetGuardianAsync(box.group, alias, guardianId)

/**
 * org.json's optString returns an empty string for a missing "id", so an empty guardianId also
 * matches guardians whose business lacks an id. A guardian with no business gives null and never
 * matches.
 */
private fun isGuardianToRemove(guardianId: String, guardian: FWGuardian): Boolean =
    guardian.business?.optString("id") == guardianId
