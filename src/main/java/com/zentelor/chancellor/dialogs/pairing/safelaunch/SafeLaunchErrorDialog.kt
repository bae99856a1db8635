/*
 * Shows the safe-launch error screen as a bottom dialog tied to one FWGroup. The forum button
 * opens the support page in a web view and leaves this dialog open. The quit button marks booting
 * complete for the group and then returns to the home activity. Back presses are ignored, so quit
 * is the only way to leave.
 */
package com.zentelor.chancellor.dialogs.pairing.safelaunch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.WebViewActivity
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogSafeLaunchErrorBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWGroup

class SafeLaunchErrorDialog(context: Context, val group: FWGroup) :
    AbstractBottomDialog2(context) {

    private lateinit var binding: DialogSafeLaunchErrorBinding


    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // Inflates with the dialog's own layoutInflater; the inflater and container arguments go
        // unused.
        binding = DialogSafeLaunchErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(SafeLaunchErrorDialog::class.java)

        setTwoLayerStatusBar()


        binding.btnForum.setOnClickListener {
            WebViewActivity.openWithUrlKey(mContext, "support")
        }

        binding.quit.setOnClickListener {
            DialogUtil.waitingForResponseStart()
            // The API call runs on an IO coroutine, and the waiting indicator is cleared only once
            // setBootingCompleteAsync returns. Dismissal and navigation then switch to the main
            // thread because they touch the UI.
            CoroutinesUtil.coroutineIO {
                FWBoxApi.setBootingCompleteAsync(group)
                DialogUtil.waitingForResponseDone()
                CoroutinesUtil.coroutineMain {
                    dismissWithoutAnimation()
                    FWBoxHomeActivity.open(mContext)
                }

            }
        }

    }


    override fun onBackPressed() {}

}
