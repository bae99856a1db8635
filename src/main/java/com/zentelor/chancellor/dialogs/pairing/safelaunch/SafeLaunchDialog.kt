/*
 * Shows a setup step that lets the user go on only while the phone is on the box's subnet. A timer
 * checks this every five seconds, and each check enables or disables the proceed button, shows or
 * hides the warning and shows or hides the manual-setup link on the main thread. Proceeding opens
 * a progress dialog, the link opens a manual-setup dialog, and a shared flag blocks double taps on
 * both. Closing asks for confirmation, marks booting complete for the current group, then opens
 * the home activity. Dismissing this dialog cancels the timer.
 */
package com.zentelor.chancellor.dialogs.pairing.safelaunch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogSafeLaunchBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.dialogs.pairing.progress.SafeLaunchProgressAdapter
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWGroup
import java.util.Timer
import java.util.TimerTask

/**
 * The subnet check compares the phone's network against box.network's ip_address.
 */
class SafeLaunchDialog(context: Context, val box: FWBox) : AbstractBottomDialog2(context) {
    lateinit var binding: DialogSafeLaunchBinding
    /**
     * Null until onCreate schedules it; the dismiss listener cancels it so checks stop once the
     * dialog is gone.
     */
    private var checkSubnetTimer: Timer? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSafeLaunchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Called from the timer's background thread, so every view change is posted through
     * coroutineMain. With allow true the button is enabled, the warning is hidden and the
     * manual-setup link is shown; false does the reverse.
     */
    private fun allowProceed(allow: Boolean) {
        CoroutinesUtil.coroutineMain {
            if (allow) {
                binding.button.enable(true)
                binding.warningMessage.visibility = View.GONE
                binding.manualSetup.visibility = View.VISIBLE
            } else {
                binding.button.enable(false)
                binding.warningMessage.visibility = View.VISIBLE
                binding.manualSetup.visibility = View.GONE
            }
        }
    }

    /**
     * Shared by the proceed button and the manual-setup link: a tap sets it and the handler clears
     * it 500 ms later, so a second tap on either within that window is ignored.
     */
    private var isButtonClicked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SafeLaunchDialog::class.java)
        setTwoLayerStatusBar()

        binding.nav.navClose.setOnClickListener{
            ConfirmDialogVertical(this.context,
                LocalizationUtil.getString(R.string.wizard_settingup_cancel_title),
                LocalizationUtil.getString(R.string.wizard_settingup_cancel_message),
                LocalizationUtil.getString(R.string.wizard_settingup_cancel_confirm),
                LocalizationUtil.getString(R.string.cancel),
                {
                    // The waiting indicator starts on the main thread, and the IO coroutine ends
                    // it after the API call returns, before the UI switch back to main.
                    DialogUtil.waitingForResponseStart()
                    CoroutinesUtil.coroutineIO {
                        // The !! throws if FWGroupManager has no current group when the user
                        // confirms.
                        FWBoxApi.setBootingCompleteAsync(FWGroupManager.instance.currentGroup!!)
                        DialogUtil.waitingForResponseDone()
                        CoroutinesUtil.coroutineMain {
                            this@SafeLaunchDialog.dismissWithoutAnimation()
                            FWBoxHomeActivity.open(this@SafeLaunchDialog.context)
                        }
                    }
                }).apply {
                highlightConfirmButton()
            }.show()
        }

        setOnDismiss{
            try{
                // Any exception from cancelling is swallowed so dismissal goes on.
                checkSubnetTimer?.cancel()
            }catch(e: Exception){
            }
        }

        binding.button.setOnClickListener {
            if (isButtonClicked) {
                return@setOnClickListener
            }
            isButtonClicked = true
            gotoProgress(mContext)
            dismissDelay()

            BaseActivity.handler.postDelayed({ isButtonClicked = false }, 500)
        }

        binding.manualSetup.setOnClickListener {
            if (isButtonClicked) {
                return@setOnClickListener
            }
            isButtonClicked = true

            SafeLaunchManuallyDialog(mContext, box).showFromRight()
            dismissDelay()
            BaseActivity.handler.postDelayed({ isButtonClicked = false }, 500)
        }
        ColorUtil.setupTextViewLinkSelector(binding.manualSetup)

        // Periodically check whether the phone is on the box's subnet
        checkSubnetTimer = Timer().apply {
            // A delay of 0 runs the first check at once, then every 5000 ms until cancel.
            schedule(object :TimerTask() {
                override fun run() {
                    // A box with no network always counts as off-subnet, so proceeding stays
                    // disabled.
                    if (box.network != null && NetworkUtil.isInSameSubnet(mContext, box.network!!.ip_address))
                        allowProceed(true)
                    else
                        allowProceed(false)
                }
            }, 0, 5000)
        }
    }

    /**
     * Empty body: back press does nothing, leaving the close button and the two actions as the
     * ways out.
     */
    override fun onBackPressed() {

    }

    companion object {
        /**
         * The context is cast to BaseActivity for the adapter and throws ClassCastException for
         * any other context.
         */
        fun gotoProgress(context: Context) {
            ProgressDialog(context,
                LocalizationUtil.getString(R.string.wizard_startsetup_title),
                LocalizationUtil.getString(R.string.wizard_startsetup_desc),
                SafeLaunchProgressAdapter(context as BaseActivity)).show()
        }

        /**
         * Same dialog as gotoProgress, but the adapter is built with the extra arguments 70 and
         * 100.
         */
        fun gotoRecheckNetwork(context: Context) {
            ProgressDialog(context,
                LocalizationUtil.getString(R.string.wizard_startsetup_title),
                LocalizationUtil.getString(R.string.wizard_startsetup_desc),
                SafeLaunchProgressAdapter(context as BaseActivity, 70, 100)).show()
        }

        /**
         * Opens the error dialog for the given group; this class does not dismiss itself here.
         */
        fun gotoError(context: Context, group: FWGroup) {
            val dialog = SafeLaunchErrorDialog(context, group)
            dialog.show()
        }
    }
}
