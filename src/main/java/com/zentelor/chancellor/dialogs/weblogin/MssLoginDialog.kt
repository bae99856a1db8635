/*
 * Shows a bottom dialog that confirms a web login for the given token and region. On creation it
 * fills the description from the region's org info and a portal base URL. Pressing the button runs
 * the authorization on an IO coroutine. A valid result opens a success dialog whose OK closes this
 * one; any other result shows an error. Dismissing cancels a pending authorization.
 */
package com.zentelor.chancellor.dialogs.weblogin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWWebLoginApi
import com.zentelor.chancellor.databinding.DialogWebLoginMssBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import kotlinx.coroutines.Job
import org.json.JSONArray

class MssLoginDialog (context: BaseActivity, private val token: String, private val region: String): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogWebLoginMssBinding
    /**
     * Holds the job from the latest button press so the dismiss handler can cancel it; each press
     * replaces the reference.
     */
    private var coroutineIOJob: Job? = null

    override fun setBinding(inflater: LayoutInflater, container:ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container arguments are
        // unused.
        binding = DialogWebLoginMssBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(this::class.java)

        // header
        binding.navigator.setTitle(this, "" ) { dismiss() }

        // Cancelling here stops a pending authorization once the dialog is gone.
        setOnDismiss {
            coroutineIOJob?.cancel()
        }
        // orgInfo may be null, in which case the orgName placeholder gets a null value.
        val orgInfo = FWWebLoginApi.getInstance().getOrgInfo(region)
        // the dev region uses the /dev path of the portal
        val baseURL = "https://portal.example" +
                if (region == "dev") "/dev" else ""
        // Arguments alternate key and value, so "orgName" and "baseURL" fill the placeholders of
        // the same names.
        binding.headBlock.setDescription(
            LocalizationUtil.getStringMustache(R.string.mss_login_description, *arrayOf( "orgName", orgInfo?.name,  "baseURL", baseURL)))

        binding.button.setOnClickListener {
            binding.button.showLoading()
            coroutineIOJob = CoroutinesUtil.coroutineIO {
                val authTokenResult = FWWebLoginApi.getInstance().authorizeAsync(token, JSONArray(), region)
                if (authTokenResult.isValid) {
                    binding.button.hideLoading()
                    // The success dialog is built and shown on the main coroutine.
                    CoroutinesUtil.coroutineMain {
                        ConfirmDialogSingle(mContext,
                            LocalizationUtil.getString(R.string.guardian_login_success_title),
                            LocalizationUtil.getString(R.string.guardian_login_success_message),
                            LocalizationUtil.getString(R.string.ok)
                        ) {
                            // OK closes this login dialog as well.
                            dismiss()
                        }.show()
                    }
                } else {
                    binding.button.hideLoading()
                    DialogUtil.showErrorMessage(authTokenResult)
                }
            }
        }
    }
}
