/*
 * Presents a bottom dialog where the user picks boxes from the group manager and grants a web
 * login token to them. onCreate builds the checkable list through ApplyToBoxDelegate, which calls
 * updateButton on every selection change so the button stays within MAX_ALLOWED_BOXES. login runs
 * on an IO coroutine kept in coroutineIOJob: it starts the web login, enables a web token on each
 * selected box, sends the valid token payloads to authorizeAsync, then sets and starts the
 * guardian service per box with the server and region from that reply. Any guardian success goes
 * through the flag-guarded showSuccess, and dismissing the dialog cancels the job.
 */
package com.zentelor.chancellor.dialogs.weblogin

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.bindingAdapter
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWWebLoginApi
import com.zentelor.chancellor.api.GuardianApi
import com.zentelor.chancellor.data.CheckModel
import com.zentelor.chancellor.databinding.DialogWebLoginMultipleBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.delegate.ApplyToBoxDelegate
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult
import kotlinx.coroutines.Job
import org.json.JSONArray

/**
 * token and region are passed unchanged to both startLoginAsync and authorizeAsync.
 */
class MultipleLoginDialog(context: Context, private val token: String, private val region: String): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogWebLoginMultipleBinding
    private lateinit var delegate: ApplyToBoxDelegate
    /**
     * Kept so the dismiss listener set in onCreate can cancel a login still in progress.
     */
    private var coroutineIOJob: Job? = null

    @Volatile
    private var showSuccess = false

    /**
     * Selection cap, one by default and raised to 100 in onCreate under developer mode before the
     * delegate is built.
     */
    private var MAX_ALLOWED_BOXES = 1

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?, ): View {
        binding =  DialogWebLoginMultipleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * With cap 100 and three boxes checked, the button is enabled and shows the multi string with
     * count 3; with none checked or over the cap it is disabled with the generic label.
     */
    private fun updateButton() {
        val selected = binding.rv.bindingAdapter.getCheckedModels<Any>()
        if (selected.isNotEmpty() && selected.size <= MAX_ALLOWED_BOXES) {
            binding.button.isEnabled = true
            binding.button.text = if (selected.size == 1) LocalizationUtil.getString(R.string.guardian_login_action_one) else LocalizationUtil.getString(R.string.guardian_login_action_multi, selected.size)
        } else {
            binding.button.isEnabled = false
            binding.button.setText(R.string.guardian_login_action)
        }
    }

    private fun login() {
        val selected = binding.rv.bindingAdapter.getCheckedModels<CheckModel>()
        if (selected.isEmpty()) return

        DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.guardian_login_logging_in))

        // authorize the login token to selected boxes if possible
        coroutineIOJob = CoroutinesUtil.coroutineIO {
            val results = arrayListOf<FWResult>()

            val data = JSONArray()
            // index 0 starts the web login, the others enable the web token on each selected box
            CoroutinesUtil.pmap(0..selected.size) { i ->
                if (i == 0) {
                    FWWebLoginApi.getInstance().startLoginAsync(token, region)
                } else {
                    val result = FWBoxApi.simpleCmdAsync(selected[i - 1].data as FWGroup, "enableWebToken")
                    results.add(result)
                    if (result.isValid) {
                        data.put(result.dataJSON)
                    }
                }
            }

            // All enableWebToken failed, don't proceed anymore
            if (results.count { it.isValid } == 0) {
                DialogUtil.showMessage("Login failed.")
                return@coroutineIO
            }

            // data holds only the payloads of valid results, so with three boxes where one fails,
            // two entries are authorized.
            var result = FWWebLoginApi.getInstance().authorizeAsync(token, data, region)
            if (!result.isValid) {
                DialogUtil.showErrorMessage(result)
                return@coroutineIO
            }

            val json = result.asJSON()

            // start guardian service on the selected boxes
            val guardianResults = arrayListOf<FWResult>()
            CoroutinesUtil.pmap(selected) {
                val group = it.data as FWGroup
                // This local region, read from the authorize reply, shadows the constructor's
                // region for the guardian call.
                val server = json.optString("server")
                val region = json.optString("region")
                val guardianResult = GuardianApi.setAndStartGuardianServiceAsync(group, server, region)
                guardianResults.add(guardianResult)
            }

            DialogUtil.waitingForResponseDone()

            // A single success is enough; one valid result out of three still shows the success
            // dialog.
            if (guardianResults.count { it.isValid } > 0) {
                showSuccess()
            } else {
                // When every guardian call fails, only the first result's error is shown, with
                // fixed text if it reports a locked box.
                guardianResults.firstOrNull()?.let { guardianResult ->
                    CoroutinesUtil.coroutineMain {
                        if(guardianResult.errorMessage.contains("Box had been locked")) {
                            ConfirmDialogSingle(mContext,
                                "","This Box is managed by Acme MSP and is not accessible via portal.example",
                                LocalizationUtil.getString(R.string.ok))
                            {}.show()
                        } else {
                            ConfirmDialogSingle(mContext, "", guardianResult.errorMessage, LocalizationUtil.getString(R.string.ok))
                            {}.show()
                        }

                    }
                }
            }
        }
    }

    @Synchronized
    private fun showSuccess() {
        if(showSuccess) return
        showSuccess = true
        CoroutinesUtil.coroutineMain {
            ConfirmDialogSingle(mContext, LocalizationUtil.getString(R.string.guardian_login_success_title), LocalizationUtil.getString(R.string.guardian_login_success_message),
                LocalizationUtil.getString(
                    R.string.ok
                )
            ) {
                // Dismissing here also fires the dismiss listener, which cancels coroutineIOJob.
                dismiss()
            }.show()

            DialogUtil.waitingForResponseDone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(MultipleLoginDialog::class.java)

        // change on dev mode
        if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
            // Must run before the delegate is constructed, since the cap is passed to it as a
            // plain Int value.
            MAX_ALLOWED_BOXES = 100
            binding.limitReminder.setText(R.string.guardian_login_boxCount_100)
        } else {
            binding.limitReminder.text = "Select maximum of one box"
        }

        // cancel the login job on dismiss
        setOnDismiss {
            coroutineIOJob?.cancel()
        }

        setTwoLayerStatusBar()
        binding.headBlock.setDescription(LocalizationUtil.getStringMustache(R.string.guardian_login_description, "baseURL", "https://portal.example"))

        binding.nav.navClose.setOnClickListener {
            dismiss()
        }

        binding.button.setOnClickListener { login() }

        val models = arrayListOf<CheckModel>()
        val groups = FWGroupManager.getInstance().fwGroups.values
        // Sort key is the lowercase name joined with createdAt as text, so boxes with equal names
        // order by that text.
        for (group in groups.sortedBy { it.getXname().lowercase() + it.createdAt }) {
            if ("red" == group.model && !LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                // RED boxes are only listed in developer mode
                continue
            }
            models.add(CheckModel(group))
        }

        // The listener is set before initView and setItems so selection changes made through the
        // delegate reach updateButton.
        delegate = ApplyToBoxDelegate(mContext, binding.rv, MAX_ALLOWED_BOXES)
        delegate.selectChangeListener = { updateButton() }
        delegate.initView()
        delegate.setItems(models)

        // Sets the starting state; nothing is checked yet, so the button begins disabled.
        updateButton()
    }
}
