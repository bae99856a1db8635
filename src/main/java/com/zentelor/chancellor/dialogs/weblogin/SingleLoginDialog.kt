/*
 * Shows the details of a scanned web login and, when the user confirms, links the box to that
 * login. onCreate fills a row list with browser and OS, IPv4 address and a relative time from the
 * scan result. The button starts one job from CoroutinesUtil.coroutineIO that runs the start-login
 * and enable-token calls in parallel. It then passes the box result to the authorize call and
 * starts the guardian service with the server and region that call returns. The chain stops at the
 * first invalid result, hiding the spinner and showing the error, and dismissing the dialog
 * cancels the pending job.
 */
package com.zentelor.chancellor.dialogs.weblogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWWebLoginApi
import com.zentelor.chancellor.api.GuardianApi
import com.zentelor.chancellor.databinding.DialogWebLoginSingleBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.utcToDate
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWWebLoginScanResult
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import kotlinx.coroutines.Job
import org.json.JSONArray

class SingleLoginDialog(context: BaseActivity, private val scanResult: FWWebLoginScanResult, val token: String, val region: String) : AbstractBottomDialog2(context){
    lateinit var binding: DialogWebLoginSingleBinding
    /**
     * Holds the job of the latest button press so the dismiss handler can cancel it; a second
     * press overwrites it, so only the newest job stays cancellable.
     */
    private var coroutineIOJob: Job? = null

    /**
     * onCreate reads binding right after super.onCreate, so binding has to be assigned by the time
     * that returns.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogWebLoginSingleBinding.inflate(layoutInflater)
        this.setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTwoLayerStatusBar()

        binding.nav.navClose.setOnClickListener {
            dismiss()
        }
        // Cancelling here keeps the login chain from going on to later API calls or dialogs after
        // this dialog is closed.
        setOnDismiss {
            coroutineIOJob?.cancel()
        }
        AnalyticsHelper.recordScreenEntered(SingleLoginDialog::class.java)

        val listArray  = mutableListOf<ClickableRowItemView>()

        // Falls back to the unknown string when either name is null or empty; for example, a known
        // browser with an empty OS name still shows unknown.
        val browserText = run {
            val browserName = scanResult.browserName
            val osName = scanResult.osName

            if(browserName.isNullOrEmpty() || osName.isNullOrEmpty()){
                LocalizationUtil.getString(R.string.unknown)
            } else {
                LocalizationUtil.getStringMustache(R.string.settings_web_login_confirm_browser_value, *arrayOf(
                    "browser", browserName,
                    "os", osName
                ))
            }
        }

        ClickableRowItemView.createItem(mContext, R.string.settings_web_login_confirm_browser, browserText).also {
            listArray.add(it)
        }

        // Only null falls back to unknown here, so an empty ipv4 string is shown as a blank value.
        val ipAddressText = scanResult.ipv4 ?: LocalizationUtil.getString(R.string.unknown)
        ClickableRowItemView.createItem(mContext, R.string.settings_device_ip, ipAddressText).also {
            listArray.add(it)
        }

        val timeText = run{
            val time = scanResult.time
            if(time.isNullOrEmpty()){
                LocalizationUtil.getString(R.string.unknown)
            } else {
                // The scan time is parsed as UTC and then shown relative to now.
                FormatUtil.formatTimeToRelative(time.utcToDate())
            }
        }

        ClickableRowItemView.createItem(mContext, R.string.settings_web_login_confirm_time, timeText).also {
            listArray.add(it)
        }

        ClickableRowItemListView.makeList(listArray, binding.container)

        binding.button.setOnClickListener {
            binding.button.showLoading()

            coroutineIOJob = CoroutinesUtil.coroutineIO {
                // Assigned only by the index-1 branch and read only after pmap returns, so both
                // parallel calls have completed before it is checked.
                lateinit var fwResult: FWResult

                //start the web login and enable the box web token in parallel; only the box result is kept
                CoroutinesUtil.pmap(0..1) { index ->
                    if (index == 0) {
                        // Its result is ignored, so only the enable-token result decides whether
                        // the chain continues.
                        FWWebLoginApi.getInstance().startLoginAsync(token, region)
                    } else {
                        fwResult = FWBoxApi.simpleCmdAsync(fwBox.group, "enableWebToken")
                    }
                }

                if (!fwResult.isValid) {
                    binding.button.hideLoading()
                    DialogUtil.showErrorMessage(fwResult)
                    return@coroutineIO
                }

                //authorize the box token for the web login
                val groupAuthResult = JSONArray().also { it.put(fwResult.dataJSON) }.let {
                    // The box result data is wrapped in a one-element JSON array before it is sent
                    // with the token and region.
                    FWWebLoginApi.getInstance().authorizeAsync(token, it, region)
                }

                if (!groupAuthResult.isValid) {
                    binding.button.hideLoading()
                    DialogUtil.showErrorMessage(groupAuthResult)
                    return@coroutineIO
                }

                //setAndStartGuardianService with the returned server and region
                val jGroupAuthResult = groupAuthResult.asJSON()
                // optString returns an empty string for a missing key, and that value is passed on
                // to the guardian call unchanged.
                val fwServer = jGroupAuthResult.optString("server")
                val fwRegion = jGroupAuthResult.optString("region")
                val guardianApiResult = GuardianApi.setAndStartGuardianServiceAsync(fwBox.group,fwServer,fwRegion)
                // The spinner is hidden once here, before either outcome, because both branches
                // end the flow.
                binding.button.hideLoading()

                if(guardianApiResult.isValid)
                {
                    // Shown from a main-thread coroutine; its OK action also dismisses this
                    // dialog, which in turn cancels coroutineIOJob.
                    CoroutinesUtil.coroutineMain {
                        ConfirmDialogSingle(mContext, LocalizationUtil.getString(R.string.guardian_login_success_title), LocalizationUtil.getString(R.string.guardian_login_success_message), LocalizationUtil.getString(R.string.ok)) {
                            dismiss()
                        }.show()
                    }
                }
                else
                {
                    CoroutinesUtil.coroutineMain {
                        // A locked box is detected by a substring match on the error message and
                        // gets a fixed text, while any other error shows the message as received;
                        // neither OK action closes this dialog.
                        if (guardianApiResult.errorMessage.contains("Box had been locked"))
                        {
                            ConfirmDialogSingle(mContext, "", "This Box is managed by Acme MSP and is not accessible via portal.example", LocalizationUtil.getString(R.string.ok)) {
                            }.show()
                        }
                        else
                        {
                            ConfirmDialogSingle(mContext, "", guardianApiResult.errorMessage, LocalizationUtil.getString(R.string.ok)) {
                            }.show()
                        }
                    }
                }
            }
        }
    }
}
