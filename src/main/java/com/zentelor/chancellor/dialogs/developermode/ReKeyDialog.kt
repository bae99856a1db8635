/*
 * A developer-mode bottom dialog that manages the box's "rekey" runtime feature and its key.
 * onCreate wires four controls: a switch that toggles the feature on the box and then mirrors the
 * change locally, a button that sends a rekey command, and buttons that fetch or clear the box
 * public key stored in SP under the box gid. Network calls run on IO while the spinner and
 * messages are shown from the main coroutine.
 */
package com.zentelor.chancellor.dialogs.developermode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogDeveloperModeRekeyBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.SP
import org.json.JSONObject

class ReKeyDialog(context: Context): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDeveloperModeRekeyBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the inflater argument; binding
        // is lateinit, so it must be set here before anything reads it.
        binding = DialogDeveloperModeRekeyBinding.inflate(layoutInflater)

        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(ReKeyDialog::class.java)
        binding.navigator.setTitle(this, "ReKey") {
            dismiss()
        }

        // With no "rekey" feature on the box, onCreate stops here, and none of the controls below
        // gets a listener.
        val feature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "rekey") ?: return

        binding.enabler.setupSwitch(feature.enabled, { _: CompoundButton, isChecked:Boolean ->
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                // Looked up again inside the coroutine, so !! throws if the feature has gone since
                // the dialog opened.
                val feature = fwBox.runtimeFeatures.getRuntimeFeature(fwBox, "rekey")!!
                FWBoxApi.enableRuntimeFeatureAsync("rekey", isChecked, fwBox.group)
                DialogUtil.waitingForResponseDone()

                // Local feature state and the cache change only after the remote call returns, and
                // on the main thread.
                CoroutinesUtil.coroutineMain {
                    fwBox.runtimeFeatures.enableFeature(fwBox, feature.name, isChecked)
                    fwBox.updateCache()
                }
            }
        })
        binding.enabler.adjustLayout()

        binding.keyRotation.setClickListener {
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineMain {
                // The main coroutine suspends until the IO call returns, so the spinner closes
                // only after the command finishes.
                CoroutinesUtil.withContextIO {
                    FWBoxApi.doCmdAsync("rekey", JSONObject(), 3)
                }
                DialogUtil.waitingForResponseDone()
                DialogUtil.showMessage("Key is rotated!")
            }
        }

        binding.getMypubkey.setClickListener {
            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()
                val result = CoroutinesUtil.withContextIO {
                    FWBoxApi.doGetAsync(fwBox.group, "mypubkey")
                }
                DialogUtil.waitingForResponseDone()
                if (result.isValid) {
                    // A null payload or a missing "key" field stores an empty string for this gid.
                    SP.getInstance().saveBoxPublicKey(fwBox.gid, result.dataJSON?.optString("key")?: "")
                    DialogUtil.showMessage("Got it!")
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }

        binding.deleteMypubkey.setClickListener {
            // Clears only the local copy, with no network call, so no spinner is shown.
            SP.getInstance().removeBoxPublicKey(fwBox.gid)
            DialogUtil.showMessage("Cleared")
        }
    }

}
